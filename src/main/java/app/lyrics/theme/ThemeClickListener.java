/*
 * Handles a tap on a theme thumbnail. Every tap first counts the click and clears MyApplication's
 * shared paths and the theme ids of the lyrics, template, audio and video editor drafts. An
 * offline theme opens at once through ThemeAdapter.openTheme. Otherwise, when the device is online
 * and no other download holds the lock, it either starts the download directly or shows a
 * rewarded-ad dialog whose RewardAdListener starts the download after the reward.
 */
package app.lyrics.theme;

import android.view.View;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.HomeActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.OnlineThemeModel;

import app.bundle.PrefsHelper;
import app.dialogs.WatchAdDialog;
import app.log.ConnectionChecker;

public class ThemeClickListener implements View.OnClickListener {

    /**
     * These values are captured at bind time, so the tap acts on the item and row it was bound
     * with.
     */
    public final ThemeAdapter adapter;
    public final OnlineThemeModel model;
    public final ThemeAdapter.ThemeViewHolder holder;
    public final int position;

    public ThemeClickListener(ThemeAdapter adapter, OnlineThemeModel model, ThemeAdapter.ThemeViewHolder holder, int position) {
        this.adapter = adapter;
        this.model = model;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // clickCount goes up by one on each tap and is reset to zero by RewardAdListener after a
        // reward.
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        MyApplication.unityPlayerActivity.songTitle = "PSS";
        MyApplication.getInstance().showAdCount = 0;
        MyApplication.stickerPath = "";
        MyApplication.backgroundPath = "";
        MyApplication.tempPath = "";
        MyApplication.exportPath = "";
        MyApplication.shareFolderPath = "";
        MyApplication.videoPath = "";
        MyApplication.watermarkPath = "";
        MyApplication.imageFolderPath = "";
        MyApplication.coverPath = "";
        MyApplication.lyricsDraft.setThemeId("");
        MyApplication.templateDraft.setThemeId("");
        MyApplication.audioDraft.setThemeId("");
        MyApplication.videoEditorDraft.setThemeId("");
        // A theme already on the device skips the network and lock checks.
        if (model.isAvailableOffline()) {
            ThemeAdapter.openTheme(adapter, model);

        } else {
            if (ConnectionChecker.isOnline(adapter.context)) {
                // isTemplateDownloading allows one download at a time. It is set here or on reward
                // and cleared by DownloadCallback. While it is set, further clicks only show a
                // wait toast.
                if (!MyApplication.isTemplateDownloading) {
                    // Downloads without an ad when the subscription pref is "1", the theme is not
                    // premium, or the reward pref is "off". Both pref checks ignore case and
                    // default to "0".
                    if (PrefsHelper.getInstance(adapter.context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1") ||
                            !model.getmIsPremium().equals("1") ||
                            PrefsHelper.getInstance(adapter.context).getString("tag_bly_blk_bg_premium_theme_rewared", "0").equalsIgnoreCase("off")) {
                        // Takes the lock and shows the row's ring at zero before the dialog opens,
                        // the same steps as RewardAdListener.onRewarded.
                        MyApplication.isTemplateDownloading = true;
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.progressView.setProgress(0.0f);
                        holder.downloadIcon.setVisibility(View.GONE);
                        ThemeAdapter.startDownload(adapter, model, holder, position);
                    } else {
                        // The ad unit id comes from prefs, with the string resource as fallback.
                        // The dialog is shown on HomeActivity's fragment manager, so context must
                        // be that activity.
                        String title = model.getName() + " template";
                        WatchAdDialog watchAdDialog = WatchAdDialog.newInstance(
                                PrefsHelper.getInstance(adapter.context).getString("admob_rewared_video_ad_for_premium_theme", adapter.context.getString(R.string.admob_rewared_video_ad_for_premium_theme)),
                                title
                        );                watchAdDialog.setRewardCallback(new RewardAdListener(this));
                        watchAdDialog.show(((HomeActivity) adapter.context).getSupportFragmentManager(), "Watch Video Ads");
                    }
                } else {
                    Toast.makeText(adapter.context, adapter.context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(adapter.context, adapter.context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
            }
        }
    }


}
