/*
 * Starts a video template's zip download when the intro animation ends. When the animation starts,
 * the view's downloading text is set. When it ends, FileDownloader fetches the model's zip URL
 * into the BundleFiles data folder. The start, pause, cancel and progress listeners and the
 * completion callback all receive this listener, and reach the adapter, model and views through
 * its public fields.
 */
package app.particle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.bundle.BundleFiles;
import app.download.FileDownloader;
import com.airbnb.lottie.LottieAnimationView;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.View.DonutProgress;
import com.example.beely.application.MyApplication;
import com.example.beely.model.OnlineThemeModel;
import app.log.Logger;

public class TemplateDownloadAnimatorListener extends AnimatorListenerAdapter {
    public final ThemeAdapter3 adapter;
    public final OnlineThemeModel model;
    public final DonutProgress progress;
    public final Button downloadButton;
    public final LottieAnimationView animationView;
    public final View view;

    public TemplateDownloadAnimatorListener(ThemeAdapter3 adapter, OnlineThemeModel model, DonutProgress progress, Button downloadButton, LottieAnimationView animationView, View view) {
        this.adapter = adapter;
        this.model = model;
        this.progress = progress;
        this.downloadButton = downloadButton;
        this.animationView = animationView;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        ((TextView) view.findViewById(R.id.template_downloading_text)).setText("Template Downloading....");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // The file is saved in the data folder under the last path part of the model's local zip
        // path.
        FileDownloader.download(model.getmZipDataUrl(), new BundleFiles().getDataDirPath(),
                MyApplication.getFileNameFromPath(model.getZipLocalPath())).build()
                .setOnStartListener(new DownloadSuccessListener(this)).setOnPauseListener(new TemplatePauseListener(this))
                .setOnCancelListener(new TemplateCancelListener(this)).setOnProgressListener(new TemplateProgressListener(this))
                .start(new DownloadCallback(this));
        // This log runs right after the download is started, not when it ends.
        Logger.error("Progress", "==> Complate");
    }
}
