/*
 * Draws a 270-degree round-capped arc inside the largest square centred in the bounds, and turns
 * it frame by frame while running. start schedules nextFrame through the drawable's callback. Each
 * frame advances startAngle, requests a redraw and schedules itself again, so the loop keeps going
 * until stop unschedules it. onBoundsChange sizes the stroke and arc box, and draw only paints
 * from that shared state.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.drawables;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A three-quarter arc that turns while running, for indeterminate progress bars.
 */
public class IndeterminateProgressDrawable extends Drawable implements Animatable {

    /**
     * 6 degrees every 16 ms is 60 frames per full turn, about 0.96 seconds per rotation.
     */
    private static final long FRAME_DELAY_MS = 16;
    private static final float DEGREES_PER_FRAME = 6f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float startAngle;
    private boolean running;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            // The modulo keeps the angle within [0, 360).
            startAngle = (startAngle + DEGREES_PER_FRAME) % 360f;
            invalidateSelf();
            // scheduleSelf goes through the drawable's Callback, so frames run only while the
            // drawable is attached to one.
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY_MS);
        }
    };

    public IndeterminateProgressDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFE91E63);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Example: bounds of 100 x 60 give a side of 60 and a stroke of 6; the arc box is then
        // inset by 3, so the stroke stays inside the square.
        float side = Math.min(bounds.width(), bounds.height());
        float stroke = side / 10f;
        paint.setStrokeWidth(stroke);
        arcBounds.set(bounds.exactCenterX() - side / 2f, bounds.exactCenterY() - side / 2f,
                bounds.exactCenterX() + side / 2f, bounds.exactCenterY() + side / 2f);
        arcBounds.inset(stroke / 2f, stroke / 2f);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawArc(arcBounds, startAngle, 270f, false, paint);
    }

    @Override
    public void start() {
        // The guard keeps a second start from scheduling a second frame loop, which would double
        // the speed.
        if (!running) {
            running = true;
            scheduleSelf(nextFrame, SystemClock.uptimeMillis() + FRAME_DELAY_MS);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(nextFrame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the drawable paints only the arc and leaves the rest of its bounds
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
