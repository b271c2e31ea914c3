package com.android.objects;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.cp.c;

import java.io.Serializable;

/**
 * Leaf entry held in IdeasMainCategoryData sub_data lists; fields stay null until assigned.
 */
public class IdeasCategoryData implements Serializable {

    @c(a = "category_id")
    public String category_id;

    @c(a = "category_name")
    public String category_name;

    @c(a = "category_image_url")
    public String category_image_url;
}
