/*
 * Binds the fragment's list of online themes to grid rows, plus a loading or retry footer row at
 * positions at or past the list's end. A thumbnail tap either opens a theme that is already
 * offline, or starts a download when the device is online and
 * MyApplication.isLyricalThemeDownloading is clear; the download may start at once, for
 * subscribers or free themes, or after a rewarded-ad dialog for premium ones. animateAndDownload
 * waits out a two-second animator, then hands the zip to FileDownloader and reports start,
 * percentage and result to the lyrical animation activity by the theme's unique name. openTheme
 * decrypts and unpacks the bundle, picks its sound, lyrics-style and wallpaper files, copies two
 * of them as .mbit files and passes the paths to the Unity player activity.
 */
package app.particle;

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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.example.beely.View.DonutProgress;
import com.example.beely.activity.LyricalAnimationActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.DBHelper;
import com.example.beely.drafdatabase.FavorateModelClass;
import com.example.beely.drafdatabase.LyricsDraf;
import com.example.beely.model.OnlineThemeModel;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.json.JSONObject;

import app.bundle.BundleFiles;
import app.bundle.ThemeFileStore;
import app.category.CategoryThemesFragment2;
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
import com.bumptech.glide.request.RequestOptions;
import app.log.ConnectionChecker;
import app.log.Logger;

/**
 * Holds no list of its own: count, view type and binding all read categoryFragment.themes
 * directly, and favourite clicks change models in that list, so the fragment's list is the single
 * source for every row.
 */
