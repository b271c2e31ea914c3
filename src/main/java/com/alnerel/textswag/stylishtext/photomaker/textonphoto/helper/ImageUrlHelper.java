/*
 * Chooses which URL of an ImageData to load.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.helper;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils.AppConstants;
import com.android.objects.ImageData;

public class ImageUrlHelper {

    public static String getImageUrl(ImageData imageData) {
        return imageData.image_url;
    }

    /**
     * The thumbnail serves sizes up to AppConstants.THUMB_SIZE when the image has one.
     */
    public static String getImageUrl(ImageData imageData, int size) {
        // Example: a request for 300 px on an image with a thumbnail gets thumb_url, while 600 px,
        // a null thumbnail or an empty one gets image_url.
        if (size <= AppConstants.THUMB_SIZE && imageData.thumb_url != null && imageData.thumb_url.length() != 0) {
            return imageData.thumb_url;
        }
        return imageData.image_url;
    }
}
