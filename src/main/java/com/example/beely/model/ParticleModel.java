/*
 * Holds the data for one downloadable particle theme: a String id, premium value, name, new flag,
 * image and bundle paths, local and final paths, a download timestamp string, progress and two
 * state flags. All fields are set and read through plain accessors with no conversion. It
 * implements Android's Parcelable, so instances are declared as passable between components
 * through a Parcel. describeContents reports that no file descriptors are involved.
 */
package com.example.beely.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParticleModel implements Parcelable {

   /**
    * These identifying and path fields are Strings that start as null. The premium value and
    * NewFlag are not parsed into booleans here, so readers must interpret the text themselves.
    */
   private  String UniqueIDNo,mIsPremium,ThemeName,NewFlag,ImgPath,BundlePath;
    private String localPath,finalPath;
    /**
     * downloadAt is held as a String, so any date or time format is set by whoever writes it, and
     * no parsing happens here.
     */
    private String prefbName,downloadAt;

    /**
     * Progress starts at 0 and accepts any int. isAvailableOffline and isDownloading start false.
     */
    private int Progress;
    private boolean isAvailableOffline;
    private boolean isDownloading;


    /**
     * Returning 0 tells the Parcelable framework that the parcelled form holds no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getBundlePath() {
        return BundlePath;
    }

    public String getDownloadAt() {
        return downloadAt;
    }

    public String getFinalPath() {
        return finalPath;
    }

    public String getImgPath() {
        return ImgPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getNewFlag() {
        return NewFlag;
    }

    public String getPrefbName() {
        return prefbName;
    }
    public int getProgress() {
        return Progress;
    }

    public String getThemeName() {
        return ThemeName;
    }

    public String getUniqueIDNo() {
        return UniqueIDNo;
    }

    public String getmIsPremium() {
        return mIsPremium;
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

    public void setBundlePath(String bundlePath) {
        BundlePath = bundlePath;
    }

    public void setDownloadAt(String downloadAt) {
        this.downloadAt = downloadAt;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public void setFinalPath(String finalPath) {
        this.finalPath = finalPath;
    }

    public void setImgPath(String imgPath) {
        ImgPath = imgPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setNewFlag(String newFlag) {
        NewFlag = newFlag;
    }

    public void setPrefbName(String prefbName) {
        this.prefbName = prefbName;
    }

    /**
     * Stores the value without clamping, so any range limit is the caller's responsibility.
     */
    public void setProgress(int progress) {
        Progress = progress;
    }

    public void setThemeName(String themeName) {
        ThemeName = themeName;
    }

    public void setUniqueIDNo(String uniqueIDNo) {
        UniqueIDNo = uniqueIDNo;
    }

    public void setmIsPremium(String mIsPremium) {
        this.mIsPremium = mIsPremium;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
