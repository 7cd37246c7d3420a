/*
 * Fetches one app list on a new thread and hands the result back on the main thread. The worker
 * downloads and parses the list, caches the raw JSON and updates the Globals links. It then posts
 * the list, or null on any exception, to the listener.
 */
package com.raltania.autocutpaste.SplashExit.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.raltania.autocutpaste.R;
import com.raltania.autocutpaste.SplashExit.Global.Globals;
import com.raltania.autocutpaste.SplashExit.modal.AppList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches an app list from the app-list server, whose base address is the applist_base_url
 * setting. The JSON is cached (splash_json or exit_json) for offline use, its links go to Globals,
 * and the list reaches the listener on the main thread, or null when the fetch fails.
 */
public class AppListJSONParser {

    public interface AppListListener {
        /**
         * Runs on the main thread. isExit echoes the flag given to SelectAllApps, so one listener
         * can tell the two lists apart.
         */
        void OnAppListReceived(ArrayList<AppList> applist, boolean isExitApp);
    }

    public void SelectAllApps(final AppListListener listener, final String path, final boolean isExit) {
        // The listener must itself be a Context, such as the requesting activity, or this cast
        // fails.
        final Context context = (Context) listener;
        final String address = context.getString(R.string.applist_base_url) + path;
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<AppList> list = null;
                try {
                    String json = download(address);
                    // The cache is written only after the text parses as a JSON object, so a reply
                    // that is not JSON never replaces it.
                    JSONObject obj = new JSONObject(json);
                    Globals.setPrefString(context, isExit ? "exit_json" : "splash_json", json);
                    // optString gives an empty string for a missing key, so an absent or empty
                    // link keeps the previous value.
                    if (!TextUtils.isEmpty(obj.optString("ac_link"))) {
                        Globals.accountLink = obj.optString("ac_link");
                    }
                    if (!TextUtils.isEmpty(obj.optString("privacy_link"))) {
                        Globals.privacyPolicy = obj.optString("privacy_link");
                    }
                    // A missing data array throws after the cache has already been written, and
                    // the listener gets null.
                    list = SetAppListPropertiesFromJSONArray(obj.getJSONArray("data"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final ArrayList<AppList> result = list;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.OnAppListReceived(result, isExit);
                    }
                });
            }
        }).start();
    }

    private String download(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // 5000 ms each to connect and to wait for data.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            // A failed request throws here, so the listener gets null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray array) throws JSONException {
        ArrayList<AppList> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject app = array.getJSONObject(i);
            // app_name and app_link are required, and a single entry without them makes the whole
            // list null. A missing app_icon becomes an empty string.
            list.add(new AppList(app.getString("app_name"), app.optString("app_icon"), app.getString("app_link")));
        }
        return list;
    }
}
