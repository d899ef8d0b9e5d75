/*
 * Holds a server reply of promoted app entries: an outer envelope with a status flag, error code,
 * message and image path string, plus a list of AdsData entries. Gson fills the annotated fields
 * from the JSON keys named in SerializedName. Each AdsData also carries an isInstalled flag that
 * has no JSON key and is set through setInstalled.
 */
package com.example.beely.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AdsModel {

    /**
     * Stays null when the reply has no "data" key, so getData callers must check for null before
     * iterating.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<AdsData> data = null;
    @SerializedName("error")
    @Expose
    private Integer error;
    /**
     * Path text as sent; nothing in this class joins it with AdsData.imgUrl, so any combining
     * happens in the caller.
     */
    @SerializedName("getmore_image_path")
    @Expose
    private String getmoreImagePath;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("status")
    @Expose
    private Boolean status;

    public ArrayList<AdsModel.AdsData> getData() {
        return data;
    }

    public void setData(ArrayList<AdsModel.AdsData> data) {
        this.data = data;
    }

    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public String getGetmoreImagePath() {
        return getmoreImagePath;
    }

    public void setGetmoreImagePath(String getmoreImagePath) {
        this.getmoreImagePath = getmoreImagePath;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    /**
     * Not static, so each instance is tied to an enclosing AdsModel, and code outside the class
     * must create one as model.new AdsData().
     */
    public class AdsData {

        @SerializedName("GetMore_Id")
        @Expose
        private Integer getMoreId;
        @SerializedName("Img_url")
        @Expose
        private String imgUrl;
        /**
         * Kept as a String, not a boolean, so callers compare its text.
         */
        @SerializedName("Is_Icon")
        @Expose
        private String isIcon;
        /**
         * Has neither SerializedName nor Expose, so a Gson built to exclude unexposed fields skips
         * it, and it stays false until setInstalled is called.
         */
        private boolean isInstalled;
        @SerializedName("Link")
        @Expose
        private String link;
        @SerializedName("Name")
        @Expose
        private String name;
        @SerializedName("Rate")
        @Expose
        private String rate;
        @SerializedName("Status")
        @Expose
        private String status;

        public Integer getGetMoreId() {
            return getMoreId;
        }

        public void setGetMoreId(Integer getMoreId) {
            this.getMoreId = getMoreId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getIsIcon() {
            return isIcon;
        }

        public void setIsIcon(String isIcon) {
            this.isIcon = isIcon;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public boolean isInstalled() {
            return this.isInstalled;
        }

        public void setInstalled(boolean installed) {
            this.isInstalled = installed;
        }

    }
}
