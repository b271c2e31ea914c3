/*
 * Maps an app-level JSON response through Gson. It holds a token and status code, update details,
 * ad switches and positions, a related-apps list, per-format ad unit ids, category ids and a raw
 * meta_data string. Several Java field names differ from their JSON keys, so a search by key must
 * go through the annotations.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseApp implements Serializable {

    @SerializedName("token")
    public String token;

    @SerializedName("statuscode")
    public int statuscode;

    /**
     * The JSON key update_app_url fills update_url. Likewise, is_update fills update_app,
     * current_app_version fills current_version_code, and ad_data fills add_data.
     */
    @SerializedName("update_app_url")
    public String update_url;

    @SerializedName("is_update")
    public int update_app;

    @SerializedName("current_app_version")
    public int current_version_code;

    /**
     * Defaults to 1 when the key is absent; every other int here defaults to 0.
     */
    @SerializedName("set_cancelable")
    public int set_cancelable = 1;

    @SerializedName("show_progress")
    public int show_progress = 0;
    @SerializedName("facebook_ad")
    public int facebook_ad = 0;

    @SerializedName("rotate_data")
    public int rotate_data = 0;

    @SerializedName("ad_data")
    public int add_data = 0;

    @SerializedName("interstitial_position")
    public int interstitial_position = 0;

    @SerializedName("direct_position")
    public int direct_position = 0;

    @SerializedName("related")
    public ArrayList<MoreAppData> moreAppDataArrayList = new ArrayList<>();

    @SerializedName("google_app_id")
    public String google_app_id;

    @SerializedName("google_banner_id")
    public String google_banner_id;

    @SerializedName("google_interstitial_id")
    public String google_interstitial_id;

    @SerializedName("google_reward_video_id")
    public String google_reward_video_id;

    @SerializedName("google_native_banner_id")
    public String google_native_banner_id;

    @SerializedName("google_native_id")
    public String google_native_id;

    @SerializedName("facebook_banner_id")
    public String facebook_banner_id;

    @SerializedName("facebook_interstitial_id")
    public String facebook_interstitial_id;

    @SerializedName("facebook_native_banner_id")
    public String facebook_native_banner_id;

    @SerializedName("facebook_native_id")
    public String facebook_native_id;

    @SerializedName("category_id")
    public String category_id;

    @SerializedName("shayari_category_id")
    public String shayari_category_id;

    /**
     * Kept as a string, not a nested object, so any structure inside it must be parsed separately.
     */
    @SerializedName("meta_data")
    public String meta_data;

}
