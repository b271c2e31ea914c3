package com.android.objects;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.cp.c;

import java.io.Serializable;
import java.util.ArrayList;

public class IdeasCategoryDataList implements Serializable {

    @c(a = "msg")
    public String msg;

    @c(a = "statuscode")
    public int statuscode;

    /**
     * Starts as an empty list, so it is not null unless something assigns null.
     */
    @c(a = "data")
    public ArrayList<IdeasMainCategoryData> ideasMainCategoryData = new ArrayList<>();
}
