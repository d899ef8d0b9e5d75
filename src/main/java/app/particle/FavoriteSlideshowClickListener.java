/*
 * Handles a tap on a theme in FavoriteSlideshowAdapter's list. Every tap first clears the shared
 * editing state held in MyApplication, which is the paths and the theme ids of the four drafts, so
 * whatever opens next starts from empty values. A theme on the device is opened at once. Any other
 * needs a connection and no slideshow download already running. A premium one without an active
 * subscription goes through WatchAdDialog first, with RewardAdCallback holding this listener.
 * Otherwise the holder's views switch to the progress state and showDownloadDialogFromAdapter
 * takes over.
 */
package app.particle;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.bundle.PrefsHelper;
import app.dialogs.WatchAdDialog;
import app.log.ConnectionChecker;
import app.log.Logger;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.FavoriteSlideshowActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.OnlineThemeModel;

public class FavoriteSlideshowClickListener implements View.OnClickListener {
    public final FavoriteSlideshowAdapter adapter;
    public final OnlineThemeModel model;
    public final FavoriteSlideshowAdapter.ThemeViewHolder holder;
    public final int position;

    public FavoriteSlideshowClickListener(
        FavoriteSlideshowAdapter adapter,
        OnlineThemeModel model,
        FavoriteSlideshowAdapter.ThemeViewHolder holder,
        int position
    ) {
        this.adapter = adapter;
        this.model = model;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        MyApplication.getInstance().clickCount += 1;
        if (MyApplication.unityPlayerActivity != null) {
            MyApplication.unityPlayerActivity.songTitle = "PSS";
        }
        // The ad counter and the paths below are reset on every tap, before the offline check, so
        // even opening a downloaded theme clears them.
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
        if (model.isAvailableOffline()) {
            adapter.openTheme(model);
        } else {
            // The connection is checked before the download flag, so without a network the user
            // sees the connection message even while a download runs.
            if (!ConnectionChecker.isOnline(adapter.context)) {
                Toast.makeText(adapter.context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                return;
            }
            // isSlideshowThemeDownloading allows only one download at a time. DownloadResultCallback clears
            // it on success or error.
            if (!MyApplication.isSlideshowThemeDownloading) {
                PrefsHelper remoteConfig = PrefsHelper.getInstance(adapter.context);
                // An active subscription only logs and falls through to the download below,
                // skipping the premium check.
                if (remoteConfig.getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    Logger.debug("VideoAds", "Acme Pro Version Active");
                } else if (model.getmIsPremium().equals("1") && !remoteConfig.getString("tag_bly_blk_bg_premium_theme_rewared", "0").equalsIgnoreCase("off")) {
                    // This is a premium theme whose reward switch is not "off". The ad dialog is
                    // shown and the method returns without setting the flag, so nothing downloads
                    // until the reward callback acts.
                    WatchAdDialog watchAdDialog = WatchAdDialog.newInstance(
                        remoteConfig.getString("admob_rewared_video_ad_for_premium_theme", adapter.context.getString(R.string.admob_rewared_video_ad_for_premium_theme)),
                        model.getName() + " template"
                    );
                    watchAdDialog.setRewardCallback(new RewardAdCallback(this));
                    // The adapter's context has to be a FavoriteSlideshowActivity for this cast to
                    // get its fragment manager.
                    watchAdDialog.show(((FavoriteSlideshowActivity) adapter.context).getSupportFragmentManager(), "Watch Video Ads");
                    return;
                }
                // Set before the download starts, so a second tap during it only shows the wait
                // message.
                MyApplication.isSlideshowThemeDownloading = true;
                // The holder switches to its downloading look: progress at zero and the mask
                // shown, with the download icon and the use button hidden.
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(0.0f);
                holder.downloadMask.setVisibility(View.VISIBLE);
                holder.thumbDownloadIcon.setVisibility(View.GONE);
                holder.useThemeView.setVisibility(View.GONE);
                FavoriteSlideshowAdapter.showDownloadDialogFromAdapter(adapter, model, holder, position);
            } else {
                Context context = adapter.context;
                Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
            }
        }
    }
}
