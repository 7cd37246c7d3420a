/*
 * Erases parts of a working copy of the shared photo. Each touch is mapped into bitmap coordinates
 * and clears a dot or a stroke there, and done sends the copy either to a new editor or to the
 * open one. The copy, its canvas and the clearing paint are created once in onCreate and reused by
 * every touch.
 */
package com.raltania.autocutpaste;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Makes the cut-out: shows AppHelper.main_bitmap and clears the pixels the finger draws over.
 * Done hands the result on. With no editor open (the start screen clears ActivityEditor.activty)
 * it becomes AppHelper.cropped_bitmap, the first layer of a new editor; with an editor open it is
 * added to that editor as a new layer.
 */
public class ActivityEraser extends AppCompatActivity {
    /**
     * Brush radius in dp. It is turned into bitmap pixels on each touch, so the brush keeps its
     * on-screen size at any image scale.
     */
    private static final float ERASE_RADIUS_DP = 16;
    private Bitmap bitmap;
    private Canvas canvas;
    private Paint erasePaint;
    private ImageView iv_eraser;
    private float lastX, lastY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eraser);
        // A Canvas needs a mutable bitmap, so drawing goes to a mutable ARGB_8888 copy that has
        // alpha, and main_bitmap stays as it was.
        bitmap = AppHelper.main_bitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(bitmap);
        erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR makes every pixel the paint covers fully transparent.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStrokeCap(Paint.Cap.ROUND);

        iv_eraser = findViewById(R.id.iv_eraser);
        iv_eraser.setImageBitmap(bitmap);
        iv_eraser.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                erase(event);
                return true;
            }
        });
        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                done();
            }
        });
    }

    /**
     * Maps the touch from the view to the bitmap through the image matrix, then clears a dot on
     * a press and a stroke along a move.
     */
    private void erase(MotionEvent event) {
        Matrix inverse = new Matrix();
        iv_eraser.getImageMatrix().invert(inverse);
        // Touch points include the view's padding, but the image matrix starts inside it, so the
        // padding is taken off first.
        float[] point = {event.getX() - iv_eraser.getPaddingLeft(), event.getY() - iv_eraser.getPaddingTop()};
        inverse.mapPoints(point);
        // Example: at density 2 the radius is 32 screen pixels; with the image shown at half size,
        // the inverse matrix makes it 64 bitmap pixels.
        float radius = inverse.mapRadius(ERASE_RADIUS_DP * getResources().getDisplayMetrics().density);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            canvas.drawCircle(point[0], point[1], radius, erasePaint);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            erasePaint.setStrokeWidth(radius * 2);
            // Joins the previous point to this one so that fast moves leave no gaps; a width of
            // twice the radius matches the dots.
            canvas.drawLine(lastX, lastY, point[0], point[1], erasePaint);
        }
        lastX = point[0];
        lastY = point[1];
        iv_eraser.invalidate();
    }

    private void done() {
        if (ActivityEditor.activty == null) {
            AppHelper.cropped_bitmap = bitmap;
            startActivity(new Intent(this, ActivityEditor.class));
        } else {
            ActivityEditor.addImage(bitmap, ActivityEditor.activty);
        }
        finish();
    }
}
