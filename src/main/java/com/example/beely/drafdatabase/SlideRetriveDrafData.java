/*
 * Carries the same sixteen values as SlideDraf, but a constructor that takes every value builds
 * each instance in one step. Getters and setters read and replace the values afterwards. There is
 * no no-argument constructor, so each instance needs all sixteen Strings up front. Null and empty
 * text are stored unchanged.
 */
package com.example.beely.drafdatabase;

public class SlideRetriveDrafData {
    public String ZipCatchPath,PrefabName,VideoSizeSlide,EditText,Image,themeName,themeImage,Particale,Music,Transition,Duration,Motion,MusicTime,themeId,themeTag,themeWatermark;


    /**
     * The argument order differs from the field declaration order, and all arguments are Strings,
     * so a misplaced one compiles and lands in the wrong field. The order is themeId, themeName,
     * themeImage, themeTag, prefabName, themeWatermark, image, particale, transition, music,
     * duration, motion, ZipCatchPath, MusicTime, VideoSizeSlide, EditText.
     */
    public SlideRetriveDrafData(String themeId, String themeName, String themeImage, String themeTag, String prefabName, String themeWatermark, String image
            , String particale, String transition, String music, String duration, String motion, String ZipCatchPath, String MusicTime, String VideoSizeSlide , String EditText) {
        this.themeId = themeId;
        this.themeName = themeName;
        this.themeImage = themeImage;
        this.themeTag = themeTag;
        this.PrefabName = prefabName;
        this.themeWatermark = themeWatermark;
        // ZipCatchPath, VideoSizeSlide, EditText and MusicTime share their field's exact name, so
        // each needs the this. prefix to store anything. Without it the line assigns the parameter
        // to itself. The other parameters differ from their fields in case and would assign
        // correctly even without the prefix.
        this.ZipCatchPath = ZipCatchPath;
        this.VideoSizeSlide = VideoSizeSlide;
        this.EditText = EditText;
        this.Image = image;
        this.Particale = particale;
        this.Transition = transition;
        this.MusicTime = MusicTime;
        this.Music = music;
        this.Duration = duration;
        // Each of the sixteen fields gets exactly one assignment above. A field is null only if
        // the caller passed null for it.
        this.Motion = motion;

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

    public String getVideoSizeSlide() {
        return VideoSizeSlide;
    }

    public void setVideoSizeSlide(String videoSizeSlide) {
        VideoSizeSlide = videoSizeSlide;
    }

    public String getEditText() {
        return EditText;
    }

    public void setEditText(String editText) {
        EditText = editText;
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
}
