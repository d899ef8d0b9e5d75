/*
 * Holds one retrieved audio draft as eleven strings, all set in a single constructor call, with
 * plain getters and setters afterwards. It carries the same fields as AudioDraf, but every value
 * must be given at construction. The fields are also public, so callers can bypass the accessors.
 */
package com.example.beely.drafdatabase;

public class AudioRetriveData {

    public String themeId, themeName, themeImage, themeTag, themeWatermark, ZipCatchPath, Image, Template, Filter, Music, AudioMusicName;

    /**
     * The last two parameters are audioMusicName and then music. Passing them in the field order,
     * with Music first, would put the music in AudioMusicName and the name in Music.
     */
    public AudioRetriveData(String themeId, String themeName, String themeImage, String themeTag, String themeWatermark, String zipCatchPath, String image, String template, String filter, String audioMusicName, String music) {
        // Each argument is stored as given, nulls included, with no check.
        this.themeId = themeId;
        this.themeName = themeName;
        this.themeImage = themeImage;
        this.themeTag = themeTag;
        this.themeWatermark = themeWatermark;
        this.ZipCatchPath = zipCatchPath;
        this.Image = image;
        this.Template = template;
        this.Filter = filter;
        this.Music = music;
        this.AudioMusicName = audioMusicName;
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

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getTemplate() {
        return Template;
    }

    public void setTemplate(String template) {
        Template = template;
    }

    public String getFilter() {
        return Filter;
    }

    public void setFilter(String filter) {
        Filter = filter;
    }

    public String getMusic() {
        return Music;
    }

    public void setMusic(String music) {
        Music = music;
    }

    public String getAudioMusicName() {
        return AudioMusicName;
    }

    public void setAudioMusicName(String audioMusicName) {
        AudioMusicName = audioMusicName;
    }
}
