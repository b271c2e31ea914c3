/*
 * Stand-in for the outside photo-filter library (com.zomato.photofilters), which no package
 * registry serves. Own small code written from its callers (MainActivity, FilterAdapter,
 * FilterLoader), not the library's source.
 * A named filter: a list of adjustments run in order, in C, on the bitmap's pixels.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {

    private interface Adjustment {
        void apply(int[] pixels);
    }

    private final String name;
    private final List<Adjustment> adjustments = new ArrayList<>();

    public Filter(String name) {
        this.name = name;
    }

    /** The filter's name. */
    public String getName() {
        return name;
    }

    public Filter addBrightness(final int delta) {
        adjustments.add(pixels -> NativeImageProcessor.brightness(pixels, delta));
        return this;
    }

    /** percent 100 = unchanged */
    public Filter addContrast(final int percent) {
        adjustments.add(pixels -> NativeImageProcessor.contrast(pixels, percent));
        return this;
    }

    /** percent 100 = unchanged, 0 = grey */
    public Filter addSaturation(final int percent) {
        adjustments.add(pixels -> NativeImageProcessor.saturation(pixels, percent));
        return this;
    }

    /** Blends toward rgb (0xRRGGBB) by alpha (0..255). */
    public Filter addColorOverlay(final int rgb, final int alpha) {
        adjustments.add(pixels -> NativeImageProcessor.colorOverlay(pixels, rgb, alpha));
        return this;
    }

    /** Filters the mutable bitmap in place and returns it. */
    public Bitmap processFilter(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (Adjustment adjustment : adjustments) {
            adjustment.apply(pixels);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
