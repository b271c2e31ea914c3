package com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageCache {

    private static final ImageCache INSTANCE = new ImageCache();

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    /**
     * Decodes the local image file at path (extension names its format, which the decoder finds
     * by itself); null when the file is absent or not an image.
     */
    public Bitmap loadBitmap(Context context, String path, String extension) {
        return BitmapFactory.decodeFile(path);
    }
}
