package com.player.core.model;

/**
 * One video of the old player's playlist: its file path, MediaStore id and display name.
 */
public class VideoItem {
    public String path;
    public long id;
    public String displayName;

    public VideoItem(String path, long id, String displayName) {
        this.path = path;
        this.id = id;
        this.displayName = displayName;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }
}
