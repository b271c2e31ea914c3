/*
 * Photo record mapped from JSON through the SerializedName keys. It also implements Serializable,
 * so it can go through Java serialization.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One photo of the details screen: the full image and, where there is one, its thumbnail.
 */
public class ImageData implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("image_url")
    public String image_url;

    @SerializedName("thumb_url")
    public String thumb_url;
}
