/*
 * Checks CompressImage.resize and sideBlur on plain generated bitmaps, asserting exact sizes and
 * alpha values.
 */
package com.raltania.autocutpaste;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.raltania.autocutpaste.Utils.CompressImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** The layer bitmaps' scaling and edge softening. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressImageTest {

    @Test
    public void resizeFitsWithinTheScreenKeepingTheAspectRatio() {
        // The smaller ratio wins against the 320x470 limit: 1000x500 scales by 0.32 to 320x160.
        Bitmap wide = CompressImage.resize(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888), 320, 470);
        assertEquals(320, wide.getWidth());
        assertEquals(160, wide.getHeight());
        // 100x400 scales by min(3.2, 1.175) = 1.175 to 117.5x470, so small images are enlarged
        // too; the width gets one pixel of tolerance for rounding.
        Bitmap tall = CompressImage.resize(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888), 320, 470);
        assertEquals(117.5, tall.getWidth(), 1);
        assertEquals(470, tall.getHeight());
    }

    @Test
    public void sideBlurFadesTheEdgesOverTheRadiusOnly() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Bitmap soft = CompressImage.sideBlur(bitmap, 10);
        // With radius 10, the edge pixel is fully transparent, 5 px in the alpha is about half,
        // and from 10 px in the colour is untouched; the source bitmap must stay unchanged.
        assertEquals(0, Color.alpha(soft.getPixel(0, 20)));
        assertEquals(127, Color.alpha(soft.getPixel(20, 5)), 1);
        assertEquals(Color.BLUE, soft.getPixel(20, 20));
        assertEquals(Color.BLUE, soft.getPixel(10, 20));
        assertEquals(Color.BLUE, bitmap.getPixel(0, 20));
    }
}
