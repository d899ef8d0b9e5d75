package app.particle;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import ads.RewardAdListener;
import com.example.beely.application.MyApplication;

/**
 * Continues a gated premium theme click once the rewarded ad reports its result.
 */
public class RewardAdCallback implements RewardAdListener {
    public final ThemeClickListener themeClickListener;

    public RewardAdCallback(ThemeClickListener themeClickListener) {
        this.themeClickListener = themeClickListener;
    }

    /**
     * The guard is not set on failure, so the user can tap the theme again.
     */
    @Override
    public void onRewardFailed() {
        Toast.makeText(themeClickListener.adapter.context, "Please watch complate video!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardEarned() {
        // Resets clickCount and repeats ThemeClickListener's pre-download steps before opening the
        // dialog.
        MyApplication.getInstance().clickCount = 0;
        MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_video_tmplt", new Bundle());
        MyApplication.isExitDialogShown = true;
        themeClickListener.holder.downloadProgress.setVisibility(View.VISIBLE);
        themeClickListener.holder.downloadProgress.setProgress(0.0f);
        themeClickListener.holder.downloadMask.setVisibility(View.VISIBLE);
        themeClickListener.holder.downloadIcon.setVisibility(View.GONE);
        themeClickListener.holder.useThemeButton.setVisibility(View.GONE);
        themeClickListener.adapter.openDownloadDialog(themeClickListener.model, themeClickListener.holder, themeClickListener.position);
    }
}
