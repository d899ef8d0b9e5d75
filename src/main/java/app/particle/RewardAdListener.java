/*
 * Handles the result of the rewarded-video dialog for a premium theme. If the video was not
 * finished, it only shows a toast. If it was finished, it resets the shared click counter, logs an
 * event, switches the tapped cell to a zero-progress download overlay and starts downloading that
 * cell's theme.
 */
package app.particle;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.beely.application.MyApplication;

import app.download.ThemeDownloadTask;

public class RewardAdListener implements app.ads.RewardAdListener{
    public final ThemeClickListener clickListener;

    public RewardAdListener(ThemeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onNotRewarded() {
        Toast.makeText(ThemeAdapter.getContext(clickListener.adapter),
                "Please watch complate video!", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onRewarded() {
        MyApplication.getInstance().clickCount = 0;
        MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_audio_story",
                new Bundle());
        // Setting the global flag before the task starts makes ThemeClickListener answer any
        // further tap on a theme not yet on the device with a wait toast while the flag stays set.
        MyApplication.isThemeDownloading = true;
        clickListener.holder.donutProgress.setVisibility(View.VISIBLE);
        clickListener.holder.donutProgress.setProgress(0f);
        clickListener.holder.downloadMaskLayout.setVisibility(View.VISIBLE);
        clickListener.holder.downloadIcon.setVisibility(View.GONE);
        clickListener.holder.useThemeButton.setVisibility(View.GONE);
        new ThemeDownloadTask(clickListener.model, ThemeAdapter.getContext(clickListener.adapter));
    }
}
