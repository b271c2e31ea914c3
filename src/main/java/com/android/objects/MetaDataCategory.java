package com.android.objects;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.cp.c;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every field carries a default that holds until assigned, so an object filled only in part keeps
 * these numbers for the rest.
 */
public class MetaDataCategory implements Serializable {

    @c(a = "impressions_interval")
    public long impressions_interval = 0;

    @c(a = "rewarded_video_ad_impressions_interval")
    public long rewarded_video_ad_impressions_interval = 0;

    @c(a = "direct_ad_error_count")
    public int direct_ad_error_count = 0;

    @c(a = "check_google_rewarded_video_ad")
    public int check_google_rewarded_video_ad = 0;

    /**
     * The check_* fields are int flags rather than booleans, all defaulting to 0.
     */
    @c(a = "check_previous_load_add_data")
    public int check_previous_load_add_data = 0;

    @c(a = "check_previous_load_banner_add_data")
    public int check_previous_load_banner_add_data = 0;

    @c(a = "check_previous_load_native_banner_add_data")
    public int check_previous_load_native_banner_add_data = 0;

    @c(a = "check_previous_load_native_add_data")
    public int check_previous_load_native_add_data = 0;

    @c(a = "check_load_list_native_add")
    public int check_load_list_native_add = 0;

    /**
     * The only count here with a nonzero default (7); other counts start at 0.
     */
    @c(a = "clear_data_count")
    public int clear_data_count = 7;

    @c(a = "last_update_data_interval")
    public long last_update_data_interval = 0;

    /**
     * This min/max pair defaults to 100 and 500; keep min at or below max when changing either.
     */
    @c(a = "min_check_process_ad_interval")
    public long min_check_process_ad_interval = 100;

    @c(a = "max_check_process_ad_interval")
    public long max_check_process_ad_interval = 500;

    @c(a = "facebook_start_activity_ad")
    public int facebook_start_activity_ad = 0;

    @c(a = "facebook_delay_add_with_display")
    public int facebook_delay_add_with_display = 0;

    /**
     * All three *_percentage fields default to 2.
     */
    @c(a = "interstitial_ad_percentage")
    public int interstitial_ad_percentage = 2;

    @c(a = "banner_ad_percentage")
    public int banner_ad_percentage = 2;

    @c(a = "native_banner_ad_percentage")
    public int native_banner_ad_percentage = 2;

    /**
     * Notification flag and interval default to 1, unlike most flags here.
     */
    @c(a = "send_daily_notification")
    public int send_daily_notification = 1;

    @c(a = "daily_notification_interval")
    public int daily_notification_interval = 1;

    @c(a = "set_google_add_border_padding")
    public int set_google_add_border_padding = 0;

    @c(a = "set_dashboard_next_previous")
    public int set_dashboard_next_previous = 1;

    @c(a = "set_shayari_next_previous")
    public int set_shayari_next_previous = 1;

    @c(a = "show_process_ad")
    public int show_process_ad = 0;

    /**
     * Id lists start empty; code reading an element by index must check size first.
     */
    @c(a = "google_banner_id_data")
    public ArrayList<String> google_banner_id_data = new ArrayList<>();

    @c(a = "google_interstitial_id_data")
    public ArrayList<String> google_interstitial_id_data = new ArrayList<>();

    @c(a = "google_native_banner_id_data")
    public ArrayList<String> google_native_banner_id_data = new ArrayList<>();

    @c(a = "google_native_id_data")
    public ArrayList<String> google_native_id_data = new ArrayList<>();

    @c(a = "facebook_banner_id_data")
    public ArrayList<String> facebook_banner_id_data = new ArrayList<>();

    @c(a = "facebook_interstitial_id_data")
    public ArrayList<String> facebook_interstitial_id_data = new ArrayList<>();

    @c(a = "facebook_native_banner_id_data")
    public ArrayList<String> facebook_native_banner_id_data = new ArrayList<>();

    @c(a = "facebook_native_id_data")
    public ArrayList<String> facebook_native_id_data = new ArrayList<>();

    @c(a = "ad_display_activity_data")
    public ArrayList<String> ad_display_activity_data = new ArrayList<>();

    /**
     * One list per content kind, all reusing DirectoryCategoryData.
     */
    @c(a = "background_category")
    public ArrayList<DirectoryCategoryData> background_categoryDatas = new ArrayList<>();

    @c(a = "border_category")
    public ArrayList<DirectoryCategoryData> border_categoryDatas = new ArrayList<>();

    @c(a = "stickers_category")
    public ArrayList<DirectoryCategoryData> stickers_categoryDatas = new ArrayList<>();

    @c(a = "texture_category")
    public ArrayList<DirectoryCategoryData> texture_categoryDatas = new ArrayList<>();

    @c(a = "shayari_gallery_category")
    public ArrayList<DirectoryCategoryData> shayari_gallery_categoryDatas = new ArrayList<>();

    @c(a = "tattoos_category")
    public ArrayList<DirectoryCategoryData> tattoos_categoryDatas = new ArrayList<>();
}
