/*
 * The top-level shayari category response holds a message, a status code and a data array of main
 * categories. Each main category carries its subcategories in sub_data.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ShayariCategoryDataList implements Serializable {

    @SerializedName("msg")
    public String msg;

    @SerializedName("statuscode")
    public int statuscode;

    @SerializedName("data")
    public ArrayList<ShayariMainCategoryData> shayariMainCategoryData = new ArrayList<>();

}
