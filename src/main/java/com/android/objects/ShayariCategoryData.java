/*
 * A subcategory entry with id and parent_id keys, listed in the sub_data array of a
 * ShayariMainCategoryData within the shayari category response.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShayariCategoryData implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("parent_id")
    public String parent_id;

    @SerializedName("name")
    public String name;

    @SerializedName("category_image_url")
    public String category_image_url;

}
