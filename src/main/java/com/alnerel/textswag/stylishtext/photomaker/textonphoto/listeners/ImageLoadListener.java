/*
 * Callbacks for the stages of one image load, the same four as the library's listener.
 * ImageLoaderManager feeds them, passing a LoadFailure in place of the library's failure type.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.listeners;

import android.graphics.Bitmap;
import android.view.View;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.loading.LoadFailure;

public interface ImageLoadListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, LoadFailure failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
