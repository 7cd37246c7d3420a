/*
 * Builds the start screen against the local app-list server that reset starts. Online, the screen
 * fetches the served JSON, fills the grid, Globals.exitAppList and Globals.accountLink, and caches
 * the JSON in preferences; with no active network it reads the cached splash_json instead. Each
 * button test clicks through click, which returns the next started intent, or null when the screen
 * only toasts, and feedResult answers the requests the screen starts for a result. Globals fields
 * are static and are reset in reset, so no earlier test's lists, index or links carry over.
 */
package com.raltania.autocutpaste;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.raltania.autocutpaste.SplashExit.Global.Globals;
import com.raltania.autocutpaste.SplashExit.activities.ExitActivity;
import com.raltania.autocutpaste.SplashExit.activities.MyCreationActivity;
import com.raltania.autocutpaste.SplashExit.activities.SecondSplashActivity;
import com.raltania.autocutpaste.SplashExit.activities.WebActivity;
import com.raltania.autocutpaste.SplashExit.modal.AppList;
import com.raltania.autocutpaste.SplashExit.parser.AppListJSONParser;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.raltania.autocutpaste.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Tests of the start screen, launched as the app's launcher with the app-list stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /**
     * The toast text exactly as the rate and more buttons show it; the privacy button's toast is
     * checked with its own literal.
     */
    private static final String NO_NET = "Please Check Internet Connenction";
    private Context context;

    @Before
    public void reset() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Otherwise FileProvider's cached roots would point at an earlier test's storage.
        clearFileProviderCache();
        Globals.splashAppList = new ArrayList<>();
        Globals.exitAppList = new ArrayList<>();
        Globals.secondSplashIndex = 0;
        Globals.accountLink = null;
        Globals.privacyPolicy = null;
        // The server starts only once per run, but the sticky connectivity broadcast is sent again
        // for every test's receiver.
        startServer(context);
    }

    private void offline() {
        // A null active network makes the screen's connectivity check report offline for every
        // later call. Calling it after launch therefore affects only the clicks that follow.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private SecondSplashActivity launch() throws Exception {
        // setup runs create, start and resume. The fetch finishes off the main thread, so waitFor
        // pumps the main looper until the grid has items.
        SecondSplashActivity activity = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        waitFor((RecyclerView) activity.findViewById(R.id.rv_splash_apps));
        return activity;
    }

    private Intent click(SecondSplashActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Gives null when the click started nothing, which the offline tests rely on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void onlineTheGridShowsTheServedAppsOnTheFourBackgroundsInTurn() throws Exception {
        SecondSplashActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.rv_splash_apps);
        // The served index holds six apps and four exit apps; accountLink and the exit_json cache
        // come from the same response.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(4, Globals.exitAppList.size());
        assertEquals("https://example.com/developer", Globals.accountLink);
        assertFalse(Globals.getPrefString(context, "exit_json").isEmpty());
        List<Integer> cycle = Arrays.asList(R.mipmap.applist_bg_1, R.mipmap.applist_bg_2, R.mipmap.applist_bg_3, R.mipmap.applist_bg_4);
        // Backgrounds rotate through the four in order from wherever item 0 starts. For example,
        // if item 0 has applist_bg_3 (index 2), item 1 needs index 3, applist_bg_4, and item 2
        // needs (3+1)%4 = 0, applist_bg_1.
        for (int i = 1; i < 6; i++) {
            int previous = cycle.indexOf(Globals.secondsplashbglist.get(i - 1));
            assertEquals(cycle.get((previous + 1) % 4), Globals.secondsplashbglist.get(i));
        }
        assertEquals("Auto Cut Paste", ((TextView) activity.findViewById(R.id.txt_app_name)).getText().toString());
    }

    @Test
    public void offlineTheGridComesFromTheCachedJson() throws Exception {
        // A cached response of two apps with its own ac_link, written before launch so the offline
        // path has something to read.
        Globals.setPrefString(context, "splash_json", "{\"ac_link\":\"https://example.com/a\",\"data\":["
                + "{\"app_name\":\"One\",\"app_link\":\"https://example.com/1\"},{\"app_name\":\"Two\",\"app_link\":\"https://example.com/2\"}]}");
        offline();
        SecondSplashActivity activity = launch();
        // The grid shows the two cached apps while splashAppList stays empty. So the offline path
        // fills the adapter without going through Globals.splashAppList, yet still sets
        // accountLink.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_splash_apps)).getAdapter().getItemCount());
        assertEquals("https://example.com/a", Globals.accountLink);
        assertTrue(Globals.splashAppList.isEmpty());
    }

    @Test
    public void aFailedFetchLeavesAnEmptyList() throws Exception {
        // Only onCreate runs. The fetch is then started by hand at a path for which the server has
        // no index.json, so the server answers 404.
        SecondSplashActivity activity = Robolectric.buildActivity(SecondSplashActivity.class).create().get();
        // A stale entry, to show that a failed fetch empties the list rather than leaving old apps
        // in it.
        Globals.splashAppList.add(new AppList("Old", "", "https://example.com/old"));
        new AppListJSONParser().SelectAllApps(activity, "/app_link/missing/", false);
        // The list stays empty, so waitFor runs its full ten-second bound.
        waitFor((RecyclerView) activity.findViewById(R.id.rv_splash_apps));
        assertTrue(Globals.splashAppList.isEmpty());
        // Nothing is cached on failure, and an unset key reads back as an empty string.
        assertEquals("", Globals.getPrefString(context, "splash_json"));
    }

    @Test
    public void aTileOpensItsAppsLink() throws Exception {
        SecondSplashActivity activity = launch();
        RecyclerView grid = activity.findViewById(R.id.rv_splash_apps);
        grid.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // getChildAdapterPosition maps the tapped view to its adapter position, so the link is
        // compared with the app that view shows.
        assertEquals(Globals.splashAppList.get(grid.getChildAdapterPosition(grid.getChildAt(0))).getLink(), intent.getDataString());
    }

    @Test
    public void startLeadsThroughGalleryOrCameraAndTheCropToTheEraser() throws Exception {
        SecondSplashActivity activity = launch();
        activity.findViewById(R.id.iv_start).performClick();
        // Start opens a dialog, and its gallery row starts an ACTION_PICK request, which is
        // answered here with a content URI.
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_gallery).performClick();
        assertEquals(Intent.ACTION_PICK, feedResult(activity, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1"))).getAction());
        // The crop screen's output: a real 30x20 file that the start screen reads back once the
        // crop request is answered.
        File crop = writeImage(new File(context.getCacheDir(), "crop.png"), 30, 20, Color.BLUE);
        // Cleared and set here so that the checks below show the crop result sets main_bitmap and
        // clears activty.
        AppHelper.main_bitmap = null;
        ActivityEditor.activty = activity;
        // The ads stand-in never has an ad, so nothing but the crop screen opens over the start screen.
        Intent cropRequest = feedResult(activity, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(crop)));
        assertEquals("com.yalantis.ucrop.UCropActivity", cropRequest.getComponent().getClassName());
        // The crop is capped at the screen's width in X and, as the camera path shows, at its
        // height in Y.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, cropRequest.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        // Once the crop result arrives, the start screen opens the eraser.
        assertEquals(ActivityEraser.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(AppHelper.main_bitmap);
        assertNull(ActivityEditor.activty);

        activity.findViewById(R.id.iv_start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rel_camera).performClick();
        // Taken without feedResult so that the output URI can be read before the result is sent
        // back.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.raltania.autocutpaste.provider", output.getAuthority());
        // The camera writes into the EXTRA_OUTPUT file, so RESULT_OK comes with no data and the
        // screen crops cameraPath itself.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent cameraCrop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(new File(SecondSplashActivity.cameraPath)), cameraCrop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, cameraCrop.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
    }

    @Test
    public void privacyOpensTheServedLinkOnlineAndAsksForAConnectionOffline() throws Exception {
        SecondSplashActivity activity = launch();
        assertEquals(WebActivity.class.getName(), click(activity, R.id.iv_privacy).getComponent().getClassName());
        // The link comes from the served JSON, where the server put its own address in place of
        // {base}.
        assertTrue(Globals.privacyPolicy.endsWith("/privacy.html"));
        offline();
        // Offline, no screen opens and a toast asks for a connection.
        assertNull(click(activity, R.id.iv_privacy));
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensTheStorePageOrToastsWithoutAStore() throws Exception {
        SecondSplashActivity activity = launch();
        assertEquals("market://details?id=com.raltania.autocutpaste", click(activity, R.id.iv_rate).getDataString());
        // With activity checks on, an intent that nothing resolves makes startActivity throw
        // ActivityNotFoundException, as on a device with no store. The screen answers with the
        // NO_NET toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(click(activity, R.id.iv_rate));
        assertEquals(NO_NET, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheBannerWithTheStoreLink() throws Exception {
        SecondSplashActivity activity = launch();
        // A chooser around a SEND intent that carries text and a stream.
        Intent send = click(activity, R.id.iv_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=com.raltania.autocutpaste"));
        assertEquals("com.raltania.autocutpaste.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // The banner is first written to image.png in the external cache, the file that the
        // FileProvider URI shares.
        assertTrue(new File(activity.getExternalCacheDir(), "image.png").length() > 0);
    }

    @Test
    public void moreOpensTheAccountLinkOnlineAndToastsOffline() throws Exception {
        SecondSplashActivity activity = launch();
        // Online, the account link served with the app list opens in a VIEW intent.
        assertEquals("https://example.com/developer", click(activity, R.id.iv_more).getDataString());
        offline();
        assertNull(click(activity, R.id.iv_more));
        assertEquals(NO_NET, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creationsOpensMyCreations() throws Exception {
        SecondSplashActivity activity = launch();
        assertEquals(MyCreationActivity.class.getName(), click(activity, R.id.iv_creation).getComponent().getClassName());
    }

    @Test
    public void backOpensTheExitScreenAndItsYesClosesTheStartScreen() throws Exception {
        SecondSplashActivity activity = launch();
        // Back does not finish the screen; it starts ExitActivity for a result.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // RESULT_CANCELED, ExitActivity's No, keeps the start screen open.
        Intent exit = feedResult(activity, Activity.RESULT_CANCELED, null);
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // RESULT_OK, ExitActivity's Yes, finishes it.
        feedResult(activity, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}
