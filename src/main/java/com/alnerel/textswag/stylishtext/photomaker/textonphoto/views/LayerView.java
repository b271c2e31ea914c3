/*
 * Gives every editor layer view its per-layer settings through default methods that read and write
 * a single State object. The implementing class supplies that State through getLayerState. The
 * three gesture flags also satisfy Transformable, so the listener built by createTouchListener
 * checks them live on every move.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.views;

import android.view.View;

import com.android.multitouch.MultiTouchListener;
import com.android.multitouch.TouchEventCallback;
import com.android.multitouch.Transformable;

/**
 * What every layer on the editor canvas keeps besides its content: opacity, the view-visibility
 * flag of its edit panel, which gestures may change it, and its touch listener. Each layer view
 * holds one State and gets these members from here.
 */
public interface LayerView extends Transformable {

    /**
     * Must return the same State instance on every call, because the default methods store nothing
     * themselves.
     */
    State getLayerState();

    default int getLayerAlpha() {
        return getLayerState().layerAlpha;
    }

    /** Opacity 0–255; the caller applies it to the view. */
    default void setLayerAlpha(int layerAlpha) {
        getLayerState().layerAlpha = layerAlpha;
    }

    default int getViewVisibility() {
        return getLayerState().viewVisibility;
    }

    /** A flag (View.VISIBLE or View.GONE) for the layer's edit panel; the view itself stays shown. */
    default void setViewVisibility(int viewVisibility) {
        getLayerState().viewVisibility = viewVisibility;
    }

    @Override
    default boolean getTranslateEnabled() {
        return getLayerState().translateEnabled;
    }

    default void setTranslateEnabled(boolean translateEnabled) {
        getLayerState().translateEnabled = translateEnabled;
    }

    @Override
    default boolean getRotateEnabled() {
        return getLayerState().rotateEnabled;
    }

    default void setRotateEnabled(boolean rotateEnabled) {
        getLayerState().rotateEnabled = rotateEnabled;
    }

    @Override
    default boolean getScaleEnabled() {
        return getLayerState().scaleEnabled;
    }

    default void setScaleEnabled(boolean scaleEnabled) {
        getLayerState().scaleEnabled = scaleEnabled;
    }

    /** A listener that reports each event to callback and then drags, scales or rotates the layer. */
    default View.OnTouchListener createTouchListener(TouchEventCallback callback) {
        // The listener keeps a reference to this layer, so a gesture flag changed later takes
        // effect on the next move without building a new listener.
        return new MultiTouchListener(this, callback);
    }

    /**
     * New layers start fully opaque, with their panel flag at VISIBLE and all three gestures
     * allowed. The fields are package-private, so outside the package they change only through the
     * default methods.
     */
    class State {
        int layerAlpha = 255;
        int viewVisibility = View.VISIBLE;
        boolean translateEnabled = true;
        boolean rotateEnabled = true;
        boolean scaleEnabled = true;
    }
}
