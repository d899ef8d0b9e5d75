/*
 * Listens to the two-second intro animator of the download dialog and starts the theme's file
 * download when that animator ends. Its fields carry the adapter, the theme model, the list
 * position and the dialog's progress ring, button, Lottie view and root view. Each download
 * handler built here receives this listener and reads those fields to update both the dialog and
 * the list row.
 */
package app.lyrics.theme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.View.DonutProgress;
import com.example.beely.application.MyApplication;
import com.example.beely.model.OnlineThemeModel;

import app.bundle.BundleFiles;
import app.download.FileDownloader;

public class DownloadAnimationListener extends AnimatorListenerAdapter {

    public final ThemeAdapter adapter;
    public final OnlineThemeModel theme;
    public final int position;
    public final DonutProgress progress;
    public final Button button;
    public final LottieAnimationView animationView;
    public final View dialogView;

    public DownloadAnimationListener(ThemeAdapter adapter, OnlineThemeModel theme, int position, DonutProgress progress, Button button, LottieAnimationView animationView, View dialogView) {
        this.adapter = adapter;
        this.theme = theme;
        this.position = position;
        this.progress = progress;
        this.button = button;
        this.animationView = animationView;
        this.dialogView = dialogView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // The file is saved in the BundleFiles data directory, under the name getFileNameFromPath
        // takes from the theme's local zip path.
        BundleFiles bundleFiles = new BundleFiles();
        String dataDirPath = bundleFiles.getDataDirPath();
        String bundleFilePath = MyApplication.getFileNameFromPath(theme.getZipLocalPath());

        // All listeners are set on the built request before start. start takes the result
        // callback, which ends the flow on success or on error.
        FileDownloader.download(
                        theme.getmZipDataUrl(),
                        dataDirPath,
                        bundleFilePath
                )
                .build()
                .setOnStartListener(new DownloadStartHandler(this))
                .setOnPauseListener(new DownloadPauseHandler(this))
                .setOnCancelListener(new DownloadCancelHandler(this))
                .setOnProgressListener(new DownloadProgressListener(this))
                .start(new DownloadCallback(this));
    }



    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Shows the downloading title while the intro delay runs, before any bytes arrive.
        TextView titleCopyText = dialogView.findViewById(R.id.template_downloading_text);
        titleCopyText.setText("Template Downloading....");

    }
}
