/*
 * Shows the completion state of the download dialog once the two-second animator that
 * DownloadResultCallback starts on success has finished. It swaps the progress ring for the
 * playing Lottie animation, sets the success text, and enables the button with the done label and
 * complete background.
 */
package app.particle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;

import app.log.Logger;

public class DownloadCompleteAnimatorListener extends AnimatorListenerAdapter {
    public final DownloadResultCallback resultListener;

    public DownloadCompleteAnimatorListener(DownloadResultCallback resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The animation view is made visible before playAnimation so the animation plays on
        // screen. The progress ring is hidden because the download has already finished.
        resultListener.animatorListener.animationView.setVisibility(View.VISIBLE);
        resultListener.animatorListener.progress.setVisibility(View.GONE);
        resultListener.animatorListener.animationView.playAnimation();
        ((TextView) resultListener.animatorListener.dialogView.findViewById(R.id.template_downloading_text))
            .setText("Template Downloading successfully...");
        // The dialog disabled this button when it opened. Enabling it here lets its click handler
        // close the dialog and open the theme, because DownloadResultCallback has already marked
        // the model available offline.
        resultListener.animatorListener.button.setEnabled(true);
        resultListener.animatorListener.button.setBackground(
            MyApplication.getAppContext()
                .getResources()
                .getDrawable(R.drawable.new_downloding_button_complate)
        );
        resultListener.animatorListener.button.setText(
            MyApplication.getAppContext()
                .getResources()
                .getString(R.string.done)
        );
        Logger.error("Progress", "==> Complate");
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        ((TextView) resultListener.animatorListener.dialogView.findViewById(R.id.template_downloading_text))
            .setText("Template Downloading....");
    }
}
