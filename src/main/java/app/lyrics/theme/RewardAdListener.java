/*
 * Handles the outcome of the rewarded-ad dialog that ThemeClickListener opens for a premium theme.
 * It reuses that listener's adapter, model, row holder and position.
 */
package app.lyrics.theme;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.beely.application.MyApplication;

/**
 * Result of the rewarded ad shown for a premium theme. Only onRewarded starts the download.
 */
public class RewardAdListener implements app.ads.RewardAdListener {
    public final ThemeClickListener clickListener;

    public RewardAdListener(ThemeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onNotRewarded() {
        Toast.makeText(ThemeAdapter.getContext(clickListener.adapter), "Please watch complate video!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewarded() {
        MyApplication.getInstance().clickCount = 0;
        MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_slideshow_tmplt_home", new Bundle());
        MyApplication.isTemplateDownloading = true;
        clickListener.holder.progressView.setVisibility(View.VISIBLE);
        clickListener.holder.progressView.setProgress(0.0f);
        clickListener.holder.downloadIcon.setVisibility(View.GONE);
        ThemeAdapter.startDownload(clickListener.adapter, clickListener.model, clickListener.holder, clickListener.position);


    }
}
