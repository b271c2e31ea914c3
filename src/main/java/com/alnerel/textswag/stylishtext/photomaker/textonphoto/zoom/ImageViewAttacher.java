/*
 * Drives an ImageView's image matrix from two parts. The base matrix fits the drawable to the view
 * by scale type and is recomputed when the size changes. The user matrix accumulates pans and
 * pinch zooms from touch moves. Every change ends in applyMatrix, which draws base followed by
 * user. A newly set drawable needs an explicit update() call, since only size changes trigger one
 * automatically.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.zoom;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch-zoom (two fingers, between 1x and 3x the base fit) and drag (one or more fingers) of an
 * ImageView's image through its image matrix.
 */
public class ImageViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    /**
     * The limits apply to the user matrix only, so 3 means three times the base fit.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final ImageView imageView;
    /** Fits the drawable into the view as scaleType would. */
    private final Matrix baseMatrix = new Matrix();
    /** The user's zoom and drag, applied after the base matrix. */
    private final Matrix userMatrix = new Matrix();
    /**
     * Rebuilt in applyMatrix as the base matrix followed by the user matrix.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch buffer for reading the user matrix's values in getScale.
     */
    private final float[] values = new float[9];
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    /**
     * Focus and span from the previous event, used as the reference for the next move's pan and
     * zoom.
     */
    private float lastFocusX;
    private float lastFocusY;
    private float lastSpan;

    public ImageViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // MATRIX scale type makes the view draw through setImageMatrix; the other types would
        // ignore the matrix.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        // Before the first layout the view's width and height are zero. The base matrix then stays
        // identity until onLayoutChange calls update again.
        update();
    }

    /**
     * The fit the starting matrix uses: CENTER, CENTER_CROP, CENTER_INSIDE, or else FIT_CENTER.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        update();
    }

    /**
     * Recomputes the base matrix for the current drawable and view size, keeping the user's zoom.
     */
    public void update() {
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        float viewWidth = imageView.getWidth();
        float viewHeight = imageView.getHeight();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && viewWidth > 0 && viewHeight > 0) {
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            // Example: a 1000x500 drawable in a 500x500 view gives fit = min(0.5, 1) = 0.5.
            // CENTER_CROP takes max(0.5, 1) = 1, CENTER_INSIDE takes min(1, 0.5) = 0.5, and CENTER
            // keeps 1.
            float fit = Math.min(viewWidth / width, viewHeight / height);
            float scale;
            if (scaleType == ImageView.ScaleType.CENTER) {
                scale = 1f;
            } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                scale = Math.max(viewWidth / width, viewHeight / height);
            } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                scale = Math.min(1f, fit);
            } else {
                scale = fit;
            }
            baseMatrix.postScale(scale, scale);
            // Centres the scaled image. At scale 0.5 the image is 500x250, so the offsets are (0,
            // 125).
            baseMatrix.postTranslate((viewWidth - width * scale) / 2, (viewHeight - height * scale) / 2);
        }
        // Runs even when the drawable or view size is missing, leaving only the user matrix in
        // effect.
        applyMatrix();
    }

    /**
     * Drops the user's zoom and drag: the image is back at the base matrix.
     */
    public void reset() {
        userMatrix.reset();
        applyMatrix();
    }

    /**
     * The user's zoom factor over the base fit (1 = not zoomed).
     */
    public float getScale() {
        userMatrix.getValues(values);
        // MSCALE_X equals the zoom factor because only uniform scales and translations are posted
        // to the user matrix, never rotations.
        return values[Matrix.MSCALE_X];
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies the user matrix after the base one, so pans and zoom focus points are
        // in view pixels, not drawable pixels.
        drawMatrix.postConcat(userMatrix);
        imageView.setImageMatrix(drawMatrix);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a size change needs a new fit; moving the view keeps the same width and height.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no drawable the event is not consumed.
        if (imageView.getDrawable() == null) {
            return false;
        }
        int action = event.getActionMasked();
        // The pointer going up in ACTION_POINTER_UP is still in the event: leave it out.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        float sumX = 0;
        float sumY = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        // The focus is the mean position of the remaining pointers. For example, fingers at (0, 0)
        // and (100, 0) give (50, 0).
        float focusX = sumX / count;
        float focusY = sumY / count;
        float span = 0;
        // With a single pointer the span stays 0, which turns zoom off in the move step below.
        if (count > 1) {
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (i != skip) {
                    span += (float) Math.hypot(event.getX(i) - focusX, event.getY(i) - focusY);
                }
            }
            // The span is twice the mean distance to the focus. Two fingers 100 apart give 2 x (50
            // + 50) / 2 = 100, their distance.
            span = 2 * span / count;
        }
        // Only moves change the matrix. Down and up events just refresh the reference values
        // below, so adding or lifting a finger causes no jump.
        if (action == MotionEvent.ACTION_MOVE) {
            userMatrix.postTranslate(focusX - lastFocusX, focusY - lastFocusY);
            // Zoom needs a span both now and before, so it starts on the first move after the
            // second finger's reference was recorded.
            if (lastSpan > 0 && span > 0) {
                float scale = getScale();
                // The target total scale is clamped before dividing by the current one. At scale
                // 2.5, a span growing from 100 to 160 asks for 4, which is clamped to 3, giving a
                // factor of 1.2.
                float factor = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * span / lastSpan)) / scale;
                // Scaling about the focus keeps the point under the fingers in place.
                userMatrix.postScale(factor, factor, focusX, focusY);
            }
            applyMatrix();
        }
        // Stored for every event, including ACTION_POINTER_UP where the lifted pointer was left
        // out, so the next move compares against the fingers still down.
        lastFocusX = focusX;
        lastFocusY = focusY;
        lastSpan = span;
        return true;
    }
}
