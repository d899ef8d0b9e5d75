/*
 * Describes one music track: its id, data path, display name and thumbnail, plus state for
 * downloading, offline use, favourites and zip file paths. Most fields are public and also have
 * getters and setters over them, so code may read or write either way. The zip paths, uniqueName
 * and isEetraNative are private and reached only through accessors.
 */
package com.example.beely.model;

public class MusicData {

    private boolean isEetraNative;
    /**
     * Starts true, while isDownloading and isFaverite start false, so a new instance reports
     * itself as available offline, not downloading and not a favourite.
     */
    public boolean isAvailableOffline = true;
    public boolean isDownloading = false;
    public boolean isFaverite = false;
    /**
     * Empty rather than null by default, so callers can test its length without a null check; this
     * field and down_prg have no accessors.
     */
    public String SongDownloadUri = "";
    /**
     * Starts at zero and is read or written only by direct field access.
     */
    public float down_prg = 0;
    public String thumb;


    public long track_Id;
    public String track_data;
    public String track_displayName;
    private String uniqueName;
    private String zipLocalPath, zipCatchPath, unZipPath;

    /**
     * Sets isEetraNative to false, the value a boolean field already has, so a new instance
     * carries only the field defaults.
     */
    public MusicData() {
        this.isEetraNative = false;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public long getTrack_Id() {
        return track_Id;
    }

    public void setTrack_Id(long track_Id) {
        this.track_Id = track_Id;
    }

    public String getTrack_data() {
        return track_data;
    }

    public void setTrack_data(String track_data) {
        this.track_data = track_data;
    }

    public String getTrack_displayName() {
        return track_displayName;
    }

    public void setTrack_displayName(String track_displayName) {
        this.track_displayName = track_displayName;
    }

    public boolean isAvailableOffline() {
        return isAvailableOffline;
    }

    public void setAvailableOffline(boolean availableOffline) {
        isAvailableOffline = availableOffline;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public boolean isEetraNative() {
        return isEetraNative;
    }

    public void setEetraNative(boolean eetraNative) {
        isEetraNative = eetraNative;
    }

    public boolean isFaverite() {
        return isFaverite;
    }

    public void setFaverite(boolean faverite) {
        isFaverite = faverite;
    }

    public String getUnZipPath() {
        return unZipPath;
    }

    public void setUnZipPath(String unZipPath) {
        this.unZipPath = unZipPath;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getZipCatchPath() {
        return zipCatchPath;
    }

    public void setZipCatchPath(String zipCatchPath) {
        this.zipCatchPath = zipCatchPath;
    }

    public String getZipLocalPath() {
        return zipLocalPath;
    }

    public void setZipLocalPath(String zipLocalPath) {
        this.zipLocalPath = zipLocalPath;
    }
}
