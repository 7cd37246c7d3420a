// Stand-in for ColorSeekBar (com.rtugeek.android) written for this project (called members only).
// A SeekBar over hue 0..360 on a rainbow background; every change reports the colour.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class ColorSeekBar extends SeekBar {
    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private OnColorChangeListener listener;

    public ColorSeekBar(Context context) { this(context, null); }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(360);
        int[] c = new int[7];
        for (int i = 0; i < 7; i++) c[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, c));
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar s, int v, boolean fromUser) {
                // The alpha position is always 0 here because this stub has no alpha bar, while
                // the library's ColorSeekBar can show one and reports its position.
                if (listener != null) listener.onColorChangeListener(v, 0, getColor());
            }
            public void onStartTrackingTouch(SeekBar s) {}
            public void onStopTrackingTouch(SeekBar s) {}
        });
    }

    public void setOnColorChangeListener(OnColorChangeListener l) { listener = l; }

    public int getColor() { return Color.HSVToColor(new float[]{getProgress(), 1f, 1f}); }
}
