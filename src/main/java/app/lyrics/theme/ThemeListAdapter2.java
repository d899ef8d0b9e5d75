/*
 * Shows the home screen's list of online video templates, reading each row from the home
 * activity's shared videoStoryThemes list and binding its thumbnail, name, premium or download
 * badge, favorite toggle and download progress. Tapping a thumbnail either opens an already
 * downloaded template in the Unity-based editor or, after network and busy checks and sometimes a
 * rewarded ad, shows a dialog that downloads the template zip. Download callbacks write their
 * state back into the shared list entry and ask the home activity to refresh that row, so
 * bindThumbnail re-renders progress from the model alone. Static fields on MyApplication carry the
 * global one-download-at-a-time flag and the paths handed to the editor.
 */
package app.lyrics.theme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.example.beely.Trimer.activity.VideoTrimActivityByTime;
import com.example.beely.View.DonutProgress;
import com.example.beely.wsstatus.view.RoundedImageView;
import com.example.beely.activity.HomeActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.DBHelper;
import com.example.beely.drafdatabase.FavorateModelClass;
import com.example.beely.drafdatabase.TemplateDraf;
import com.example.beely.model.OnlineThemeModel;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;

import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.ads.RewardAdListener;
import app.dialogs.WatchAdDialog;
import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.DownloadResultListener;
import app.download.DownloadStartListener;
import app.download.FileDownloader;
import app.log.Logger;
import app.log.ConnectionChecker;

/**
 * Holds no list of its own: every count and bind reads homeActivity.videoStoryThemes, so that list
 * must be filled before binding, and the activity must notify the adapter when it changes.
 */
