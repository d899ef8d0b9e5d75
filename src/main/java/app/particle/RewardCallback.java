/*
 * Acts on the outcome of a reward ad shown for a style tap. Without the reward it shows a toast.
 * With it, it resets the shared click counters and logs an analytics event. It then either hides
 * the tile's overlays, when the model's local file already exists, or starts the download through
 * the adapter. All of its state comes from the StyleClickListener it wraps.
 */
package app.particle;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.beely.application.MyApplication;

import java.io.File;

import app.ads.RewardAdListener;

public class RewardCallback implements RewardAdListener {

    public final StyleClickListener clickListener;

    public RewardCallback(StyleClickListener particleClickListener) {
        clickListener = particleClickListener;
    }

    @Override
    public void onNotRewarded() {
        Toast.makeText(clickListener.adapter.getActivity(), "Please watch complate video!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewarded() {
        MyApplication.getInstance().clickCount = 0;
        MyApplication.unityPlayerActivity.previewThemeClickCount = 0;
        MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_preview_lyrics_effect", new Bundle());
        File outputFile = new File(clickListener.model.getLocalPath());
        if (outputFile.exists()) {
            clickListener.holder.downloadIcon.setVisibility(View.GONE);
            clickListener.holder.donutProgress.setVisibility(View.GONE);
        } else {
            clickListener.adapter.downloadParticle(clickListener.model, clickListener.holder, clickListener.position);
        }
    }
}
