/*
 * Static helpers that read from a Context's resources: the display width in pixels, which serves
 * as the image size, and the share caption string.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils;

import android.content.Context;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.R;

public class CommonUtils {

    /**
     * The display width in pixels, the size an image is shown at.
     */
    public static int getImageSize(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getShareCaption(Context context) {
        return context.getString(R.string.share_caption);
    }
}
