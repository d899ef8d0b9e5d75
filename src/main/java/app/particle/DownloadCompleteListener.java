/*
 * Drives the download dialog through the check animation that DownloadCallback starts after a
 * successful download. At the start it shows the downloading text. At the end it swaps the
 * progress view for the Lottie animation, shows the success text and turns the button into an
 * enabled done button.
 */
package app.particle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import app.log.Logger;

public class DownloadCompleteListener extends AnimatorListenerAdapter {
    public final DownloadCallback downloadCallback;

    public DownloadCompleteListener(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        ((TextView) downloadCallback.animatorListener.view.findViewById(R.id.template_downloading_text)).setText("Template Downloading....");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        downloadCallback.animatorListener.animationView.setVisibility(View.VISIBLE);
        downloadCallback.animatorListener.progress.setVisibility(View.GONE);
        downloadCallback.animatorListener.animationView.playAnimation();
        ((TextView) downloadCallback.animatorListener.view.findViewById(R.id.template_downloading_text)).setText("Template Downloading successfully...");
        // The button was disabled when the dialog opened. Enabling it here lets its click dismiss
        // the dialog and open the template if the model is offline.
        downloadCallback.animatorListener.downloadButton.setEnabled(true);
        downloadCallback.animatorListener.downloadButton.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
        downloadCallback.animatorListener.downloadButton.setText(MyApplication.getAppContext().getResources().getString(R.string.done));
        Logger.error("Progress", "==> Complate");
    }
}
