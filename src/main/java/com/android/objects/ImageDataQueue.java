/*
 * Pairs a photo record with an int share type for a pending download.
 */
package com.android.objects;

/**
 * A photo waiting to be downloaded, and what to do with it afterwards.
 */
public class ImageDataQueue {

    public ImageData photo;

    public int share_type;
}
