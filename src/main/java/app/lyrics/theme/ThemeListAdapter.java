/*
 * Runs a home-screen grid of downloadable themes read live from the home activity's reelsThemes
 * list, plus one extra trailing cell that opens MainActivity. Binding a theme cell shows its
 * download state. Tapping it either loads a theme that is already offline or, after a connectivity
 * check and an optional rewarded-ad gate, opens a dialog that downloads the theme zip and copies
 * its progress into the list entry. Loading a theme decrypts the stored zip into a cache path if
 * it is absent, unzips it once into a folder, then hands song.mp3 and json.json, plus a randomly
 * chosen template bundle, to the Unity player activity. Most shared state lives in static fields
 * on MyApplication and HomeActivity, which this adapter both reads and overwrites.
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
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.View.DonutProgress;
import com.example.beely.activity.HomeActivity;
import com.example.beely.activity.MainActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.LyricsDraf;
import com.example.beely.foldergallery.view.CircleImageview;
import com.example.beely.model.OnlineThemeModel;
import com.example.beely.model.ParticalModel;
import com.google.gson.Gson;

import app.bundle.BundleFiles;
import app.bundle.ThemeFileStore;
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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps no copy of the theme list: count, view type and binding all read activity.reelsThemes at
 * call time, so a theme cell at position n always shows index n of that list.
 */
