/*
 * A main ideas category that holds its subcategories from sub_data. The list starts empty, so a
 * response without that key gives no children rather than null.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class IdeasMainCategoryData implements Serializable {

    @SerializedName("category_id")
    public String category_id;

    @SerializedName("category_name")
    public String category_name;

    @SerializedName("category_image_url")
    public String category_image_url;

    @SerializedName("sub_data")
    public ArrayList<IdeasCategoryData> ideasCategoryDataArrayList = new ArrayList<>();

}
