/*
 * Holds one downloadable particle entry with names, uri, thumb, bundle paths, progress and several
 * boolean flags, exposed through plain accessors. Its identity rests only on prefbName: equals and
 * hashCode both use that field alone. Because of this, collections such as a HashSet or
 * List.contains treat two entries with the same prefbName as one item, whatever their other state.
 */
package com.example.beely.model;

public class ParticalModel {
    private String name,prefbName;
    private String uri,thumb;
    private int Progress;
    private boolean isAvailableOffline;
    private boolean isDownloading;
    private String bundleLocalPath;
    private String bundleCatchPath;
    /**
     * isAdShown and isFromAsset start false, like the other boolean flags, until their setters are
     * called.
     */
    private boolean isAdShown;

    private boolean isFromAsset;


    /**
     * Matches any ParticalModel, including a subclass, whose prefbName is equal, and ignores every
     * other field. For example, two instances both named "a" with progress 10 and 90 compare
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ParticalModel)
        {
            ParticalModel p=(ParticalModel)obj;
            // prefbName is dereferenced here, so calling equals on an instance whose prefbName was
            // never set throws NullPointerException. A null prefbName on the argument simply
            // yields false.
            if(this.prefbName.equals(p.prefbName))
                return true;
        }
        return false;

    }

    public String getBundleCatchPath() {
        return bundleCatchPath;
    }

    public String getBundleLocalPath() {
        return bundleLocalPath;
    }

    public String getName() {
        return name;
    }

    public String getPrefbName() {
        return prefbName;
    }

    public int getProgress() {
        return Progress;
    }

    public String getThumb() {
        return thumb;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Uses only prefbName, which keeps it consistent with equals, since equal entries always share
     * a hash. It throws NullPointerException if prefbName is still null.
     */
    @Override
    public int hashCode() {
        return this.prefbName.hashCode();
    }

    public boolean isAdShown() {
        return isAdShown;
    }

    public boolean isAvailableOffline() {
        return isAvailableOffline;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public boolean isFromAsset() {
        return isFromAsset;
    }

    public void setAdShown(boolean adShown) {
        isAdShown = adShown;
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

    public void setFromAsset(boolean fromAsset) {
        isFromAsset = fromAsset;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrefbName(String prefbName) {
        this.prefbName = prefbName;
    }

    /**
     * Stores any int unchanged, and progress plays no part in equality or hashing.
     */
    public void setProgress(int progress) {
        Progress = progress;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
