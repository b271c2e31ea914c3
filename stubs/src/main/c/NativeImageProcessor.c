/*
 * Stand-in for the native part of the outside photo-filter library (com.zomato.photofilters),
 * which no package registry serves. Own small code, written from its callers: the pixel maths of
 * the filters that FilterLoader builds, on ARGB ints (0xAARRGGBB) in place. All integer maths;
 * "/" truncates toward zero as in Java. Each channel ends clamped to 0..255; alpha is kept.
 * Plain C, no intrinsics, so gcc builds it on x86 and Arm alike.
 */
#include <jni.h>

static int clamp(int v) {
    return v < 0 ? 0 : (v > 255 ? 255 : v);
}

/* c = {r, g, b}; p1 and p2 are the adjustment's arguments */
typedef void (*adjust_fn)(int *c, int p1, int p2);

static void for_each_pixel(JNIEnv *env, jintArray pixels, adjust_fn fn, int p1, int p2) {
    jsize n = (*env)->GetArrayLength(env, pixels);
    jint *px = (*env)->GetIntArrayElements(env, pixels, NULL);
    for (jsize i = 0; i < n; i++) {
        unsigned int p = (unsigned int) px[i];
        int c[3] = { (p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff };
        fn(c, p1, p2);
        px[i] = (jint) ((p & 0xff000000u) | ((unsigned int) clamp(c[0]) << 16)
                | ((unsigned int) clamp(c[1]) << 8) | (unsigned int) clamp(c[2]));
    }
    (*env)->ReleaseIntArrayElements(env, pixels, px, 0);
}

/* c + delta */
static void brightness(int *c, int delta, int unused) {
    for (int k = 0; k < 3; k++) c[k] += delta;
}

/* 128 + (c - 128) * percent / 100 */
static void contrast(int *c, int percent, int unused) {
    for (int k = 0; k < 3; k++) c[k] = 128 + (c[k] - 128) * percent / 100;
}

/* lum + (c - lum) * percent / 100, lum = (77 r + 150 g + 29 b) >> 8; percent 0 = grey */
static void saturation(int *c, int percent, int unused) {
    int lum = (77 * c[0] + 150 * c[1] + 29 * c[2]) >> 8;
    for (int k = 0; k < 3; k++) c[k] = lum + (c[k] - lum) * percent / 100;
}

/* c + (t - c) * alpha / 255, t = the overlay colour's channel (rgb = 0xRRGGBB), alpha 0..255 */
static void color_overlay(int *c, int rgb, int alpha) {
    int t[3] = { (rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff };
    for (int k = 0; k < 3; k++) c[k] += (t[k] - c[k]) * alpha / 255;
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_brightness(
        JNIEnv *env, jclass cls, jintArray pixels, jint delta) {
    for_each_pixel(env, pixels, brightness, delta, 0);
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_contrast(
        JNIEnv *env, jclass cls, jintArray pixels, jint percent) {
    for_each_pixel(env, pixels, contrast, percent, 0);
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_saturation(
        JNIEnv *env, jclass cls, jintArray pixels, jint percent) {
    for_each_pixel(env, pixels, saturation, percent, 0);
}

JNIEXPORT void JNICALL Java_com_zomato_photofilters_imageprocessors_NativeImageProcessor_colorOverlay(
        JNIEnv *env, jclass cls, jintArray pixels, jint rgb, jint alpha) {
    for_each_pixel(env, pixels, color_overlay, rgb, alpha);
}
