/*
 * Exercises StickerView on a 300x300 view holding one 100x100 sticker. Each listener callback is
 * recorded in calls, so the order of clicks, double taps, drags, zooms, flips and deletes can be
 * checked as a whole. Touches are built by TestSupport, and positions are read back from the
 * sticker's mapped centre and corners.
 */
package com.raltania.autocutpaste;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import com.raltania.autocutpaste.stickerview.DrawableSticker;
import com.raltania.autocutpaste.stickerview.Sticker;
import com.raltania.autocutpaste.stickerview.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.raltania.autocutpaste.TestSupport.*;
import static org.junit.Assert.*;

/** The sticker view's gestures and controls, on a 300x300 view with a 100x100 sticker. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    private final List<String> calls = new ArrayList<>();
    private StickerView view;
    private Sticker sticker;

    @Before
    public void addSticker() {
        view = new StickerView(RuntimeEnvironment.getApplication());
        // Measured and laid out before the sticker is added; the first test shows that addSticker
        // then centres it at (150,150).
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            public void onStickerClicked(@NonNull Sticker s) { calls.add("clicked"); }
            public void onStickerDeleted(@NonNull Sticker s) { calls.add("deleted"); }
            public void onStickerDragFinished(@NonNull Sticker s) { calls.add("dragged"); }
            public void onStickerZoomFinished(@NonNull Sticker s) { calls.add("zoomed"); }
            public void onStickerFlipped(@NonNull Sticker s) { calls.add("flipped"); }
            public void onStickerDoubleTapped(@NonNull Sticker s) { calls.add("doubleTapped"); }
        });
        sticker = new DrawableSticker(new BitmapDrawable(view.getResources(), Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        view.addSticker(sticker);
    }

    @Test
    public void tapsDragsAndPinchesMoveZoomAndRotateTheTouchedSticker() {
        assertArrayEquals(new float[]{150, 150}, sticker.getMappedCenter(), 0.01f);
        tap(view, 150, 150);
        // Two quick taps on the same spot give clicked twice, then doubleTapped.
        tap(view, 150, 150);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 150));
        // A drag of (30,20) moves the centre from (150,150) to (180,170).
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 180, 170));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 180, 170));
        assertArrayEquals(new float[]{180, 170}, sticker.getMappedCenter(), 0.01f);
        // One finger rests on the centre while the second starts 50 to its right and moves to 100
        // below it. The spacing doubles and the angle turns 90 degrees, so the 100-wide top edge
        // becomes 200 long and vertical: dx 0, dy 200.
        pinch(view, new float[]{180, 170}, new float[]{230, 170}, new float[]{180, 270});
        float[] c = sticker.getMappedCorners();
        assertEquals(0, c[2] - c[0], 0.01);
        assertEquals(200, c[3] - c[1], 0.01);
        assertEquals(Arrays.asList("clicked", "clicked", "doubleTapped", "dragged", "zoomed"), calls);
        assertFalse("a touch beside every sticker goes to the views below", view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 5, 5)));
    }

    @Test
    public void theFlipAndDeleteControlsActOnTheSelectedStickerAndLockingStopsTouches() {
        float[] c = sticker.getMappedCorners();
        // The control at the sticker's second mapped corner flips it, so afterwards the first
        // corner lies to the right of the second.
        tap(view, c[2], c[3]);
        assertTrue(sticker.getMappedCorners()[0] > sticker.getMappedCorners()[2]);
        c = sticker.getMappedCorners();
        // Corners are read again after the flip; the control at the first corner deletes the
        // sticker.
        tap(view, c[0], c[1]);
        assertEquals(Arrays.asList("flipped", "deleted"), calls);
        // With no sticker left, a touch at the former centre is not handled.
        assertFalse(view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 150)));

        view.addSticker(sticker);
        // Locked, the view refuses touches even on the re-added sticker.
        view.setLocked(true);
        assertFalse(view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 150, 150)));
    }
}
