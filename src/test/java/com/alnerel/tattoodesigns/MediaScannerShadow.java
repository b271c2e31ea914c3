/*
 * Replaces MediaScannerConnection.scanFile with a synchronous version. Each path is appended to a
 * static list, and the callback receives a content Uri numbered by the list size after that
 * append: the third recorded path gets media/3. The list is shared by all tests in the process.
 */
package com.alnerel.tattoodesigns;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media scanner for the tests: records each path and, as the real scanner does,
 * answers with a content Uri (Robolectric's own shadow never calls back).
 */
@Implements(MediaScannerConnection.class)
public class MediaScannerShadow {

    static final List<String> scanned = new ArrayList<>();

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            scanned.add(path);
            // With a null callback the path is only recorded.
            if (callback != null) {
                callback.onScanCompleted(path, Uri.parse("content://media/external/images/media/" + scanned.size()));
            }
        }
    }
}
