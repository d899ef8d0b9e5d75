/*
 * Holds two values that Gson reads from the JSON keys named in the annotations, each returned
 * through a getter and setter pair.
 */
package com.example.beely.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeModel {

    /**
     * Kept as raw strings; nothing here parses or checks them, so callers must convert them to
     * numbers or times themselves.
     */
    @SerializedName("tag_beely_data_api_calling_time")
    @Expose
    private String tag_beely_data_api_calling_time;
    @SerializedName("tag_beely_transition_api_calling_time")
    @Expose
    private String tag_beely_transition_api_calling_time;

    public String getTag_beely_data_api_calling_time() {
        return tag_beely_data_api_calling_time;
    }

    public void setTag_beely_data_api_calling_time(String tag_beely_data_api_calling_time) {
        this.tag_beely_data_api_calling_time = tag_beely_data_api_calling_time;
    }

    public String getTag_beely_transition_api_calling_time() {
        return tag_beely_transition_api_calling_time;
    }

    public void setTag_beely_transition_api_calling_time(String tag_beely_transition_api_calling_time) {
        this.tag_beely_transition_api_calling_time = tag_beely_transition_api_calling_time;
    }
}
