/*
 * A leaf category in the ideas tree, read by Gson from JSON objects with category id, name and
 * image URL keys.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IdeasCategoryData implements Serializable {

    @SerializedName("category_id")
    public String category_id;

    @SerializedName("category_name")
    public String category_name;

    @SerializedName("category_image_url")
    public String category_image_url;
}
