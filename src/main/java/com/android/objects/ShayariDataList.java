/*
 * A list response of shayari items with a message, a status code and the data array, which starts
 * empty when that key is absent.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ShayariDataList implements Serializable {
    @SerializedName("msg")
    public String msg;

    @SerializedName("statuscode")
    public int statuscode;

    @SerializedName("data")
    public ArrayList<ShayariData> shayariDatas = new ArrayList<>();
}
