/*
 * Holds one wallpaper's name, two image locations, local file path, download progress and the
 * offline and downloading flags as plain mutable state. It implements Serializable so the whole
 * object can be passed or stored in one piece. Some accessor names do not match their fields, so
 * go by the pairs noted below.
 */
package com.example.beely.model;

import java.io.Serializable;

public class WallpaperModel implements Serializable {
    /**
     * The local path held in wallpaperSdcardPath is written by setWallpaperSdcardPath but read
     * back through getFilePath.
     */
    private String wallpaperName, wallpaperThumb,bigThumb,wallpaperSdcardPath;
    private int Progress;
    private boolean isAvailableOffline,isDownloading;
    /**
     * Starts false and changes only through setEetraNative.
     */
    private boolean isEetraNative = false;




    public String getBigThumb() {
        return bigThumb;
    }

    public void setBigThumb(String bigThumb) {
        this.bigThumb = bigThumb;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public String getFilePath() {
        return wallpaperSdcardPath;
    }

    public void setWallpaperSdcardPath(String wallpaperSdcardPath) {
        this.wallpaperSdcardPath = wallpaperSdcardPath;
    }

    public int getProgress() {
        return Progress;
    }

    public boolean isAvailableOffline() {
        return isAvailableOffline;
    }

    /**
     * This setter writes the flag that isAvailableOffline reads; there is no setter named after
     * that getter.
     */
    public void setDownloaded(boolean availableOffline) {
        isAvailableOffline = availableOffline;
    }

    public void setProgress(int progress) {
        Progress = progress;
    }

    public String getName() {
        return wallpaperName;
    }

    public void setName(String wallpaperName) {
        this.wallpaperName = wallpaperName;
    }



    public String getThumb() {
        return wallpaperThumb;
    }

    public void setThumb(String wallpaperThumb) {
        this.wallpaperThumb = wallpaperThumb;
    }

    public boolean isEetraNative() {
        return isEetraNative;
    }

    public void setEetraNative(boolean eetraNative) {
        isEetraNative = eetraNative;
    }
}
