/*
 * Drives five screens under Robolectric with native graphics, so bitmaps hold real pixels that the
 * tests read back. Each screen is fed through static fields (AppHelper.main_bitmap,
 * ActivityEditor.savedPath, the Globals lists and links) that are set before the activity is
 * built. What a screen launches is taken from the shadow's record of started activities and, where
 * needed, built in turn, as the eraser's intent builds the editor. Files go to the public Pictures
 * folder under "Auto Cut Paste", which my creations reads and which the share screen's
 * FileProvider URI points into.
 */
package com.raltania.autocutpaste;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.raltania.autocutpaste.SplashExit.Global.Globals;
import com.raltania.autocutpaste.SplashExit.activities.ExitActivity;
import com.raltania.autocutpaste.SplashExit.activities.MyCreationActivity;
import com.raltania.autocutpaste.SplashExit.activities.ShareActivity;
import com.raltania.autocutpaste.SplashExit.activities.WebActivity;
import com.raltania.autocutpaste.SplashExit.modal.AppList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static com.raltania.autocutpaste.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The eraser, share, my creations, exit and web screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {
    private File folder;

    @Before
    public void reset() throws Exception {
        // Without this, FileProvider would keep roots resolved against an earlier test's storage
        // and could not map this test's files.
        clearFileProviderCache();
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Auto Cut Paste");
    }

    @Test
    public void theEraserClearsWhatTheFingerDrawsOverAndDoneOpensTheEditorWithTheCutOut() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        AppHelper.main_bitmap = photo;
        // This is static, and StartScreenTest sets it to the start screen, so it is cleared before
        // the eraser is built.
        ActivityEditor.activty = null;
        ActivityEraser eraser = Robolectric.buildActivity(ActivityEraser.class).setup().get();
        ImageView image = eraser.findViewById(R.id.iv_eraser);
        // Touches are in view coordinates after setup has laid the view out. The checks below
        // expect the centre to reach bitmap pixel (50,50) and a 60-pixel stroke to the right to
        // reach (60,50), while (50,2) near the top edge stays green.
        float x = image.getWidth() / 2f, y = image.getHeight() / 2f;
        image.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        image.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x + 60, y));
        Bitmap cutOut = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(cutOut.getPixel(50, 50)));
        assertEquals(0, Color.alpha(cutOut.getPixel(60, 50)));
        assertEquals(Color.GREEN, cutOut.getPixel(50, 2));
        // The source photo keeps its colour, so the eraser clears a copy and not main_bitmap
        // itself.
        assertEquals(Color.GREEN, photo.getPixel(50, 50));

        eraser.findViewById(R.id.btn_done).performClick();
        // Done hands over the same bitmap instance, not a copy.
        assertSame(cutOut, AppHelper.cropped_bitmap);
        Intent intent = shadowOf(eraser).getNextStartedActivity();
        // Building the editor from the eraser's own intent gives it whatever extras Done put
        // there.
        ActivityEditor editor = Robolectric.buildActivity(ActivityEditor.class, intent).setup().get();
        ViewGroup relSave = editor.findViewById(R.id.relSave);
        assertEquals(1, relSave.getChildCount());
        // The one child of relSave is a group whose second child shows the cut-out layer; its
        // transparent centre shows that the erased pixels reached the editor.
        Bitmap layer = ((BitmapDrawable) ((ImageView) ((ViewGroup) relSave.getChildAt(0)).getChildAt(1)).getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(layer.getPixel(layer.getWidth() / 2, layer.getHeight() / 2)));
        // Done also finishes the eraser.
        assertTrue(eraser.isFinishing());
    }

    @Test
    public void theShareScreenShowsTheSavedImageAndSharesItsFile() throws Exception {
        AppHelper.main_bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // savedPath must name a real file in the save folder, since the share URI is built from
        // it. The image shown comes from main_bitmap instead, as the same-instance check shows.
        ActivityEditor.savedPath = writeImage(new File(folder, "1.jpg"), 10, 10, Color.RED).getPath();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertSame(AppHelper.main_bitmap, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_saved_image)).getDrawable()).getBitmap());
        share.findViewById(R.id.btn_share).performClick();
        // The share button starts a chooser, and the SEND intent it wraps sits in EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.raltania.autocutpaste.provider", stream.getAuthority());
        // The authority and path show that the file goes out through the app's FileProvider, not
        // as a file URI.
        assertTrue(stream.getPath().endsWith("/Auto Cut Paste/1.jpg"));
    }

    @Test
    public void myCreationsListsTheSavedImagesNewestFirstAndOpensOne() throws Exception {
        writeImage(new File(folder, "1000.jpg"), 40, 40, Color.RED);
        // 2000.jpg is written second and has the larger name, and index 0 is expected to be it.
        File newest = writeImage(new File(folder, "2000.jpg"), 40, 40, Color.BLUE);
        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // Runs posted work so the grid is filled and laid out; tapItem needs item 0 to have a
        // view.
        idle();
        RecyclerView grid = creations.findViewById(R.id.rv_creation);
        assertEquals(2, grid.getAdapter().getItemCount());
        tapItem(grid, 0);
        assertEquals(newest.getPath(), ActivityEditor.savedPath);
        // Opening a creation decodes its file into main_bitmap, and blue is 2000.jpg's colour.
        assertEquals(Color.BLUE, AppHelper.main_bitmap.getPixel(1, 1));
        assertEquals(ShareActivity.class.getName(), shadowOf(creations).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theExitScreenListsTheExitAppsAndAnswersYesOrNo() {
        // Two entries, so a count of two shows that the adapter reads this list.
        Globals.exitAppList = new ArrayList<>(Arrays.asList(new AppList("A", "", "https://example.com/a"), new AppList("B", "", "https://example.com/b")));
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals(2, ((RecyclerView) exit.findViewById(R.id.rv_exit_apps)).getAdapter().getItemCount());
        exit.findViewById(R.id.btn_no).performClick();
        assertTrue(exit.isFinishing());
        // No finishes with RESULT_CANCELED, which the start screen takes as staying open; Yes
        // gives RESULT_OK, on which it finishes.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
        // A fresh activity, since the first one is already finishing.
        exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        exit.findViewById(R.id.btn_yes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
        assertTrue(exit.isFinishing());
    }

    @Test
    public void theWebScreenShowsThePrivacyLink() {
        Globals.privacyPolicy = "https://example.com/privacy";
        WebActivity web = Robolectric.buildActivity(WebActivity.class).setup().get();
        // The WebView is the first child of the content frame, so the screen sets it as its whole
        // content view.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/privacy", shadowOf(view).getLastLoadedUrl());
    }
}
