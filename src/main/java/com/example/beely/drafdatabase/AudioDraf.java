/*
 * A mutable holder for one audio draft. It keeps the theme's id, name, image, tag and watermark,
 * the zip cache path, and the chosen image, template, filter, music and music name, all as
 * strings. Each field has a plain getter and setter and is also public, so callers can read or
 * write it either way. A new instance has every field null.
 */
package com.example.beely.drafdatabase;

public class AudioDraf {


    /**
     * All eleven fields are public and default to null. The accessors below store and return them
     * without checks or conversion.
     */
    public String AudioMusicName, Filter, Image, Music, Template, themeId, themeName, themeImage, themeTag, themeWatermark, ZipCatchPath;

    public String getAudioMusicName() {
        return AudioMusicName;
    }

    public void setAudioMusicName(String audioMusicName) {
        AudioMusicName = audioMusicName;
    }

    public String getFilter() {
        return Filter;
    }

    public void setFilter(String filter) {
        Filter = filter;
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

    public String getTemplate() {
        return Template;
    }

    public void setTemplate(String template) {
        Template = template;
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

    public String getZipCatchPath() {
        return ZipCatchPath;
    }

    public void setZipCatchPath(String zipCatchPath) {
        ZipCatchPath = zipCatchPath;
    }
}
