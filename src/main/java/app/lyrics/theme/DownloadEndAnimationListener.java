/*
 * Reacts to the start and end of the success animator that DownloadCallback.onDownloadComplete
 * runs, reaching the dialog's views through the callback's DownloadAnimationListener.
 */
package app.lyrics.theme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;

public class DownloadEndAnimationListener extends AnimatorListenerAdapter {

    public final DownloadCallback callback;

    public DownloadEndAnimationListener(DownloadCallback callback) {
        this.callback = callback;
    }

    /**
     * Swaps the progress ring for the Lottie success animation, then enables the button with the
     * done look. Because the theme is now marked offline, that button's click in
     * showDownloadDialog opens it.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        callback.animationListener.animationView.setVisibility(View.VISIBLE);
        callback.animationListener.progress.setVisibility(View.GONE);
        callback.animationListener.animationView.playAnimation();
        TextView titleCopyText = callback.animationListener.dialogView.findViewById(R.id.template_downloading_text);
        titleCopyText.setText("Template Downloading successfully...");
        callback.animationListener.button.setEnabled(true);
        callback.animationListener.button.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
        callback.animationListener.button.setText(MyApplication.getAppContext().getResources().getString(R.string.done));

    }


    /**
     * Puts back the downloading title while the pause animation runs.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        TextView titleCopyText = callback.animationListener.dialogView.findViewById(R.id.template_downloading_text);
        titleCopyText.setText("Template Downloading....");

    }
}
