/*
 * Shows a full-screen launcher with a two-row, sideways-scrolling grid of app entries and starts a
 * photo edit from the gallery or the camera. App lists come back through OnAppListReceived, which
 * stores them in Globals and rebuilds the grid; when CheckNet reports no connection,
 * setNetworkdetail parses a JSON string cached in preferences instead. A chosen or captured photo
 * goes from onActivityResult to UCrop, and the cropped image is decoded into AppHelper.main_bitmap
 * before BackScreen opens ActivityEraser. The crop and camera folders are static fields set by
 * MakeDirectory in onCreate, and the camera flow keeps its target path in cameraPath until the
 * result arrives.
 */
package com.raltania.autocutpaste.SplashExit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.raltania.autocutpaste.ActivityEditor;
import com.raltania.autocutpaste.ActivityEraser;
import com.raltania.autocutpaste.AppHelper;
import com.raltania.autocutpaste.R;
import com.raltania.autocutpaste.SplashExit.Global.Globals;
import com.raltania.autocutpaste.SplashExit.Receiver.NetworkChangeReceiver;
import com.raltania.autocutpaste.SplashExit.adapter.SecondApplistAdapter;
import com.raltania.autocutpaste.SplashExit.modal.AppList;
import com.raltania.autocutpaste.SplashExit.parser.AppListJSONParser;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen that shows a shuffled grid of app tiles and starts the edit flow: pick or capture
 * a photo, crop it with UCrop, then open ActivityEraser. Request codes: 101 is gallery, 102 is
 * camera, UCrop.REQUEST_CROP is the UCrop result and REQ_LAST is the exit screen.
 */
public class SecondSplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener, View.OnClickListener {
    /**
     * Static, and reset before every crop to the crop folder plus a millisecond timestamp file
     * name ending in ".jpg". It names the same file UCrop is told to write.
     */
    public static String cropPath;
    /**
     * Stored in onclick after a successful crop so that BackScreen takes its ActivityEraser
     * branch.
     */
    private final static int RE_GALLERY = 1;
    /**
     * Request code for ExitActivity. It is also a BackScreen case that does nothing.
     */
    private final static int REQ_LAST = 3;
    /**
     * Set when the camera is launched and read again when result 102 arrives. It must still hold
     * that path then, because the camera result carries no image URI.
     */
    public static String cameraPath;
    /**
     * Null until MakeDirectory runs in onCreate. Both the camera launch and every crop build file
     * paths from these.
     */
    public static File destination_camera, destination_crop;
    private TextView txt_app_name;
    RecyclerView rvSplashApps;
    RecyclerView.LayoutManager layoutManager;
    private InterstitialAd mInterstitialAd;
    private AppListJSONParser objAppListJSONParser;
    private SecondApplistAdapter objAppListAdapter;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private Globals pref;
    private Uri urishare;
    /**
     * Loaded in onCreate and played on the camera and gallery options in the picker dialog.
     */
    Animation push_animation;
    /**
     * Starts at 0, which matches no BackScreen case, so BackScreen does nothing until a crop sets
     * it.
     */
    int onclick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so these calls
        // must stay above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_second_splash_with_creation);

        // Ad loading starts here. showAdmobIntrestitial only shows an ad that has finished
        // loading, so an earlier load gives one a chance to be ready.
        initAdmobInterstitial(this);
        loadAdmobInterstitial();

        objAppListJSONParser = new AppListJSONParser();
        pref = Globals.getInstance(SecondSplashActivity.this);
        txt_app_name = findViewById(R.id.txt_app_name);
        txt_app_name.setTypeface(Globals.setFont(this));
        // rvSplashApps is assigned here, and setRecyclerView uses it, so this must run before any
        // app list is shown.
        setRecyclerViewLayout();

        push_animation = AnimationUtils.loadAnimation(SecondSplashActivity.this, R.anim.button_push);

