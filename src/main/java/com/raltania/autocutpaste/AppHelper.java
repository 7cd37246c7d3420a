/*
 * Holds only public static fields, so every value lasts for the whole process and any screen can
 * read or replace it; nothing here copies or clears them.
 */
package com.raltania.autocutpaste;

import android.graphics.Bitmap;

/**
 * Static state that the screens hand on to each other. main_bitmap is the photo going to the
 * eraser (and the saved canvas going to the share screen), cropped_bitmap the cut-out that a new
 * editor takes as its first layer, sticker_text and sticker_value the text screen's input and
 * mode (0 adds a new text sticker, 1 edits the double-tapped one).
 */
public class AppHelper {
    public static Bitmap main_bitmap;
    public static Bitmap cropped_bitmap;
    public static boolean isMore;
    public static String sticker_text;
    public static int sticker_value;
}
