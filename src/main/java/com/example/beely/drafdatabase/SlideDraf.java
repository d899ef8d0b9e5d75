/*
 * Holds sixteen public String values with a getter and setter for each, using the same field names
 * as SlideRetriveDrafData. No constructor is declared, so Java's default one applies. A new
 * instance starts with every field null and is filled by setters or direct field writes, in any
 * order.
 */
package com.example.beely.drafdatabase;

public class SlideDraf {

    /**
     * Every value, Duration, MusicTime and VideoSizeSlide included, is kept as text with no format
     * or range check. Any numeric use needs parsing by whoever reads it.
     */
    public String VideoSizeSlide,ZipCatchPath,PrefabName,EditText,Image,themeName,themeImage,Particale,Music,Transition,Duration, themeWatermark;
    /**
     * These four are declared on a second line but act exactly like the fields above.
     */
    public String Motion,MusicTime,themeId,themeTag;

    public String getEditText() {
        return EditText;
    }

    /**
     * As with every setter in this class, the last call wins and null is accepted.
     */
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

    public String getMotion() {
        return Motion;
    }

    public void setMotion(String motion) {
        Motion = motion;
    }

    public String getPrefabName() {
        return PrefabName;
    }

    public void setPrefabName(String prefabName) {
        PrefabName = prefabName;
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

    public String getParticale() {
        return Particale;
    }

    public void setParticale(String particale) {
        Particale = particale;
    }

    public String getTransition() {
        return Transition;
    }

    public void setTransition(String transition) {
        Transition = transition;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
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

    public String getVideoSizeSlide() {
        return VideoSizeSlide;
    }

    public void setVideoSizeSlide(String videoSizeSlide) {
        VideoSizeSlide = videoSizeSlide;
    }
}
