package com.android.objects;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.cp.c;

import java.io.Serializable;
import java.util.ArrayList;

public class ShayariMainCategoryData implements Serializable {
    @c(a = "id")
    public String id;

    @c(a = "parent_id")
    public String parent_id;

    @c(a = "name")
    public String name;

    @c(a = "category_image_url")
    public String category_image_url;

    /**
     * Children are ShayariCategoryData; empty by default, so a main category without children has
     * size zero.
     */
    @c(a = "sub_data")
    public ArrayList<ShayariCategoryData> shayariCategoryDataArrayList = new ArrayList<>();

}
