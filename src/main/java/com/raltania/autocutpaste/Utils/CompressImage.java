/*
 * Two stateless static helpers for layer bitmaps; neither one modifies its input.
 */
package com.raltania.autocutpaste.Utils;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Bitmap helpers of the editor's layers.
 */
public class CompressImage {

    /**
     * Scales the bitmap to fit within width x height, keeping its aspect ratio. For example,
     * 1000x500 within 320x470 gives 320x160.
     */
    public static Bitmap resize(Bitmap bitmap, int width, int height) {
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Math.max keeps each side at least 1 pixel, because createScaledBitmap rejects a size of
        // zero. Example: 2000x1 fitted into 320x470 scales by 0.16, the height rounds to 0, and it
        // becomes 1.
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Returns a copy whose edges fade out over the given radius: a pixel d pixels from the nearest
     * edge keeps d / radius of its opacity, so the outermost pixels are clear and pixels radius or
     * more inside are unchanged.
     */
    public static Bitmap sideBlur(Bitmap bitmap, int radius) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int d = Math.min(Math.min(x, w - 1 - x), Math.min(y, h - 1 - y));
                // A radius of 0 or less never passes this test, so the bitmap comes back unchanged
                // and no division by zero happens.
                if (d < radius) {
                    int p = pixels[y * w + x];
                    // Uses integer arithmetic. With radius 4, an opaque pixel 1 in from the edge
                    // gets alpha 255 * 1 / 4 = 63, and its color bits are kept.
                    pixels[y * w + x] = (Color.alpha(p) * d / radius) << 24 | (p & 0x00FFFFFF);
                }
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
