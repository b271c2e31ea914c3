/*
 * Holds remote settings that Gson fills from a JSON object. Each field's initializer is its
 * default, and the default stays in place when the key is absent, because Gson builds the object
 * through its no-argument constructor. The values are ad intervals and counters, per-format
 * percentages, notification and navigation flags, nine string lists, and six lists of
 * DirectoryCategoryData for the background, border, sticker, texture, gallery and tattoo
 * categories. The fields are public and mutable, and this class does no range checking on them.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MetaDataCategory implements Serializable {

    @SerializedName("impressions_interval")
    public long impressions_interval = 0;

    @SerializedName("rewarded_video_ad_impressions_interval")
    public long rewarded_video_ad_impressions_interval = 0;

    @SerializedName("direct_ad_error_count")
    public int direct_ad_error_count = 0;

    @SerializedName("check_google_rewarded_video_ad")
    public int check_google_rewarded_video_ad = 0;

    @SerializedName("check_previous_load_add_data")
    public int check_previous_load_add_data = 0;

    @SerializedName("check_previous_load_banner_add_data")
    public int check_previous_load_banner_add_data = 0;

    @SerializedName("check_previous_load_native_banner_add_data")
    public int check_previous_load_native_banner_add_data = 0;

    @SerializedName("check_previous_load_native_add_data")
    public int check_previous_load_native_add_data = 0;

    @SerializedName("check_load_list_native_add")
    public int check_load_list_native_add = 0;

    /**
     * Defaults to 7 rather than 0, so an absent key does not leave this count at zero.
     */
    @SerializedName("clear_data_count")
    public int clear_data_count = 7;

    @SerializedName("last_update_data_interval")
    public long last_update_data_interval = 0;

    /**
     * Paired with max_check_process_ad_interval below. Their defaults give a range of 100 to 500,
     * and this class never compares the two values.
     */
    @SerializedName("min_check_process_ad_interval")
    public long min_check_process_ad_interval = 100;

    @SerializedName("max_check_process_ad_interval")
    public long max_check_process_ad_interval = 500;

    @SerializedName("facebook_start_activity_ad")
    public int facebook_start_activity_ad = 0;

    @SerializedName("facebook_delay_add_with_display")
    public int facebook_delay_add_with_display = 0;

    /**
     * The three percentage fields each default to 2, the same value for interstitial, banner and
     * native banner.
     */
    @SerializedName("interstitial_ad_percentage")
    public int interstitial_ad_percentage = 2;

    @SerializedName("banner_ad_percentage")
    public int banner_ad_percentage = 2;

    @SerializedName("native_banner_ad_percentage")
    public int native_banner_ad_percentage = 2;

    /**
     * The notification and next/previous flags default to 1, while set_google_add_border_padding
     * and show_process_ad default to 0.
     */
    @SerializedName("send_daily_notification")
    public int send_daily_notification = 1;

    @SerializedName("daily_notification_interval")
    public int daily_notification_interval = 1;

    @SerializedName("set_google_add_border_padding")
    public int set_google_add_border_padding = 0;

    @SerializedName("set_dashboard_next_previous")
    public int set_dashboard_next_previous = 1;

    @SerializedName("set_shayari_next_previous")
    public int set_shayari_next_previous = 1;

    @SerializedName("show_process_ad")
    public int show_process_ad = 0;

    /**
     * Each id list starts empty, so an absent key gives an empty list rather than null. A key sent
     * as JSON null still replaces the list with null.
     */
    @SerializedName("google_banner_id_data")
    public ArrayList<String> google_banner_id_data = new ArrayList<>();

    @SerializedName("google_interstitial_id_data")
    public ArrayList<String> google_interstitial_id_data = new ArrayList<>();

    @SerializedName("google_native_banner_id_data")
    public ArrayList<String> google_native_banner_id_data = new ArrayList<>();

    @SerializedName("google_native_id_data")
    public ArrayList<String> google_native_id_data = new ArrayList<>();

    @SerializedName("facebook_banner_id_data")
    public ArrayList<String> facebook_banner_id_data = new ArrayList<>();

    @SerializedName("facebook_interstitial_id_data")
    public ArrayList<String> facebook_interstitial_id_data = new ArrayList<>();

    @SerializedName("facebook_native_banner_id_data")
    public ArrayList<String> facebook_native_banner_id_data = new ArrayList<>();

    @SerializedName("facebook_native_id_data")
    public ArrayList<String> facebook_native_id_data = new ArrayList<>();

    /**
     * A plain string list kept beside the id lists; it is also empty by default.
     */
    @SerializedName("ad_display_activity_data")
    public ArrayList<String> ad_display_activity_data = new ArrayList<>();

    /**
     * These six lists all use DirectoryCategoryData as their element type, so each entry carries
     * an id, name, image URL and dir_path.
     */
    @SerializedName("background_category")
    public ArrayList<DirectoryCategoryData> background_categoryDatas = new ArrayList<>();

    @SerializedName("border_category")
    public ArrayList<DirectoryCategoryData> border_categoryDatas = new ArrayList<>();

    @SerializedName("stickers_category")
    public ArrayList<DirectoryCategoryData> stickers_categoryDatas = new ArrayList<>();

    @SerializedName("texture_category")
    public ArrayList<DirectoryCategoryData> texture_categoryDatas = new ArrayList<>();

    @SerializedName("shayari_gallery_category")
    public ArrayList<DirectoryCategoryData> shayari_gallery_categoryDatas = new ArrayList<>();

    @SerializedName("tattoos_category")
    public ArrayList<DirectoryCategoryData> tattoos_categoryDatas = new ArrayList<>();
}
