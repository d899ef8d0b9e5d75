/*
 * Holds a server reply listing languages: a status flag, error code and message around a list of
 * Languages entries that Gson fills from the annotated JSON keys. Each entry adds two selection
 * flags with no JSON key, languageSelect and checked. Both are false until set through their
 * setters, or, for the public languageSelect, by direct field access.
 */
package com.example.beely.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LanguageDetails {

    /**
     * Null when the reply lacks a "data" key, so callers must guard before iterating.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<Languages> data = null;
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("status")
    @Expose
    private Boolean status;


    public ArrayList<Languages> getData() {
        return data;
    }

    public void setData(ArrayList<Languages> data) {
        this.data = data;
    }

    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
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
     * Not static, so each entry belongs to an enclosing LanguageDetails, and outside code must
     * create it as details.new Languages().
     */
    public class Languages {

        /**
         * Typed as Object, so Gson fills it with whatever shape the JSON has: a String, a Double,
         * a map, a list or null.
         */
        @SerializedName("lang_country")
        @Expose
        private Object langCountry;
        @SerializedName("lang_id")
        @Expose
        private Integer langId;
        @SerializedName("lang_img")
        @Expose
        private String langImg;
        @SerializedName("lang_title")
        @Expose
        private String langTitle;
        /**
         * Separate from checked; nothing here keeps the two flags in step, so setting one leaves
         * the other unchanged.
         */
        public boolean languageSelect = false;
        private boolean checked = false;

        public Object getLangCountry() {
            return langCountry;
        }

        public void setLangCountry(Object langCountry) {
            this.langCountry = langCountry;
        }

        public Integer getLangId() {
            return langId;
        }

        public void setLangId(Integer langId) {
            this.langId = langId;
        }

        public String getLangImg() {
            return langImg;
        }

        public void setLangImg(String langImg) {
            this.langImg = langImg;
        }

        public String getLangTitle() {
            return langTitle;
        }

        public void setLangTitle(String langTitle) {
            this.langTitle = langTitle;
        }

        public boolean isLanguageSelect() {
            return languageSelect;
        }

        public void setLanguageSelect(boolean select) {
            this.languageSelect = select;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
