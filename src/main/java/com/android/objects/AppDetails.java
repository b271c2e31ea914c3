/*
 * Plain holder for an app's package name, display label and icon.
 */
package com.android.objects;

import android.graphics.drawable.Drawable;

/**
 * An app that can take a shared image.
 */
public class AppDetails {

    public String packagename;

    public String app_name;

    public Drawable drawable;
}
