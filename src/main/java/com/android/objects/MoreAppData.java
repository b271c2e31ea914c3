package com.android.objects;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.cp.c;

import java.io.Serializable;

public class MoreAppData implements Serializable {

    @c(a = "app_name")
    public String app_name;

    @c(a = "app_icon_url")
    public String app_icon_url;

    @c(a = "banner_url")
    public String banner_url;

    @c(a = "package_name")
    public String package_name;
}
