package com.example.beely.wsstatus.fragments;

import java.io.File;

import core.media.app.status.util.FolderSetup;

/** The status saver's Photos tab: the image statuses WhatsApp has shown. */
public class ImageFragment extends StatusListFragment {
    public static StatusGridAdapter imageAdapter;

    @Override
    File[] folders() {
        return FolderSetup.statusFolders();
    }

    @Override
    boolean accepts(File file) {
        return isImage(file);
    }

    @Override
    void setAdapter(StatusGridAdapter adapter) {
        imageAdapter = adapter;
    }
}
