/*
 * An immutable value for one app: the three strings are set once in the constructor and only read
 * afterwards, by the tile adapter for display and for the click link.
 */
package com.raltania.autocutpaste.SplashExit.modal;

/**
 * One app of the app-list server's lists: its name, the address of its icon and its link.
 */
public class AppList {
    private String name;
    private String icon;
    private String link;

    public AppList(String name, String icon, String link) {
        this.name = name;
        this.icon = icon;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }
}
