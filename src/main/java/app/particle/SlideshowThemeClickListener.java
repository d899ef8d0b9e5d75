/*
 * Handles a tap on a slideshow theme card: it clears the shared working and export paths and the
 * theme ids of other drafts, then either opens a theme that is already offline or starts its
 * download. A download needs a network connection and no other slideshow theme download in
 * progress. For a user without an active subscription, a premium theme first shows a
 * rewarded-video dialog unless the remote flag is "off", and only a reward starts the download.
 * Both download routes set the busy flag, switch the card to its progress state and ask
 * ThemeAdapter6 for the download dialog.
 */
package app.particle;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.SlideshowActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.OnlineThemeModel;

import app.bundle.PrefsHelper;
import app.ads.RewardAdListener;
import app.dialogs.WatchAdDialog;
import app.log.ConnectionChecker;
import app.log.Logger;

public class SlideshowThemeClickListener implements View.OnClickListener {
    /**
     * The adapter, model, card holder and list position are captured when the listener is built,
     * so the click acts on that card.
     */
    private final ThemeAdapter6 adapter;
    private final OnlineThemeModel model;
    private final ThemeAdapter6.ThemeViewHolder holder;
    private final int position;

    public SlideshowThemeClickListener(final ThemeAdapter6 adapter, OnlineThemeModel model, ThemeAdapter6.ThemeViewHolder holder, int position) {
        this.adapter = adapter;
        this.model = model;
        this.holder = holder;
        this.position = position;
    }


    @Override
    public void onClick(final View view) {
        // Every shared path is set to empty on each tap, before the theme is opened or downloaded.
        MyApplication.stickerPath = "";
        MyApplication.backgroundPath = "";
        MyApplication.tempPath = "";
        MyApplication.exportPath = "";
        MyApplication.shareFolderPath = "";
        MyApplication.videoPath = "";
        MyApplication.watermarkPath = "";
        MyApplication.imageFolderPath = "";
        MyApplication.coverPath = "";
        // Clears the theme id of the lyrics, template, audio and video editor drafts; the
        // slideshow draft is not among them.
        MyApplication.lyricsDraft.setThemeId("");
        MyApplication.templateDraft.setThemeId("");
        MyApplication.audioDraft.setThemeId("");
        MyApplication.videoEditorDraft.setThemeId("");
        // clickCount rises on every tap, offline or not; onRewarded sets it back to 0.
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        // An offline theme skips the connection, busy-flag and premium checks.
        if (model.isAvailableOffline()) {
            adapter.unzipAndOpenTheme(model);
        } else {
            if (ConnectionChecker.isOnline(adapter.context)) {
                // isSlideshowThemeDownloading is used here as a busy flag. It is set before the download
                // dialog opens and cleared by ThemeAdapter6 on completion or error, so only one
                // download runs at a time.
                if (!MyApplication.isSlideshowThemeDownloading) {

                    // A subscription value of "1", in any case, only logs and falls through to the
                    // plain download below, with no ad.
                    if (PrefsHelper.getInstance(adapter.context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                        Logger.debug("VideoAds", "Lumio Pro Version Active");
                    } else {
                        // The ad is shown when the theme's premium value is "1" and the remote
                        // flag is anything but "off", including its default "0".
                        if (model.getmIsPremium().equals("1") && !PrefsHelper.getInstance(adapter.context).getString("tag_bly_blk_bg_premium_theme_rewared", "0").equalsIgnoreCase("off")) {
                            // The ad unit id comes from prefs, with the string resource as
                            // fallback; the dialog title is the theme name followed by "
                            // template".
                            WatchAdDialog watchAdDialog = WatchAdDialog.newInstance(PrefsHelper.getInstance(adapter.context).getString("admob_rewared_video_ad_for_premium_theme", adapter.context.getString(R.string.admob_rewared_video_ad_for_premium_theme)), model.getName() + " template");
                            watchAdDialog.setRewardCallback(new RewardAdListener() {
                                @Override
                                public void onNotRewarded() {
                                    // Without a reward only a toast is shown; the busy flag stays
                                    // unset, so the theme can be tapped again.
                                    Toast.makeText(adapter.context, "Please watch complate video!", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onRewarded() {
                                    // Runs the same pre-download steps as the plain path below,
                                    // and also resets clickCount to 0.
                                    MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_slideshow_tmplt", new Bundle());
                                    MyApplication.getInstance().clickCount = 0;
                                    MyApplication.isSlideshowThemeDownloading = true;
                                    holder.progressView.setVisibility(View.VISIBLE);
                                    holder.progressView.setProgress(0);
                                    holder.downloadMask.setVisibility(View.VISIBLE);
                                    holder.downloadButton.setVisibility(View.GONE);
                                    holder.useThemeButton.setVisibility(View.GONE);
                                    adapter.displayDownloadDialog(model, holder, position);
                                }
                            });
                            // adapter.context must be a SlideshowActivity for this cast; the
                            // return leaves the download to onRewarded.
                            watchAdDialog.show(((SlideshowActivity) adapter.context).getSupportFragmentManager(), "Watch Video Ads");
                            return;
                        }
                    }

                    MyApplication.isSlideshowThemeDownloading = true;
                    // The progress view is shown at 0 with the mask over the card, and the
                    // download and use buttons are hidden.
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(0);
                    holder.downloadMask.setVisibility(View.VISIBLE);
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.useThemeButton.setVisibility(View.GONE);
                    adapter.displayDownloadDialog(model, holder, position);
                } else {
                    // A tap during another slideshow download only shows a long toast.
                    Toast.makeText(adapter.context, adapter.context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                }
            } else {
                // With no connection, nothing else changes apart from the paths and ids already
                // cleared above.
                Toast.makeText(adapter.context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