public class ThemeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for toasts, preferences and the connectivity check, and also cast to
     * LyricalAnimationActivity for the ad dialog and to Activity in openTheme, so those paths need
     * an activity context of that type.
     */
    public Context context;
    public BundleFiles bundleFiles;
    public int pendingPosition = -1;
    public int previousPosition = -1;
    /**
     * Set to false when a download fails and to true when one completes.
     */
    public boolean downloadActive = false;
    /**
     * View type returned for footer positions; every other position gets type 0, and
     * onCreateViewHolder and onBindViewHolder branch on this value.
     */
    public final int loadingViewType = 4;

    public CategoryThemesFragment2 categoryFragment;

    /**
     * Creates the DBHelper that favourite clicks write to; the fragment's themes list is read on
     * every count and bind call, so it must be non-null before the RecyclerView asks for items.
     */
    public ThemeAdapter2(Context context,CategoryThemesFragment2 categoryFragment, int homeThumbHeight){
        this.context = context;
        this.categoryFragment = categoryFragment;
        Random random = new Random();
        bundleFiles = new BundleFiles();
        dbHelper = new DBHelper(this.context);
    }

    /**
     * Highest position that has already played the entry animation; starting at -1 lets position 0
     * animate on its first bind, and because the value only grows, scrolling back up never replays
     * it.
     */
    public int lastAnimatedPosition = -1;

    /**
     * Shows the ad container, then runs a 0–100 ValueAnimator for 2000 ms whose only job is the
     * delay: the download is built and started in onAnimationEnd, about two seconds after the tap.
     * Callers set isLyricalThemeDownloading and the row's progress views before calling; this
     * method clears the flag only in the error and completion callbacks, not on pause or cancel.
     */
    public final void animateAndDownload(final OnlineThemeModel onlineSlideshowModel, final ThemeViewHolder holder, final int position) {
        // lyricalAnimationActivity is a static that may be null here; the exception is printed and
        // the download still goes ahead.
        try {
            MyApplication.lyricalAnimationActivity.setAdContainerVisible(true);
        }catch (Exception e){
            e.printStackTrace();
        }
        final ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(2000);
        // The update callback is empty, so this animator draws no progress; real progress comes
        // from the download listener below.
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Files land in the BundleFiles data directory under the last segment of
                // getZipLocalPath, which is the same path openTheme later decrypts from.
                BundleFiles fileHelper = new BundleFiles();
                String destinationFolder = fileHelper.getDataDirPath();

                FileDownloader.download(onlineSlideshowModel.getmZipDataUrl(), destinationFolder, MyApplication.getFileNameFromPath(onlineSlideshowModel.getZipLocalPath())).build()
                        .setOnStartListener(new DownloadStartListener() {
                            @Override
                            public void onStart() {
                                // Notifies the activity's fragments by the theme's unique name;
                                // guarded because the activity static may be unset.
                                if (MyApplication.lyricalAnimationActivity != null) {
                                    MyApplication.lyricalAnimationActivity.updateFragmentsByTitle(onlineSlideshowModel.getUniqueName());
                                }
                            }
                        }).setOnPauseListener(new DownloadPauseListener() {
                            @Override
                            public void onPause() {
                            }
                        }).setOnCancelListener(new DownloadCancelListener() {
                            @Override
                            public void onCancel() {
                            }
                        }).setOnProgressListener(new DownloadProgressListener() {
                            @Override
                            public void onProgress(DownloadProgress progress) {

                                // Multiplying before dividing keeps whole-percent precision in
                                // long arithmetic: 512000 of 2048000 bytes gives 51200000 /
                                // 2048000 = 25. A totalBytes of zero or less, as when the length
                                // is unknown, yields 0 instead of dividing by zero.
                                long per = progress.totalBytes > 0 ? (progress.currentBytes * 100L) / progress.totalBytes : 0;
                                Logger.error("PrProgress", per + "");
                                Logger.error("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);

                                if (MyApplication.lyricalAnimationActivity != null) {
                                    // The percentage reaches the rows only through the activity's
                                    // fragments, keyed by unique name; this callback never touches
                                    // the holder it was started from.
                                    MyApplication.lyricalAnimationActivity.updateFragmentsWithTime(onlineSlideshowModel.getUniqueName(), per);
                                }

                            }
                        })
                        .start(new DownloadResultListener() {
                            @Override
                            public void onError(DownloadError error) {
                                // Clearing isLyricalThemeDownloading lets the next tap start a
                                // download again; the fragments are then refreshed by key so the
                                // row can leave its downloading look.
                                downloadActive = false;
                                Logger.error("OnProgressListener", "Error");
                                MyApplication.isLyricalThemeDownloading = false;
                                if (MyApplication.lyricalAnimationActivity != null) {
                                    MyApplication.lyricalAnimationActivity.setAdContainerVisible(false);
                                    MyApplication.lyricalAnimationActivity.updateFragmentsByKey(onlineSlideshowModel.getUniqueName());
                                }

                            }

                            @Override
                            public void onDownloadComplete() {
                                // On success the flag is cleared, so the next tap can start
                                // another download.
                                downloadActive = true;
                                MyApplication.isLyricalThemeDownloading = false;
                                if (MyApplication.lyricalAnimationActivity != null) {
                                    MyApplication.lyricalAnimationActivity.setAdContainerVisible(false);
                                    MyApplication.lyricalAnimationActivity.updateFragmentsPair(onlineSlideshowModel.getUniqueName(), "");
                                }
                                // A second two-second animator whose only visible effect is the
                                // log line when it ends.
                                final ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 100);
                                progressAnimator.setDuration(2000);
                                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                    }
                                });
                                progressAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        super.onAnimationStart(animation);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        Logger.error("Progress", "==> Complate");
                                    }
                                });
                                progressAnimator.start();
                            }
                        });
            }
        });
        // Everything from here on runs inside this animator's end callback, so the log line below
        // is written before the download has begun.
        progressAnimator.start();

        Logger.error("downloadZip", "onlineSlideshowModel.getmZipDataUrl() : " + onlineSlideshowModel.getmZipDataUrl());
    }


    /**
     * Takes the text after the last '/' and drops everything from the last '.'. Example:
     * /data/x/rain.unity3d gives rain.unity3d, then rain. With no '/' the whole string is used.
     * With no '.', including an empty path, substring(0, -1) throws
     * StringIndexOutOfBoundsException, and callers rely on their try blocks for that case.
     */
    public final String getFileNameWithoutExtension(String filePath) {
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * Caches one grid row's views; bindThemeItem and the click handler switch the visibility of
     * the download icon, use icon, mask and donut progress among three looks: ready to use,
     * downloadable, and downloading.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView useThemeIcon,thumbView,favoriteIcon,downloadIcon;
        public LinearLayout nameLayout, downloadMask;
        public DonutProgress downloadProgress;
        public TextView titleView;
        public TextView categoryView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            useThemeIcon = itemView.findViewById(R.id.tvUseTheme);
            nameLayout = itemView.findViewById(R.id.llName);
            thumbView = itemView.findViewById(R.id.ivThumb);
            titleView = itemView.findViewById(R.id.tvVideoName);
            categoryView = itemView.findViewById(R.id.tvCatName);
            favoriteIcon = itemView.findViewById(R.id.ivFavorite);
            downloadIcon = itemView.findViewById(R.id.ivThumbDownload);
            downloadMask = itemView.findViewById(R.id.downloadMask);
            downloadProgress = itemView.findViewById(R.id.donut_progress);
        }
    }

    /**
     * Footer row views; bindLoadingItem shows exactly one of the progress bar and the retry
     * button.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
            retryButton = view.findViewById(R.id.btnRetry);
        }
    }

    /**
     * Shared drawable instances handed to Glide as placeholders; the same objects are reused
     * across all rows.
     */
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
     * A new Random on each call; nextInt(length) returns 0 to length − 1, here 0 to 7, so any
     * entry can be picked.
     */
    public ColorDrawable randomPlaceholderColor() {
        Random r = new Random();
        int index = r.nextInt(placeholderColors.length);
        return placeholderColors[index];
    }

    public int lastPosition = -1;

    /**
     * Scales the row from zero to full size around its centre over 400 ms. Binding position 10 and
     * then position 5, for example, animates only 10, because 5 is not above the stored 10.
     */
    public void playEntryAnimation(View itemView, int position) {
        // Only play animation if item is new once
        if (position > lastAnimatedPosition) {
            ScaleAnimation anim = new ScaleAnimation(
                    0f, 1.0f,    // X scale from 0 to 1
                    0f, 1.0f,    // Y scale from 0 to 1
                    Animation.RELATIVE_TO_SELF, 0.5f, // pivotX center
                    Animation.RELATIVE_TO_SELF, 0.5f  // pivotY center
            );

            anim.setDuration(400);
            itemView.startAnimation(anim);

            lastAnimatedPosition = position;
        }
    }


    /**
     * The whole body is in one try, so a bad position or a null model field prints a stack trace
     * and leaves the row partly bound, possibly with no click listener. Both the title and
     * category views are given the model's name.
     */
    public void bindThemeItem(int position, ThemeViewHolder holder) {
        try {
            OnlineThemeModel onlineSlideshowModel = categoryFragment.themes.get(position);

            Glide.with(categoryFragment).load(onlineSlideshowModel.getSmallThumb())
                    .apply(new RequestOptions()
                            .placeholder(randomPlaceholderColor()))
                    .into(holder.thumbView);

            holder.titleView.setText(onlineSlideshowModel.getName());
            holder.categoryView.setText(onlineSlideshowModel.getName());
            playEntryAnimation(holder.itemView, position);
            holder.itemView.setTag(position);

            // This first block picks downloadable or ready; the isDownloading block right after
            // overrides it, so a model that is downloading shows the mask and its stored progress
            // even if it is also marked offline.
            if (onlineSlideshowModel.isAvailableOffline()) {
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.useThemeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.useThemeIcon.setVisibility(View.GONE);
            }

            if (onlineSlideshowModel.isDownloading()) {
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(onlineSlideshowModel.getProgress());
                holder.downloadMask.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.useThemeIcon.setVisibility(View.GONE);
            } else {
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                if (onlineSlideshowModel.isAvailableOffline()) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.GONE);
                    holder.useThemeIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.useThemeIcon.setVisibility(View.GONE);
                }
            }

            // Premium is the exact string "1"; because equals is called on the model's value, a
            // null there throws, the outer catch takes it, and the click listener below is never
            // set.
            if (onlineSlideshowModel.getmIsPremium().equals("1")){
                holder.downloadIcon.setImageResource(R.drawable.ic_primium_new_icon);
            }else {
                holder.downloadIcon.setImageResource(R.drawable.ic_download);
            }

            // The static paths and the four drafts' theme ids are reset before any branching, so
            // they are cleared even when the tap ends in a toast.
            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.musicPath = "";
                    MyApplication.tempPath = "";
                    MyApplication.trimPath = "";
                    MyApplication.templatePath = "";
                    MyApplication.logoPath = "";
                    MyApplication.frameFolderPath = "";
                    MyApplication.audioPath = "";
                    MyApplication.lyricsPath = "";
                    MyApplication.cachePath = "";
                    MyApplication.videoPath = "";
                    // These two calls are skipped when MyApplication.unityPlayerActivity is not set.
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.isFilterOrTransitionShown = false;
                        MyApplication.unityPlayerActivity.showSettingsMode("livebg");
                    }

                    MyApplication.slideDraft.setThemeId("");
                    MyApplication.templateDraft.setThemeId("");
                    MyApplication.audioDraft.setThemeId("");
                    MyApplication.videoEditorDraft.setThemeId("");

                    // Counted on every thumbnail tap; a completed rewarded ad resets it to 0.
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                    if (onlineSlideshowModel.isAvailableOffline()) {
                        openTheme(onlineSlideshowModel);
                    } else {
                        if (ConnectionChecker.isOnline(context)) {
                            // MyApplication.isLyricalThemeDownloading lets only one download run at a
                            // time. Each path that starts a download sets it to true, and the
                            // download callbacks clear it. While it is set, a tap on any
                            // offline-unavailable theme only shows the please-wait toast.
                            if (!MyApplication.isLyricalThemeDownloading) {
                                // The subscription preference counts as active only when it is
                                // "1", ignoring case; the default "0" falls through to the premium
                                // check.
                                if (PrefsHelper.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                                    Logger.debug("VideoAds", "Nimbo Pro Version Active");
                                    MyApplication.isLyricalThemeDownloading = true;
                                    holder.downloadProgress.setVisibility(View.VISIBLE);
                                    holder.downloadProgress.setProgress(0);
                                    holder.downloadMask.setVisibility(View.VISIBLE);
                                    holder.downloadIcon.setVisibility(View.GONE);
                                    holder.useThemeIcon.setVisibility(View.GONE);
                                    animateAndDownload(onlineSlideshowModel, holder, position);
                                } else {
                                    // Non-subscribers: premium themes go through the
                                    // reward-preference check, other themes download at once in
                                    // the else branch.
                                    if (onlineSlideshowModel.getmIsPremium().equals("1")) {

                                        // Only the value "off", ignoring case, skips the ad; the
                                        // default "0" and any other value show the rewarded-ad
                                        // dialog.
                                        if (PrefsHelper.getInstance(context).getString("tag_bly_blk_bg_premium_theme_rewared", "0").equalsIgnoreCase("off")) {
                                            MyApplication.isLyricalThemeDownloading = true;
                                            holder.downloadProgress.setVisibility(View.VISIBLE);
                                            holder.downloadProgress.setProgress(0);
                                            holder.downloadMask.setVisibility(View.VISIBLE);
                                            holder.downloadIcon.setVisibility(View.GONE);
                                            holder.useThemeIcon.setVisibility(View.GONE);
                                            animateAndDownload(onlineSlideshowModel, holder, position);
                                        } else {

                                            // The ad unit id comes from preferences, falling back
                                            // to the string resource when the key is absent.
                                            String adUnitId = PrefsHelper.getInstance(context).getString("admob_rewared_video_ad_for_premium_theme", context.getString(R.string.admob_rewared_video_ad_for_premium_theme));
                                            WatchAdDialog dialog = WatchAdDialog.newInstance(adUnitId, onlineSlideshowModel.getName() + " template");
                                            dialog.setRewardCallback(new RewardAdListener() {
                                                @Override
                                                public void onRewarded() {
                                                    // A reward runs the same start sequence as the other
                                                    // branches, after resetting clickCount and logging
                                                    // the analytics event.
                                                    MyApplication.getInstance().clickCount = 0;

                                                    MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_lyrics_tmplt", new Bundle());

                                                    MyApplication.isLyricalThemeDownloading = true;
                                                    holder.downloadProgress.setVisibility(View.VISIBLE);
                                                    holder.downloadProgress.setProgress(0);
                                                    holder.downloadMask.setVisibility(View.VISIBLE);
                                                    holder.downloadIcon.setVisibility(View.GONE);
                                                    holder.useThemeIcon.setVisibility(View.GONE);
                                                    animateAndDownload(onlineSlideshowModel, holder, position);
                                                }

                                                @Override
                                                public void onNotRewarded() {
                                                    Toast.makeText(context, "Please watch complate video!", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            // Needs context to be a LyricalAnimationActivity for
                                            // its fragment manager; this call is outside any try,
                                            // so another context type would throw from the click
                                            // handler.
                                            dialog.show(((LyricalAnimationActivity) context).getSupportFragmentManager(), "Watch Video Ads");
                                        }
                                    } else {
                                        // Each of the four start paths repeats the same flag set,
                                        // five view changes and animateAndDownload call, so
                                        // changing the downloading look means editing every copy.
                                        MyApplication.isLyricalThemeDownloading = true;
                                        holder.downloadProgress.setVisibility(View.VISIBLE);
                                        holder.downloadProgress.setProgress(0);
                                        holder.downloadMask.setVisibility(View.VISIBLE);
                                        holder.downloadIcon.setVisibility(View.GONE);
                                        holder.useThemeIcon.setVisibility(View.GONE);
                                        animateAndDownload(onlineSlideshowModel, holder, position);
                                    }

                                }
                            } else {
                                Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the model as JSON in MyApplication.thumbnailPath, makes sure a decrypted zip and an
     * unpacked folder exist, scans the LyricAnimation, Sound and Wallpaper folders, copies the
     * lyrics style and wallpaper as .mbit files, then either sets up the running Unity player
     * activity or restarts it.
     */
    public final void openTheme(OnlineThemeModel onlineSlideshowModel){
        MyApplication.thumbnailPath = new Gson().toJson(onlineSlideshowModel);

        File outputFile = new File(onlineSlideshowModel.getZipCatchPath());

        Logger.debug("TagZip","ZipCatch->"+outputFile.getAbsolutePath());
        Logger.debug("TagZip","ZipCatch1->"+new File(onlineSlideshowModel.getZipLocalPath()).getAbsolutePath());
        Logger.debug("TagZip","ZipCatch2->"+new File(onlineSlideshowModel.getUnZipPath()).getAbsolutePath());

        // With no decrypted copy yet, the downloaded file is decrypted into the cache path and
        // then unpacked. An unzip failure removes the partial folder, and the folder checks below
        // decide what happens next.
        if (!outputFile.exists()){
            Logger.debug("TagFile","If");
            BundleFiles.decryptFile(context, new File(onlineSlideshowModel.getZipLocalPath()), outputFile);
            try {
                BundleFiles.unzipBundle(new File(onlineSlideshowModel.getZipCatchPath()), new File(onlineSlideshowModel.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else {
            Logger.debug("TagFile","Else");
            File unZipDir=new File(onlineSlideshowModel.getUnZipPath());
            Logger.debug("TagZip","unZipDir->"+unZipDir.getAbsolutePath());

            if (!unZipDir.exists()){
                Logger.debug("TagFile","unZipDir.exists()");
                try {
                    Logger.debug("TagFile","Zip Path->"+onlineSlideshowModel.getZipCatchPath());
                    Logger.debug("TagFile","Target Path->"+new File(onlineSlideshowModel.getUnZipPath()));
                    BundleFiles.unzipBundle(new File(onlineSlideshowModel.getZipCatchPath()), new File(onlineSlideshowModel.getUnZipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // File.listFiles returns null when the folder is missing or not a directory, for example
        // after a failed unzip; the null check further down turns that into the
        // select-another-theme toast.
        File lrycStlFiles[] = new File(onlineSlideshowModel.getUnZipPath() + File.separator + "LyricAnimation").listFiles();
        File soundfiles[] = new File(onlineSlideshowModel.getUnZipPath() + File.separator + "Sound").listFiles();
        File liveBgFiles[] = new File[0];

        try {
            // A missing Wallpaper folder makes listFiles return null rather than throw; the loop
            // over it sits in its own try, so that case simply leaves liveBgCatch empty.
            liveBgFiles = new File(onlineSlideshowModel.getUnZipPath() + File.separator + "Wallpaper").listFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.debug("TagUnZIPPath", "-->" + onlineSlideshowModel.getUnZipPath());

        if (lrycStlFiles != null && soundfiles != null) {

            String songPath = "", songJsonPath = "", lrycStyleCatch = "", liveBgCatch = "";

            // Each scan keeps the last matching file, and listFiles gives no guaranteed order, so
            // with two audio files which one is used depends on the file system.
            for (File musicPath : soundfiles) {
                if (musicPath.getName().endsWith(".mp3") || musicPath.getName().endsWith(".wav")) {
                    songPath = musicPath.getAbsolutePath();
                }
            }

            // Separate pass for the lyric timing JSON, with the same last-match rule.
            for (File musicPath : soundfiles) {
                if (musicPath.getName().endsWith(".json")) {
                    songJsonPath = musicPath.getAbsolutePath();
                }
            }

            for (File lrycstl : lrycStlFiles) {
                if (lrycstl.getName().endsWith(".unity3d")) {
                    lrycStyleCatch = lrycstl.getAbsolutePath();
                }
            }

            try {
                for (File bgFile : liveBgFiles) {
                    // Four kinds of wallpaper are accepted; as above, the last match in listing
                    // order wins.
                    if (bgFile.getName().endsWith(".unity3d") || bgFile.getName().endsWith(".mp4") || bgFile.getName().endsWith(".jpg") || bgFile.getName().endsWith(".png")) {
                        liveBgCatch = bgFile.getAbsolutePath();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Copies the lyrics style bundle into the particles folder as <name>.mbit, for example
            // rain.unity3d becomes rain.mbit. Any failure here shows the select-another-theme
            // toast, and the theme does not open.
            try {
                // If no .unity3d file was found the path is still empty,
                // getFileNameWithoutExtension throws, and this catch shows the toast and stops the
                // open.
                File input = new File(lrycStyleCatch);
                String fileNameWithoutExtension = getFileNameWithoutExtension(lrycStyleCatch);
                File output = new File(ThemeFileStore.getParticlesDir() + File.separator + fileNameWithoutExtension + ".mbit");
                MyApplication.encryptFile(input, output);
            } catch (Exception e) {
                Toast.makeText(context, "Plaese select another theme", Toast.LENGTH_SHORT).show();
                return;
            }

            // Unlike the lyrics style, a failure here is swallowed and the theme still opens; the
            // copy goes to the asset bundle storage path, not the particles folder.
            try {
                File input = new File(liveBgCatch);
                BundleFiles bundleFiles = new BundleFiles();
                String fileNameWithoutExtension = getFileNameWithoutExtension(liveBgCatch);
                File output = new File(bundleFiles.getAssetBundleStoragePath() + File.separator + fileNameWithoutExtension + ".mbit");
                MyApplication.encryptFile(input, output);
            } catch (Exception e) {
            }


            // With no running Unity player activity, none of the paths gathered above are stored;
            // the else branch only logs an event, starts that activity with NEW_TASK and
            // CLEAR_TOP, and finishes the current one.
            if (MyApplication.unityPlayerActivity!=null){

                try {
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.loadAdBanner();
                        MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // currentThemeId is set first; if liveBgCatch is empty the second call throws
                    // and pendingAssetName keeps whatever value it already had.
                    MyApplication.unityPlayerActivity.currentThemeId = getFileNameWithoutExtension(lrycStyleCatch);
                    MyApplication.unityPlayerActivity.pendingAssetName = getFileNameWithoutExtension(liveBgCatch);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MyApplication.unityPlayerActivity.prepareTheme();
                MyApplication.unityPlayerActivity.showOverlayLayouts();
                MyApplication.unityPlayerActivity.showInstaTab();
                MyApplication.unityPlayerActivity.resetState();

                MyApplication.getInstance().isPrivacyAccepted = true;
                // Theme parts joined as song?songJson?lyricsStyle?lyricsStyleName?liveBg
                MyApplication.getInstance().lastTitle = songPath + "?" + songJsonPath + "?" + lrycStyleCatch + "" + "?" + getFileNameWithoutExtension(lrycStyleCatch) + "?" + liveBgCatch;
                MyApplication.getInstance().lastTitle = songPath + "?" + songJsonPath + "?" + lrycStyleCatch + "" + "?" + getFileNameWithoutExtension(lrycStyleCatch) + "?" + liveBgCatch;
                MyApplication.videoPath = "";
                // cachePath receives the lyrics-style bundle path and musicPath the wallpaper
                // path; the song path travels only in lastTitle and the JSON below.
                MyApplication.cachePath = lrycStyleCatch;
                MyApplication.musicPath = liveBgCatch;
                MyApplication.tempPath = "";
                MyApplication.trimPath = "";
                MyApplication.getInstance().homeNativeAdId = "Lyrics_Tmplt_Video_Create";

                // A new draft replaces any earlier lyrics draft, taking the model's id, small
                // thumbnail, the tag PLS and the current slidePath as watermark.
                MyApplication.lyricsDraft = new LyricsDraf();
                MyApplication.lyricsDraft.setThemeId(String.valueOf(onlineSlideshowModel.getId()));
                MyApplication.lyricsDraft.setThemeImage(onlineSlideshowModel.getSmallThumb());
                MyApplication.lyricsDraft.setThemeTag("PLS");
                MyApplication.lyricsDraft.setThemeWatermark(MyApplication.slidePath);

                // LiveBG, Video and BGImages all carry the same wallpaper path, and Filter and
                // Transition are empty; a failed put is ignored, so the string may hold only the
                // keys written before the failure.
                JSONObject them = new JSONObject();
                try {
                    them.put("Song", songPath);
                    them.put("SongJson", songJsonPath);
                    them.put("LyricsStyle", lrycStyleCatch);
                    them.put("LiveBG", liveBgCatch);
                    them.put("Video", liveBgCatch);
                    them.put("Filter", "");
                    them.put("Transition", "");
                    them.put("BGImages", liveBgCatch);
                } catch (Exception ignored) {
                }
                MyApplication.unityPlayerActivity.navigateAfterExport(them.toString(), context, 4);

            }else {
                MyApplication.getInstance().logAnalyticsEvent("Theme_Click_Error", new Bundle());
                try {
                    Intent intent = new Intent(context.getApplicationContext(), UnityPlayerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    ((Activity)context).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Reached when the LyricAnimation or Sound folder could not be listed, for example
            // when unzipping failed and its folder was removed.
            Toast.makeText(context, "Plaese select another theme", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The row shows the retry button only while the fragment reports loadFailed; tapping it
     * switches this row to the spinner at once and asks the fragment to load more, and the row
     * changes back only when it is bound again.
     */
    public final void bindLoadingItem(LoadingViewHolder holder) {
        if (categoryFragment.loadFailed) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }

        holder.retryButton.setOnClickListener(v -> {
            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            categoryFragment.loadMoreThemes();
        });
    }

    @Override
    public int getItemCount() {
        // Rows equal themes.size() when hasMoreThemes is true and one more otherwise; with 20
        // themes and hasMoreThemes false there are 21 rows and row 20 is the footer.
        return categoryFragment.hasMoreThemes ?
                categoryFragment.themes.size() : categoryFragment.themes.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the list's end is the footer; with 20 themes, position 20 gives
        // loadingViewType.
        return position >= categoryFragment.themes.size() ? loadingViewType : 0;
    }

    /**
     * Created in the constructor and written only by the favourite toggle below.
     */
    public DBHelper dbHelper;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The loading footer has no theme behind it
        if (holder instanceof ThemeViewHolder) {
        // The icon's selected state mirrors the model's favourite flag, so a recycled row never
        // keeps the previous theme's state.
        if (categoryFragment.themes.get(position).isFavorite()){
            ((ThemeViewHolder) holder).favoriteIcon.setSelected(true);
        }else {
            ((ThemeViewHolder) holder).favoriteIcon.setSelected(false);
        }
        ((ThemeViewHolder) holder).favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time; if the list changes without a rebind, a
                // tap toggles whichever model now sits at that index. Removal deletes by theme id
                // with the other two ids 0, and adding inserts a record whose status id is the
                // theme id and whose video and slideshow ids are 0.
                FavorateModelClass  favorateModelClass = new FavorateModelClass();
                if (categoryFragment.themes.get(position).isFavorite()) {
                    categoryFragment.themes.get(position).setFavorite(false);
                    ((ThemeViewHolder) holder).favoriteIcon.setSelected(false);
                    dbHelper.deleteData((categoryFragment.themes.get(position).getId()), 0, 0);
                }else {
                    categoryFragment.themes.get(position).setFavorite(true);
                    ((ThemeViewHolder) holder).favoriteIcon.setSelected(true);
                    favorateModelClass.setStatusId(categoryFragment.themes.get(position).getId());
                    favorateModelClass.setVideoId(0);
                    favorateModelClass.setSlideShowId(0);
                    dbHelper.insert(favorateModelClass);
                }
            }
        });
        }

        try {
            // Dispatch by view type; the try keeps a failed cast or bind from reaching the
            // RecyclerView.
            if (holder.getItemViewType() == loadingViewType) {
                bindLoadingItem((LoadingViewHolder) holder);
            } else {
                bindThemeItem(position, (ThemeViewHolder) holder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Footer rows use the loading layout and all others the landscape grid row, matching the
        // types from getItemViewType; if inflation throws, the trace is printed and null is
        // returned.
        try {
            View itemView;
            if (viewType == loadingViewType) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_loading, parent, false);
                return new LoadingViewHolder(itemView);
            } else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.row_grid_item_landscap, parent, false);
                return new ThemeViewHolder(itemView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;

    }

}
