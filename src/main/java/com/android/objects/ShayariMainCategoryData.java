/*
 * A main shayari category with the same id, parent_id, name and image keys as ShayariCategoryData.
 * It adds a sub_data list of those subcategories, which is empty by default.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ShayariMainCategoryData implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("parent_id")
    public String parent_id;

    @SerializedName("name")
    public String name;

    @SerializedName("category_image_url")
    public String category_image_url;

    @SerializedName("sub_data")
    public ArrayList<ShayariCategoryData> shayariCategoryDataArrayList = new ArrayList<>();

}
