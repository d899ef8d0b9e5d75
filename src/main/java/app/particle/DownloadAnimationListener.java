/*
 * Starts the theme zip download once the download dialog's intro animation ends. It holds the
 * adapter, the model, the list position and the dialog's views. Each download callback gets this
 * object, so every callback reaches the same row data and dialog widgets through it.
 */
package app.particle;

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
import app.log.Logger;

public class DownloadAnimationListener extends AnimatorListenerAdapter {
    public final OnlineThemeModel model;
    public final OnlineThemeAdapter adapter;
    public final int position;
    public final View view;
    public final Button button;
    public final LottieAnimationView animationView;
    public final DonutProgress progress;

    public DownloadAnimationListener(OnlineThemeAdapter adapter, OnlineThemeModel model, int position, DonutProgress progress, Button button, LottieAnimationView animationView, View view) {
        this.adapter = adapter;
        this.model = model;
        this.position = position;
        this.progress = progress;
        this.button = button;
        this.animationView = animationView;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Saves the model's zip URL into the bundle data directory, under the file name
        // MyApplication derives from the model's local zip path. Start, pause, cancel and progress
        // events each get a listener wrapping this object. start() takes the result listener that
        // handles completion and failure.
        FileDownloader.download(model.getmZipDataUrl(), new BundleFiles().getDataDirPath(), MyApplication.getFileNameFromPath(model.getZipLocalPath()))
                .build()
                .setOnStartListener(new FavoriteVideoStartListener(this))
                .setOnPauseListener(new FavoriteVideoPauseListener(this))
                .setOnCancelListener(new DownloadNoopListener(this))
                .setOnProgressListener(new FavoriteVideoProgressListener(this))
                .start(new DownloadResultListener(this));
        // This is logged right after start() is called, so it marks that the download has begun,
        // not that it has finished.
        Logger.error("Progress", "==> " + "Complate");
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // The status text lives in the dialog's view passed to the constructor, not in the list
        // row.
        TextView themeName = (TextView) view.findViewById(R.id.template_downloading_text);
        themeName.setText("Template Downloading....");
    }
}
