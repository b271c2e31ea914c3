/*
 * Stand-in for the outside photo-filter library (com.zomato.photofilters), which no package
 * registry serves. Own small code written from its callers, not the library's source.
 * The native methods of libNativeImageProcessor (stubs/src/main/c/NativeImageProcessor.c).
 * MainActivity's static block loads the library. Each works in place on ARGB pixels
 * (Bitmap.getPixels), clamps every channel to 0..255 and keeps alpha.
 */
package com.zomato.photofilters.imageprocessors;

public class NativeImageProcessor {

    /** c + delta */
    public static native void brightness(int[] pixels, int delta);

    /** 128 + (c - 128) * percent / 100 */
    public static native void contrast(int[] pixels, int percent);

    /** lum + (c - lum) * percent / 100, lum = (77 r + 150 g + 29 b) >> 8 */
    public static native void saturation(int[] pixels, int percent);

    /** c + (t - c) * alpha / 255, t from rgb (0xRRGGBB), alpha 0..255 */
    public static native void colorOverlay(int[] pixels, int rgb, int alpha);
}
