/*
 * A plain bean with a getter and setter for each field. The url fields describe the fetched post,
 * and the path fields are filled once files are saved. The saver's adapters rely on that split:
 * preview prefers the saved path and falls back to thumbnailUrl, and a tap opens filePath only
 * when it is set.
 */
package com.example.beely.insta_saver.models;

/**
 * One photo or video of an Instagram post: its urls, and once downloaded, its files. Stored as
 * JSON in the saver's database.
 */
public class MediaItem {
    private String id;
    private String postId;
    private boolean video;
    private String thumbnailUrl;
    private String videoUrl;
    private String imageUrl;
    private boolean selected;
    /**
     * Null until saved; for a video, this is the saved preview image that InstaViews.preview
     * shows.
     */
    private String thumbnailPath;
    /**
     * The downloaded photo or video itself. While it is null, taps in the grid and list do
     * nothing.
     */
    private String filePath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
