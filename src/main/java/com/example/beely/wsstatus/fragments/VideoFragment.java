package com.example.beely.wsstatus.fragments;

import java.io.File;

import core.media.app.status.util.FolderSetup;

/** The status saver's Videos tab: the video statuses WhatsApp has shown. */
public class VideoFragment extends StatusListFragment {
    public static StatusGridAdapter videoAdapter;

    @Override
    File[] folders() {
        return FolderSetup.statusFolders();
    }

    @Override
    boolean accepts(File file) {
        return isVideo(file);
    }

    @Override
    void setAdapter(StatusGridAdapter adapter) {
        videoAdapter = adapter;
    }
}
