package com.android.objects;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.cp.c;

import java.io.Serializable;

/**
 * Same fields as ShayariMainCategoryData except the nested sub_data list.
 */
public class ShayariCategoryData implements Serializable {
    @c(a = "id")
    public String id;

    @c(a = "parent_id")
    public String parent_id;

    @c(a = "name")
    public String name;

    @c(a = "category_image_url")
    public String category_image_url;

}
