package com.android.objects;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.cp.c;

import java.io.Serializable;
import java.util.ArrayList;

public class ShayariDataList implements Serializable {
    @c(a = "msg")
    public String msg;

    @c(a = "statuscode")
    public int statuscode;

    /**
     * Initialized empty; it is null only if something assigns null.
     */
    @c(a = "data")
    public ArrayList<ShayariData> shayariDatas = new ArrayList<>();
}
