/*
 * Holds fourteen public String values, each with a getter and setter. No constructor is declared,
 * so an instance starts with every field null. It is filled by setters or direct field writes, in
 * any order.
 */
package com.example.beely.drafdatabase;

public class TemplateDraf {
    /**
     * These are the fields of TemplateRetriveDafData plus lyrics, which that class has no field or
     * constructor argument for. Ratio, VideoZoom and MusicTime are plain text, and nothing here
     * checks their form.
     */
    public String ZipCatchPath,Template,EditText,Image,Music,Ratio,MusicTime,themeId,themeName,themeImage,lyrics,themeTag,VideoZoom,themeWatermark;


    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getVideoZoom() {
        return VideoZoom;
    }

    public void setVideoZoom(String videoZoom) {
        VideoZoom = videoZoom;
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

    public String getLyrics() {
        return lyrics;
    }

    /**
     * This is the only setter here with no counterpart in TemplateRetriveDafData.
     */
    public void setLyrics(String lyrics) {
        this.lyrics = lyrics;
    }

    public String getThemeTag() {
        return themeTag;
    }

    public void setThemeTag(String themeTag) {
        this.themeTag = themeTag;
    }

    public String getZipCatchPath() {
        return ZipCatchPath;
    }

    public void setZipCatchPath(String zipCatchPath) {
        ZipCatchPath = zipCatchPath;
    }

    public String getThemeWatermark() {
        return themeWatermark;
    }

    public void setThemeWatermark(String themeWatermark) {
        this.themeWatermark = themeWatermark;
    }

    public String getTemplate() {
        return Template;
    }

    public void setTemplate(String template) {
        Template = template;
    }

    public String getEditText() {
        return EditText;
    }

    public void setEditText(String editText) {
        EditText = editText;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getMusic() {
        return Music;
    }

    public void setMusic(String music) {
        Music = music;
    }

    public String getRatio() {
        return Ratio;
    }

    public void setRatio(String ratio) {
        Ratio = ratio;
    }

    public String getMusicTime() {
        return MusicTime;
    }

    public void setMusicTime(String musicTime) {
        MusicTime = musicTime;
    }
}
