/*
 * Forwards each connectivity broadcast to the start screen it was built with, and that screen
 * decides what to redraw.
 */
package com.raltania.autocutpaste.SplashExit.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raltania.autocutpaste.SplashExit.activities.SecondSplashActivity;

/**
 * Registered by the start screen for connectivity changes. Every change, and the sticky
 * broadcast delivered on registering, refreshes the app grid.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private SecondSplashActivity activity;

    public NetworkChangeReceiver(SecondSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts to a receiver registered at run time arrive on the main thread by default, so
        // the activity can touch its views here.
        activity.setNetworkdetail();
    }
}
