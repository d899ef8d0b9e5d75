/*
 * Carries thirteen String values in public fields. The only constructor sets all of them at once,
 * and getters and setters read or replace them afterwards. There is no no-argument constructor, so
 * every instance needs all thirteen values up front. Nothing is validated, so null and empty
 * strings pass through.
 */
package com.example.beely.drafdatabase;

public class TemplateRetriveDafData {
    public String ZipCatchPath, Template, EditText, Image, Music, Ratio, MusicTime,VideoZoom,themeId,themeName,themeImage,themeTag, themeWatermark;

    /**
     * Arguments are positional Strings in this order: themeId, themeName, themeImage, themeTag,
     * themeWatermark, ZipCatchPath, VideoZoom, EditText, Image, Template, Music, Ratio, MusicTime.
     * This differs from the field order, and a swapped pair compiles and stores each value in the
     * other's field.
     */
    public TemplateRetriveDafData(String themeId, String themeName, String themeImage, String themeTag, String themeWatermark, String ZipCatchPath, String VideoZoom
            , String EditText, String Image, String Template,String Music, String Ratio,String MusicTime
    ) {

        this.themeId = themeId;
        this.themeName = themeName;
        this.themeImage = themeImage;
        this.themeTag = themeTag;
        this.themeWatermark = themeWatermark;

        // From here on each parameter has its field's exact name, so the this. prefix is required.
        // Dropping it turns each line into a self-assignment and leaves the field null.
        this.ZipCatchPath = ZipCatchPath;
        this.VideoZoom = VideoZoom;
        this.EditText = EditText;
        this.Image = Image;
        this.Template = Template;
        this.Music = Music;
        this.Ratio = Ratio;
        this.MusicTime = MusicTime;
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

    public String getVideoZoom() {
        return VideoZoom;
    }

    public void setVideoZoom(String videoZoom) {
        VideoZoom = videoZoom;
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

    public String getTemplate() {
        return Template;
    }

    public void setTemplate(String template) {
        Template = template;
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
