/*
 * Mutable holder for one lyrics row, with every value kept as a String.
 * DrafDBHelper.lyricsInsertDrafData reads it through the getters, one getter per column of the
 * lyrics table. The fields are public too, so direct assignments and setter calls change the same
 * state. Any field left unset stays null and is stored as SQL NULL.
 */
package com.example.beely.drafdatabase;

public class LyricsDraf {

    /**
     * Written into the INTEGER PRIMARY KEY column. A null value lets SQLite assign the id, a
     * numeric string such as "3" is stored as the number 3, and an id already in the table makes
     * the insert fail.
     */
    public String themeId ;
    public String themeName;
    public String themeImage;
    public String themeTag;
    /**
     * Read through getThemeWatermark into the watermark column.
     */
    public String themeWatermark;

    /**
     * selectedBG is written to the Bgselected column and selectMusic to the Music column shared
     * with the other tables.
     */
    public String selectedBG;
    public String selectMusic;
    public String selectRatio;
    public String selectImage ;

    public String selectFilter;
    public String selectedTrasition ;
    public String selectVideo;
    /**
     * The capitalised name is used as is. setVideoZoom's parameter differs only in case, so its
     * assignment reaches the field without needing this.
     */
    public  String VideoZoom;

    public String ZipCatchPath;

    /**
     * Written to the S_BlackBg and S_Gravity columns of the same names.
     */
    public String S_BlackBg;
    public String S_Gravity;

    /**
     * Stored in the Styleselected column, which is the last column of the lyrics table.
     */
    public String selectedStyle ;

    public String getS_BlackBg() {
        return S_BlackBg;
    }

    /**
     * The parameter's lower-case first letter is what keeps this assignment from writing the
     * parameter to itself.
     */
    public void setS_BlackBg(String s_BlackBg) {
        S_BlackBg = s_BlackBg;
    }

    public String getS_Gravity() {
        return S_Gravity;
    }

    public void setS_Gravity(String s_Gravity) {
        S_Gravity = s_Gravity;
    }

    public String getZipCatchPath() {
        return ZipCatchPath;
    }

    public void setZipCatchPath(String zipCatchPath) {
        ZipCatchPath = zipCatchPath;
    }

    public String getSelectedStyle() {
        return selectedStyle;
    }

    public void setSelectedStyle(String selectedStyle) {
        this.selectedStyle = selectedStyle;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeImage() {
        return themeImage;
    }

    public void setThemeImage(String themeImage) {
        this.themeImage = themeImage;
    }

    public String getThemeTag() {
        return themeTag;
    }

    public void setThemeTag(String themeTag) {
        this.themeTag = themeTag;
    }

    public String getThemeWatermark() {
        return themeWatermark;
    }

    public void setThemeWatermark(String themeWatermark) {
        this.themeWatermark = themeWatermark;
    }

    public String getSelectedBG() {
        return selectedBG;
    }

    public void setSelectedBG(String selectedBG) {
        this.selectedBG = selectedBG;
    }

    public String getSelectMusic() {
        return selectMusic;
    }

    public void setSelectMusic(String selectMusic) {
        this.selectMusic = selectMusic;
    }

    public String getSelectRatio() {
        return selectRatio;
    }

    public void setSelectRatio(String selectRatio) {
        this.selectRatio = selectRatio;
    }

    public String getSelectImage() {
        return selectImage;
    }

    public void setSelectImage(String selectImage) {
        this.selectImage = selectImage;
    }

    public String getSelectFilter() {
        return selectFilter;
    }

    public void setSelectFilter(String selectFilter) {
        this.selectFilter = selectFilter;
    }

    public String getSelectedTrasition() {
        return selectedTrasition;
    }

    public void setSelectedTrasition(String selectedTrasition) {
        this.selectedTrasition = selectedTrasition;
    }

    public String getSelectVideo() {
        return selectVideo;
    }

    public void setSelectVideo(String selectVideo) {
        this.selectVideo = selectVideo;
    }

    public String getVideoZoom() {
        return VideoZoom;
    }

    public void setVideoZoom(String videoZoom) {
        VideoZoom = videoZoom;
    }
}