        MakeDirectory();

    }

    private void setRecyclerViewLayout() {

        rvSplashApps = findViewById(R.id.rv_splash_apps);
        rvSplashApps.setHasFixedSize(true);
        // A horizontal GridLayoutManager with span count 2 lays the items out in two rows that
        // scroll sideways.
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
        rvSplashApps.setLayoutManager(layoutManager);
    }

    private void setRecyclerView(ArrayList<AppList> applist) {

        // The shuffle reorders the caller's list in place. When called with Globals.splashAppList,
        // the stored order changes on every rebuild.
        Collections.shuffle(applist);
        rvSplashApps.setVisibility(View.VISIBLE);
        // The background list is rebuilt with one entry per app, following the shuffled order.
        Globals.secondsplashbglist.clear();

        // Globals.secondSplashIndex is never reset here, so the four backgrounds keep cycling from
        // where the last call stopped. For example, starting at 2 with three apps gives bg_3,
        // bg_4, bg_1 and leaves the index at 1. Only the values 0 to 3 add an entry.
        for (int i = 0; i < applist.size(); i++) {

            if (Globals.secondSplashIndex == 0) {
                Globals.secondsplashbglist.add(R.mipmap.applist_bg_1);
                Globals.secondSplashIndex = 1;
            } else if (Globals.secondSplashIndex == 1) {
                Globals.secondsplashbglist.add(R.mipmap.applist_bg_2);
                Globals.secondSplashIndex = 2;
            } else if (Globals.secondSplashIndex == 2) {
                Globals.secondsplashbglist.add(R.mipmap.applist_bg_3);
                Globals.secondSplashIndex = 3;
            } else if (Globals.secondSplashIndex == 3) {
                Globals.secondsplashbglist.add(R.mipmap.applist_bg_4);
                Globals.secondSplashIndex = 0;
            }
        }

        // Each rebuild creates a fresh adapter rather than updating the old one.
        objAppListAdapter = new SecondApplistAdapter(SecondSplashActivity.this, applist);
        rvSplashApps.setAdapter(objAppListAdapter);
    }

    /**
     * When online, the splash list is always requested, and the exit list only while it is empty.
     * A splash list already held is shown at once, and when the new response arrives
     * OnAppListReceived rebuilds the grid again.
     */
    public void setNetworkdetail() {
        if (Globals.CheckNet(this)) {
            requestAppList();
            if (Globals.exitAppList.size() <= 0) {
                requestAppListExit();
            }
            if (Globals.splashAppList.size() > 0) {
                setRecyclerView(Globals.splashAppList);
            } else {
                requestAppList();
            }
        } else {
            showMoreApps();
        }
    }

    private void requestAppList() {

        // The false flag and the splash path select the splash list, which OnAppListReceived
        // handles in its isExitApp false branch.
        objAppListJSONParser.SelectAllApps(this, "/app_link/skylight_apps_splash/", false);
    }

    private void requestAppListExit() {

        // The true flag marks the exit list, which OnAppListReceived only stores and never
        // displays.
        objAppListJSONParser.SelectAllApps(this, "/app_link/skylight_apps_exit/", true);
    }

    private void showMoreApps() {
        // Offline fallback: with no cached "splash_json" string, nothing is parsed and the grid
        // stays as it was.
        String moreapps = Globals.getPrefString(this, "splash_json");

        if (!TextUtils.isEmpty(moreapps)) {
            try {
                JSONObject obj = new JSONObject(moreapps);

                // org.json's optString returns an empty string for a missing key, so the emptiness
                // check decides. A missing or empty link leaves the current Globals value in
                // place.
                if (obj.optString("ac_link") != null && !(TextUtils.isEmpty(obj.optString("ac_link")))) {
                    Globals.accountLink = obj.optString("ac_link");
                }

                if (obj.optString("privacy_link") != null && !(TextUtils.isEmpty(obj.optString("privacy_link")))) {
                    Globals.privacyPolicy = obj.optString("privacy_link");
                }

                // getJSONArray throws JSONException when "data" is missing or is not an array. The
                // catch below only prints it, and an empty array likewise leaves the grid
                // untouched.
                JSONArray jsonarray = obj.getJSONArray("data");
                if (jsonarray.length() != 0) {
                    ArrayList<AppList> moredata = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonarray);
                    setRecyclerView(moredata);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered on each resume and removed in onPause, so connectivity
        // broadcasts reach this screen only while it is in the foreground.
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back does not finish this screen directly. onActivityResult finishes it only when
        // ExitActivity returns RESULT_OK for REQ_LAST.
        Intent intent = new Intent(this, ExitActivity.class);
        startActivityForResult(intent, REQ_LAST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // This check is separate from the chain below. A REQ_LAST result never matches the photo
        // request codes, so at most one branch acts.
        if (resultCode == RESULT_OK && requestCode == REQ_LAST) {
            finish();
            Log.e("tk", "-------result ok-----");
        }
        // Gallery result: the picked URI is the crop source. The output size is capped at the
        // screen size, so on a 1080 by 1920 screen the crop is at most 1080 wide and 1920 high.
        if (requestCode == 101 && resultCode == RESULT_OK && null != result) {
            Uri imageUri = result.getData();
            String fileName = Calendar.getInstance().getTimeInMillis() + ".jpg";
            cropPath = destination_crop + "/" + fileName;
            UCrop.Options options = new UCrop.Options();
            options.setFreeStyleCropEnabled(true);
            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            options.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));
            UCrop.of(imageUri, Uri.fromFile(new File(destination_crop, fileName)))
                    .withMaxResultSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels)
                    .withOptions(options)
                    .start(this);
            // The interstitial appears only if one has already loaded. Otherwise this does nothing
            // and the crop goes ahead without an ad.
            showAdmobIntrestitial();

        } else if (resultCode == RESULT_OK && requestCode == 102) {
            String fileName = Calendar.getInstance().getTimeInMillis() + ".jpg";
            cropPath = destination_crop + "/" + fileName;
            UCrop.Options options = new UCrop.Options();
            options.setFreeStyleCropEnabled(true);
            options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            options.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));
            options.setFreeStyleCropEnabled(true);

            UCrop.of(Uri.fromFile(new File(cameraPath)), Uri.fromFile(new File(destination_crop, fileName)))
                    .withMaxResultSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels)
                    .withOptions(options)
                    .start(this);
            showAdmobIntrestitial();
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            try {
                // If decoding fails, the exception is logged and the eraser does not open.
                AppHelper.main_bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), UCrop.getOutput(result));
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // Shared state in AppHelper and ActivityEditor is reset before the eraser opens with
            // the new bitmap.
            AppHelper.isMore = false;
            if (ActivityEditor.activty != null) {
                ActivityEditor.activty = null;
            }

            // RE_GALLERY makes BackScreen open ActivityEraser.
            onclick = RE_GALLERY;
            BackScreen();
        }
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> applist, boolean isExitApp) {
        if (isExitApp) {
            if (applist != null) {
                Globals.exitAppList = applist;
            } else {
                Globals.exitAppList = new ArrayList<>();
            }
        } else {
            if (applist != null) {
                Globals.splashAppList = applist;
            } else {
                Globals.splashAppList = new ArrayList<>();
            }
            setRecyclerView(Globals.splashAppList);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the start, privacy, rate, share, more-apps and creation
        // actions. Other ids fall through with no effect.
        switch (v.getId()) {
            case R.id.iv_start:
                showDialog();
                break;
            case R.id.iv_privacy:
                // The privacy screen opens only when the device is online and a privacy link has
                // been set. Otherwise the same connection toast is shown.
                if (Globals.CheckNet(this) && Globals.privacyPolicy != null) {
                    Intent intent = new Intent(SecondSplashActivity.this, WebActivity.class);
                    startActivity(intent);
                } else
                    Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_rate:
                gotoStore();
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.iv_more:
                if (Globals.CheckNet(this))
                    moreapp();
                else
                    Toast.makeText(SecondSplashActivity.this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();
                break;
            case R.id.iv_creation:
                startActivity(new Intent(SecondSplashActivity.this, MyCreationActivity.class));
                break;

        }
    }

    /**
     * Builds a new picker dialog on each call. An exception during setup is printed and no dialog
     * appears.
     */
    private void showDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            // The dialog window is styled and its title removed before setContentView, which is
            // the order Android requires.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.camera_gallery_dialog);
            LinearLayout rel_gallery = dialog.findViewById(R.id.rel_gallery);
            LinearLayout rel_camera = dialog.findViewById(R.id.rel_camera);
            rel_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    dialog.dismiss();

                    // Camera option: the camera writes its image to a new timestamped file in the
                    // camera folder, given as a FileProvider URI.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The authority must match the FileProvider declared for packageName +
                    // ".provider", or getUriForFile throws.
                    cameraPath = destination_camera + File.separator + Calendar.getInstance().getTimeInMillis() + ".jpg";
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(SecondSplashActivity.this, getApplicationContext().getPackageName() + ".provider", new File(cameraPath)));

                    // The result comes back as request code 102 in onActivityResult.
                    startActivityForResult(intent, 102);
                }
            });

            rel_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    dialog.dismiss();
                    // ACTION_PICK on the external images collection returns the chosen image's URI
                    // as the intent data, which the 101 branch reads.
                    Intent intentGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intentGallery, 101);
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens Globals.accountLink in a viewer. A null or empty link, or any exception while starting
     * the activity, produces the same toast.
     */
    private void moreapp() {
        try {
            if (Globals.accountLink != null && !Globals.accountLink.equals("")) {
                Uri uri = Uri.parse(Globals.accountLink);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else {
                Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    public void gotoStore() {
        // The market scheme needs an app installed that handles it. Without one, startActivity
        // throws ActivityNotFoundException and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_LONG).show();
        }
    }

    private void share() {
        // Decodes the banner, writes it to image.png in the external cache (overwriting any
        // earlier copy), and shares it with a store link. For PNG, Bitmap.compress ignores the
        // quality value.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        File file = new File(getExternalCacheDir() + "/" + "image.png");
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
        } catch (Exception e) {
            // Any failure writing the image aborts the share.
            e.printStackTrace();
            return;
        }
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());

        // From Android M onward a FileProvider content URI is shared. Older versions get a plain
        // file URI to the same cache file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            urishare = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        } else {
            urishare = Uri.fromFile(file);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, urishare);
        // The chooser lets the user pick the receiving app each time.
        startActivity(Intent.createChooser(shareIntent, "Share Image using"));
    }

    /**
     * Creates the crop and camera folders under the external storage root, inside a folder named
     * after the app_name string. The leading dot makes them hidden entries. The mkdirs results are
     * not checked.
     */
    private void MakeDirectory() {

        destination_crop = new File(Environment.getExternalStorageDirectory() + "/"
                + getString(R.string.app_name) + "/.Crop Folder");
        if (!destination_crop.exists())
            destination_crop.mkdirs();

        destination_camera = new File(Environment.getExternalStorageDirectory() + "/"
                + getString(R.string.app_name) + "/.Camera Folder");
        if (!destination_camera.exists())
            destination_camera.mkdirs();
    }

    private void BackScreen() {

        // Only RE_GALLERY starts anything, opening ActivityEraser. overridePendingTransition(0, 0)
        // turns off the transition animation.
        switch (this.onclick) {
            case REQ_LAST:
                break;
            case RE_GALLERY:
                startActivity(new Intent(SecondSplashActivity.this, ActivityEraser.class));
                overridePendingTransition(0, 0);
                break;
        }
    }

    private void initAdmobInterstitial(Context context) {
        // The ad unit id comes from the admob_interstitial string resource.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        // Closing an ad starts a new load, so a later crop can show another. A failed load is only
        // logged and not retried. The remaining callbacks just call super.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("tk", "----------" + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    private void loadAdmobInterstitial() {
        // Guards against a call before initAdmobInterstitial has created the ad.
        if (mInterstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    private void showAdmobIntrestitial() {
        // Both conditions must hold. An ad that is still loading or failed to load is skipped
        // without retrying.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

}
