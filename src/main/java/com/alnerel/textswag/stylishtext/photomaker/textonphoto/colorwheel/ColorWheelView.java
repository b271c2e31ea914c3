/*
 * Draws colour dots arranged in rings as a square view and lets the user pick one by touch.
 * buildDots derives the dot positions, radius and colours from the view size, padding and density.
 * It runs again on every size or density change and then re-marks the dot nearest the selected
 * colour. onDraw paints the dots from the parallel arrays that buildDots fills, and onTouchEvent
 * moves the selection and tells the listener. Until the view is laid out, the arrays are empty and
 * nothing is marked.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.colorwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A circle of colour dots: `density` rings around the centre, hue going round each ring and
 * saturation growing ring by ring from white in the centre to full colour on the outer ring.
 * Touching picks the nearest dot's colour and marks that dot.
 */
public class ColorWheelView extends View {

    public enum WheelType {
        CIRCLE
    }

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 6;
    private int selectedColor = Color.WHITE;
    /**
     * Index into the dot arrays of the marked dot; -1 means no dot is marked.
     */
    private int selectedIndex = -1;
    private OnColorChangedListener onColorChangedListener;

    /**
     * Parallel arrays that share one index per dot, in ring order from the centre outward. They
     * stay empty until buildDots runs.
     */
    private float[] dotX = new float[0];
    private float[] dotY = new float[0];
    private int[] dotColor = new int[0];
    private float dotRadius;
    private float centerX;
    private float centerY;
    /**
     * Distance between neighbouring rings in pixels: half the shorter content side divided by
     * density.
     */
    private float ringGap;

    public ColorWheelView(Context context) {
        super(context);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setColor(Color.DKGRAY);
    }

    /** The colour shown as selected until the user touches a dot; its nearest dot is marked. */
    public void setInitialColor(int color) {
        selectedColor = color;
        // Before layout there are no dots, so this gives -1; buildDots recomputes the index once
        // the view has a size.
        selectedIndex = nearestToColor(color);
        invalidate();
    }

    /** The number of rings, the centre dot counting as the first. */
    public void setDensity(int density) {
        this.density = density;
        buildDots();
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.onColorChangedListener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always square: the side is the smaller of the two sizes, and an unspecified height takes
        // the width, as inside a scrolling dialog.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : MeasureSpec.getSize(heightMeasureSpec);
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildDots();
    }

    /**
     * Ring i lies i ring gaps from the centre and holds 6 * i dots (the centre ring one dot), with
     * saturation i / (density - 1).
     */
    private void buildDots() {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        centerX = getPaddingLeft() + contentWidth / 2f;
        centerY = getPaddingTop() + contentHeight / 2f;
        // Example: with 600 px of content and density 6, ringGap is 50 px, so dots have a radius
        // of 20 px and the outer ring lies 250 px from the centre.
        ringGap = Math.min(contentWidth, contentHeight) / 2f / density;
        dotRadius = ringGap * 0.4f;
        markPaint.setStrokeWidth(ringGap * 0.12f);

        // One centre dot plus 6 * i dots for each ring i from 1 to density - 1 sums to 1 + 3 *
        // density * (density - 1); density 3 gives 1 + 6 + 12 = 19.
        int count = 1 + 3 * density * (density - 1);
        dotX = new float[count];
        dotY = new float[count];
        dotColor = new int[count];
        int index = 0;
        for (int ring = 0; ring < density; ring++) {
            int dots = ring == 0 ? 1 : 6 * ring;
            // Example: with density 6, ring 2 has saturation 2 / 5 = 0.4. A single ring keeps
            // saturation 0 and avoids dividing by zero.
            float saturation = density > 1 ? (float) ring / (density - 1) : 0f;
            for (int d = 0; d < dots; d++) {
                float hue = 360f * d / dots;
                // A dot's angle equals its hue, so nearestToColor can turn a colour back into a
                // position with the same angle.
                double angle = Math.toRadians(hue);
                dotX[index] = centerX + (float) (Math.cos(angle) * ring * ringGap);
                dotY[index] = centerY + (float) (Math.sin(angle) * ring * ringGap);
                dotColor[index] = Color.HSVToColor(new float[]{hue, saturation, 1f});
                index++;
            }
        }
        // Keeps the mark on the same colour after the dots move or are rebuilt.
        selectedIndex = nearestToColor(selectedColor);
    }

    /** The dot at the place where the colour's hue and saturation put it on the wheel. */
    private int nearestToColor(int color) {
        float[] hsv = new float[3];
        // Brightness is dropped: every dot has value 1, so a dark colour maps by hue and
        // saturation only. Example: pure red with density 6 lands 5 ring gaps out at angle 0,
        // which is the first dot of the outer ring.
        Color.colorToHSV(color, hsv);
        double angle = Math.toRadians(hsv[0]);
        float distance = hsv[1] * (density - 1) * ringGap;
        return nearestDot(centerX + (float) (Math.cos(angle) * distance),
                centerY + (float) (Math.sin(angle) * distance));
    }

    /**
     * Compares squared distances, since the order is the same without a square root. On a tie the
     * earlier dot wins, and with no dots the result is -1.
     */
    private int nearestDot(float x, float y) {
        int nearest = -1;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < dotColor.length; i++) {
            float dx = dotX[i] - x;
            float dy = dotY[i] - y;
            float distance = dx * dx + dy * dy;
            if (distance < best) {
                best = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < dotColor.length; i++) {
            dotPaint.setColor(dotColor[i]);
            canvas.drawCircle(dotX[i], dotY[i], dotRadius, dotPaint);
        }
        if (selectedIndex >= 0) {
            // The mark is a ring drawn 1.2 times the dot radius, so it sits around the dot rather
            // than over it.
            canvas.drawCircle(dotX[selectedIndex], dotY[selectedIndex], dotRadius * 1.2f, markPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Dragging keeps choosing the dot under the finger. The listener fires only when the
        // colour actually changes, not on every move event.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int index = nearestDot(event.getX(), event.getY());
            if (index >= 0 && dotColor[index] != selectedColor) {
                selectedIndex = index;
                selectedColor = dotColor[index];
                invalidate();
                if (onColorChangedListener != null) {
                    onColorChangedListener.onColorChanged(selectedColor);
                }
            }
        }
        // Returns true for every event so that the view keeps receiving the move events after the
        // down event.
        return true;
    }
}
