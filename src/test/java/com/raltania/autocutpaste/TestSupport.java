/*
 * Shared helpers for the Robolectric tests: starting the local app-list server on the port the
 * app's base URL names, and pumping the main looper until background work shows up. They also
 * build single- and two-finger MotionEvents, write PNG files and answer the requests an activity
 * started for a result. All of them run on the test thread and move the main looper forward only
 * through idle.
 */
package com.raltania.autocutpaste;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.Map;

import applistserver.AppListServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the tests: the app-list stand-in on the port the app's setting names, waiting for
 * work off the main thread, touches, pictures of views and results fed back to an activity.
 */
public class TestSupport {

    /**
     * Starts the stand-in and, as Android keeps the last connectivity broadcast sticky, leaves one
     * for the start screen's receiver to get on registering.
     */
    public static void startServer(Context context) throws Exception {
        // The port is taken from the app's applist_base_url string, so the server listens where
        // the app connects.
        AppListServer.start(URI.create(context.getString(R.string.applist_base_url)).getPort());
        context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Runs the main looper until the list has items, for up to ten seconds, then a little more. */
    public static void waitFor(RecyclerView list) throws InterruptedException {
        // Up to 200 rounds of a 50 ms real sleep plus one second of looper time, about ten seconds
        // of wall time. It stops as soon as an adapter is set and has items.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            idle();
        }
        // Five more rounds, half a second of wall time, let work that follows the first items
        // settle.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    /** Lets a second of the app's time pass: posted work, animations and layout run. */
    public static void idle() {
        // Advances the main looper's clock by one second and runs everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the meta state is 0.
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    public static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
    }

    /** Taps the item at the position of a list shown on screen. */
    public static void tapItem(RecyclerView list, int position) {
        // findViewByPosition gives null for an item that is not laid out, which fails here, so
        // callers idle first.
        View item = list.getLayoutManager().findViewByPosition(position);
        // Item left and top are relative to the list, so the tap lands at the item's centre in
        // list coordinates.
        tap(list, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
    }

    /** Two fingers: down at a and b, then b moves to c, then both lift. */
    public static void pinch(View view, float[] a, float[] b, float[] c) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, a[0], a[1]));
        // Pointer index 1 goes in the action's index bits: 5 | 1 << 8 gives 261, the second finger
        // down.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, a, b));
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, a, c));
        // Likewise 6 | 1 << 8 gives 262, the second finger up, before the first finger lifts.
        view.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, a, c));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, a[0], a[1]));
    }

    private static MotionEvent twoFingers(int action, float[] a, float[] b) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids 0 and 1 match the indices, so pointer index 1 in the action names the second
            // finger.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = (i == 0 ? a : b)[0];
            coords[i].y = (i == 0 ? a : b)[1];
        }
        long now = SystemClock.uptimeMillis();
        // A precision of 1 leaves coordinates unscaled; the meta, button, device, edge, source and
        // flag fields are all 0.
        return MotionEvent.obtain(now, now, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    public static Bitmap render(View view) {
        // Needs a laid-out view, since createBitmap refuses a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static File writeImage(File file, int width, int height, int color) throws Exception {
        // The parent folder may not exist yet in a fresh storage root.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        // Always writes PNG bytes, whatever the file's extension; the quality value is ignored for
        // PNG.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Feeds a result back to the activity for the request it started last; returns the request. */
    public static Intent feedResult(Activity activity, int resultCode, Intent data) {
        // Throws NullPointerException if nothing was started for a result, since
        // getNextStartedActivityForResult then gives null.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, data);
        return request;
    }

    /** FileProvider keeps its roots per authority, while each test has a new storage folder. */
    @SuppressWarnings("unchecked")
    public static void clearFileProviderCache() throws Exception {
        // sCache is a private static map of the support FileProvider, so it is read by reflection
        // with a null instance; clearing it makes the next URI resolve its roots again.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<String, ?>) cache.get(null)).clear();
    }
}
