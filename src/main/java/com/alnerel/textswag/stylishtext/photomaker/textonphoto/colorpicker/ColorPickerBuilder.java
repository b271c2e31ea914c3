/*
 * Wraps an AlertDialog.Builder and a ColorWheelView, both created together by the static with
 * factory. Each fluent setter configures either the dialog builder or the wheel and returns the
 * same builder. build pads the wheel, sets it as the dialog's view and creates the dialog. Setters
 * that touch the dialog builder only count when called before build, because create takes the
 * builder's state at that moment. The positive button reads the wheel's colour when it is pressed,
 * not when it is set up.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.colorpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.colorwheel.ColorWheelView;

/**
 * Builds a dialog whose view is a ColorWheelView; the positive button hands over the picked
 * colour.
 */
public class ColorPickerBuilder {

    public interface OnColorSelectedListener {
        void onColorSelected(DialogInterface dialog, int selectedColor, Integer[] allColors);
    }

    private final AlertDialog.Builder builder;
    private final ColorWheelView colorWheel;

    /**
     * Private so that instances come only from with, which pairs the builder and the wheel with
     * one context.
     */
    private ColorPickerBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        colorWheel = new ColorWheelView(context);
    }

    public static ColorPickerBuilder with(Context context) {
        return new ColorPickerBuilder(context);
    }

    public ColorPickerBuilder setTitle(int titleRes) {
        builder.setTitle(titleRes);
        return this;
    }

    public ColorPickerBuilder initialColor(int color) {
        colorWheel.setInitialColor(color);
        return this;
    }

    /** The circle is the only wheel ColorWheelView draws. */
    public ColorPickerBuilder wheelType(ColorWheelView.WheelType wheelType) {
        return this;
    }

    public ColorPickerBuilder density(int density) {
        colorWheel.setDensity(density);
        return this;
    }

    /** Called on each new colour the user touches, before any button is pressed. */
    public ColorPickerBuilder setOnColorChangedListener(ColorWheelView.OnColorChangedListener listener) {
        colorWheel.setOnColorChangedListener(listener);
        return this;
    }

    /** allColors holds just the selected colour: the wheel picks one colour. */
    public ColorPickerBuilder setPositiveButton(int textRes, OnColorSelectedListener listener) {
        builder.setPositiveButton(textRes, (dialog, which) -> {
            // The colour is read at click time, so it is the last touched dot's colour, or the
            // initial colour if nothing was touched.
            int color = colorWheel.getSelectedColor();
            listener.onColorSelected(dialog, color, new Integer[]{color});
        });
        return this;
    }

    public ColorPickerBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(textRes, listener);
        return this;
    }

    public AlertDialog build() {
        // Converts 16 density-independent pixels to pixels; at a density of 2.0 the padding is 32
        // px on each side.
        int padding = (int) (16 * colorWheel.getResources().getDisplayMetrics().density);
        colorWheel.setPadding(padding, padding, padding, padding);
        builder.setView(colorWheel);
        return builder.create();
    }
}
