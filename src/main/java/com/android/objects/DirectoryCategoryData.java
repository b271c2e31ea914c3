/*
 * A category entry that Gson fills from the JSON keys named in its annotations. Unlike the ideas
 * category types, it also carries a dir_path string.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DirectoryCategoryData implements Serializable {

    @SerializedName("category_id")
    public String category_id;

    @SerializedName("category_name")
    public String category_name;

    @SerializedName("category_image_url")
    public String category_image_url;

    @SerializedName("dir_path")
    public String dir_path;

}
