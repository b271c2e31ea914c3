/*
 * One entry in the related array of ResponseApp, giving an app's name, its icon and banner URLs,
 * and its package name.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MoreAppData implements Serializable {

    @SerializedName("app_name")
    public String app_name;

    @SerializedName("app_icon_url")
    public String app_icon_url;

    @SerializedName("banner_url")
    public String banner_url;

    @SerializedName("package_name")
    public String package_name;
}
