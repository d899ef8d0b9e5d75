/*
 * Shows the finished state in the download dialog when the 2-second completion animation ends. It
 * swaps the progress ring for the Lottie animation, sets the success text and turns the button
 * into an enabled "done" button. Every widget is reached through the result listener's animation
 * listener.
 */
package app.particle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;

import app.log.Logger;

public class DownloadCompleteAnimListener extends AnimatorListenerAdapter {

    public final DownloadResultListener resultListener;

    public DownloadCompleteAnimListener(DownloadResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The Lottie view becomes visible before playAnimation(), so the animation plays where the
        // progress ring used to be.
        resultListener.animationListener.animationView.setVisibility(View.VISIBLE);
        resultListener.animationListener.progress.setVisibility(View.GONE);
        resultListener.animationListener.animationView.playAnimation();
        TextView themeName = (TextView) resultListener.animationListener.view.findViewById(R.id.template_downloading_text);
        themeName.setText("Template Downloading successfully...");
        // showDownloadDialog disables this button, so its tap, which opens the downloaded theme,
        // only works once this success state is reached.
        resultListener.animationListener.button.setEnabled(true);
        resultListener.animationListener.button.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
        resultListener.animationListener.button.setText(MyApplication.getAppContext().getResources().getString(R.string.done));
        Logger.error("Progress", "==> " + "Complate");
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        TextView themeName = resultListener.animationListener.view.findViewById(R.id.template_downloading_text);
        themeName.setText("Template Downloading....");
    }
}
