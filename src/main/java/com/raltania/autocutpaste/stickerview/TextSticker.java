/*
 * Draws a background drawable at its intrinsic size with text laid out inside it, both under the
 * sticker matrix. The text layout is built lazily in draw and cached. Every setter that affects
 * the text's look or wrapping drops the cache, so the next draw rebuilds it with the current
 * paint. resizeText measures against the drawable's size, so it gives a useful size only once the
 * drawable and text are set.
 */
package com.raltania.autocutpaste.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/** A sticker that draws text fitted inside a background drawable. */
public class TextSticker extends Sticker {
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float maxTextSize;
    /**
     * The minimum is in raw pixels, while the maximum and padding are scaled by density.
     */
    private final float minTextSize = 6f;
    private final int padding;
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment align = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout layout;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2 this gives a 128 px maximum text size and 16 px of padding on each side.
        maxTextSize = 64 * density;
        padding = (int) (8 * density);
        paint.setTextSize(maxTextSize);
    }

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        layout = null;
        return this;
    }

    public TextSticker setText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
        return this;
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        layout = null;
    }

    public void setTextAlign(Layout.Alignment alignment) {
        align = alignment;
        layout = null;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        layout = null;
    }

    public void setTextShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
        layout = null;
    }

    /** Shrinks the text size from the maximum until the text fits the drawable minus padding. */
    public void resizeText() {
        int w = textWidth(), h = getHeight() - 2 * padding;
        float size = maxTextSize;
        paint.setTextSize(size);
        // The size steps down 128, 126, and so on, with Math.max landing exactly on 6 as the last
        // step; with no drawable the target height is negative, so the size always falls to the
        // minimum.
        while (size > minTextSize && makeLayout(w).getHeight() > h) {
            size = Math.max(minTextSize, size - 2);
            paint.setTextSize(size);
        }
        // Only the paint's size is kept; the layout used for measuring is dropped, and draw
        // rebuilds it.
        layout = null;
    }

    private int textWidth() {
        // Kept at least 1 even when the drawable is missing or narrower than the padding on both
        // sides.
        return Math.max(1, getWidth() - 2 * padding);
    }

    private StaticLayout makeLayout(int width) {
        return new StaticLayout(text, paint, width, align, 1f, 0f, false);
    }

    @Override
    public void draw(Canvas canvas) {
        // The matrix is applied between save and restore, so it never leaks to the next sticker
        // drawn on the same canvas.
        canvas.save();
        canvas.concat(matrix);
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        if (text.length() > 0) {
            if (layout == null) layout = makeLayout(textWidth());
            // The text is centred vertically: 100 px of text in a 300 px drawable starts at y =
            // 100, and text taller than the drawable gets a negative offset and overflows equally
            // at the top and bottom.
            canvas.translate(padding, (getHeight() - layout.getHeight()) / 2f);
            layout.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public int getWidth() {
        // Without a drawable the sticker has zero size, so it can never be hit by
        // Sticker.contains.
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable == null ? 0 : drawable.getIntrinsicHeight();
    }
}
