/*
 * Holds one sound's category id, id, size, URL, name and offline path, along with its download
 * state: an offline flag, a downloading flag, a float progress and a category position. Each
 * accessor reads or writes its field directly. The non-default initial values mean a fresh
 * instance reports itself as available offline and not downloading.
 */
package com.example.beely.model;

public class SoundModel {

    private int soundCategoryId,soundId;
    /**
     * soundSize is a String, so any numeric size has to be parsed by the reader.
     */
    private String soundSize,soundUrl,soundName,soundOfflinePath;

   /**
    * A new instance starts with isAvailableOffline true, so code that downloads a sound must set
    * it to false first if it should show as not yet offline.
    */
   private boolean isAvailableOffline=true,isDownloading=false;
   /**
    * Progress is a float here, unlike the int progress used by the theme models, so fractional
    * values are kept.
    */
   private float progress=0f;
   /**
    * catPos starts at -1 and keeps that value until setCatPos is called.
    */
   private int catPos=-1;

    public int getCatPos() {
        return catPos;
    }

    public float getProgress() {
        return progress;
    }

    public int getSoundCategoryId() {
        return soundCategoryId;
    }

    public int getSoundId() {
        return soundId;
    }

    public String getSoundName() {
        return soundName;
    }

    public String getSoundOfflinePath() {
        return soundOfflinePath;
    }

    public String getSoundSize() {
        return soundSize;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public boolean isAvailableOffline() {
        return isAvailableOffline;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setAvailableOffline(boolean availableOffline) {
        isAvailableOffline = availableOffline;
    }

    public void setCatPos(int catPos) {
        this.catPos = catPos;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setSoundCategoryId(int soundCategoryId) {
        this.soundCategoryId = soundCategoryId;
    }

    public void setSoundId(int soundId) {
        this.soundId = soundId;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public void setSoundOfflinePath(String soundOfflinePath) {
        this.soundOfflinePath = soundOfflinePath;
    }

    public void setSoundSize(String soundSize) {
        this.soundSize = soundSize;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }


}
