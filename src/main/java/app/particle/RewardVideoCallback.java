/*
 * Handles the outcome of a rewarded ad for a template tile. Without a reward it shows a toast.
 * With a reward it logs an analytics event, resets the click counter, marks a template download as
 * running, switches the tile from its download icon to a progress ring at 0, and starts the
 * download through ThemeAdapter4 using the adapter, model, holder and position held by the click
 * listener.
 */
package app.particle;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.beely.application.MyApplication;

import app.ads.RewardAdListener;

public class RewardVideoCallback implements RewardAdListener {
    public final EditorTemplateClickListener clickListener;

    public RewardVideoCallback(EditorTemplateClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onNotRewarded() {
        Toast.makeText(clickListener.adapter.getActivity(clickListener.adapter), "Please watch complate video!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewarded() {
        MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_preview_video_tmplt", new Bundle());
        MyApplication.getInstance().clickCount = 0;
        // This flag is cleared again by the error and completion callbacks in
        // ThemeAdapter4.downloadTheme.
        MyApplication.isTemplateDownloading = true;
        clickListener.holder.downloadIcon.setVisibility(View.GONE);
        clickListener.holder.progressView.setVisibility(View.VISIBLE);
        clickListener.holder.progressView.setProgress(0);
        clickListener.adapter.downloadThemeAt(clickListener.adapter, clickListener.model, clickListener.holder, clickListener.position);
    }
}
