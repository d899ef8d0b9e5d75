/*
 * Holds seventeen String values in public fields. The constructor fills all of them in one step,
 * and the getters and setters read or replace them afterwards. Because the fields are public,
 * callers can also read or write them directly, so the accessors are not the only way in. Nothing
 * is checked, trimmed or parsed here; null, empty or malformed text is stored as given.
 */
package com.example.beely.drafdatabase;

public class LyricsRetriveDraf {

    /**
     * Declared apart from the other sixteen fields, but filled by the constructor's fifteenth
     * argument, not its first.
     */
    public String ZipCatchPath;
    public String themeId,themeName,themeImage,themeTag,VideoZoom,themeWatermark,selectStyle,selectBg,selectMusic,selectRatio,selectImage,selectFilter,selectedTrasition,selectedVideo,S_BlackBg,S_Gravity;

    /**
     * This is the only constructor, so every instance needs all seventeen values at once and
     * cannot start empty. Arguments are positional and all String, so swapping two compiles and
     * silently puts each value in the other's field. Keep this order: themeId, themeName,
     * themeImage, themeTag, videoZoom, themeWatermark, the eight select values, ZipCatchPath,
     * S_BlackBg, S_Gravity.
     */
    public LyricsRetriveDraf(String themeId, String themeName, String themeImage, String themeTag, String videoZoom, String themeWatermark, String selectStyle,
                             String selectBg,String selectMusic,String selectRatio, String selectImage, String selectFilter,String selectedTrasition, String selectedVideo,
                             String ZipCatchPath,String S_BlackBg,String S_Gravity) {
        this.themeId = themeId;
        this.themeName = themeName;
        this.themeImage = themeImage;
        this.themeTag = themeTag;
        this.VideoZoom = videoZoom;
        this.themeWatermark = themeWatermark;
        this.selectStyle = selectStyle;
        this.selectBg = selectBg;
        this.selectMusic=selectMusic;
        this.selectRatio=selectRatio;
        this.selectImage=selectImage;
        this.selectFilter=selectFilter;
        this.selectedTrasition=selectedTrasition;
        this.selectedVideo=selectedVideo;
        // Here and for S_BlackBg and S_Gravity, the parameter has the field's exact name, so the
        // this. prefix is what makes this a field store. Without it the parameter is assigned to
        // itself and the field stays null.
        this.ZipCatchPath=ZipCatchPath;
        this.S_BlackBg=S_BlackBg;
        this.S_Gravity=S_Gravity;
    }

    public String getVideoZoom() {
        return VideoZoom;
    }

    public void setVideoZoom(String videoZoom) {
        // This works without this. only because the parameter name differs from the field in case.
        // Renaming the parameter to VideoZoom would make it a self-assignment.
        VideoZoom = videoZoom;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getZipCatchPath() {
        return ZipCatchPath;
    }

    public void setZipCatchPath(String zipCatchPath) {
        ZipCatchPath = zipCatchPath;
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

    public String getSelectStyle() {
        return selectStyle;
    }

    public void setSelectStyle(String selectStyle) {
        this.selectStyle = selectStyle;
    }

    public String getSelectBg() {
        return selectBg;
    }

    public void setSelectBg(String selectBg) {
        this.selectBg = selectBg;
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

    public String getSelectedVideo() {
        return selectedVideo;
    }

    public void setSelectedVideo(String selectedVideo) {
        this.selectedVideo = selectedVideo;
    }

    public String getS_BlackBg() {
        return S_BlackBg;
    }

    public void setS_BlackBg(String s_BlackBg) {
        S_BlackBg = s_BlackBg;
    }

    public String getS_Gravity() {
        return S_Gravity;
    }

    public void setS_Gravity(String s_Gravity) {
        S_Gravity = s_Gravity;
    }
}
