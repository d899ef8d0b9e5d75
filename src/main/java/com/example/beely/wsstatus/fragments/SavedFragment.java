/*
 * Lists the image and video files of the single saved folder, marks itself as the saved tab so the
 * viewer opens with isDownload, and publishes its grid adapter in savedAdapter.
 */
package com.example.beely.wsstatus.fragments;

import java.io.File;

import core.media.app.status.util.FolderSetup;

/** The status saver's Saved tab: the statuses the user saved. */
public class SavedFragment extends StatusListFragment {
    public static StatusGridAdapter savedAdapter;

    @Override
    File[] folders() {
        return new File[]{FolderSetup.savedFolder()};
    }

    @Override
    boolean accepts(File file) {
        return isImage(file) || isVideo(file);
    }

    @Override
    boolean isSavedTab() {
        return true;
    }

    @Override
    void setAdapter(StatusGridAdapter adapter) {
        savedAdapter = adapter;
    }
}
