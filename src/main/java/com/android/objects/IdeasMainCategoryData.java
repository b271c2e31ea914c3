package com.android.objects;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.cp.c;

import java.io.Serializable;
import java.util.ArrayList;

public class IdeasMainCategoryData implements Serializable {

    @c(a = "category_id")
    public String category_id;

    @c(a = "category_name")
    public String category_name;

    @c(a = "category_image_url")
    public String category_image_url;

    /**
     * Nested list tagged sub_data; starts empty, so a main category without children reports size
     * zero.
     */
    @c(a = "sub_data")
    public ArrayList<IdeasCategoryData> ideasCategoryDataArrayList = new ArrayList<>();

}
