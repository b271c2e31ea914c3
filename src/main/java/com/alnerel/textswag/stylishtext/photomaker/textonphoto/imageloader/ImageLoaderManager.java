/*
 * Gives the app one access point to universal-image-loader's singleton. Every method fetches
 * ImageLoader.getInstance() and delegates to it, so the library must be initialised with a
 * configuration before any call here. Calls that take an ImageLoadListener wrap it with adapt,
 * which forwards each library callback unchanged except for failures. A failure's FailReason
 * becomes a LoadFailure holding only its cause. The cache getters expose the library's own caches,
 * which the cache cleaners act on.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.listeners.ImageLoadListener;
import com.alnerel.textswag.stylishtext.photomaker.textonphoto.loading.LoadFailure;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

/**
 * The app's image loader over universal-image-loader, which MyApplication configures.
 */
public class ImageLoaderManager {

    /**
     * Created eagerly; it holds no state, so the one instance costs nothing.
     */
    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on every call instead of being stored, so the instance is never read before the
     * library is set up.
     */
    private ImageLoader loader() {
        return ImageLoader.getInstance();
    }

    public void loadImage(String uri, ImageLoadListener listener) {
        loader().loadImage(uri, adapt(listener));
    }

    public void displayImage(String uri, ImageView imageView) {
        loader().displayImage(uri, imageView);
    }

    public void displayImage(String uri, ImageView imageView, ImageLoadListener listener) {
        loader().displayImage(uri, imageView, adapt(listener));
    }

    public DiskCache getDiskCache() {
        return loader().getDiskCache();
    }

    public MemoryCache getMemoryCache() {
        return loader().getMemoryCache();
    }

    /**
     * The disk cache's directory, read through getDiskCache on each call.
     */
    public File getCacheDirectory() {
        return getDiskCache().getDirectory();
    }

    /**
     * Stops a pending load for the view, so that a recycled ImageView does not get a late image
     * from an earlier URI.
     */
    public void cancelDisplayTask(ImageView imageView) {
        loader().cancelDisplayTask(imageView);
    }

    /**
     * The wrapper keeps the listener and forwards each of the four callbacks to it with the same
     * URI and view.
     */
    private static ImageLoadingListener adapt(ImageLoadListener listener) {
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                listener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Only the cause crosses over; the library's failure type is not passed on.
                listener.onLoadingFailed(imageUri, view, new LoadFailure(failReason.getCause()));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.onLoadingCancelled(imageUri, view);
            }
        };
    }
}
