/*
 * Draws the stickers in list order, so later ones lie on top, and frames the selected one with a
 * red delete dot at its top-left corner and a blue flip dot at its top-right. Touches run through
 * a small mode machine. ACTION_DOWN picks a dot or the top-most sticker hit and snapshots its
 * matrix into savedMatrix. A second pointer switches to pinch mode, and each move rebuilds the
 * matrix from that snapshot. Lifting the pointers reports drag, zoom, click or double-tap to the
 * listener, while locking hides the frame and ignores touches.
 */
package com.raltania.autocutpaste.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/** A view that holds stickers the user can drag, zoom, rotate, flip and delete. */
public class StickerView extends View {

    /** Receives the operations performed on stickers. */
    public interface OnStickerOperationListener {
        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    /**
     * mode says how moves are read: DRAG uses the first pointer's offset from downX/downY, ZOOM
     * uses the two-pointer distance and angle, and NONE ignores moves.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * Matrix of the selected sticker as it was when the current drag or pinch began; every move
     * starts again from it, so changes never pile up from one event to the next.
     */
    private final Matrix savedMatrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint letterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float iconRadius;
    private final int touchSlop;
    private Sticker current;
    private OnStickerOperationListener listener;
    private boolean locked;
    private int mode = NONE;
    /**
     * midX/midY are fixed at pointer-down, so a pinch scales and turns about where the fingers
     * first met rather than following them.
     */
    private float downX, downY, oldDist, oldAngle, midX, midY;
    /**
     * A tap on the same sticker within the double-tap timeout of lastTapTime counts as a double
     * tap.
     */
    private Sticker lastTapSticker;
    private long lastTapTime;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At density 2 this is 40 px, used as the drawn dot radius, the touch radius around each
        // dot and the letter size.
        iconRadius = 20 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * density);
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextSize(iconRadius);
        letterPaint.setFakeBoldText(true);
        letterPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** Adds a sticker centred in the view, scaled to fit about half of it, and selects it. */
    public void addSticker(Sticker sticker) {
        Matrix m = new Matrix();
        int w = sticker.getWidth(), h = sticker.getHeight();
        // With a 1080x1080 view and an 800x400 sticker, max is 800 and the scale is min(1,
        // 540/800) = 0.675; the sticker is moved to (140, 340) and then shrunk about the view
        // centre. Stickers smaller than half the view keep scale 1.
        if (getWidth() > 0 && getHeight() > 0) {
            float max = Math.max(w, h);
            float scale = max > 0 ? Math.min(1f, Math.min(getWidth(), getHeight()) / 2f / max) : 1f;
            m.postTranslate((getWidth() - w) / 2f, (getHeight() - h) / 2f);
            m.postScale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        } else {
            // Before layout the view has no size, so the sticker is only centred on the view
            // origin and left at full size.
            m.postTranslate(-w / 2f, -h / 2f);
        }
        sticker.setMatrix(m);
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    /** Puts the sticker in place of the current one, keeping its position. */
    public boolean replace(Sticker sticker) {
        if (current == null) return false;
        int index = stickers.indexOf(current);
        if (index < 0) return false;
        // The old transform is copied as is, so a sticker of another size keeps the same origin,
        // rotation and scale but gets a frame of its own size.
        sticker.setMatrix(current.getMatrix());
        stickers.set(index, sticker);
        current = sticker;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker s : stickers) s.draw(canvas);
        // The frame and dots are drawn only over the stickers, and only while unlocked with a
        // selection.
        if (locked || current == null) return;
        float[] c = current.getMappedCorners();
        for (int i = 0; i < 4; i++) {
            // j wraps from 3 back to 0, which closes the outline from bottom-left to top-left.
            int j = (i + 1) % 4;
            canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], framePaint);
        }
        drawIcon(canvas, c[0], c[1], Color.RED, "X");
        drawIcon(canvas, c[2], c[3], Color.BLUE, "F");
    }

    private void drawIcon(Canvas canvas, float x, float y, int color, String letter) {
        iconPaint.setColor(color);
        canvas.drawCircle(x, y, iconRadius, iconPaint);
        // Centres the letter vertically on y: with ascent -30 and descent 8 the baseline is y +
        // 11.
        float baseline = y - (letterPaint.ascent() + letterPaint.descent()) / 2f;
        canvas.drawText(letter, x, baseline, letterPaint);
    }

    private boolean nearPoint(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= iconRadius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on ACTION_DOWN leaves the touch unhandled by this view, so none of the
        // gesture's later events reach it.
        if (locked) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                // The snapshot is taken again here so a pinch starts from wherever a preceding
                // drag left the sticker.
                if (current != null && event.getPointerCount() >= 2) {
                    oldDist = distance(event);
                    oldAngle = angle(event);
                    midX = (event.getX(0) + event.getX(1)) / 2f;
                    midY = (event.getY(0) + event.getY(1)) / 2f;
                    savedMatrix.set(current.getMatrix());
                    mode = ZOOM;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                onMove(event);
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM && current != null && listener != null) listener.onStickerZoomFinished(current);
                // Lifting one finger ends the pinch; the remaining finger does not resume dragging
                // until a new ACTION_DOWN.
                mode = NONE;
                return true;
            case MotionEvent.ACTION_UP:
                onUp(event);
                mode = NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
        }
        return true;
    }

    private boolean onDown(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        mode = NONE;
        if (current != null) {
            float[] c = current.getMappedCorners();
            // The dots are tested before any sticker body, so tapping one acts on the selected
            // sticker even over another sticker; delete is tested first and wins when the two dots
            // overlap.
            if (nearPoint(x, y, c[0], c[1])) {
                Sticker removed = current;
                stickers.remove(removed);
                current = null;
                if (listener != null) listener.onStickerDeleted(removed);
                invalidate();
                return true;
            }
            if (nearPoint(x, y, c[2], c[3])) {
                float[] center = current.getMappedCenter();
                // The mirror is taken in view coordinates about the mapped centre, so on a rotated
                // sticker the axis stays vertical on screen; the sticker's own top-left corner
                // moves to the other side, and the delete dot moves with it.
                current.getMatrix().postScale(-1, 1, center[0], center[1]);
                if (listener != null) listener.onStickerFlipped(current);
                invalidate();
                return true;
            }
        }
        Sticker found = null;
        // The search runs from the end because later stickers are drawn on top.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                found = stickers.get(i);
                break;
            }
        }
        current = found;
        invalidate();
        // A miss still clears the selection before returning false, so the frame disappears.
        if (found == null) return false;
        downX = x;
        downY = y;
        savedMatrix.set(found.getMatrix());
        mode = DRAG;
        return true;
    }

    private void onMove(MotionEvent event) {
        if (current == null) return;
        // A fresh copy of the snapshot, so savedMatrix stays unchanged for the next move.
        Matrix m = new Matrix(savedMatrix);
        if (mode == DRAG) {
            m.postTranslate(event.getX() - downX, event.getY() - downY);
        } else if (mode == ZOOM && event.getPointerCount() >= 2) {
            // Fingers that started 100 px apart and are now 200 px apart give scale 2; a zero
            // starting distance leaves the size alone.
            float scale = oldDist > 0 ? distance(event) / oldDist : 1f;
            m.postScale(scale, scale, midX, midY);
            // Both angles come from atan2 in screen coordinates, where y grows downwards, so a
            // positive difference is a clockwise turn, the same sense postRotate uses.
            m.postRotate(angle(event) - oldAngle, midX, midY);
        } else {
            return;
        }
        current.setMatrix(m);
        invalidate();
    }

    private void onUp(MotionEvent event) {
        // Only gestures that began as a drag report here; a pinch has already set mode to NONE at
        // ACTION_POINTER_UP.
        if (mode != DRAG || current == null) return;
        // A lift more than touchSlop from the down point counts as a drag, and anything closer
        // counts as a tap.
        if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
            if (listener != null) listener.onStickerDragFinished(current);
            return;
        }
        // Every tap is reported as a click first, so both taps of a double tap also arrive as
        // clicks.
        if (listener != null) listener.onStickerClicked(current);
        long time = event.getEventTime();
        if (lastTapSticker == current && time - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
            if (listener != null) listener.onStickerDoubleTapped(current);
            // Clearing the sticker makes a third quick tap start a new pair instead of firing a
            // second double tap.
            lastTapSticker = null;
        } else {
            lastTapSticker = current;
            lastTapTime = time;
        }
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
