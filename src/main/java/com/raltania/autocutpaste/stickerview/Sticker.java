/*
 * Keeps a sticker's placement as one Matrix from its own pixel space (0..width, 0..height) to view
 * coordinates. Subclasses supply the size and the drawing, and the corner, centre and hit-test
 * helpers all map through that same matrix. setMatrix copies the values in, so a caller may go on
 * reusing the Matrix it passed.
 */
package com.raltania.autocutpaste.stickerview;

import android.graphics.Canvas;
import android.graphics.Matrix;

/** Base class for an item drawn by StickerView, placed by its own matrix. */
public abstract class Sticker {
    protected final Matrix matrix = new Matrix();

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix m) {
        matrix.set(m);
    }

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    /** Returns the four corners (top-left, top-right, bottom-right, bottom-left) mapped by the matrix. */
    public float[] getMappedCorners() {
        float w = getWidth(), h = getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(pts);
        return pts;
    }

    public float[] getMappedCenter() {
        float[] pts = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(pts);
        return pts;
    }

    /** Tells whether a point in view coordinates lies inside the transformed bounds. */
    public boolean contains(float x, float y) {
        Matrix inv = new Matrix();
        // The view point is mapped back into sticker space rather than tested against a rotated
        // quadrilateral; a matrix that cannot be inverted, such as one scaled to zero, makes every
        // point miss.
        if (!matrix.invert(inv)) return false;
        float[] p = {x, y};
        inv.mapPoints(p);
        // The bounds are inclusive, so a point exactly on an edge counts as inside.
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }
}
