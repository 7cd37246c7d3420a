/*
 * Moves, scales and rotates one layer from raw touches, keeping the gesture state in fields
 * between events. The first finger selects the layer and sets the drag point, and a second finger
 * sets a baseline. Each move applies the change since that baseline or since the last drag point.
 * Only the first two pointers count.
 */
package com.raltania.autocutpaste.Utils;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltania.autocutpaste.ActivityEditor;

/**
 * Touch listener of an editor layer: one finger drags it, two fingers zoom and rotate it. The
 * layer holds an invisible copy and the visible image (see ActivityEditor.addImage). Touching it
 * makes it the selected layer: selectedImageView becomes its visible image, effectBitmap its
 * copy's bitmap, and the level stored in the image's content description goes back on the slider.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private float lastX, lastY, startDistance, startAngle, startScale, startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touch points are taken in the parent's coordinates, so the layer's own movement does not
        // feed back into the gesture.
        float[] points = new float[event.getPointerCount() * 2];
        for (int i = 0; i < event.getPointerCount(); i++) {
            points[i * 2] = event.getX(i);
            points[i * 2 + 1] = event.getY(i);
        }
        view.getMatrix().mapPoints(points);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every first touch selects the layer, so touching a layer loads its level onto
                // the slider before the layer moves.
                select((ViewGroup) view);
                lastX = points[0];
                lastY = points[1];
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(points);
                startAngle = angle(points);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 && startDistance > 0) {
                    // Example: from scale 1 with the fingers 100 apart, spreading them to 150
                    // apart gives 1.5, and turning the pair by 30 degrees adds 30 to the start
                    // rotation. A startDistance of 0 is skipped above, so this never divides by
                    // zero.
                    float scale = startScale * distance(points) / startDistance;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(startRotation + angle(points) - startAngle);
                } else if (event.getPointerCount() == 1) {
                    // Adds only the movement since the last event, so earlier offsets are kept.
                    view.setTranslationX(view.getTranslationX() + points[0] - lastX);
                    view.setTranslationY(view.getTranslationY() + points[1] - lastY);
                    lastX = points[0];
                    lastY = points[1];
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                startDistance = 0;
                // The finger left on the layer goes on dragging from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = points[remaining * 2];
                lastY = points[remaining * 2 + 1];
                break;
        }
        return true;
    }

    private void select(ViewGroup layer) {
        // Child 0 must be an ImageView holding a BitmapDrawable and child 1 the visible ImageView,
        // or these casts fail.
        ImageView copy = (ImageView) layer.getChildAt(0);
        ActivityEditor.selectedImageView = (ImageView) layer.getChildAt(1);
        ActivityEditor.effectBitmap = ((BitmapDrawable) copy.getDrawable()).getBitmap();
        CharSequence level = ActivityEditor.selectedImageView.getContentDescription();
        // An empty description leaves the slider as it is; any other description must be a whole
        // number.
        if (!TextUtils.isEmpty(level)) {
            ActivityEditor.alphaSeekbar.setProgress(Integer.parseInt(level.toString()));
        }
    }

    private static float distance(float[] p) {
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    private static float angle(float[] p) {
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
