/*
 * Text layer view that mirrors its text, colour, size and font name in fields beside the
 * TextView's own state, and keeps a State for the LayerView defaults.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;

/**
 * A text layer. It stores its text, colour, size (dip) and font name; the caller applies them to
 * the TextView.
 */
public class TextEntityView extends AppCompatTextView implements LayerView {
    private final State layerState = new State();
    private String fontText;
    private int fontColor;
    /**
     * In dip. The increase and decrease helpers change only this field, so the caller must reapply
     * it to the view.
     */
    private float fontSize;
    private String fontTypeface;

    public TextEntityView(Context context) {
        super(context);
    }

    @Override
    public State getLayerState() {
        return layerState;
    }

    public String getFontText() {
        return fontText;
    }

    public void setFontText(String fontText) {
        this.fontText = fontText;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void increaseFontSize(float step) {
        fontSize += step;
    }

    /** Never goes below one step. */
    public void decreaseFontSize(float step) {
        // With size 20 and step 2 the result is 18. With size 3 and step 2, max(2, 1) gives 2, so
        // the size never drops below one step.
        fontSize = Math.max(step, fontSize - step);
    }

    /** The font's name in FontResources. */
    public String getFontTypeface() {
        return fontTypeface;
    }

    public void setFontTypeface(String fontTypeface) {
        this.fontTypeface = fontTypeface;
    }
}
