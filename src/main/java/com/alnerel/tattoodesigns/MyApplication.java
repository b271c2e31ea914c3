/*
 * Sets up the shared image loader once for the whole process, and holds the photo list that
 * screens share through the Application object.
 */
package com.alnerel.tattoodesigns;

import android.app.Application;
import android.graphics.Bitmap;

import com.android.objects.ImageData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MyApplication extends Application {

    private ArrayList<ImageData> imageDataList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        // Application.onCreate runs before any activity, so the loader is configured before any
        // screen asks it for an image. Every request caches in memory and on disk, and decodes as
        // ARGB_8888 at four bytes per pixel.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());
    }

    /**
     * The photos that the details screen pages through.
     */
    public ArrayList<ImageData> getImageDataList() {
        return imageDataList;
    }

    public void setImageDataList(ArrayList<ImageData> imageDataList) {
        // Keeps the caller's list itself, so later changes to that list show through
        // getImageDataList.
        this.imageDataList = imageDataList;
    }
}
