/*
 * Mutable holder of three int ids, reachable both through the accessors and directly through the
 * public fields.
 */
package com.example.beely.drafdatabase;

public class FavorateModelClass {
    public int statusId , videoId , slideShowId;

    public int getSlideShowId() {
        return slideShowId;
    }

    public FavorateModelClass(int statusId, int videoId, int slideShowId) {
        this.statusId = statusId;
        this.videoId = videoId;
        this.slideShowId = slideShowId;
    }

    /**
     * All three ids keep Java's default value of 0.
     */
    public FavorateModelClass() {
    }

    /**
     * Sets only statusId; videoId and slideShowId stay at 0.
     */
    public FavorateModelClass(int statusId) {
        this.statusId = statusId;
    }

    public void setSlideShowId(int slideShowId) {
        this.slideShowId = slideShowId;
    }

    public int getStatusId() {
        return statusId;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

}
