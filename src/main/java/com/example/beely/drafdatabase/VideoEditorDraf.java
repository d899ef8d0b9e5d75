/*
 * Holds eleven public String values, each with a getter and setter, using the same field names as
 * VideoEditorRetriveData. Only the default constructor exists, so a new instance has every field
 * null until set. Fields may be set in any order.
 */
package com.example.beely.drafdatabase;

public class VideoEditorDraf {
    /**
     * The field is spelled Partical, with accessors getPartical and setPartical, while the slide
     * classes use Particale.
     */
    public String ZipCatchPath,Partical,Image,Music,MusicTime,EditText,themeId,themeName,themeImage,themeTag,themeWatermark;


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

    public String getEditText() {
        return EditText;
    }

    public void setEditText(String editText) {
        EditText = editText;
    }

    public String getPartical() {
        return Partical;
    }

    public void setPartical(String partical) {
        Partical = partical;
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

    public String getMusicTime() {
        return MusicTime;
    }

    public void setMusicTime(String musicTime) {
        // Stored as text with no check that it parses as a time.
        MusicTime = musicTime;
    }
}
