/*
 * Static helpers shared across screens. Preferences are strings and booleans in one private
 * SharedPreferences file. Other helpers check network state, render bitmaps from a colour or a
 * view, and check whether a package is installed. For storage, the helpers read and write in one
 * fixed folder under the shared Pictures directory. getStoragePath, saveBitmap and getImagePath
 * all resolve to that folder through storageFolder. deleteFile and scanFile keep the media scanner
 * up to date with changes in that folder.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import com.android.objects.ImageData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AppUtils {

    private static final String PREFERENCES = "app_preferences";

    private static final String FOLDER = "Tattoo Designs";

    private static SharedPreferences preferences(Context context) {
        // Every preference helper goes through this method, so they all read and write the same
        // file.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void setPreference(Context context, String key, String value) {
        // apply writes in the background; a get right afterwards already sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPref(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPref(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as offline.
        NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * A small square filled with the colour, to be scaled as a background or tiled as a shader.
     */
    public static Bitmap colorToBitmap(int color) {
        // The square is 10 by 10 pixels; eraseColor fills every pixel, including alpha.
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static Bitmap getBitmapFromView(View view) {
        // Takes the view's current size, so the view must already be laid out; a zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The app's folder in the shared pictures directory, made when create is true.
     */
    public static String getStoragePath(Context context, boolean create) {
        File folder = storageFolder();
        if (create) {
            // mkdirs also creates any missing parent folders.
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    private static File storageFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), FOLDER);
    }

    /**
     * Writes the bitmap to storage folder/name.extension, as PNG for "png" and JPEG otherwise.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name, int quality, String extension)
            throws IOException {
        // Example: name photo with extension jpg writes Tattoo Designs/photo.jpg as JPEG at the
        // given quality; for png the format is lossless and the quality is ignored.
        File file = new File(getStoragePath(context, true), name + "." + extension);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress("png".equalsIgnoreCase(extension) ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, quality, out);
        }
        return file.getAbsolutePath();
    }

    /**
     * Where the details screen saves the photo: the same folder and name as its SaveImageTask.
     */
    public static String getImagePath(ImageData photo) {
        // Example: a photo with id 7 and name Rose gives Text Swag On My Photo_7_Rose.png in the
        // storage folder.
        return new File(storageFolder(), "Text Swag On My Photo_" + photo.id + "_" + photo.name + ".png")
                .getAbsolutePath();
    }

    public static boolean isImageDownloaded(Context context, ImageData photo) {
        // True only if a file with that computed name exists; the file's contents are not checked.
        return new File(getImagePath(photo)).exists();
    }

    public static void deleteFile(Context context, File file) {
        // The scan runs only after a successful delete, so the media store drops the entry for the
        // removed file.
        if (file.delete()) {
            scanFile(context, file);
        }
    }

    public static void scanFile(Context context, File file) {
        // Scans asynchronously, with no MIME type and no completion callback.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
