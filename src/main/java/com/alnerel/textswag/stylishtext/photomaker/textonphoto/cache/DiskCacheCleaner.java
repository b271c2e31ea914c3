/*
 * Removes one image URI's entry from a universal-image-loader disk cache by handing both to
 * DiskCacheUtils.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.cache;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

public class DiskCacheCleaner {

    public static void removeFromDisk(String imageUri, DiskCache diskCache) {
        DiskCacheUtils.removeFromCache(imageUri, diskCache);
    }
}
