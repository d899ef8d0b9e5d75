/*
 * Carries eleven String values supplied together through the only constructor. Afterwards they are
 * reachable through getters, setters or the public fields directly. No no-argument constructor
 * exists, so creation needs every value, and nulls are stored as given.
 */
package com.example.beely.drafdatabase;

public class VideoEditorRetriveData {
    public String ZipCatchPath,Partical,Image,Music,MusicTime,EditText,themeId,themeName,themeImage,themeTag,themeWatermark;

    /**
     * The parameter order is themeId, themeName, themeImage, themeTag, themeWatermark,
     * ZipCatchPath, Image, MusicTime, Partical, Music, EditText, which differs from the field
     * order. All are Strings, so a swapped pair compiles and silently stores each value in the
     * other's field.
     */
    public VideoEditorRetriveData(String themeId, String themeName, String themeImage, String themeTag, String themeWatermark, String ZipCatchPath
            , String Image, String MusicTime, String Partical, String Music , String EditText) {
        this.themeId = themeId;
        this.themeName = themeName;
        this.themeImage = themeImage;
        this.themeTag = themeTag;
        this.themeWatermark = themeWatermark;
        // From here on each parameter shares its field's exact name, so the this. prefix is what
        // stores it. Without the prefix each line assigns the parameter to itself and the field
        // stays null.
        this.ZipCatchPath = ZipCatchPath;
        this.Image = Image;
        this.MusicTime = MusicTime;
        this.Partical = Partical;
        this.Music = Music;
        this.EditText = EditText;
    }

    public String getEditText() {
        return EditText;
    }

    public void setEditText(String editText) {
        EditText = editText;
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
        MusicTime = musicTime;
    }

    public String getPartical() {
        return Partical;
    }

    public void setPartical(String partical) {
        Partical = partical;
    }
}
