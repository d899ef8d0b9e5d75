/*
 * Reward callback for the premium-template ad shown by VideoTemplateClickListener. On a reward it
 * logs an analytics event and runs that listener's pre-download steps with its adapter, model,
 * holder and position. Without a reward it only shows a toast.
 */
package app.particle;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.ads.RewardAdListener;
import com.example.beely.application.MyApplication;

public class TemplateRewardAdCallback implements RewardAdListener {
    public final VideoTemplateClickListener themeClickListener;

    public TemplateRewardAdCallback(VideoTemplateClickListener themeClickListener) {
        this.themeClickListener = themeClickListener;
    }

    @Override
    public void onNotRewarded() {
        // No busy flag is set here, so the user can tap the template again.
        Toast.makeText(themeClickListener.adapter.context, "Please watch complate video!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewarded() {
        // Resets clickCount and repeats VideoTemplateClickListener's pre-download steps before opening the
        // dialog.
        MyApplication.getInstance().clickCount = 0;
        MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_video_tmplt", new Bundle());
        MyApplication.isVideoTemplateDownloading = true;
        themeClickListener.holder.downloadProgress.setVisibility(View.VISIBLE);
        themeClickListener.holder.downloadProgress.setProgress(0.0f);
        themeClickListener.holder.downloadMask.setVisibility(View.VISIBLE);
        themeClickListener.holder.downloadIcon.setVisibility(View.GONE);
        themeClickListener.holder.useThemeButton.setVisibility(View.GONE);
        // The dialog uses the model, holder and position captured when the click listener was
        // built.
        themeClickListener.adapter.openDownloadDialog(themeClickListener.model, themeClickListener.holder, themeClickListener.position);
    }
}