public class ThemeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Cast to Activity and HomeActivity in several handlers, so those paths expect the adapter to
     * be built with a HomeActivity; failed casts are caught only where a try surrounds them.
     */
    private Context context;
    /**
     * Highest position that has already played the scale-in animation; starting at -1 lets
     * position 0 animate on its first bind.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Holds the previous HomeActivity.selectedItemIndex during a tap, so both the old and the new
     * selected rows can be refreshed.
     */
    private int selectedIndex = -1;
    /**
     * Source of reelsThemes, row refreshes and the layout inflater; it is fixed when the adapter
     * is constructed.
     */
    private HomeActivity activity;

    private final ColorDrawable[] placeholderColors = {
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
     * Set to false by a download error and to true by a completed download.
     */
    public boolean isDownloading = false;

    /**
     * Reads the static MyApplication.homeActivity once, so that field must already be set when the
     * adapter is created; a later reassignment of the static is not seen here.
     */
    public ThemeListAdapter(Context context) {
        this.context = context;
        this.activity = MyApplication.homeActivity;
    }

    /**
     * Holds the views of one theme row: the thumbnail is the tap target, while the ring, the
     * download icon and the border's selected flag together show the download state.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        private CircleImageview thumb;
        public DonutProgress donutProgress;
        public LinearLayout border;
        public TextView nameText;
        public ImageView downloadIcon, background;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.img_thumb);
            donutProgress = itemView.findViewById(R.id.dount_counter);
            border = itemView.findViewById(R.id.ll_border);
            nameText = itemView.findViewById(R.id.ll_name);
            downloadIcon = itemView.findViewById(R.id.img_download);
            background = itemView.findViewById(R.id.ivBackGround);
        }
    }

    /**
     * Holds the single trailing cell, whose only interactive view is the next button.
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout nextButton;

        public MoreViewHolder(View itemView) {
            super(itemView);
            nextButton = itemView.findViewById(R.id.llNext);
        }
    }

    /**
     * The count is always one more than the theme count, so an empty list still shows the more
     * cell at position 0.
     */
    @Override
    public int getItemCount() {
        return activity.reelsThemes.size() + 1; // +1 for MoreViewHolder
    }

    @Override
    public int getItemViewType(int position) {
        return position >= activity.reelsThemes.size() ? 1 : 0; // 1 = MoreViewHolder, 0 = ThemeViewHolder
    }


    /**
     * Type 1 only wires the next button. Theme cells go through bindThemeItem, and any exception
     * is printed and swallowed, so a failed bind leaves whatever the recycled view showed before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
            // Each tap adds to the global clickCount, opens MainActivity and finishes the host,
            // which must be an Activity for the cast to succeed.
            moreViewHolder.nextButton.setOnClickListener(v -> {
                MyApplication.getInstance().clickCount += 1;
                Intent intent = new Intent(context, MainActivity.class);
                context.startActivity(intent);
                ((Activity) context).finish();
            });
            return;
        }

        try {
            ThemeViewHolder viewHolder = (ThemeViewHolder) holder;
            bindThemeItem(position, viewHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating the more cell also sets songTitle on the live player activity when one exists,
        // so this happens as a side effect of view creation and not of a click.
        if (viewType == 1) {
            View moreView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_home_more_item_ss, parent, false);
            if (MyApplication.unityPlayerActivity != null) {
                MyApplication.unityPlayerActivity.songTitle = "BLS";
            }
            return new MoreViewHolder(moreView);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_single_item_data_particle, parent, false);
            return new ThemeViewHolder(view);
        }
    }


    /**
     * Picks a random template from the bundled JSON, decrypts it into its cache path when needed,
     * then either configures the running player activity and hands it the theme paths, or, when no
     * player exists, restarts UnityPlayerActivity instead.
     */
    public void launchUnityTheme(final String mp3Path, String jsonPath, int position) {
        final ArrayList<ParticalModel> particalModels = new ArrayList<>();
        String jsonString = readBundleJson();
        particalModels.addAll(ThemeFileStore.parseParticalModels(jsonString));

        // The index falls in 0 to size-1; for example, 5 parsed models give 0 to 4. Zero models
        // make nextInt throw IllegalArgumentException, and nothing in this method catches it.
        int currentTemplateId = new Random().nextInt(particalModels.size());

        // Only templates marked as coming from assets are decrypted into their cache path first.
        // Others are used from the cache path as they are. A decrypt failure is printed and the
        // launch stops.
        if (particalModels.get(currentTemplateId).isFromAsset()) {
            try {
                copyEncryptedAsset(context, particalModels.get(currentTemplateId).getBundleLocalPath(),
                        new File(particalModels.get(currentTemplateId).getBundleCatchPath()));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        Logger.debug("SONGGGGU", "final :  " + new File(mp3Path).exists());
        Logger.info("VVV", "Templatepath : " + particalModels.get(currentTemplateId).getBundleCatchPath());

        // Filled only inside the first block; if that block throws before the assignment, the
        // second block still runs and passes null on to navigateAfterExport.
        String dataPath = null;
        OnlineThemeModel videoModel = activity.reelsThemes.get(position);
        try {
            UnityPlayerActivity unityPlayerActivity = MyApplication.unityPlayerActivity;
            if (unityPlayerActivity != null) {
                unityPlayerActivity.loadAdBanner();

                // Joins four parts with '?': song path, json path, template cache path and prefab
                // name, for example "/t/song.mp3?/t/json.json?/c/tpl?Name".
                dataPath = mp3Path
                        + "?" + jsonPath
                        + "?" + particalModels.get(currentTemplateId).getBundleCatchPath()
                        + "?" + particalModels.get(currentTemplateId).getPrefbName();

                // Keeps only the first two '?'-joined parts; the template cache path is stored
                // separately in cachePath.
                MyApplication.videoPath = mp3Path + "?" + jsonPath;
                MyApplication.cachePath = particalModels.get(currentTemplateId).getBundleCatchPath();

                MyApplication.unityPlayerActivity.prepareThemeViews();
                MyApplication.unityPlayerActivity.showOverlayLayouts();
                MyApplication.unityPlayerActivity.showInstaTab();
                MyApplication.unityPlayerActivity.currentThemeId = particalModels.get(currentTemplateId).getPrefbName();
                MyApplication.unityPlayerActivity.lyricsPath = particalModels.get(currentTemplateId).getBundleCatchPath()
                        + "?" + particalModels.get(currentTemplateId).getPrefbName();
                MyApplication.unityPlayerActivity.resetState();
            } else {
                // With no player activity, logs the event, relaunches the player as a new task
                // with clear-top, finishes the host and returns so the second block never runs.
                MyApplication.getInstance().logAnalyticsEvent("Theme_Click_Error", new Bundle());
                try {
                    Intent intent = new Intent(context.getApplicationContext(), UnityPlayerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Re-reads the static player. Because the first block returns when it was null, this
            // else branch is reached only if the static became null between the two checks.
            UnityPlayerActivity unityPlayerActivity = MyApplication.unityPlayerActivity;
            if (unityPlayerActivity != null) {
                unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                MyApplication.getInstance().homeNativeAdId = "Home_Trending_Lyrics_Video_Create";
                // Starts a fresh draft for this launch, replacing any draft held in MyApplication.
                MyApplication.lyricsDraft = new LyricsDraf();
                // Despite the field name, this stores the whole clicked theme model serialised to
                // JSON, not a file path.
                MyApplication.thumbnailPath = new Gson().toJson(videoModel).toString();
                MyApplication.lyricsDraft.setThemeId(String.valueOf(videoModel.getId()));
                MyApplication.lyricsDraft.setThemeImage(videoModel.getSmallThumb());
                MyApplication.lyricsDraft.setThemeTag("BBL");
                MyApplication.lyricsDraft.setThemeWatermark(MyApplication.slidePath);
                // Hands the four-part dataPath to the player with mode 1 after the draft fields
                // above are set, so the player sees the completed draft.
                MyApplication.unityPlayerActivity.navigateAfterExport(dataPath, context, 1);
            } else {
                MyApplication.getInstance().logAnalyticsEvent("Theme_Click_Error", new Bundle());
                try {
                    Intent intent = new Intent(context.getApplicationContext(), UnityPlayerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the whole input file, decrypts it through cryptStream and writes the result. A write
     * failure deletes the partial output and rethrows, but the outer catches print every
     * exception, so callers can only tell success by checking whether outputFile exists.
     */
    public void decryptAssetToFile(Context context, File inputFile, File outputFile) {
        try {
            FileInputStream is = new FileInputStream(inputFile);
            byte[] bytes = cryptStream(Cipher.DECRYPT_MODE, context, is);
            try (FileOutputStream os = new FileOutputStream(outputFile)) {
                os.write(bytes);
            } catch (IOException e) {
                outputFile.delete();
                throw e;
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts a file from the app's assets, addressed by its asset-relative path, into outFile;
     * exceptions propagate, and launchUnityTheme catches them and stops the launch.
     */
    private void copyEncryptedAsset(final Context context, final String assetSmallThumbPath, final File outFile) throws Exception {
        processAsset(Cipher.DECRYPT_MODE, context, assetSmallThumbPath, outFile);
    }

    /**
     * Builds a Blowfish key from the bytes of BundleFiles.getSignatureKey in the platform's
     * default charset, using the provider's default mode and padding. It sizes the buffer from
     * available(), fills it with one read, runs doFinal over it and writes the output to outFile.
     */
    private void processAsset(final int cipherMode, final Context context, final String assetSmallThumbPath, final File outFile) throws Exception {
        String key = BundleFiles.getSignatureKey(context);
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipherMode, keySpec);
        InputStream in = context.getAssets().open(assetSmallThumbPath);
        int size = in.available();
        byte[] buffer = new byte[size];
        in.read(buffer);
        byte[] output = cipher.doFinal(buffer);
        FileOutputStream out = new FileOutputStream(outFile);
        out.write(output);
        in.close();
        out.close();
    }

    /**
     * Uses the same key and cipher setup as processAsset, so both decryption paths depend on one
     * key, but it returns the bytes instead of writing them and closes the input stream it was
     * given.
     */
    private byte[] cryptStream(final int cipherMode, final Context context, final InputStream in) throws Exception {
        String key = BundleFiles.getSignatureKey(context);
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipherMode, keySpec);
        int size = in.available();
        byte[] buffer = new byte[size];
        in.read(buffer);
        byte[] output = cipher.doFinal(buffer);
        in.close();
        return output;
    }

    /**
     * Shows a non-cancellable dialog that waits two seconds and then downloads the theme zip,
     * mirroring progress both into the dialog ring and into the list entry at position. The Done
     * button stays disabled until a second two-second animation after completion, and pressing it
     * loads the theme if it is now offline.
     */
    private void showDownloadDialog(OnlineThemeModel onlineThemeModel, ThemeViewHolder finalHolder, int position) {

        // The cast is wrapped so a host that is not a HomeActivity still gets the dialog, only
        // without the ad container change.
        try {
            ((HomeActivity) context).setAdContainerVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }


        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogExit);
        builder.setCancelable(false);
        View view = activity.getLayoutInflater().inflate(R.layout.download_theme_dilog, null);
        builder.setView(view);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        ImageView imgClose = view.findViewById(R.id.imgClose);
        Button btnDownload = view.findViewById(R.id.btn_downloading);
        DonutProgress donutProgress = view.findViewById(R.id.donut_progress);
        LottieAnimationView animationView = view.findViewById(R.id.animationView);
        TextView templateName = view.findViewById(R.id.template_name);
        templateName.setText("Download " + onlineThemeModel.getName());
        LinearLayout llNativeContainer = view.findViewById(R.id.llNativeContainer);

        // A premium flag of "1" hides the ad area. Otherwise a preloaded native ad is moved in
        // when ready; if not, the container is handed to MyApplication with a request to load one.
        if (!onlineThemeModel.getmIsPremium().equals("1")) {
            if (MyApplication.getInstance().downloadThemeNativeAd != null && MyApplication.getInstance().isDownloadAdLoaded) {

                View nativeAdView = MyApplication.getInstance().downloadThemeNativeAd.detachView();
                if (nativeAdView != null) {
                    llNativeContainer.setVisibility(View.VISIBLE);
                    llNativeContainer.removeAllViews();
                    llNativeContainer.addView(nativeAdView);
                } else {
                    llNativeContainer.setVisibility(View.GONE);
                }
            } else {
                MyApplication.getInstance().downloadThemeAdLayout = llNativeContainer;
                MyApplication.getInstance().loadDownloadThemeAd();
            }
        } else {
            llNativeContainer.setVisibility(View.GONE);
        }
        // The update listener is empty, so this 0 to 100 animator over 2000 ms only delays the
        // download start until its end callback.
        ValueAnimator va = ValueAnimator.ofInt(0, 100);
        int mDuration = 2000; //in millis
        va.setDuration(mDuration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                TextView textView = view.findViewById(R.id.template_downloading_text);
                textView.setText("Template Downloading....");
            }

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);


                // Downloads from the model's zip URL into the BundleFiles data directory, naming
                // the file after the last part of the model's zip local path.
                FileDownloader.download(onlineThemeModel.getmZipDataUrl(), new BundleFiles().getDataDirPath(), MyApplication.getFileNameFromPath(onlineThemeModel.getZipLocalPath()))
                        .build()
                        .setOnStartListener(new DownloadStartListener() {
                            @Override
                            public void onStart() {
                                // Sets the flags on both the passed model and the list entry at
                                // position captured when the dialog opened, then asks the activity
                                // to refresh that row.
                                onlineThemeModel.setDownloading(true);
                                onlineThemeModel.setAvailableOffline(false);

                                activity.reelsThemes.get(position).setDownloading(true);
                                activity.reelsThemes.get(position).setAvailableOffline(false);

                                activity.updateReelsItem(position);
                            }
                        }).setOnPauseListener(new DownloadPauseListener() {
                    @Override
                    public void onPause() {

                    }
                }).setOnCancelListener(new DownloadCancelListener() {
                }).setOnProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress downloadProgress) {
                        // Whole percent from bytes, e.g. 512 of 2048 gives 25. An unknown or zero
                        // totalBytes gives 0.
                        long progress = downloadProgress.totalBytes > 0 ? (downloadProgress.currentBytes * 100L / downloadProgress.totalBytes) : 0;

                        Logger.error("PrProgress", "" + progress);

                        Logger.error("OnProgressListener", "currentBytes :-  " + downloadProgress.currentBytes + "  totalBytes :-  " + downloadProgress.totalBytes);
                        // The same whole percent goes to the dialog ring and to the list entry, so
                        // bindThemeItem redraws the cell ring with a matching value.
                        donutProgress.setProgress((int) progress);

                        activity.reelsThemes.get(position).setDownloading(true);
                        activity.reelsThemes.get(position).setAvailableOffline(false);
                        activity.reelsThemes.get(position).setProgress((int) progress);

                        activity.updateReelsItem(position);
                    }
                }).start(new DownloadResultListener() {
                    @Override
                    public void onError(DownloadError downloadError) {
                        //If an error occurred
                        Logger.error("OnProgressListener", downloadError.getMessage());
                        // Clearing isDialogShowing lets the tap handler start another download.
                        // The dialog stays open with Done still disabled, so only the close icon
                        // dismisses it.
                        isDownloading = false;
                        MyApplication.isDialogShowing = false;

                        onlineThemeModel.setDownloading(false);
                        onlineThemeModel.setAvailableOffline(false);

                        activity.reelsThemes.get(position).setDownloading(false);
                        activity.reelsThemes.get(position).setAvailableOffline(false);

                        activity.updateReelsItem(position);
                    }

                    @Override
                    public void onDownloadComplete() {
                        //If the download completed
                        isDownloading = true;
                        Logger.error("VVVVBBBB", "Complete : " + isDownloading);
                        MyApplication.isDialogShowing = false;

                        onlineThemeModel.setDownloading(false);
                        onlineThemeModel.setAvailableOffline(true);

                        activity.reelsThemes.get(position).setDownloading(false);
                        activity.reelsThemes.get(position).setAvailableOffline(true);

                        activity.updateReelsItem(position);

                        // The button first switches to the check-file look and only becomes
                        // enabled and shows done when the second animator ends.
                        btnDownload.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.new_downloding_button));
                        btnDownload.setText(MyApplication.getAppContext().getResources().getString(R.string.check_file));

                        // Another two-second animator with an empty update listener, used as a
                        // pause before the success state is shown.
                        ValueAnimator va = ValueAnimator.ofInt(0, 100);
                        int mDuration = 2000; //in millis
                        va.setDuration(mDuration);
                        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            public void onAnimationUpdate(ValueAnimator animation) {

                            }
                        });
                        va.addListener(new AnimatorListenerAdapter() {
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);

                                TextView textView = view.findViewById(R.id.template_downloading_text);
                                textView.setText("Template Downloading....");
                            }

                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Swaps the progress ring for the Lottie animation and enables
                                // Done; this is the only place that re-enables the button after
                                // the disable below.
                                animationView.setVisibility(View.VISIBLE);
                                donutProgress.setVisibility(View.GONE);
                                animationView.playAnimation();

                                TextView textView = view.findViewById(R.id.template_downloading_text);
                                textView.setText("Template Downloading successfully...");

                                btnDownload.setEnabled(true);
                                btnDownload.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
                                btnDownload.setText(MyApplication.getAppContext().getResources().getString(R.string.done));
                                Logger.error("Progress", "==> Complate");
                            }
                        });

                        va.start();
                    }
                });

                Logger.error("Progress", "==> Complate");
            }
        });
        va.start();

        // Dismissing hides the ad container and closes the dialog; nothing here stops the
        // download, so its callbacks keep updating the list entry.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    ((HomeActivity) context).setAdContainerVisible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                alertDialog.dismiss();
            }
        });

        // Disabled from the start so Done cannot be pressed until the completion animation enables
        // it.
        btnDownload.setEnabled(false);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    ((HomeActivity) context).setAdContainerVisible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                alertDialog.dismiss();

                // Loads the theme only when the model is marked offline, which the completion
                // callback sets to true.
                if (onlineThemeModel.isAvailableOffline()) {

                    loadTheme(onlineThemeModel, position);
                }
            }
        });


        Logger.error("downloadZip", "onlineSlideshowModel.getmZipDataUrl() : " + onlineThemeModel.getmZipDataUrl());
    }

    /**
     * Fills a theme cell from reelsThemes[position], plays the first-time scale-in and wires the
     * thumbnail tap that loads or downloads the theme. Exceptions are printed and swallowed.
     */
    public void bindThemeItem(int position, ThemeViewHolder viewHolder) {

        try {

            OnlineThemeModel videoModel = activity.reelsThemes.get(position);

            viewHolder.nameText.setText(videoModel.getName());
            Glide.with(activity)
                    .load(videoModel.getSmallThumb())
                    .into(viewHolder.thumb);

            Logger.error("videoModel.getSmallThumb()", videoModel.getSmallThumb());

            animateItem(viewHolder.itemView, position);
            // The tag stores the bound position on the row view.
            viewHolder.itemView.setTag(position);

            if (videoModel.isAvailableOffline()) {
                viewHolder.donutProgress.setVisibility(View.GONE);
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.border.setSelected(false);
            } else {
                viewHolder.donutProgress.setVisibility(View.GONE);
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                viewHolder.border.setSelected(true);
            }

            // This block decides the final state and overrides the one above. Downloading shows
            // the ring at the stored progress with no icon and the border unselected. Not
            // downloading and not offline shows the icon with the border selected. Offline shows
            // neither ring nor icon.
            if (videoModel.isDownloading()) {

                viewHolder.donutProgress.setVisibility(View.VISIBLE);
                int progress = videoModel.getProgress();
                viewHolder.donutProgress.setProgress(progress);
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.border.setSelected(false);
            } else {

                viewHolder.donutProgress.setVisibility(View.GONE);
                if (!videoModel.isAvailableOffline()) {
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    viewHolder.border.setSelected(true);
                } else {
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.border.setSelected(false);
                }
            }

            viewHolder.thumb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Every tap clears the global media and template paths and the four drafts'
                    // theme ids before choosing a path, so leftovers from an earlier theme are not
                    // reused.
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
                    UnityPlayerActivity unityPlayerActivity = MyApplication.unityPlayerActivity;
                    if (unityPlayerActivity != null) {
                        unityPlayerActivity.isFilterOrTransitionShown = false;
                        unityPlayerActivity.showSettingsMode("livebg");
                    }
                    MyApplication.slideDraft.setThemeId("");
                    MyApplication.templateDraft.setThemeId("");
                    MyApplication.audioDraft.setThemeId("");
                    MyApplication.videoEditorDraft.setThemeId("");
                    MyApplication.getInstance().clickCount += 1;
                    if (unityPlayerActivity != null) {
                        unityPlayerActivity.songTitle = "BLS";
                    }
                    // Offline themes load at once, with no connection check.
                    if (videoModel.isAvailableOffline()) {

                        // Swaps the selection: for example, a previous selection of 3 and a tap on
                        // 5 leave selectedIndex at 3 and selectedItemIndex at 5, and both rows 5
                        // and 3 are refreshed.
                        ThemeListAdapter.this.selectedIndex = HomeActivity.selectedItemIndex;
                        HomeActivity.selectedItemIndex = position;


                        ThemeListAdapter.this.notifyItemChanged(HomeActivity.selectedItemIndex);
                        ThemeListAdapter.this.notifyItemChanged(ThemeListAdapter.this.selectedIndex);

                        loadTheme(videoModel, position);
                    } else {

                        // Downloading needs a connection; when offline, a toast is shown and
                        // nothing changes.
                        if (!ConnectionChecker.isOnline(context)) {
                            Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // isDialogShowing is set before any download dialog opens and cleared on
                        // completion or error, so while one download is running, further taps only
                        // show a toast.
                        if (MyApplication.isDialogShowing) {
                            Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                        } else if (PrefsHelper.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1") || !videoModel.getmIsPremium().equals("1") || PrefsHelper.getInstance(context).getString("tag_bly_blk_bg_premium_theme_rewared", "0").equalsIgnoreCase("off")) {
                            MyApplication.isDialogShowing = true;
                            // Shows the ring at 0 right away, before the dialog's two-second delay
                            // and the first progress callback.
                            viewHolder.donutProgress.setVisibility(View.VISIBLE);
                            viewHolder.donutProgress.setProgress(0.0f);
                            viewHolder.downloadIcon.setVisibility(View.GONE);
                            viewHolder.border.setSelected(false);
                            ThemeListAdapter.this.showDownloadDialog(videoModel, viewHolder, position);
                        } else {
                            // The ad unit id comes from preferences, with a string resource as the
                            // default; the dialog title is the theme name followed by " template".
                            WatchAdDialog watchAdDialog = WatchAdDialog.newInstance(PrefsHelper.getInstance(context).getString("admob_rewared_video_ad_for_premium_theme", context.getString(R.string.admob_rewared_video_ad_for_premium_theme)), videoModel.getName() + " template");
                            watchAdDialog.setRewardCallback(new RewardAdListener() {
                                @Override
                                public void onNotRewarded() {
                                    Toast.makeText(ThemeListAdapter.this.context, "Please watch complate video!", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onRewarded() {
                                    // A reward resets clickCount, logs an event, then follows the
                                    // same steps as the direct download path.
                                    MyApplication.getInstance().clickCount = 0;
                                    MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_grid_home", new Bundle());

                                    MyApplication.isDialogShowing = true;
                                    viewHolder.donutProgress.setVisibility(View.VISIBLE);
                                    viewHolder.donutProgress.setProgress(0.0f);
                                    viewHolder.downloadIcon.setVisibility(View.GONE);
                                    viewHolder.border.setSelected(false);
                                    ThemeListAdapter.this.showDownloadDialog(videoModel, viewHolder, position);

                                }
                            });
                            watchAdDialog.show(((HomeActivity) context).getSupportFragmentManager(), "Watch Video Ads");
                        }


                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Makes sure the decrypted zip exists at the cache path and is unzipped into the unzip folder,
     * then launches the player with the fixed song and JSON names inside that folder.
     */
    private void loadTheme(OnlineThemeModel videoModel, int position) {

        Logger.error("downloadZip", "videoModel.getZipLocalPath() : " + videoModel.getZipLocalPath());


        // Decrypts only when the cache zip is absent. Errors are swallowed inside
        // decryptAssetToFile, so the steps below may still find no cache zip.
        if (!new File(videoModel.getZipCatchPath()).exists()) {
            Logger.error("downloadZip", "videoModel.getZipLocalPath() : IF");
            decryptAssetToFile(context, new File(videoModel.getZipLocalPath()), new File(videoModel.getZipCatchPath()));
        }

        Logger.error("downloadZip", "videoModel.getZipCatchPath() : " + videoModel.getZipCatchPath());

        Logger.error("downloadZip", "videoModel.getUnZipPath() : " + videoModel.getUnZipPath());

        // An existing unzip folder counts as done; an unzip that stops part way removes it.
        if (!new File(videoModel.getUnZipPath()).exists()) {
            try {
                unzip(new File(videoModel.getZipCatchPath()), new File(videoModel.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
                ThemeFileStore.deleteRecursively(new File(videoModel.getUnZipPath()));
            }
        }


        File zipCatch = new File(videoModel.getZipCatchPath());
        Logger.debug("TagZip", "ZipCatch->" + zipCatch.getAbsolutePath());
        Logger.debug("TagZip", "ZipCatch1->" + new File(videoModel.getZipLocalPath()).getAbsolutePath());
        Logger.debug("TagZip", "ZipCatch2->" + new File(videoModel.getUnZipPath()).getAbsolutePath());
        // Re-checks both files. A still-missing cache zip is decrypted again and unzipped.
        // Otherwise, a still-missing unzip folder is unzipped again, with the folder removed if
        // that fails.
        if (!zipCatch.exists()) {
            Logger.debug("TagFile", "If");
            decryptAssetToFile(context, new File(videoModel.getZipLocalPath()), zipCatch);
            try {
                unzip(new File(videoModel.getZipCatchPath()), new File(videoModel.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("TagFile", "Else");
            File unZipPath = new File(videoModel.getUnZipPath());
            Logger.debug("TagZip", "unZipDir->" + unZipPath.getAbsolutePath());
            if (!unZipPath.exists()) {
                Logger.debug("TagFile", "unZipDir.exists()");
                try {
                    Logger.debug("TagFile", "Zip Path->" + videoModel.getZipCatchPath());
                    Logger.debug("TagFile", "Target Path->" + new File(videoModel.getUnZipPath()));
                    unzip(new File(videoModel.getZipCatchPath()), new File(videoModel.getUnZipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                    ThemeFileStore.deleteRecursively(new File(videoModel.getUnZipPath()));
                }
            }
        }


        Logger.debug("TagUnZIPPath", "-->" + videoModel.getUnZipPath());

        // Fixed names inside the unzip folder; this method does not check that either file exists.
        final String mp3Path = videoModel.getUnZipPath() + File.separator + "song.mp3";
        final String jsonPath = videoModel.getUnZipPath() + File.separator + "json.json";

        launchUnityTheme(mp3Path, jsonPath, position);
        Logger.debug("TagUnity", "Path->" + mp3Path);
        Logger.debug("TagUnity", "Path->" + mp3Path);

        // Set after every launch attempt, whatever the launch did.
        MyApplication.isHomeAdLoaded = true;
    }

    /**
     * Reads assets/asset_bundle_json.json as UTF-8, sizing the buffer from available() and filling
     * it with one read. It returns null on IOException.
     */
    public String readBundleJson() {
        String json;
        try {
            InputStream is = context.getAssets()
                    .open("asset_bundle_json.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            json = new String(buffer, "UTF-8");

        } catch (
                IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Only positions beyond the highest one animated so far play the scale-in. For example, after
     * rows 0 to 7 have been bound, rebinding 3 does nothing and binding 8 animates. Each scale
     * grows from 0 to 1 about the center over 400 ms.
     */
    public void animateItem(View view, int position) {
        if (position > lastAnimatedPosition) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    0f, 1f,  // Start and end scale for X-axis
                    0f, 1f,  // Start and end scale for Y-axis
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, // Pivot point for X
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f  // Pivot point for Y
            );
            scaleAnimation.setDuration(400);
            view.startAnimation(scaleAnimation);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Streams each entry of the zip into targetDirectory through an 8 KB buffer, creating
     * directories as needed. Any directory or path error stops the whole unzip with an exception,
     * leaving the entries already written.
     */
    public void unzip(File zip, File targetDirectory)
            throws IOException {
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
        Logger.error("unzipBundle", zip.getAbsolutePath() + " ::: " + targetDirectory.getAbsolutePath());
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // Resolved once so every entry is compared against the same canonical target.
            String targetPath = targetDirectory.getCanonicalPath();
            while ((ze = zin.getNextEntry()) != null) {
                Logger.debug("Tag", "Folder Name=>" + ze.getName());
                File file = new File(targetDirectory, ze.getName());

                // An entry must resolve to the target itself or to a path under target plus a
                // separator. The separator stops a sibling such as /data/themeX from passing as a
                // child of /data/theme.
                String canonicalPath = file.getCanonicalPath();
                if (!canonicalPath.equals(targetPath)
                        && !canonicalPath.startsWith(targetPath + File.separator)) {
                    Logger.info("P2V", "Canonical Path exception 2");
                    throw new IOException("Entry is outside of the target directory: " + ze.getName());
                }

                // A directory entry creates itself and a file entry creates its parent; if mkdirs
                // fails and the path is still not a directory, FileNotFoundException ends the
                // unzip.
                File dir = ze.isDirectory() ? file : file.getParentFile();

                if (!dir.isDirectory() && !dir
                        .mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }

                if (ze.isDirectory()) {
                    continue;
                }
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    // A read error inside one entry is only logged; that file is closed with
                    // whatever bytes were written, and the loop moves on to the next entry.
                    while ((count = zin.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } catch (Exception e) {
                    Logger.debug("Tag", e.getMessage());
                } finally {
                    fout.close();
                }
            }
        } finally {
            // Closed in finally, so the stream is also released when the path check or directory
            // creation throws.
            zin.close();
        }

    }
}
