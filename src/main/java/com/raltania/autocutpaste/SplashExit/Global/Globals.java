/*
 * Keeps process-wide static state for the start and exit screens, plus small helpers that work
 * through a context. The lists and links are filled elsewhere and read by the adapters and
 * screens.
 */
package com.raltania.autocutpaste.SplashExit.Global;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raltania.autocutpaste.SplashExit.modal.AppList;

import java.util.ArrayList;

/**
 * Shared state of the start and exit screens: the fetched app lists, the tile backgrounds, the
 * account and privacy links, and helpers for the font, the connection and the cached JSON.
 */
public class Globals {
    private static final String PREF_NAME = "applist_pref";
    private static final String TITLE_FONT = "fonts/DejaVuSans-Bold.ttf";
    private static Globals instance;

    public static ArrayList<AppList> splashAppList = new ArrayList<>();
    public static ArrayList<AppList> exitAppList = new ArrayList<>();
    public static ArrayList<Integer> secondsplashbglist = new ArrayList<>();
    public static int secondSplashIndex = 0;
    public static String accountLink;
    public static String privacyPolicy;

    /**
     * Creates the one Globals instance on the first call and returns that same instance
     * afterwards.
     */
    public static Globals getInstance(Context context) {
        if (instance == null) {
            instance = new Globals();
        }
        return instance;
    }

    public static Typeface setFont(Context context) {
        // Builds a new Typeface from the asset on every call instead of caching it.
        return Typeface.createFromAsset(context.getAssets(), TITLE_FONT);
    }

    public static boolean CheckNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network the result is null, which counts as offline.
        return info != null && info.isConnected();
    }

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String key) {
        // A key that was never stored reads as an empty string, which callers can test with
        // TextUtils.isEmpty.
        return getPref(context).getString(key, "");
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right afterwards already sees the new value.
        getPref(context).edit().putString(key, value).apply();
    }
}
