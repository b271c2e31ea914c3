/*
 * Shared integer constants: two request codes, an action code, and the thumbnail size limit that
 * ImageUrlHelper compares against.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils;

public class AppConstants {

    public static final int REQUEST_CODE_STORAGE = 101;

    public static final int REQUEST_CODE_SHARE = 102;

    public static final int ACTION_BLOCKED = 103;

    /**
     * Largest requested size, in pixels, that is served by an image's thumbnail.
     */
    public static final int THUMB_SIZE = 480;
}
