/*
 * Describes one image or album entry: an id, album and folder names, an image count, and Uris for
 * the image and its thumbnail, all in public fields.
 */
package com.example.beely.model;

import android.net.Uri;

public class ImageData {
    public String folderName;
    public long id;
    public String imageAlbum;
    /**
     * Starts at zero and changes only through setImageCount or direct writes, since the field is
     * public.
     */
    public int imageCount = 0;
    public Uri imagePath;
    public Uri imageThumbnail;
    /**
     * Defaults to true; folderName, path and this flag have no accessors, so they are read and
     * written only as public fields.
     */
    public boolean isSupported = true;
    public String path;

    public long getId() {
        return this.id;
    }

    public String getImageAlbum() {
        return this.imageAlbum;
    }

    public int getImageCount() {
        return this.imageCount;
    }

    public Uri getImagePath() {
        return this.imagePath;
    }

    public Uri getImageThumbnail() {
        return this.imageThumbnail;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageAlbum(String imageAlbum) {
        this.imageAlbum = imageAlbum;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public void setImagePath(Uri uri) {
        this.imagePath = uri;
    }

    public void setImageThumbnail(Uri uri) {
        this.imageThumbnail = uri;
    }
}
