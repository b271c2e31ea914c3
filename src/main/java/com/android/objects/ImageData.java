package com.android.objects;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.cp.c;

import java.io.Serializable;

/**
 * One photo of the details screen: the full image and, where there is one, its thumbnail.
 */
public class ImageData implements Serializable {

    @c(a = "id")
    public String id;

    @c(a = "name")
    public String name;

    @c(a = "image_url")
    public String image_url;

    @c(a = "thumb_url")
    public String thumb_url;
}
