package app.dialogs;

import android.animation.ValueAnimator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;

/**
 * Follows WatermarkDialog's five-second bar: the text counts down the seconds left, and once the
 * bar is full the dialog closes and UnityPlayerActivity shows the rewarded interstitial that it
 * loaded, with listener told of the reward. Nothing is shown if the user closed the dialog first.
 */
public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FragmentActivity activity;
    public final ProgressBar progressBar;
    public final TextView countdownText;
    public final WatermarkDialog dialog;
    public final AdCallback listener;
    private boolean finished;

    public ProgressUpdateListener(FragmentActivity activity, ProgressBar progressBar, TextView countdownText, WatermarkDialog dialog, AdCallback listener) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.countdownText = countdownText;
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int progress = (Integer) animation.getAnimatedValue();
        // The bar runs from 0 to its max over the animator's duration.
        int secondsLeft = (int) Math.ceil(animation.getDuration() * (progressBar.getMax() - progress) / (progressBar.getMax() * 1000.0));
        countdownText.setText(activity.getString(R.string.rewarded_ad_starts_in, secondsLeft));
        if (finished || progress < progressBar.getMax()) {
            return;
        }
        finished = true;
        UnityPlayerActivity host = MyApplication.unityPlayerActivity;
        if (host == null || host.rewardDialogClosed) {
            return;
        }
        dialog.dismissAllowingStateLoss();
        host.showRewardedInterstitialAd(activity, listener);
    }
}
