/*
 * Starts a theme download when the download dialog's intro animator ends. It also holds the dialog
 * views and list position that every download callback in this package reads. onAnimationStart
 * sets the dialog's status text. onAnimationEnd builds the download from the model's zip URL into
 * the bundle data directory and attaches start, pause, cancel, progress and result callbacks. Each
 * callback gets this listener, so all of them reach the same adapter, model, progress ring,
 * button, animation view and row position.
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

public class DownloadAnimatorListener extends AnimatorListenerAdapter {
    public final FavoriteSlideshowAdapter adapter;
    public final OnlineThemeModel model;
    public final DonutProgress progress;
    public final Button button;
    public final LottieAnimationView animationView;
    public final View dialogView;
    /**
     * Index into the activity's displayedThemes list. The progress and result callbacks call
     * get(position) on every event, so the list must not shift while a download runs.
     */
    public final int position;

    public DownloadAnimatorListener(
        FavoriteSlideshowAdapter adapter,
        OnlineThemeModel model,
        int position,
        DonutProgress progress,
        Button button,
        LottieAnimationView animationView,
        View dialogView
    ) {
        this.adapter = adapter;
        this.model = model;
        this.position = position;
        this.progress = progress;
        this.button = button;
        this.animationView = animationView;
        this.dialogView = dialogView;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        // Each callback receives this listener rather than copies of its fields. The result
        // callback later clears the adapter's and the app-wide downloading flags through it.
        FileDownloader
            .download(
                this.model.getmZipDataUrl(),
                new BundleFiles().getDataDirPath(),
                MyApplication.getFileNameFromPath(this.model.getZipLocalPath())
            )
            .build()
            .setOnStartListener(new DownloadResumeCallback(this))
            .setOnPauseListener(new DownloadPauseCallback(this))
            .setOnCancelListener(new DownloadStartCallback(this))
            .setOnProgressListener(new DownloadProgressCallback(this))
            .start(new DownloadResultCallback(this));
        Logger.error("Progress", "==> Complate");
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Sets the status text when the five-second animator begins, before the download is
        // started at its end.
        super.onAnimationStart(animation);
        ((TextView) this.dialogView.findViewById(R.id.template_downloading_text))
            .setText("Template Downloading....");
    }
}
