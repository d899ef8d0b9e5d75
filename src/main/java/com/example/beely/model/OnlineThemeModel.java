/*
 * Holds the state of one downloadable theme as a mutable bean. It has the same asset fields as the
 * lyrics status model: id, name, zip and bundle path strings, version, counter, premium and sound
 * values as Strings, and offline and download flags. It adds display fields for a large thumbnail,
 * info text, a tag, a title and a subtitle, plus a favorite flag. Each accessor reads or writes
 * one field directly, with no validation or derived values, and nothing is synchronized. One field
 * is public, so it can change without going through its setter.
 */
package com.example.beely.model;

public class OnlineThemeModel {

    /**
     * mAssetId and Progress start at 0, and setProgress accepts any int, so any range limit is up
     * to the caller.
     */
    private int mAssetId, Progress;

    /**
     * bigThumb and themeInfo are present here but not in the lyrics status model. Like every
     * String field, they stay null until set, so display code must handle null before the theme
     * details arrive.
     */
    private String mAssetName, unZipPath, mGameObjectName, smallThumb, bigThumb, themeInfo,bundleLocalPath, zipLocalPath;

    private String bundleCatchPath;
    private String themeBundle, zipCatchPath;
    private String mAppVersion, mCounter, mZipDataUrl;
    /**
     * Theme_Tag is a plain String stored and returned unchanged, and nothing checks it against a
     * fixed set of values.
     */
    private String mIsPremium, mSoundFile, mSoundName, Theme_Tag;
    /**
     * TiTle and SubTiTle are kept apart from mAssetName, so the name returned by getName and the
     * title returned by getTiTle can differ.
     */
    private String uniqueName, SubTiTle, TiTle;
    /**
     * Only isEetraNative has an explicit =false. isAvailableOffline and isDownloading still start
     * false because boolean fields default to false.
     */
    private boolean isAvailableOffline,isDownloading,isEetraNative=false;
    /**
     * favorite is public and also reachable through isFavorite and setFavorite. Both routes use
     * this one field, so a direct assignment and a setter call have the same effect.
     */
    public boolean favorite = false;


    public String getBigThumb() {
        return bigThumb;
    }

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
     * getId and getName read mAssetId and mAssetName, the same backing fields that setId and
     * setName write.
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

    public String getSubTiTle() {
        return SubTiTle;
    }

    public String getThemeBundle() {
        return themeBundle;
    }

    public String getThemeInfo() {
        return themeInfo;
    }

    public String getTheme_Tag() {
        return Theme_Tag;
    }

    public String getTiTle() {
        return TiTle;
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
     * The offline and downloading flags are independent booleans, so code that treats them as
     * exclusive states has to keep them in step itself.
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

    public boolean isFavorite() {
        return favorite;
    }

    public void setAvailableOffline(boolean availableOffline) {
        isAvailableOffline = availableOffline;
    }

    public void setBigThumb(String bigThumb) {
        this.bigThumb = bigThumb;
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

    /**
     * The parameter shadows the public field, so this.favorite is needed here to write the
     * instance field and not the argument.
     */
    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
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
     * Stores the progress without clamping. For example, setProgress(150) keeps 150, and
     * getProgress returns it unchanged.
     */
    public void setProgress(int progress) {
        Progress = progress;
    }

    public void setSmallThumb(String smallThumb) {
        this.smallThumb = smallThumb;
    }

    public void setSubTiTle(String subTiTle) {
        SubTiTle = subTiTle;
    }

    public void setThemeBundle(String themeBundle) {
        this.themeBundle = themeBundle;
    }

    public void setThemeInfo(String themeInfo) {
        this.themeInfo = themeInfo;
    }

    public void setTheme_Tag(String theme_Tag) {
        Theme_Tag = theme_Tag;
    }

    public void setTiTle(String tiTle) {
        TiTle = tiTle;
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
