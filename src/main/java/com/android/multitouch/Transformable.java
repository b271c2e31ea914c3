/*
 * One flag per gesture; LayerView implements all three from its State.
 */
package com.android.multitouch;

/**
 * Which gestures may change a layer: MultiTouchListener reads these on every move.
 */
public interface Transformable {
    boolean getTranslateEnabled();

    boolean getRotateEnabled();

    boolean getScaleEnabled();
}
