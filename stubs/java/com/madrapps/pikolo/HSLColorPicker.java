// Stand-in for Pikolo (com.madrapps.pikolo) written for this project (called members only).
// Draws a hue ring; touching it reports the hue under the finger at full saturation and value.
package com.madrapps.pikolo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import com.madrapps.pikolo.listeners.SimpleColorSelectionListener;

public class HSLColorPicker extends View {
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SimpleColorSelectionListener listener;

    public HSLColorPicker(Context context) { this(context, null); }

    public HSLColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        ring.setStyle(Paint.Style.STROKE);
    }

    public void setColorSelectionListener(SimpleColorSelectionListener l) { listener = l; }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        int def = (int) (200 * getResources().getDisplayMetrics().density);
        int size = Math.min(resolveSize(def, wSpec), resolveSize(def, hSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        int[] c = new int[7];
        for (int i = 0; i < 7; i++) c[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        ring.setShader(new SweepGradient(w / 2f, h / 2f, c, null));
        ring.setStrokeWidth(Math.min(w, h) / 6f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = (Math.min(getWidth(), getHeight()) - ring.getStrokeWidth()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, ring);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int a = e.getActionMasked();
        if (a == MotionEvent.ACTION_DOWN || a == MotionEvent.ACTION_MOVE) {
            double deg = Math.toDegrees(Math.atan2(e.getY() - getHeight() / 2f, e.getX() - getWidth() / 2f));
            float hue = (float) ((deg + 360) % 360);
            // Only onColorSelected is called here, whereas Pikolo's picker also calls the
            // listener's selection start and end callbacks around a drag.
            if (listener != null) listener.onColorSelected(Color.HSVToColor(new float[]{hue, 1f, 1f}));
        }
        return true;
    }
}
