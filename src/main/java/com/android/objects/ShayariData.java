package com.android.objects;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.cp.c;

import java.io.Serializable;

public class ShayariData implements Serializable {

    @c(a = "story_id")
    public String story_id;

    @c(a = "title")
    public String title;

    @c(a = "short_description")
    public String short_description;

    @c(a = "description")
    public String description;

    @c(a = "image")
    public String image;

    /**
     * The only field without an annotation, so it is set only in code; defaults to false.
     */
    public boolean is_favourite = false;

}