public class ThemeListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for dialogs, toasts and intents, and cast to HomeActivity and Activity in several
     * places, so it is expected to be the home activity.
     */
    public Context context;
    /**
     * Taken from the static MyApplication.homeActivity rather than from the context argument; both
     * are used as if they were the same activity.
     */
    public HomeActivity homeActivity;
    /**
     * Stores favorite rows, one per favorited template, keyed by the template id.
     */
    public DBHelper dbHelper;
    /**
     * Highest position that has already played the entry animation; starting at -1 lets position 0
     * animate, and because it only grows, scrolling back up does not replay the animation.
     */
    public int lastAnimatedPosition = -1;
    public ColorDrawable[] placeholderColors = {
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57"))
    };
    /**
     * Set true when a download completes and false when one fails.
     */
    public boolean downloadFinished = false;

    public ThemeListAdapter2(Context context, int i) {
        this.context = context;
        // Read once here, so the adapter keeps this activity even if the static field later
        // changes.
        homeActivity = MyApplication.homeActivity;
        dbHelper = new DBHelper(this.context);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThemeViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_home_slideshow, parent, false)
        );
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list directly, so a list change without a notify call
        // leaves RecyclerView out of step with it.
        return homeActivity.videoStoryThemes.size();
    }

    /**
     * Each position becomes its own view type, so RecyclerView only reuses a holder for the same
     * position; onCreateViewHolder ignores the type and inflates the same row layout for all of
     * them.
     */
    @Override
    public int getItemViewType(int position) {
        homeActivity.videoStoryThemes.size();
        return position;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The selected state is set in both branches so the icon always mirrors the model's
        // favorite flag after a rebind.
        if (homeActivity.videoStoryThemes.get(position).isFavorite()) {
            ((ThemeViewHolder) holder).favoriteIcon.setSelected(true);

        } else {
            ((ThemeViewHolder) holder).favoriteIcon.setSelected(false);
        }
        ((ThemeViewHolder) holder).favoriteIcon.setOnClickListener(new View.OnClickListener() {
            // Reads the favorite flag at click time rather than at bind time, so repeated taps
            // toggle correctly back and forth.
            @Override
            public void onClick(View v) {

                FavorateModelClass fmc = new FavorateModelClass();
                if (homeActivity.videoStoryThemes.get(position).isFavorite()) {
                    homeActivity.videoStoryThemes.get(position).setFavorite(false);
                    ((ThemeViewHolder) holder).favoriteIcon.setSelected(false);
                    // Removes the favorite row with the same shape it was inserted with: 0 for the
                    // status and slideshow ids and the template id as the video id.
                    dbHelper.deleteData(0, homeActivity.videoStoryThemes.get(position).getId(), 0);
                } else {
                    homeActivity.videoStoryThemes.get(position).setFavorite(true);
                    ((ThemeViewHolder) holder).favoriteIcon.setSelected(true);
                    // A template favorite is saved with status id 0 and slideshow id 0, and only
                    // the video id set to the template id.
                    fmc.setStatusId(0);
                    fmc.setVideoId(homeActivity.videoStoryThemes.get(position).getId());
                    fmc.setSlideShowId(0);
                    dbHelper.insert(fmc);

                }
            }
        });

        // The cast to ThemeViewHolder is inside this try, so a failing bind is logged and the row
        // is left as it is instead of crashing the list.
        try {
            bindThumbnail(position, (ThemeViewHolder) holder);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Runs the whole download in a non-cancelable dialog: a two-second animator acts as a delay,
     * then the zip download starts, progress feeds the dialog's donut and the row's model, and on
     * success a second two-second animator reveals the success animation and enables the Done
     * button that opens the editor.
     */
    private void showDownloadDialog(OnlineThemeModel onlineThemeModel, ThemeViewHolder holder, int position) {

        // The cast fails if the context is not the home activity; the exception is swallowed so
        // the dialog still appears without the ad area.
        try {
            ((HomeActivity) context).setAdContainerVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogExit);
        // With cancel disabled, the dialog closes only through the close icon or the download
        // button.
        builder.setCancelable(false);

        LayoutInflater inflater = homeActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.download_theme_dilog, null);

        builder.setView(dialogView);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        final AlertDialog finalAlertDialog = alertDialog;

        ImageView imgClose = dialogView.findViewById(R.id.imgClose);
        Button btnDownloading = dialogView.findViewById(R.id.btn_downloading);

        DonutProgress donutProgress = dialogView.findViewById(R.id.donut_progress);
        LottieAnimationView animationView = dialogView.findViewById(R.id.animationView);

        TextView txtDownloadTitle = dialogView.findViewById(R.id.template_name);
        txtDownloadTitle.setText("Download " + onlineThemeModel.getName());
        LinearLayout llNativeAd = dialogView.findViewById(R.id.llNativeContainer);
        // A value of "1" marks a premium template, the same test bindThumbnail uses for the
        // premium badge; premium templates get no native ad here.
        if (!onlineThemeModel.getmIsPremium().equals("1")) {
            if (MyApplication.getInstance().downloadThemeNativeAd != null && MyApplication.getInstance().isDownloadAdLoaded) {
                // A preloaded ad is moved into this dialog's container; if it yields no view the
                // container is hidden.
                View adView = MyApplication.getInstance().downloadThemeNativeAd.detachView();
                if (adView != null) {
                    llNativeAd.setVisibility(View.VISIBLE);
                    llNativeAd.removeAllViews();
                    llNativeAd.addView(adView);
                } else {
                    llNativeAd.setVisibility(View.GONE);
                }
            } else {
                // No ad is ready, so the container is handed to the application and a load is
                // requested for it.
                MyApplication.getInstance().downloadThemeAdLayout = llNativeAd;
                MyApplication.getInstance().loadDownloadThemeAd();
            }
        } else {
            llNativeAd.setVisibility(View.GONE);
        }
        // Counts 0 to 100 over 2000 ms with an empty update listener, so it serves only as a
        // delay: the start callback sets the downloading text and the end callback starts the
        // download.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(2000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                BundleFiles bundleFiles = new BundleFiles();
                // Saves the zip from the model's URL into the bundle data directory under the file
                // name taken from the model's local zip path, which is where openTemplateEditor
                // later looks for it.
                FileDownloader.download(onlineThemeModel.getmZipDataUrl(),
                                bundleFiles.getDataDirPath(),
                                MyApplication.getFileNameFromPath(onlineThemeModel.getZipLocalPath()))
                        .build()
                        .setOnStartListener(new DownloadStartListener() {
                            @Override
                            public void onStart() {
                                // Both the captured model and the list entry at the captured
                                // position are updated, then that row is refreshed so its own
                                // progress ring shows.
                                onlineThemeModel.setDownloading(true);
                                onlineThemeModel.setAvailableOffline(false);
                                getHomeActivity(ThemeListAdapter2.this).videoStoryThemes.get(position).setDownloading(true);
                                getHomeActivity(ThemeListAdapter2.this).videoStoryThemes.get(position).setAvailableOffline(false);
                                getHomeActivity(ThemeListAdapter2.this).updateVideoStoryItem(position);
                            }
                        })
                        .setOnPauseListener(new DownloadPauseListener() {
                            @Override
                            public void onPause() {
                            }
                        })
                        .setOnCancelListener(new DownloadCancelListener() {
                        })
                        .setOnProgressListener(new DownloadProgressListener() {
                            @Override
                            public void onProgress(DownloadProgress downloadProgress) {
                                long percent = 0;
                                long downloaded = downloadProgress.currentBytes;

                                // Integer percent of bytes received, with a total of zero or less
                                // giving 0 instead of dividing by zero; for example 512 of 2048
                                // bytes gives 51200 / 2048 = 25.
                                percent = downloadProgress.totalBytes > 0 ? (downloaded * 100) / downloadProgress.totalBytes : 0;
                                Logger.error("PrProgress", percent + "");
                                Logger.error("OnProgressListener", "currentBytes :-  " + downloadProgress.currentBytes + "  totalBytes :-  " + downloadProgress.totalBytes);
                                // The dialog's ring and the row's ring both show the same percent,
                                // the row's one through the model progress that bindThumbnail
                                // reads.
                                donutProgress.setProgress((int) percent);
                                getHomeActivity(ThemeListAdapter2.this).videoStoryThemes.get(position).setDownloading(true);
                                getHomeActivity(ThemeListAdapter2.this).videoStoryThemes.get(position).setAvailableOffline(false);
                                getHomeActivity(ThemeListAdapter2.this).videoStoryThemes.get(position).setProgress((int) percent);
                                getHomeActivity(ThemeListAdapter2.this).updateVideoStoryItem(position);

                            }
                        })
                        .start(new DownloadResultListener() {
                            @Override
                            public void onError(DownloadError error) {
                                // Clears the global busy flag so another download can begin; the
                                // Done button stays disabled, so the dialog can then be left only
                                // through the close icon.
                                downloadFinished = false;
                                Logger.error("OnProgressListener", error.getMessage());
                                MyApplication.isThemeDownloading = false;
                                onlineThemeModel.setDownloading(false);
                                onlineThemeModel.setAvailableOffline(false);
                                getHomeActivity(ThemeListAdapter2.this).videoStoryThemes.get(position).setDownloading(false);
                                getHomeActivity(ThemeListAdapter2.this).videoStoryThemes.get(position).setAvailableOffline(false);
                                getHomeActivity(ThemeListAdapter2.this).updateVideoStoryItem(position);
                            }

                            @Override
                            public void onDownloadComplete() {
                                // Marks the template as offline so later taps open it directly and
                                // the Done button's check passes.
                                downloadFinished = true;
                                Logger.error("OnProgressListener", "Complete");
                                MyApplication.isThemeDownloading = false;
                                onlineThemeModel.setDownloading(false);
                                onlineThemeModel.setAvailableOffline(true);
                                getHomeActivity(ThemeListAdapter2.this).videoStoryThemes.get(position).setDownloading(false);
                                getHomeActivity(ThemeListAdapter2.this).videoStoryThemes.get(position).setAvailableOffline(true);
                                getHomeActivity(ThemeListAdapter2.this).updateVideoStoryItem(position);
                                // Shows the checking state on the button while the second delay
                                // runs.
                                btnDownloading.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.new_downloding_button));
                                btnDownloading.setText(MyApplication.getAppContext().getResources().getString(R.string.check_file));
                                // A second two-second delay before the success state is shown.
                                ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
                                valueAnimator.setDuration(2000);
                                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {

                                    }
                                });
                                valueAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // Swaps the progress ring for the success animation and
                                        // enables the button, which is only now clickable.
                                        animationView.setVisibility(View.VISIBLE);
                                        donutProgress.setVisibility(View.GONE);
                                        animationView.playAnimation();
                                        TextView txtdownloadText = dialogView.findViewById(R.id.template_downloading_text);
                                        txtdownloadText.setText("Template Downloading successfully...");
                                        btnDownloading.setEnabled(true);
                                        btnDownloading.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
                                        btnDownloading.setText(MyApplication.getAppContext().getResources().getString(R.string.done));
                                        Logger.error("Progress", "==> Complate");
                                    }

                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        super.onAnimationStart(animation);

                                        TextView txtdownloadText = dialogView.findViewById(R.id.template_downloading_text);
                                        txtdownloadText.setText("Template Downloading....");
                                    }
                                });
                                valueAnimator.start();

                            }
                        });

                // Runs as soon as the download has been started, before any result arrives.
                Logger.error("Progress", "==> Complate");
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                TextView txtdownloadText = dialogView.findViewById(R.id.template_downloading_text);
                txtdownloadText.setText("Template Downloading....");
            }
        });
        valueAnimator.start();
        // Closing hides the ad container and dismisses the dialog but does not stop the download,
        // whose callbacks keep updating the list row.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((HomeActivity) context).setAdContainerVisible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finalAlertDialog.dismiss();

            }
        });
        // Disabled until the completion animation enables it, so it cannot open a template that is
        // not yet on disk.
        btnDownloading.setEnabled(false);
        btnDownloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((HomeActivity) context).setAdContainerVisible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finalAlertDialog.dismiss();
                // Opens the editor only when the download has marked the model offline.
                if (onlineThemeModel.isAvailableOffline()) {
                    openTemplateEditor(onlineThemeModel);
                }

            }
        });
        Logger.error("downloadZip", "onlineSlideshowModel.getmZipDataUrl() : " + onlineThemeModel.getmZipDataUrl());
        Logger.error("downloadZip", "onlineSlideshowModel.getmZipDataUrl() : " + new BundleFiles().getDataDirPath());
        Logger.error("downloadZip", "onlineSlideshowModel.getmZipDataUrl() : " + MyApplication.getFileNameFromPath(onlineThemeModel.getZipLocalPath()));

    }

    /**
     * Fills one row from the list entry at position; the row's badge, progress ring and click
     * handler all come from the model's current state, which is how download progress written by
     * the dialog reaches the list.
     */
    public void bindThumbnail(int position, ThemeViewHolder holder) {
        try {

            OnlineThemeModel videoModel = homeActivity.videoStoryThemes.get(position);

            Glide.with(homeActivity).load(videoModel.getSmallThumb()).into(holder.thumbImage);

            Logger.info("VVB", "videoModel.getSmallThumb()d : " + videoModel.getSmallThumb());

            holder.nameText.setText(videoModel.getName());

            // Premium templates ("1") show the premium badge; all others show the download icon.
            if (videoModel.getmIsPremium().equals("1")) {
                holder.downloadIcon.setImageResource(R.drawable.ic_primium_new_icon);
            } else {
                holder.downloadIcon.setImageResource(R.drawable.ic_download);
            }
            Logger.error("getSmallThumb", videoModel.getmSoundFile());

            // Animate the item
            animateItemEntry(holder.itemView, position);
            // Each bind records the current position on the row view.
            holder.itemView.setTag(position);

            // The block below sets the final visibility: while downloading, the ring shows the
            // model's progress and the icon is hidden; otherwise the ring is hidden and the icon
            // shows only when the template is not offline, for example an offline template that is
            // not downloading shows neither.
            if (videoModel.isAvailableOffline()) {

                holder.progressView.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);

            } else {
                holder.progressView.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }

            if (videoModel.isDownloading()) {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setProgress(videoModel.getProgress());
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.progressView.setVisibility(View.GONE);
                if (!videoModel.isAvailableOffline()) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadIcon.setVisibility(View.GONE);
                }
            }

            // Click handler
            holder.getThumbImage().setOnClickListener(new ThemeClickListener(this, videoModel, holder, position));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a thumbnail tap using the model, holder and position captured when the row was
     * bound.
     */
    private class ThemeClickListener implements View.OnClickListener {
        private final ThemeListAdapter2 adapter;
        private final OnlineThemeModel model;
        private final ThemeViewHolder holder;
        private final int position;

        public ThemeClickListener(ThemeListAdapter2 adapter, OnlineThemeModel model, ThemeViewHolder holder, int position) {
            this.adapter = adapter;
            this.model = model;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Counts template taps on the application; a granted reward resets it to 0.
            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

            if (MyApplication.unityPlayerActivity != null) {
                // This marker makes openTemplateEditor start a fresh template draft.
                MyApplication.unityPlayerActivity.songTitle = "VST";
            }

            // Clears the shared paths and every draft's theme id, so values from a template opened
            // earlier are not carried into this one.
            MyApplication.tempPath = "";
            MyApplication.fontPath = "";
            MyApplication.videoPath = "";
            MyApplication.coverPath = "";
            MyApplication.templatePath = "";

            MyApplication.slideDraft.setThemeId("");
            MyApplication.lyricsDraft.setThemeId("");
            MyApplication.audioDraft.setThemeId("");
            MyApplication.videoEditorDraft.setThemeId("");

            // A downloaded template opens at once, without any network or ad check.
            if (model.isAvailableOffline()) {
                openTemplateEditor(model);
            } else {
                // Check internet connection
                if (!ConnectionChecker.isOnline(ThemeListAdapter2.this.getContext(ThemeListAdapter2.this))) {
                    Toast.makeText(ThemeListAdapter2.this.getContext(ThemeListAdapter2.this), ThemeListAdapter2.this.getContext(ThemeListAdapter2.this).getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Check if download is already in progress
                if (MyApplication.isThemeDownloading) {
                    Toast.makeText(ThemeListAdapter2.this.getContext(ThemeListAdapter2.this), ThemeListAdapter2.this.getContext(ThemeListAdapter2.this).getString(R.string.please_wait_untill_videoStory), Toast.LENGTH_LONG).show();
                    return;
                }

                // Subscribers, free themes, or premium rewards switched off
                if (PrefsHelper.getInstance(ThemeListAdapter2.this.getContext(ThemeListAdapter2.this)).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")
                        || !model.getmIsPremium().equals("1")
                        || PrefsHelper.getInstance(ThemeListAdapter2.this.getContext(ThemeListAdapter2.this))
                        .getString("tag_bly_blk_bg_premium_theme_rewared", "0")
                        .equalsIgnoreCase("off")) {
                    // Direct download without rewarded ad
                    MyApplication.isThemeDownloading = true;
                    // Shows an empty progress ring on the row straight away, before the dialog's
                    // delay ends and the download reports progress.
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(0);
                    holder.downloadIcon.setVisibility(View.GONE);
                    startDownloadDialog(adapter, model, holder, position);

                } else {
                    // Show rewarded ad dialog
                    String adUnitId = PrefsHelper.getInstance(ThemeListAdapter2.this.getContext(ThemeListAdapter2.this))
                            .getString("admob_rewared_video_ad_for_premium_theme",
                                    ThemeListAdapter2.this.getContext(ThemeListAdapter2.this)
                                            .getString(R.string.admob_rewared_video_ad_for_premium_theme));

                    WatchAdDialog bottomSheet = WatchAdDialog.newInstance(adUnitId, model.getName() + " template");

                    bottomSheet.setRewardCallback(new RewardAdCallback(this));
                    // Needs the home activity's fragment manager, so the context must be a
                    // HomeActivity here.
                    bottomSheet.show(((HomeActivity) ThemeListAdapter2.this.getContext(ThemeListAdapter2.this)).getSupportFragmentManager(), "Watch Video Ads");
                }
            }
        }

        // Reward callback
        private class RewardAdCallback implements RewardAdListener {

            /**
             * Keeps the click listener so the reward path can reach its captured model, holder and
             * position.
             */
            private final ThemeClickListener clickListener;

            public RewardAdCallback(ThemeClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onNotRewarded() {
                // Reward not earned
                Toast.makeText(ThemeListAdapter2.this.getContext(clickListener.adapter),
                        "Please watch complate video!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewarded() {
                // Reward earned - proceed with download
                MyApplication.getInstance().clickCount = 0;
                MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_video_tmplt_home", new Bundle());

                MyApplication.isThemeDownloading = true;
                clickListener.holder.progressView.setVisibility(View.VISIBLE);
                clickListener.holder.progressView.setProgress(0);
                clickListener.holder.downloadIcon.setVisibility(View.GONE);
                startDownloadDialog(clickListener.adapter, clickListener.model, clickListener.holder, clickListener.position);
            }
        }
    }

    /**
     * If the editor activity does not exist yet, it is launched, the current activity is finished
     * and the method returns without preparing this template; if the launch throws, preparation
     * continues. Otherwise the bundle is decrypted and unzipped as needed, its sound and template
     * files are found, and their paths and a new draft are handed to the editor.
     */
    private void openTemplateEditor(OnlineThemeModel model) {
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            try {
                Intent intent = new Intent(context.getApplicationContext(), UnityPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity) context).finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The whole model is kept as JSON in a shared static field for the editor side to read.
        MyApplication.thumbnailPath = new Gson().toJson(model).toString();
        Logger.info("callthis", "callthis==>videostore==>" + new Gson().toJson(model));
        File zipCatch = new File(model.getZipCatchPath());
        Logger.debug("TagZip", "ZipCatch->" + zipCatch.getAbsolutePath());

        File zipLocalPath = new File(model.getZipLocalPath());
        Logger.debug("TagZip", "ZipCatch1->" + zipLocalPath.getAbsolutePath());

        File unZipDir = new File(model.getUnZipPath());
        Logger.debug("TagZip", "ZipCatch2->" + unZipDir.getAbsolutePath());

        // No cached zip yet: the downloaded file is decrypted into the cache path and then
        // unzipped.
        if (!zipCatch.exists()) {

            Logger.debug("TagFile", "If");
            BundleFiles.decryptFile(context,
                    new File(model.getZipLocalPath()),
                    zipCatch);
            try {
                BundleFiles.unzipBundle(new File(model.getZipCatchPath()),
                        new File(model.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // The cached zip exists, so it is unzipped only when the target folder is missing; an
            // existing folder is reused as it is.
            Logger.debug("TagFile", "Else");
            String unZipPath = model.getUnZipPath();
            unZipDir = new File(unZipPath);
            Logger.debug("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());
            if (!unZipDir.exists()) {
                Logger.debug("TagFile", "unZipDir.exists()");

                try {
                    Logger.debug("TagFile", "Zip Path->" + model.getZipCatchPath());
                    Logger.debug("TagFile", "Target Path->" + new File(model.getUnZipPath()));
                    BundleFiles.unzipBundle(
                            new File(model.getZipCatchPath()),
                            new File(model.getUnZipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // The unzipped bundle must hold name/Template and name/Sound folders; listFiles returns
        // null for a missing folder, which leads to the toast below.
        File[] filesTemplate = new File(model.getUnZipPath() + File.separator + model.getName() + File.separator + "Template").listFiles();
        File[] filesSound = new File(model.getUnZipPath() + File.separator + model.getName() + File.separator + "Sound").listFiles();
        Logger.debug("TagUnZIPPath", "-->" + model.getUnZipPath() + File.separator + model.getName());

        String unityPath = "";
        String soundPath = "";
        if (filesTemplate != null && filesSound != null) {


            // If several files match, the last one listed wins; if none match, the path stays
            // empty.
            for (File file : filesSound) {
                if (file.getName().endsWith(".mp3")) {
                    soundPath = file.getAbsolutePath();
                }
            }
            for (File file : filesTemplate) {
                if (file.getName().endsWith(".unity3d")) {
                    unityPath = file.getAbsolutePath();
                }
            }

            // Joins the two paths with "?", for example "/x/a.mp3" and "/x/b.unity3d" give
            // "/x/a.mp3?/x/b.unity3d", stored below as lastTitle.
            String finalString = soundPath + "?" + unityPath;
            Logger.error("finalString", finalString);

            // Sends the watermark flag to the Unity object "ExportController" before the template
            // is shown.
            UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);

            Logger.debug("TagUnity", "Path->" + unityPath);
            try {
                // Switches the editor activity to its template panel and records which template is
                // open.
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                    MyApplication.unityPlayerActivity.loadAdBanner();
                    MyApplication.unityPlayerActivity.showVideoTemplatePanel();
                    MyApplication.unityPlayerActivity.selectTemplateTab();
                    MyApplication.unityPlayerActivity.openedThemeName = model.getName();
                    MyApplication.unityPlayerActivity.showCropInterstitialAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MyApplication.getInstance().lastTitle = finalString;
            Logger.info("callActivitySong", "callActivitySong");
            // The sound path is passed on in videoPath and the template path in fontPath.
            MyApplication.videoPath = soundPath;

            MyApplication.fontPath = unityPath;

            MyApplication.getInstance().isLoadingFirstTime = true;
            // Puts the trim screen into template mode.
            VideoTrimActivityByTime.isTemplateMode = true;
            MyApplication.isCropping = false;
            MyApplication.getInstance().homeNativeAdId = "Home_Video_Tmplt_Video_Create";

            // The click handler set this marker, so each template opened from this list starts a
            // new draft holding its id and thumbnail.
            if (MyApplication.unityPlayerActivity.songTitle.equalsIgnoreCase("VST")) {
                MyApplication.templateDraft = new TemplateDraf();
                MyApplication.templateDraft.setThemeId(String.valueOf(model.getId()));
                MyApplication.templateDraft.setThemeImage(model.getSmallThumb());
            }


            if (MyApplication.unityPlayerActivity != null) {
                MyApplication.unityPlayerActivity.navigateAfterExport("", context, 7);
            }
        } else {
            Toast.makeText(context, "Plaese select another theme", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ignores its argument and returns this adapter's context.
     */
    private Context getContext(ThemeListAdapter2 groupAdopter) {
        return this.context;
    }

    /**
     * Ignores the adapter argument and opens the download dialog for the given model and position.
     */
    private void startDownloadDialog(ThemeListAdapter2 adapter, OnlineThemeModel model, ThemeViewHolder holder, int position) {
        showDownloadDialog(model, holder, position);
    }


    /**
     * Ignores its argument and returns this adapter's home activity.
     */
    private HomeActivity getHomeActivity(ThemeListAdapter2 groupAdopter) {
        return this.homeActivity;
    }


    /**
     * Grows a row from zero to full size around its centre over 400 ms, only for a position beyond
     * the highest one already animated, so each position animates at most once while going down
     * the list.
     */
    public void animateItemEntry(View view, int position) {
        // Simple scale animation
        if (position > lastAnimatedPosition) {
            ScaleAnimation anim = new ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            anim.setDuration(400);
            view.startAnimation(anim);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Looks up the row's thumbnail, badge, progress ring, name and favorite views once from the
     * row layout.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView thumbImage;
        public ImageView downloadIcon;
        public DonutProgress progressView;
        public TextView nameText;
        public ImageView favoriteIcon;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.ivThumb);
            downloadIcon = itemView.findViewById(R.id.ivThumbDownload);
            progressView = itemView.findViewById(R.id.donut_progress);
            nameText = itemView.findViewById(R.id.theame_name);
            favoriteIcon = itemView.findViewById(R.id.ivFavorite);
        }

        /** Getters for the ViewHolder properties */
        public RoundedImageView getThumbImage(){
            // Returns the same field as thumbImage.
            return (RoundedImageView) thumbImage;
        }


    }
}
