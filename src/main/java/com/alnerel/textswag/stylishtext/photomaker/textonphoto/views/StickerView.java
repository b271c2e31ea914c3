/*
 * Image layer view holding its LayerView State and the last chosen tint colour. The colour is only
 * stored here; drawing the tint is left to the caller.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

/**
 * An image layer (sticker or tattoo). It stores the tint colour last picked for it; the caller
 * applies the colour filter.
 */
public class StickerView extends AppCompatImageView implements LayerView {
    /** The editor's default picker colour, also what resetting the tint stores. */
    private static final int DEFAULT_LAYER_COLOR = -2130728849;

    private final State layerState = new State();
    /**
     * Starts at the default, so a sticker that was never tinted reports the same colour as one
     * that was reset.
     */
    private int layerColor = DEFAULT_LAYER_COLOR;

    public StickerView(Context context) {
        super(context);
    }

    @Override
    public State getLayerState() {
        return layerState;
    }

    public int getLayerColor() {
        return layerColor;
    }

    public void setLayerColor(int layerColor) {
        this.layerColor = layerColor;
    }
}
