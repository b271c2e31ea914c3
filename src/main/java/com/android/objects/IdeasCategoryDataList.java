/*
 * The top-level ideas response holds a message, a status code and the JSON data array of main
 * categories. Each main category holds its own subcategories.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class IdeasCategoryDataList implements Serializable {

    @SerializedName("msg")
    public String msg;

    @SerializedName("statuscode")
    public int statuscode;

    @SerializedName("data")
    public ArrayList<IdeasMainCategoryData> ideasMainCategoryData = new ArrayList<>();
}
