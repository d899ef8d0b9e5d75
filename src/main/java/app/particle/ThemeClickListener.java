/*
 * Handles a tap on a theme thumbnail. A theme already on the device opens at once. Otherwise,
 * while another download runs, the tap only shows a wait toast. When no download runs, the
 * download starts directly if the first stored setting is "1", if the theme is not premium, or if
 * the premium reward setting is "off". In any other case a rewarded-video dialog opens, and its
 * RewardAdListener starts the download after the video. Each tap raises the shared click counter,
 * and each direct download sets the global downloading flag and switches the cell to a
 * zero-progress ring first.
 */
package app.particle;

import android.view.View;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.AudioStoryActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.OnlineThemeModel;

import app.bundle.PrefsHelper;
import app.dialogs.WatchAdDialog;
import app.download.ThemeDownloadTask;

public  class ThemeClickListener implements View.OnClickListener{


    /**
     * The adapter, model and holder are kept so that RewardAdListener can later start the same
     * download from this listener.
     */
    public final ThemeAdapter adapter;
    public final OnlineThemeModel model;
    public final ThemeAdapter.ThemeViewHolder holder;


    public ThemeClickListener(ThemeAdapter adapter, OnlineThemeModel model, ThemeAdapter.ThemeViewHolder holder) {
        this.adapter = adapter;
        this.model = model;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The counter rises before any branch, so taps refused with the wait toast count too.
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        if (model.isAvailableOffline()) {
            ThemeAdapter.openTheme(adapter,model);
        } else {
            // The flag is global, so only one theme downloads at a time across all cells.
            if (!MyApplication.isThemeDownloading) {
                // The stored value must equal "1", ignoring case; a missing key reads as "0" and
                // falls through to the premium checks.
                if (PrefsHelper.getInstance(ThemeAdapter.getContext(adapter))
                        .getString("tag_beely_sub_active", "0")
                        .equalsIgnoreCase("1")) {
                    MyApplication.isThemeDownloading = true;
                    holder.donutProgress.setVisibility(View.VISIBLE);
                    holder.donutProgress.setProgress(0f);
                    holder.downloadMaskLayout.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.useThemeButton.setVisibility(View.GONE);
                    new ThemeDownloadTask(model, ThemeAdapter.getContext(adapter));
                } else {

                    if (model.getmIsPremium().equals("1")) {
                        // Compared with "off", ignoring case; the default "0" never matches, so
                        // when the key is missing a premium theme needs the video.
                        if (PrefsHelper.getInstance(ThemeAdapter.getContext(adapter))
                                .getString(
                                        "tag_bly_blk_bg_premium_theme_rewared",
                                        "0")
                                .equalsIgnoreCase("off")) {
                            MyApplication.isThemeDownloading = true;
                            holder.donutProgress.setVisibility(View.VISIBLE);
                            holder.donutProgress.setProgress(0f);
                            holder.downloadMaskLayout.setVisibility(View.VISIBLE);
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.useThemeButton.setVisibility(View.GONE);
                            new ThemeDownloadTask(model, ThemeAdapter.getContext(adapter));
                        } else {
                            // The first dialog argument comes from stored settings and falls back
                            // to the string resource of the same name; the title is the theme name
                            // followed by " template".
                            final WatchAdDialog dialog =
                                    WatchAdDialog.newInstance(
                                            PrefsHelper
                                                    .getInstance(
                                                            ThemeAdapter
                                                                    .getContext(adapter))
                                                    .getString(
                                                            "admob_rewared_video_ad_for_premium_theme",
                                                            ThemeAdapter.getContext(adapter).getString(
                                                                    R.string.admob_rewared_video_ad_for_premium_theme)),
                                            model.getName() + " template");
                            dialog.setRewardCallback(
                                    new RewardAdListener(
                                            this));
                            // The context is cast to AudioStoryActivity to reach its fragment
                            // manager, so this path needs the adapter to have been built with that
                            // activity.
                            dialog.show(
                                    ((AudioStoryActivity) ThemeAdapter.getContext(adapter)).getSupportFragmentManager(), "Watch Video Ads");
                        }
                    } else {
                        MyApplication.isThemeDownloading = true;
                        holder.donutProgress.setVisibility(View.VISIBLE);
                        holder.donutProgress.setProgress(0f);
                        holder.downloadMaskLayout.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.useThemeButton.setVisibility(View.GONE);
                        new ThemeDownloadTask(model, ThemeAdapter.getContext(adapter));
                    }
                }
            } else {
                Toast.makeText(ThemeAdapter.getContext(adapter),
                        ThemeAdapter.getContext(adapter).getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
            }
        }
    }


}
