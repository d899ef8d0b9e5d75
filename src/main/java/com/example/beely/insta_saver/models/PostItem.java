/*
 * A bean for a fetched post whose media starts as an empty list, so getMedia is non-null unless
 * setMedia is given null. The list adapter guards against a null list, while the preview dialog
 * iterates it directly.
 */
package com.example.beely.insta_saver.models;

import java.util.ArrayList;

/**
 * One Instagram post the saver fetched: its id, author, caption and media.
 */
public class PostItem {
    private String id;
    private String profilePicUrl;
    private String username;
    private String caption;
    /**
     * Returned and replaced by reference, so changes made through getMedia alter this post's own
     * list.
     */
    private ArrayList<MediaItem> media = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public ArrayList<MediaItem> getMedia() {
        return media;
    }

    public void setMedia(ArrayList<MediaItem> media) {
        this.media = media;
    }
}
