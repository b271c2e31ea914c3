package com.android.objects;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.cp.c;

import java.io.Serializable;

/**
 * Implements Serializable; all four fields are Strings that stay null until assigned.
 */
public class DirectoryCategoryData implements Serializable {

    @c(a = "category_id")
    public String category_id;

    @c(a = "category_name")
    public String category_name;

    @c(a = "category_image_url")
    public String category_image_url;

    @c(a = "dir_path")
    public String dir_path;

}
