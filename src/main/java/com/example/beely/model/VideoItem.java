package com.example.beely.model;

/**
 * One saved video of the older "My creations" list: its file path, title and duration, and
 * whether it is hidden from the list.
 */
public class VideoItem {
    public long duration;
    public String path;
    public String title;
    public boolean hidden;

    /** The video's file path, which identifies it in the list. */
    public String getKey() {
        return path;
    }
}
