/*
 * Holds the display and storage details for one theme slide. These include names, type,
 * thumbnails, sound and info text, zip and bundle locations, offline song, image and bundle paths,
 * and a counter kept as a String. Two flags mark offline availability and isEetraNative. Unlike
 * the downloadable theme models, it has no progress or downloading state, so it describes a
 * theme's content rather than a download in flight. Each accessor reads or writes one field
 * directly, with no checks.
 */
package com.example.beely.model;

public class SliderModel {
    /**
     * All String fields start as null, including themeType, which is free text and not checked
     * against any fixed set.
     */
    private String themeName,gameObjectName,themeType,unZipPath;
    private String themeBundle,zipCatchPath;
    /**
     * themeCounter is stored as a String, so sorting or counting by it requires parsing on the
     * reader's side.
     */
    private String offlineSongPath,themeCounter;
    private String thumbBig,thumbSmall,soundFile,themeInfo;
    /**
     * The offline paths are separate from thumbBig, thumbSmall and themeBundle, so code choosing
     * local or remote content picks between these fields using isAvailableOffline.
     */
    private String offlineImagePath,offlineBundlePath;
    /**
     * Starts false until setAvailableOffline is called.
     */
    private boolean isAvailableOffline;
    /**
     * The explicit =false matches the default for a boolean field, so both flags begin false.
     */
    private boolean isEetraNative=false;
    /**
     * Leaves every field at its default, so callers fill the slide through the setters after
     * construction.
     */
    public SliderModel() {
    }

    public String getGameObjectName() {
        return gameObjectName;
    }

    public String getOfflineBundlePath() {
        return offlineBundlePath;
    }

    public String getOfflineImagePath() {
        return offlineImagePath;
    }

    public String getOfflineSongPath() {
        return offlineSongPath;
    }

    public String getSoundFile() {
        return soundFile;
    }

    public String getThemeBundle() {
        return themeBundle;
    }

    public String getThemeCounter() {
        return themeCounter;
    }

    public String getThemeInfo() {
        return themeInfo;
    }

    public String getThemeName() {
        return themeName;
    }

    public String getThemeType() {
        return themeType;
    }

    public String getThumbBig() {
        return thumbBig;
    }

    public String getThumbSmall() {
        return thumbSmall;
    }

    public String getUnZipPath() {
        return unZipPath;
    }

    public String getZipCatchPath() {
        return zipCatchPath;
    }

    public boolean isAvailableOffline() {
        return isAvailableOffline;
    }

    public boolean isEetraNative() {
        return isEetraNative;
    }

    public void setAvailableOffline(boolean availableOffline) {
        isAvailableOffline = availableOffline;
    }

    public void setEetraNative(boolean eetraNative) {
        isEetraNative = eetraNative;
    }

    public void setGameObjectName(String gameObjectName) {
        this.gameObjectName = gameObjectName;
    }

    public void setOfflineBundlePath(String offlineBundlePath) {
        this.offlineBundlePath = offlineBundlePath;
    }

    public void setOfflineImagePath(String offlineImagePath) {
        this.offlineImagePath = offlineImagePath;
    }

    public void setOfflineSongPath(String offlineSongPath) {
        this.offlineSongPath = offlineSongPath;
    }

    public void setSoundFile(String soundFile) {
        this.soundFile = soundFile;
    }

    public void setThemeBundle(String themeBundle) {
        this.themeBundle = themeBundle;
    }

    public void setThemeCounter(String themeCounter) {
        this.themeCounter = themeCounter;
    }

    public void setThemeInfo(String themeInfo) {
        this.themeInfo = themeInfo;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setThemeType(String themeType) {
        this.themeType = themeType;
    }

    public void setThumbBig(String thumbBig) {
        this.thumbBig = thumbBig;
    }

    public void setThumbSmall(String thumbSmall) {
        this.thumbSmall = thumbSmall;
    }

    public void setUnZipPath(String unZipPath) {
        this.unZipPath = unZipPath;
    }

    public void setZipCatchPath(String zipCatchPath) {
        this.zipCatchPath = zipCatchPath;
    }
}
