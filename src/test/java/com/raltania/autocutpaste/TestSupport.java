package com.raltania.autocutpaste;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import java.net.URI;

import applistserver.AppListServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the tests: the app-list stand-in on the port the app's setting names, and waiting
 * for the fetch that runs off the main thread.
 */
public class TestSupport {

    /**
     * Starts the stand-in and, as Android keeps the last connectivity broadcast sticky, leaves one
     * for the start screen's receiver to get on registering.
     */
    public static void startServer(Context context) throws Exception {
        AppListServer.start(URI.create(context.getString(R.string.applist_base_url)).getPort());
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Runs the main looper until the list has items, for up to ten seconds. */
    public static void waitFor(RecyclerView list) throws InterruptedException {
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
