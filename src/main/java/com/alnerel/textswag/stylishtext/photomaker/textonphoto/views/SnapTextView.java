/*
 * Snap text layer view that keeps its own copy of the text, colours, size and font name next to
 * the TextView's state. It also holds the State through which the LayerView defaults work, so
 * callers must keep the stored values and the displayed ones in step.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;

/**
 * A snap text layer: text on a coloured band. It stores its text, text and background colours,
 * size (dip) and font name; the caller applies them to the TextView.
 */
public class SnapTextView extends AppCompatTextView implements LayerView {
    /**
     * One State per view, created with it, so each layer has its own opacity and gesture flags.
     */
    private final State layerState = new State();
    private String snapText;
    private int snapTextColor;
    private int snapTextBackgroundColor;
    /**
     * Size in dip. It is zero until set, and the step helpers change only this field, not the
     * TextView.
     */
    private float snapTextFontSize;
    private String snapTextTypeface;

    public SnapTextView(Context context) {
        super(context);
    }

    @Override
    public State getLayerState() {
        return layerState;
    }

    public String getSnapText() {
        return snapText;
    }

    public void setSnapText(String snapText) {
        this.snapText = snapText;
    }

    public int getSnapTextColor() {
        return snapTextColor;
    }

    public void setSnapTextColor(int snapTextColor) {
        this.snapTextColor = snapTextColor;
    }

    public int getSnapTextBackgroundColor() {
        return snapTextBackgroundColor;
    }

    public void setSnapTextBackgroundColor(int snapTextBackgroundColor) {
        this.snapTextBackgroundColor = snapTextBackgroundColor;
    }

    public float getSnapTextFontSize() {
        return snapTextFontSize;
    }

    public void setSnapTextFontSize(float snapTextFontSize) {
        this.snapTextFontSize = snapTextFontSize;
    }

    public void increaseFontSize(float step) {
        snapTextFontSize += step;
    }

    /** Never goes below one step. */
    public void decreaseFontSize(float step) {
        // Clamps to the step itself. With step 2, a size of 3 becomes 2 rather than 1, and 2 stays
        // 2, so a positive step keeps the size positive.
        snapTextFontSize = Math.max(step, snapTextFontSize - step);
    }

    /** The font's name in FontResources. */
    public String getSnapTextTypeface() {
        return snapTextTypeface;
    }

    public void setSnapTextTypeface(String snapTextTypeface) {
        this.snapTextTypeface = snapTextTypeface;
    }
}
