package com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ImageCache {

    private static final ImageCache INSTANCE = new ImageCache();

    private static final String ASSETS = "assets://";

    public static ImageCache getInstance() {
        return INSTANCE;
    }

    /**
     * Decodes the local image at path, a file or an assets:// image of the app (extension names
     * its format, which the decoder finds by itself); null when it is absent or not an image.
     */
    public Bitmap loadBitmap(Context context, String path, String extension) {
        if (!path.startsWith(ASSETS)) {
            // Paths without the prefix go straight to decodeFile, which returns null for a missing
            // or undecodable file.
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = context.getAssets().open(path.substring(ASSETS.length()))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
