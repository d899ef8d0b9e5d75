package app.particle;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.ads.RewardAdListener;

import com.example.beely.application.MyApplication;

/**
 * Result of the rewarded ad shown by FavoriteSlideshowClickListener. Earning the reward repeats the row setup
 * from the non-ad path and opens the download dialog.
 */
public class RewardAdCallback implements RewardAdListener {
    public final FavoriteSlideshowClickListener clickListener;

    public RewardAdCallback(FavoriteSlideshowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onNotRewarded() {
        Toast.makeText(clickListener.adapter.context, "Please watch complate video!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewarded() {
        MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_slideshow_tmplt", new Bundle());
        // Resets the click count that FavoriteSlideshowClickListener increments.
        MyApplication.getInstance().clickCount = 0;
        // The guard is set here because FavoriteSlideshowClickListener returned before setting it on the ad
        // path.
        MyApplication.isSlideshowThemeDownloading = true;
        clickListener.holder.downloadProgress.setVisibility(View.VISIBLE);
        clickListener.holder.downloadProgress.setProgress(0.0f);
        clickListener.holder.downloadMask.setVisibility(View.VISIBLE);
        clickListener.holder.thumbDownloadIcon.setVisibility(View.GONE);
        clickListener.holder.useThemeView.setVisibility(View.GONE);
        FavoriteSlideshowAdapter.showDownloadDialogFromAdapter(clickListener.adapter, clickListener.model, clickListener.holder, clickListener.position);
    }
}
