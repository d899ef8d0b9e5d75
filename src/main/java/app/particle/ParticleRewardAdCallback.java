/*
 * Handles the result of the rewarded ad shown by ParticleEffectClickListener. A missed reward only
 * shows a toast. A reward resets both click counters and logs an analytics event, then hides the
 * indicators or starts the download with the listener's model, holder and position.
 */
package app.particle;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.beely.application.MyApplication;

import app.ads.RewardAdListener;

import java.io.File;

public class ParticleRewardAdCallback implements RewardAdListener {

    public final ParticleEffectClickListener clickListener;

    public ParticleRewardAdCallback(ParticleEffectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onNotRewarded() {
        Toast.makeText(clickListener.adapter.getActivity(), "Please watch complate video!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewarded() {
        MyApplication.unityPlayerActivity.previewThemeClickCount = 0;
        MyApplication.getInstance().clickCount = 0;
        MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_preview_particle", new Bundle());
        // This is the same existence check as the click path: an existing local file only hides
        // the icon and donut.
        if (new File(clickListener.model.getLocalPath()).exists()) {
            clickListener.holder.downloadIcon.setVisibility(View.GONE);
            clickListener.holder.donutProgress.setVisibility(View.GONE);
        } else {
            clickListener.adapter.downloadParticle(clickListener.model, clickListener.holder, clickListener.position);
        }
    }
}
