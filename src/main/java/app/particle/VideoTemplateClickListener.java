/*
 * Handles a tap on a video story template: it clears the shared working paths and the theme ids of
 * other drafts, then opens an offline template or starts its download. A download needs a
 * connection and no other video template download running. For a user without an active
 * subscription, a premium template first shows a rewarded-video dialog unless the remote flag is
 * "off", and TemplateRewardAdCallback continues from there. The plain path and the reward path
 * both set isVideoTemplateDownloading, switch the card to its progress view and call
 * ThemeAdapter3.openDownloadDialog.
 */
package app.particle;

import android.view.View;
import android.widget.Toast;

import app.bundle.PrefsHelper;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.VideoStoryActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.OnlineThemeModel;
import app.dialogs.WatchAdDialog;
import app.log.ConnectionChecker;
import app.log.Logger;

public class VideoTemplateClickListener implements View.OnClickListener {
    public final ThemeAdapter3 adapter;
    public final OnlineThemeModel model;
    public final ThemeAdapter3.ThemeViewHolder holder;
    public final int position;

    public VideoTemplateClickListener(ThemeAdapter3 adapter, OnlineThemeModel model, ThemeAdapter3.ThemeViewHolder holder, int position) {
        this.adapter = adapter;
        this.model = model;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        // clickCount rises on every tap before any check; the reward callback resets it to 0.
        MyApplication.getInstance().clickCount++;
        // songTitle is set to "VST" on every tap, whether the template is offline or not.
        MyApplication.unityPlayerActivity.songTitle = "VST";
        MyApplication.tempPath = "";
        MyApplication.fontPath = "";
        MyApplication.videoPath = "";
        MyApplication.coverPath = "";
        MyApplication.templatePath = "";

        // The slide, lyrics, audio and video editor drafts lose their theme ids; the template
        // draft is not touched here.
        MyApplication.slideDraft.setThemeId("");
        MyApplication.lyricsDraft.setThemeId("");
        MyApplication.audioDraft.setThemeId("");
        MyApplication.videoEditorDraft.setThemeId("");

        // An offline template opens at once, with no connection, busy or premium check.
        if (model.isAvailableOffline()) {
            adapter.openTemplate(model);
        } else {
            if (!ConnectionChecker.isOnline(adapter.context)) {
                Toast.makeText(adapter.context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
            } else {
                // isVideoTemplateDownloading allows only one download at a time. It is set here or in
                // RewardAdCallback and cleared by DownloadCallback.
                if (!MyApplication.isVideoTemplateDownloading) {

                    // A subscription value of "1", in any case, only logs and falls through to the
                    // plain download, with no ad.
                    if (PrefsHelper.getInstance(adapter.context).getString("tag_beely_sub_active",
                            "0").equalsIgnoreCase("1")) {

                        Logger.debug("VideoAds", "Beely Pro Version Active");
                    } else {

                        // The ad is needed when the premium value is "1" and the remote flag is
                        // anything but "off", including its default "0".
                        if (model.getmIsPremium().equals("1") &&
                                !PrefsHelper.getInstance(adapter.context).getString("tag_bly_blk_bg_premium_theme_rewared",
                                        "0").equalsIgnoreCase("off")) {

                            final WatchAdDialog watch_ad_dialog = WatchAdDialog.newInstance(PrefsHelper.getInstance(adapter.context).getString("admob_rewared_video_ad_for_premium_theme",
                                    adapter.context.getString(R.string.admob_rewared_video_ad_for_premium_theme)), model.getName() + " template");
                            watch_ad_dialog.setRewardCallback(new TemplateRewardAdCallback(this));
                            // adapter.context must be a VideoStoryActivity here. The return defers
                            // the download until RewardAdCallback.onRewarded.
                            watch_ad_dialog.show((((VideoStoryActivity) adapter.context).getSupportFragmentManager()), "Watch Video Ads");
                            return;
                        }
                    }

                    // These steps are repeated in RewardAdCallback.onRewarded, so keep the two
                    // in step.
                    MyApplication.isVideoTemplateDownloading = true;
                    holder.downloadProgress.setVisibility(View.VISIBLE);
                    holder.downloadProgress.setProgress(0.0f);
                    holder.downloadMask.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.useThemeButton.setVisibility(View.GONE);
                    adapter.openDownloadDialog(model, holder, position);
                } else {
                    // A tap during another video template download only shows a long toast.
                    Toast.makeText(adapter.context, adapter.context.getString(R.string.please_wait_untill_videoStory), Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
