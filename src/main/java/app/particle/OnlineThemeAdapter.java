/*
 * Lists the activity's favourite video templates and lets the user open or download each one. Rows
 * read their state from activity.favoriteVideos. Tapping a thumbnail opens a theme that is already
 * offline: the zip is decrypted and unzipped, the mp3 and .unity3d files are found and handed to
 * the Unity player activity. If the theme is not offline, the device is online and no other
 * download runs, the tap shows a dialog instead, and that dialog's 5-second animation starts the
 * download listener chain. MyApplication.isVideoTemplateDownloading is the shared flag that allows
 * one download at a time. The download listeners clear it and update list entries by position.
 */
package app.particle;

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

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.View.DonutProgress;
import com.example.beely.activity.FavoriteVideoActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.DBHelper;
import com.example.beely.drafdatabase.TemplateDraf;
import com.example.beely.model.OnlineThemeModel;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.log.ConnectionChecker;
import app.log.Logger;
import app.slideshow.select.ImageSelectionFragment;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class OnlineThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public boolean downloadComplete = false;
    public Context context;
    /**
     * Owns favoriteVideos, the list that both the item count and each row binding read.
     */
    public FavoriteVideoActivity activity;
    public DBHelper databaseHelper;
    /**
     * All eight entries hold the same colour, so any random pick gives the same placeholder.
     */
    public ColorDrawable[] placeholders = new ColorDrawable[]{
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57"))};

    public OnlineThemeAdapter(Context context, FavoriteVideoActivity activity, int tab) {
        this.context = context;
        this.activity = activity;
        databaseHelper = new DBHelper(this.context);
    }

    /**
     * The highest position animated so far. It starts at -1 so that position 0 still animates.
     */
    public int lastAnimatedPosition = -1;

    /**
     * Returns an index from 0 to length - 1, using a new Random on each call.
     */
    public ColorDrawable randomPlaceholder() {
        return placeholders[new Random().nextInt(placeholders.length)];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without attaching, because the RecyclerView attaches the row itself.
        View rowView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_video_story, viewGroup, false);
        return new ThemeViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        // The count follows the list size directly, so the list must not change without notifying
        // the adapter.
        return activity.favoriteVideos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder contentHolder1, final int position1) {
        try {
            final ThemeViewHolder holder2 = (ThemeViewHolder) contentHolder1;
            // Every row in this list is drawn with the favourite icon selected.
            holder2.favoriteIcon.setSelected(true);
            holder2.favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting is blocked while a download runs, because removing an entry would
                    // shift the positions the download listeners use to update favoriteVideos.
                    if (!MyApplication.isVideoTemplateDownloading) {
                        activity.deleteVideoFavorite(position1);
                    } else {
                        Toast.makeText(context, context.getString(R.string.please_wait_untill_videoStory), Toast.LENGTH_LONG).show();
                    }
                }
            });
            bindItem(position1, holder2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindItem(final int position1, final app.particle.OnlineThemeAdapter.ThemeViewHolder holder2) {
        try {
            final OnlineThemeModel onlineSlideshowModel = activity.favoriteVideos.get(position1);
            com.bumptech.glide.Glide.with(activity).load(onlineSlideshowModel.getSmallThumb()).apply(new com.bumptech.glide.request.RequestOptions().placeholder(this.randomPlaceholder())).into(holder2.thumbImage);
            Logger.error("getSmallThumb", onlineSlideshowModel.getSmallThumb());
            holder2.categoryText.setText(onlineSlideshowModel.getName());
            // Only the first time a higher position is bound gets the scale-in animation; see
            // animateItem.
            animateItem(holder2.itemView, position1);
            holder2.itemView.setTag(position1);
            holder2.downloadProgress.setVisibility(View.GONE);
            holder2.downloadMask.setVisibility(View.GONE);
            // This block only sets a default. The downloading check below decides the final
            // visibility, and useThemeButton ends hidden in every case.
            if (onlineSlideshowModel.isAvailableOffline()) {
                holder2.downloadIcon.setVisibility(View.GONE);
                holder2.downloadMask.setVisibility(View.GONE);
                holder2.useThemeButton.setVisibility(View.GONE);
            } else {
                holder2.downloadIcon.setVisibility(View.VISIBLE);
                holder2.useThemeButton.setVisibility(View.GONE);
            }

            // Possible states: downloading shows the ring and the mask; not downloading and
            // offline hides the download icon; not downloading and not offline shows the download
            // icon.
            if (onlineSlideshowModel.isDownloading()) {
                holder2.downloadProgress.setVisibility(View.VISIBLE);
                // Restores the ring to the progress stored on the list entry when a row is rebound
                // during a download.
                holder2.downloadProgress.setProgress(activity.favoriteVideos.get(position1).getProgress());
                holder2.downloadMask.setVisibility(View.VISIBLE);
                holder2.downloadIcon.setVisibility(View.GONE);
                holder2.useThemeButton.setVisibility(View.GONE);
            } else {
                holder2.downloadProgress.setVisibility(View.GONE);
                holder2.downloadMask.setVisibility(View.GONE);
                if (onlineSlideshowModel.isAvailableOffline()) {
                    holder2.downloadIcon.setVisibility(View.GONE);
                    holder2.downloadMask.setVisibility(View.GONE);
                    holder2.useThemeButton.setVisibility(View.GONE);
                } else {
                    holder2.downloadIcon.setVisibility(View.VISIBLE);
                    holder2.useThemeButton.setVisibility(View.GONE);
                }
            }

            // Only the exact string "1" counts as premium; any other value gets the plain download
            // icon. A null value throws, and the catch below skips the rest of this binding,
            // including the tap listener.
            if (onlineSlideshowModel.getmIsPremium().equals("1")) {
                holder2.downloadIcon.setImageResource(R.drawable.ic_primium_new_icon);
            } else {
                holder2.downloadIcon.setImageResource(R.drawable.ic_download);
            }
            holder2.getThumbView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Counts every thumbnail tap; a premium tap without a subscription resets the
                    // count to 0.
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    // "VST" is what openTheme checks before it creates a new template draft.
                    MyApplication.unityPlayerActivity.songTitle = "VST";
                    // Clears the global paths and the draft theme ids, so nothing from an earlier
                    // project is carried into the theme being opened.
                    MyApplication.tempPath = "";
                    MyApplication.fontPath = "";
                    MyApplication.videoPath = "";
                    MyApplication.coverPath = "";
                    MyApplication.templatePath = "";
                    MyApplication.slideDraft.setThemeId("");
                    MyApplication.lyricsDraft.setThemeId("");
                    MyApplication.audioDraft.setThemeId("");
                    MyApplication.videoEditorDraft.setThemeId("");
                    // Checked in order: an offline theme opens at once. Otherwise, with a
                    // connection and no running download, the download starts; with a running
                    // download a wait toast shows; with no connection a no-internet toast shows.
                    if (onlineSlideshowModel.isAvailableOffline()) {
                        openTheme(onlineSlideshowModel);
                    } else if (ConnectionChecker.isOnline(context)) {
                        if (!MyApplication.isVideoTemplateDownloading) {
                            // With the subscription pref set to "1" the tap is only logged. A
                            // premium theme without a subscription resets clickCount and logs an
                            // analytics event. In every case the download below goes ahead.
                            if (PrefsHelper.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                                Logger.debug("VideoAds", "Beely Pro Version Active");
                            } else if (onlineSlideshowModel.getmIsPremium().equals("1")) {
                                MyApplication.getInstance().clickCount = 0;
                                MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_video_tmplt", new Bundle());
                            }
                            // The flag is set before the dialog opens, so any further tap or
                            // delete gets the wait toast until a result listener clears it.
                            MyApplication.isVideoTemplateDownloading = true;
                            // The row shows an empty ring straight away, before the dialog's
                            // 5-second intro ends.
                            holder2.downloadProgress.setVisibility(View.VISIBLE);
                            holder2.downloadProgress.setProgress(0.0f);
                            holder2.downloadMask.setVisibility(View.VISIBLE);
                            holder2.downloadIcon.setVisibility(View.GONE);
                            holder2.useThemeButton.setVisibility(View.GONE);
                            showDownloadDialog(onlineSlideshowModel, holder2, position1);
                        } else {
                            Toast.makeText(context, context.getString(R.string.please_wait_untill_videoStory), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When no player activity exists, it starts one in a new task with clear-top, finishes the
     * host activity and returns without opening the theme. If that throws, for example when the
     * context is not an Activity, the error is printed and the theme is opened below.
     */
    public final void openTheme(OnlineThemeModel onlineSlideshowModel) {
        if (MyApplication.getInstance().unityPlayerActivity == null) {
            try {
                Intent i = new Intent(context.getApplicationContext(), UnityPlayerActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(i);
                ((Activity) context).finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String finalString = "";
        // The whole model is stored as JSON in MyApplication.thumbnailPath.
        MyApplication.thumbnailPath = new Gson().toJson(onlineSlideshowModel).toString();
        File mZipCatchPath = new File(onlineSlideshowModel.getZipCatchPath());
        Logger.debug("TagZip", "ZipCatch->" + mZipCatchPath.getAbsolutePath());
        Logger.debug("TagZip", "ZipCatch1->" + new File(onlineSlideshowModel.getZipLocalPath()).getAbsolutePath());
        Logger.debug("TagZip", "ZipCatch2->" + new File(onlineSlideshowModel.getUnZipPath()).getAbsolutePath());
        // If there is no decrypted zip in the cache, the local zip is decrypted into the cache
        // path and then unzipped. If the cached zip exists, it is unzipped only when the target
        // folder is missing.
        if (!mZipCatchPath.exists()) {
            Logger.debug("TagFile", "If");
            BundleFiles.decryptFile(context, new File(onlineSlideshowModel.getZipLocalPath()), mZipCatchPath);
            try {
                BundleFiles.unzipBundle(new File(onlineSlideshowModel.getZipCatchPath()), new File(onlineSlideshowModel.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
                // The cached zip is deleted so the next open decrypts it again instead of reusing
                // a zip that failed to unzip.
                mZipCatchPath.delete();
                Toast.makeText(context, "Plaese select another theme", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            Logger.debug("TagFile", "Else");
            File unZipDir = new File(onlineSlideshowModel.getUnZipPath());
            Logger.debug("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());
            if (!unZipDir.exists()) {
                Logger.debug("TagFile", "unZipDir.exists()");
                try {
                    Logger.debug("TagFile", "Zip Path->" + onlineSlideshowModel.getZipCatchPath());
                    Logger.debug("TagFile", "Target Path->" + new File(onlineSlideshowModel.getUnZipPath()));
                    BundleFiles.unzipBundle(new File(onlineSlideshowModel.getZipCatchPath()), new File(onlineSlideshowModel.getUnZipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                    mZipCatchPath.delete();
                    Toast.makeText(context, "Plaese select another theme", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // The unzipped theme is expected to hold <unzip path>/<name>/Template and <unzip
        // path>/<name>/Sound.
        String mUnzipFilePath = onlineSlideshowModel.getUnZipPath() + File.separator + onlineSlideshowModel.getName() + File.separator + "Template";
        File unZipFolder = new File(mUnzipFilePath);
        File[] unZipAbsolutePath = unZipFolder.listFiles();

        String path2ForMusic = onlineSlideshowModel.getUnZipPath() + File.separator + onlineSlideshowModel.getName() + File.separator + "Sound";
        File musicFolderPath = new File(path2ForMusic);
        File[] musicAbsolutePath = musicFolderPath.listFiles();

        Logger.debug("TagUnZIPPath", "-->" + onlineSlideshowModel.getUnZipPath() + File.separator + onlineSlideshowModel.getName());

        // listFiles() returns null when a folder is missing or is not a directory, so either
        // folder missing stops the open. An empty folder passes and leaves its path as "".
        if (unZipAbsolutePath == null || musicAbsolutePath == null) {
            Toast.makeText(context, "Plaese select another theme", Toast.LENGTH_SHORT).show();
            return;
        }
        // If several files end in .mp3, the last one in listing order wins, and File.listFiles()
        // does not guarantee an order.
        for (File wtf : musicAbsolutePath) {
            if (wtf.getName().endsWith(".mp3")) {
                finalString = wtf.getAbsolutePath();
            }
        }

        String unityPath = "";
        // The same rule applies to the .unity3d bundle: the last match wins, and with no match
        // unityPath stays "".
        for (File wtf : unZipAbsolutePath) {
            if (wtf.getName().endsWith(".unity3d")) {
                unityPath = wtf.getAbsolutePath();
            }
        }
        Logger.error("finalString", finalString + "?" + unityPath);
        // Sends the watermark flag to the Unity object "ExportController" through its
        // "isWatermarkRemovable" method.
        UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);

        Logger.debug("TagUnity", "Path->" + unityPath);
        try {
            // The null check covers only this block; the lines after it use
            // MyApplication.unityPlayerActivity directly.
            if (MyApplication.unityPlayerActivity != null) {
                MyApplication.unityPlayerActivity.loadAdBanner();
                MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                MyApplication.unityPlayerActivity.selectTemplateTab();
                MyApplication.unityPlayerActivity.openedThemeName = onlineSlideshowModel.getName();
                MyApplication.unityPlayerActivity.showCropInterstitialAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Joins the audio and bundle paths with "?", for example
        // "/t/Sound/a.mp3?/t/Template/b.unity3d".
        MyApplication.getInstance().lastTitle = finalString + "?" + unityPath;
        MyApplication.getInstance().isLoadingFirstTime = true;
        MyApplication.isCropping = false;
        ImageSelectionFragment.isSelectionDone = true;
        MyApplication.getInstance().homeNativeAdId = "Video_Tmplt_See_All_Video_Create";

        // A fresh draft holding the theme id and thumbnail is created only when the tap handler in
        // bindItem set the title to "VST".
        if (MyApplication.unityPlayerActivity.songTitle.equalsIgnoreCase("VST")) {
            MyApplication.templateDraft = new TemplateDraf();
            MyApplication.templateDraft.setThemeId("" + onlineSlideshowModel.getId());
            MyApplication.templateDraft.setThemeImage(onlineSlideshowModel.getSmallThumb());
        }

        // Hands control to the player activity with the context and the value 9.
        MyApplication.unityPlayerActivity.navigateAfterExport("", context, 9);
    }

    /**
     * Scales the row from 0 to full size around its centre over 400 ms. For example, with
     * positions 0 to 5 bound, scrolling back to 3 does not animate again, because 3 is not above
     * 5.
     */
    public void animateItem(View viewToAnimate, int position1) {
        if (position1 > lastAnimatedPosition) {
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(400);
            viewToAnimate.startAnimation(anim);
            lastAnimatedPosition = position1;
        }
    }

    /**
     * Shows the download dialog and starts its intro animation, which begins the download through
     * DownloadAnimationListener.
     */
    public final void showDownloadDialog(final OnlineThemeModel onlineSlideshowModel, final ThemeViewHolder holder2, final int position2) {
        try {
            // Any exception here, for example when videoStoryActivity is null, is printed and the
            // dialog is still shown.
            MyApplication.videoStoryActivity.setDownloadDialogShown(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.AppAlertDialogExit);
        // With cancelling off, back and outside taps do not dismiss the dialog; only the close
        // icon and the button do.
        builder.setCancelable(false);
        View view = activity.getLayoutInflater().inflate(R.layout.download_theme_dilog, null);
        builder.setView(view);
        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
        TextView themeName = (TextView) view.findViewById(R.id.template_name);
        themeName.setText("Download " + onlineSlideshowModel.getName());
        ImageView imgClose = (ImageView) view.findViewById(R.id.imgClose);
        Button btnDownloading = (Button) view.findViewById(R.id.btn_downloading);
        DonutProgress templateDownloading = (DonutProgress) view.findViewById(R.id.donut_progress);
        LottieAnimationView iconReplayView = (LottieAnimationView) view.findViewById(R.id.animationView);
        LinearLayout adLayout = view.findViewById(R.id.llNativeContainer);
        // A premium theme hides the ad container. Otherwise a loaded native ad is detached into
        // the container; if none is ready, the container is registered and an ad load is
        // requested.
        if (onlineSlideshowModel.getmIsPremium().equals("1")) {
            adLayout.setVisibility(View.GONE);
        } else {
            if (MyApplication.getInstance().downloadThemeNativeAd != null && MyApplication.getInstance().isDownloadAdLoaded) {
                View adView = MyApplication.getInstance().downloadThemeNativeAd.detachView();
                if (adView != null) {
                    adLayout.setVisibility(View.VISIBLE);
                    adLayout.removeAllViews();
                    adLayout.addView(adView);
                } else {
                    adLayout.setVisibility(View.GONE);
                }
            } else {
                MyApplication.getInstance().downloadThemeAdLayout = adLayout;
                MyApplication.getInstance().loadDownloadThemeAd();
            }
        }

        // The download starts once this intro animation ends.
        ValueAnimator animateValue = ValueAnimator.ofInt(0, 100);
        // The 0 to 100 values over 5000 ms are ignored by the empty update listener below, so the
        // animation only delays the download.
        animateValue.setDuration(5000L);
        animateValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
            }
        });
        // The listener gets the dialog's progress ring, button, Lottie view and root view so later
        // callbacks can update them.
        animateValue.addListener(new DownloadAnimationListener(this, onlineSlideshowModel, position2, templateDownloading, btnDownloading, iconReplayView, view));
        animateValue.start();
        // Closing only dismisses the dialog; nothing here stops the download, so its listeners
        // still update the row.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MyApplication.videoStoryActivity.setDownloadDialogShown(false);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        // Stays disabled until DownloadCompleteAnimListener enables it after a successful
        // download.
        btnDownloading.setEnabled(false);
        btnDownloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MyApplication.videoStoryActivity.setDownloadDialogShown(false);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                dialog.dismiss();
                // Opens the theme only when the result listener has marked this model as available
                // offline.
                if (onlineSlideshowModel.isAvailableOffline()) {
                    openTheme(onlineSlideshowModel);
                }
            }
        });
        Logger.error("downloadZip", "onlineSlideshowModel.getmZipDataUrl() : " + onlineSlideshowModel.getmZipDataUrl());
    }

    /**
     * Holds the row's views, looked up once in the inflated row layout.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout nameLayout;
        public ImageView favoriteIcon;
        public LinearLayout downloadMask;
        public ImageView downloadIcon;
        public TextView categoryText;
        public TextView videoNameText;
        public ImageView useThemeButton;
        public ImageView thumbImage;
        public DonutProgress downloadProgress;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            useThemeButton = itemView.findViewById(R.id.tvUseTheme);
            nameLayout = (LinearLayout) itemView.findViewById(R.id.llName);
            thumbImage = (ImageView) itemView.findViewById(R.id.ivThumb);
            videoNameText = (TextView) itemView.findViewById(R.id.tvVideoName);
            categoryText = (TextView) itemView.findViewById(R.id.tvCatName);
            favoriteIcon = (ImageView) itemView.findViewById(R.id.ivFavorite);
            downloadIcon = (ImageView) itemView.findViewById(R.id.ivThumbDownload);
            downloadMask = (LinearLayout) itemView.findViewById(R.id.downloadMask);
            // This lookup searches only the row view, so the dialog's ring with the same id is a
            // separate widget.
            downloadProgress = (DonutProgress) itemView.findViewById(R.id.donut_progress);
        }

        /**
         * The thumbnail is the tap target that either opens the theme or starts its download.
         */
        public ImageView getThumbView() {
            return this.thumbImage;
        }
    }
}
