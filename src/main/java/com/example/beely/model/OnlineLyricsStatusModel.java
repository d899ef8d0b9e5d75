/*
 * Holds the state of one downloadable asset as a mutable bean. It keeps a numeric id and name,
 * thumbnail and sound references, and several path strings for a zip and a bundle, with version,
 * counter and premium values kept as Strings. Flags record offline availability and an in-progress
 * download. Each getter returns its field as last set, and each setter stores its argument
 * unchanged, with no validation, copying or conversion. Nothing is synchronized, so a write from
 * one thread and a read from another need outside coordination.
 */
package com.example.beely.model;

public class OnlineLyricsStatusModel {

    /**
     * mAssetId and Progress both start at 0. Any int is accepted, so keeping Progress within a
     * range is left to whoever calls setProgress.
     */
    private int mAssetId, Progress;

    /**
     * Every String field starts as null until its setter runs, so code reading a path or name
     * before the asset details are filled in must allow for null.
     */
    private String mAssetName, unZipPath, mGameObjectName, smallThumb,bundleLocalPath, zipLocalPath;

    private String bundleCatchPath;
    private String themeBundle, zipCatchPath;
    /**
     * Version, counter and zip URL are kept as raw Strings, so any numeric meaning of mCounter or
     * mAppVersion has to be parsed by the reader.
     */
    private String mAppVersion, mCounter, mZipDataUrl;
    private String mIsPremium, mSoundFile, mSoundName;
    private String uniqueName;
    /**
     * The =false initializer applies only to isEetraNative. The other two flags also start false
     * because boolean fields default to false.
     */
    private boolean isAvailableOffline,isDownloading,isEetraNative=false;


    public String getBundleCatchPath() {
        return bundleCatchPath;
    }

    public String getBundleLocalPath() {
        return bundleLocalPath;
    }

    public String getGameObjectName() {
        return mGameObjectName;
    }

    /**
     * getId and getName expose mAssetId and mAssetName under shorter names, and setId and setName
     * write those same two fields.
     */
    public int getId() {
        return mAssetId;
    }

    public String getName() {
        return mAssetName;
    }

    public int getProgress() {
        return Progress;
    }

    public String getSmallThumb() {
        return smallThumb;
    }

    public String getThemeBundle() {
        return themeBundle;
    }

    public String getUnZipPath() {
        return unZipPath;
    }

    public String getUniqueName() {
        return uniqueName;
    }


    public String getZipCatchPath() {
        return zipCatchPath;
    }

    public String getZipLocalPath() {
        return zipLocalPath;
    }

    public String getmAppVersion() {
        return mAppVersion;
    }

    public String getmCounter() {
        return mCounter;
    }

    public String getmIsPremium() {
        return mIsPremium;
    }

    public String getmSoundFile() {
        return mSoundFile;
    }

    public String getmSoundName() {
        return mSoundName;
    }

    public String getmZipDataUrl() {
        return mZipDataUrl;
    }

    /**
     * isAvailableOffline and isDownloading are set separately and nothing here ties them together,
     * so both can be true at once unless callers prevent it.
     */
    public boolean isAvailableOffline() {
        return isAvailableOffline;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public boolean isEetraNative() {
        return isEetraNative;
    }

    public void setAvailableOffline(boolean availableOffline) {
        isAvailableOffline = availableOffline;
    }

    public void setBundleCatchPath(String bundleCatchPath) {
        this.bundleCatchPath = bundleCatchPath;
    }

    public void setBundleLocalPath(String bundleLocalPath) {
        this.bundleLocalPath = bundleLocalPath;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public void setEetraNative(boolean eetraNative) {
        isEetraNative = eetraNative;
    }

    public void setGameObjectName(String gameObjectName) {
        this.mGameObjectName = gameObjectName;
    }

    public void setId(int assetId) {
        this.mAssetId = assetId;
    }

    public void setName(String assetName) {
        this.mAssetName = assetName;
    }

    /**
     * The value is stored as given with no clamping, so a negative or over-range progress is kept
     * exactly as passed.
     */
    public void setProgress(int progress) {
        Progress = progress;
    }

    public void setSmallThumb(String smallThumb) {
        this.smallThumb = smallThumb;
    }

    public void setThemeBundle(String themeBundle) {
        this.themeBundle = themeBundle;
    }

    public void setUnZipPath(String unZipPath) {
        this.unZipPath = unZipPath;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }


    public void setZipCatchPath(String zipCatchPath) {
        this.zipCatchPath = zipCatchPath;
    }

    public void setZipLocalPath(String zipLocalPath) {
        this.zipLocalPath = zipLocalPath;
    }

    public void setmAppVersion(String mAppVersion) {
        this.mAppVersion = mAppVersion;
    }

    public void setmCounter(String mCounter) {
        this.mCounter = mCounter;
    }

    public void setmIsPremium(String mIsPremium) {
        this.mIsPremium = mIsPremium;
    }

    public void setmSoundFile(String mSoundFile) {
        this.mSoundFile = mSoundFile;
    }

    public void setmSoundName(String mSoundName) {
        this.mSoundName = mSoundName;
    }

    public void setmZipDataUrl(String mZipDataUrl) {
        this.mZipDataUrl = mZipDataUrl;
    }
}
