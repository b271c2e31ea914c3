/*
 * One shayari item read by Gson, with an id, title, short and full texts, and an image.
 */
package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShayariData implements Serializable {

    @SerializedName("story_id")
    public String story_id;

    @SerializedName("title")
    public String title;

    @SerializedName("short_description")
    public String short_description;

    @SerializedName("description")
    public String description;

    @SerializedName("image")
    public String image;

    /**
     * Has no annotation, so Gson maps it by its field name; it defaults to false when the JSON
     * omits it.
     */
    public boolean is_favourite = false;

}
