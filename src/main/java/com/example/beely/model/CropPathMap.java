/*
 * Pairs a selection Uri with a crop path string; both fields are public, so the accessors are
 * optional.
 */
package com.example.beely.model;

import android.net.Uri;

public class CropPathMap {
    public String CropPath;
    public Uri SelectionPath;

    public String getCropPath() {
        return this.CropPath;
    }

    public Uri getSelectionPath() {
        return this.SelectionPath;
    }

    public void setCropPath(String cropPath) {
        this.CropPath = cropPath;
    }

    public void setSelectionPath(Uri uri) {
        this.SelectionPath = uri;
    }
}
