/*
 * Tracks up to two pointers by id and turns their motion into translation, scale and rotation of
 * the touched view, after first passing every event to the callback. A drag moves by the change
 * since the last event. A pinch sets absolute scale and rotation from values captured when the
 * second finger landed, so rounding does not accumulate. Lifting either tracked finger hands
 * control to a drag with the one that remains.
 */
package com.android.multitouch;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves, scales and rotates the touched view. One finger drags it (translation); two fingers
 * scale it by the ratio of their distance to the distance when the second finger went down, and
 * rotate it by the change of the angle between them. Each gesture acts only while the layer
 * allows it. Finger positions are taken in screen coordinates, so they do not change when the
 * view itself moves.
 */
public class MultiTouchListener implements View.OnTouchListener {
    /**
     * Marks an empty slot; real pointer ids are never negative.
     */
    private static final int NO_POINTER = -1;

    private final Transformable layer;
    private final TouchEventCallback callback;
    /**
     * Output of position(): x then y, overwritten by each call, so callers must copy the values
     * before the next call.
     */
    private final float[] point = new float[2];

    /**
     * Ids rather than indices, because a pointer's index can change between events while its id
     * stays the same.
     */
    private int firstId = NO_POINTER;
    private int secondId = NO_POINTER;
    private float lastX;
    private float lastY;
    /**
     * Captured by startPinch and used unchanged for the rest of the pinch.
     */
    private float startSpan;
    private float startAngle;
    private float startScale;
    private float startRotation;

    public MultiTouchListener(Transformable layer, TouchEventCallback callback) {
        this.layer = layer;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Called before any state changes, for every action, including ones this listener ignores.
        callback.onTouchEvent(view, event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // At ACTION_DOWN the only pointer always has index 0.
                firstId = event.getPointerId(0);
                // Forgets any second pointer left over from an earlier gesture.
                secondId = NO_POINTER;
                startDrag(view, event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third finger is ignored; only the first extra pointer becomes the second.
                if (secondId == NO_POINTER) {
                    secondId = event.getPointerId(event.getActionIndex());
                    startPinch(view, event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A pinch takes precedence, so a two-finger move never also drags.
                if (secondId != NO_POINTER) {
                    pinch(view, event);
                } else if (firstId != NO_POINTER) {
                    drag(view, event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int liftedId = event.getPointerId(event.getActionIndex());
                // Lifting an untracked third finger changes nothing.
                if (liftedId == firstId || liftedId == secondId) {
                    // The finger that stays down carries on dragging from where it is now.
                    firstId = liftedId == firstId ? secondId : firstId;
                    secondId = NO_POINTER;
                    // The staying finger's current position becomes the new reference, so the view
                    // does not jump by the distance between the two fingers.
                    startDrag(view, event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstId = NO_POINTER;
                secondId = NO_POINTER;
                break;
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void startDrag(View view, MotionEvent event) {
        position(view, event, firstId);
        lastX = point[0];
        lastY = point[1];
    }

    private void drag(View view, MotionEvent event) {
        position(view, event, firstId);
        if (layer.getTranslateEnabled()) {
            view.setTranslationX(view.getTranslationX() + point[0] - lastX);
            view.setTranslationY(view.getTranslationY() + point[1] - lastY);
        }
        // The reference is updated even while translation is locked, so unlocking mid-gesture does
        // not make the view jump.
        lastX = point[0];
        lastY = point[1];
    }

    private void startPinch(View view, MotionEvent event) {
        startSpan = span(view, event);
        startAngle = angle(view, event);
        startScale = view.getScaleX();
        startRotation = view.getRotation();
    }

    private void pinch(View view, MotionEvent event) {
        // A start span of 0 (both fingers on one point) would divide by zero, so scaling is
        // skipped in that case.
        if (layer.getScaleEnabled() && startSpan > 0) {
            // Example: fingers 100 apart at the start and 200 apart now, with a start scale of 1,
            // give scale 2. X and Y always stay equal.
            float scale = startScale * span(view, event) / startSpan;
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
        if (layer.getRotateEnabled()) {
            // Example: the line between the fingers turning from 0 to 90 degrees adds 90 to the
            // starting rotation.
            view.setRotation(startRotation + angle(view, event) - startAngle);
        }
    }

    /** Distance between the two fingers. */
    private float span(View view, MotionEvent event) {
        float[] d = delta(view, event);
        return (float) Math.hypot(d[0], d[1]);
    }

    /** Angle in degrees of the line from the first finger to the second. */
    private float angle(View view, MotionEvent event) {
        float[] d = delta(view, event);
        // atan2(dy, dx) is taken in screen axes, where y grows downward, so a positive angle is a
        // clockwise turn on screen.
        return (float) Math.toDegrees(Math.atan2(d[1], d[0]));
    }

    private float[] delta(View view, MotionEvent event) {
        // Reads the first pointer and copies it out before position() overwrites point with the
        // second.
        position(view, event, firstId);
        float x = point[0];
        float y = point[1];
        position(view, event, secondId);
        return new float[]{point[0] - x, point[1] - y};
    }

    /**
     * Puts the pointer's position into point: its screen position, or before API 29 (no per-pointer
     * raw position) its position in the parent, found by mapping through the view's transform.
     */
    private void position(View view, MotionEvent event, int pointerId) {
        int index = event.findPointerIndex(pointerId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            point[0] = event.getRawX(index);
            point[1] = event.getRawY(index);
        } else {
            point[0] = event.getX(index);
            point[1] = event.getY(index);
            // getMatrix holds the view's translation, scale and rotation. Mapping through it, then
            // adding left and top, turns a view-local point into parent coordinates.
            view.getMatrix().mapPoints(point);
            point[0] += view.getLeft();
            point[1] += view.getTop();
        }
    }
}
