package com.android.objects;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.cp.c;

import java.io.Serializable;
import java.util.ArrayList;

public class ShayariCategoryDataList implements Serializable {

    @c(a = "msg")
    public String msg;

    @c(a = "statuscode")
    public int statuscode;

    /**
     * Starts empty, so an unassigned data list iterates zero times.
     */
    @c(a = "data")
    public ArrayList<ShayariMainCategoryData> shayariMainCategoryData = new ArrayList<>();

}
