/*
 * Removes one image URI's entries from a universal-image-loader memory cache by handing both to
 * MemoryCacheUtils.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.cache;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class MemoryCacheCleaner {

    public static void removeFromMemory(String imageUri, MemoryCache memoryCache) {
        MemoryCacheUtils.removeFromCache(imageUri, memoryCache);
    }
}
