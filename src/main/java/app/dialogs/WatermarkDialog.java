/*
 * Bottom sheet that asks the user to watch a rewarded interstitial to unlock something. While the
 * view is built, the UnityPlayerActivity held statically on MyApplication is told the dialog is
 * open, given the listener as its adSequencer and asked to load the ad. A five-second progress
 * animation runs at the same time, and each frame is passed to a ProgressUpdateListener that holds
 * the bar, text, this dialog and the listener. The close and "no thanks" controls mark the dialog
 * closed on that activity, detach the animator listeners and dismiss, and onDestroy cancels the
 * animator.
 */
package app.dialogs;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.log.Logger;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class WatermarkDialog extends BottomSheetDialogFragment {
    /**
     * Read once in onCreateView and copied into the activity and the update listener, so
     * setListener must be called before the view is created to take effect there.
     */
    private AdCallback listener;
    private ObjectAnimator mProgressBarAnimator;
    private ProgressBar progressBar;
    private TextView descriptView;

    /**
     * Both analytics events are logged when the instance is built, before it is shown; the first
     * event name ends with the current value of currentTag.
     */
    public static WatermarkDialog newInstance(String disc) {

        Bundle args = new Bundle();

        WatermarkDialog fragment = new WatermarkDialog();
        args.putString("disc", disc);
        fragment.setArguments(args);

        MyApplication.getInstance().logAnalyticsEvent("Dialog_Open_For_Unlock_" + MyApplication.getInstance().currentTag, new Bundle());

        Bundle params = new Bundle();
        MyApplication.getInstance().logAnalyticsEvent("Rewarded_Int_Dialog_Open", params);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.bottomDialog);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        UnityPlayerActivity unityPlayerActivity = MyApplication.unityPlayerActivity;
        // With no activity registered, no ad is requested but the dialog and its progress bar
        // still appear.
        if (unityPlayerActivity != null) {
            unityPlayerActivity.rewardDialogClosed = false;
            unityPlayerActivity.adSequencer = listener;
            unityPlayerActivity.loadRewardedInterstitialAd();
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.watermark_dialog_new, container, false);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_rwm);
        this.descriptView = (TextView) view.findViewById(R.id.txtWatchAds_rwm);
        // Animates from the bar's current progress to 100 over 5000 ms at a constant rate; from 0
        // that is about 20 per second.
        this.mProgressBarAnimator = ObjectAnimator.ofInt(this.progressBar, "progress", new int[]{this.progressBar.getProgress(), 100});
        this.mProgressBarAnimator.setDuration(5000);
        this.mProgressBarAnimator.setInterpolator(new LinearInterpolator());
        // The update listener gets this dialog's view objects and the listener as they are at this
        // point.
        this.mProgressBarAnimator.addUpdateListener(new ProgressUpdateListener(getActivity(), this.progressBar, this.descriptView, this, this.listener));
        this.mProgressBarAnimator.start();
        this.mProgressBarAnimator.addListener(new NoOpAnimatorListener(getActivity(), 1));
        ImageView iv_closedialog_rwm = (ImageView) view.findViewById(R.id.iv_closedialog_rwm);
        TextView txt_no_thanks_rwm = (TextView) view.findViewById(R.id.txt_no_thanks_rwm);
        ((TextView) view.findViewById(R.id.description_rwm)).setText(getString(R.string.watch_the_rewarded_video_and_unlock_this_premium) + " " + getArguments().getString("disc") + "!");
        iv_closedialog_rwm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().logAnalyticsEvent("Rewarded_Int_Dialog_Close", new Bundle());
                MyApplication.getInstance().logAnalyticsEvent("Dialog_Close_For_Unlock_" + MyApplication.getInstance().currentTag, new Bundle());
                MyApplication.getInstance();
                // Like the setup above, these close handlers check that unityPlayerActivity is
                // set. Removing the listeners stops progress updates reaching a dismissed dialog.
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.rewardDialogClosed = true;
                }
                WatermarkDialog.this.mProgressBarAnimator.removeAllListeners();
                WatermarkDialog.this.dismiss();
            }
        });
        // Same steps as the close icon, so both exits log the same events and stop updates in the
        // same way.
        txt_no_thanks_rwm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().logAnalyticsEvent("Rewarded_Int_Dialog_Close", new Bundle());
                MyApplication.getInstance().logAnalyticsEvent("Dialog_Close_For_Unlock_" + MyApplication.getInstance().currentTag, new Bundle());
                MyApplication.getInstance();
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.rewardDialogClosed = true;
                }
                WatermarkDialog.this.mProgressBarAnimator.removeAllListeners();
                WatermarkDialog.this.dismiss();
            }
        });


        return view;
    }


    public void onDestroy() {
        super.onDestroy();
        Logger.debug("WatermarkRemove", "onDestroy Remove Watermark : ");
        // The animator is created in onCreateView, so it is null if the view was never created.
        if (this.mProgressBarAnimator != null) {
            this.mProgressBarAnimator.cancel();
        }
    }

    /**
     * Only valid after onCreateView has created the animator; after a close handler has run, the
     * update listener is no longer attached.
     */
    public void startProgress() {
        this.mProgressBarAnimator.start();
    }

    public void setListener(AdCallback listener) {
        this.listener = listener;

    }
}
