package com.android.objects;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.cp.c;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Several field names differ from their annotation keys; search by key when tracing a value.
 */
public class ResponseApp implements Serializable {

    @c(a = "token")
    public String token;

    @c(a = "statuscode")
    public int statuscode;

    /**
     * Key update_app_url is held in field update_url.
     */
    @c(a = "update_app_url")
    public String update_url;

    /**
     * Key is_update is held in update_app, an int rather than a boolean.
     */
    @c(a = "is_update")
    public int update_app;

    @c(a = "current_app_version")
    public int current_version_code;

    /**
     * Defaults to 1, while the other int flags here default to 0.
     */
    @c(a = "set_cancelable")
    public int set_cancelable = 1;

    @c(a = "show_progress")
    public int show_progress = 0;
    @c(a = "facebook_ad")
    public int facebook_ad = 0;

    @c(a = "rotate_data")
    public int rotate_data = 0;

    /**
     * Key ad_data is held in field add_data.
     */
    @c(a = "ad_data")
    public int add_data = 0;

    @c(a = "interstitial_position")
    public int interstitial_position = 0;

    @c(a = "direct_position")
    public int direct_position = 0;

    @c(a = "related")
    public ArrayList<MoreAppData> moreAppDataArrayList = new ArrayList<>();

    @c(a = "google_app_id")
    public String google_app_id;

    @c(a = "google_banner_id")
    public String google_banner_id;

    @c(a = "google_interstitial_id")
    public String google_interstitial_id;

    @c(a = "google_reward_video_id")
    public String google_reward_video_id;

    @c(a = "google_native_banner_id")
    public String google_native_banner_id;

    @c(a = "google_native_id")
    public String google_native_id;

    @c(a = "facebook_banner_id")
    public String facebook_banner_id;

    @c(a = "facebook_interstitial_id")
    public String facebook_interstitial_id;

    @c(a = "facebook_native_banner_id")
    public String facebook_native_banner_id;

    @c(a = "facebook_native_id")
    public String facebook_native_id;

    @c(a = "category_id")
    public String category_id;

    @c(a = "shayari_category_id")
    public String shayari_category_id;

    /**
     * Held as a raw String, not as a MetaDataCategory object.
     */
    @c(a = "meta_data")
    public String meta_data;

}
