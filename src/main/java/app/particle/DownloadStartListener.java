/*
 * Bridges the two-second lead-in animator and the real download. When the animator ends, it asks
 * FileDownloader for the theme zip and wires start, pause, cancel, progress and result listeners.
 * Each listener gets this object, so it can reach the adapter, the model and the row position.
 */
package app.particle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.bundle.BundleFiles;
import app.download.FileDownloader;

import com.example.beely.application.MyApplication;
import com.example.beely.model.OnlineThemeModel;

public class DownloadStartListener extends AnimatorListenerAdapter {
    public final ThemeGridAdapter adapter;
    public final OnlineThemeModel model;
    public final int position;

    public DownloadStartListener(ThemeGridAdapter adapter, OnlineThemeModel model, int position) {
        this.adapter = adapter;
        this.model = model;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // The target is BundleFiles' data directory, under the name
        // MyApplication.getFileNameFromPath derives from getZipLocalPath; the result listener goes
        // to start instead of a setter.
        FileDownloader.download(
                        model.getmZipDataUrl(),
                        new BundleFiles().getDataDirPath(), MyApplication.getFileNameFromPath(model.getZipLocalPath()))
                .build()
                .setOnStartListener(new DownloadStartedListener(this))
                .setOnPauseListener(new DownloadPauseListener(this))
                .setOnCancelListener(new DownloadPlaceholderListener(this))
                .setOnProgressListener(new DownloadProgressListener(this))
                .start(new DownloadStateListener(this));
    }
}
