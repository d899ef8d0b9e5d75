/*
 * Shows a paged grid of online themes in a RecyclerView, with a trailing row that holds either a
 * spinner or a retry button. Each theme row loads its thumbnail with Glide, picks its download,
 * progress or use-theme controls from the model's offline and downloading flags, and toggles a
 * favourite through DBHelper. displayDownloadDialog downloads a theme zip with FileDownloader and,
 * once its Done button is enabled and pressed, calls unzipAndOpenTheme. unzipAndOpenTheme decrypts
 * and unpacks the bundle, picks the particle, transition and sound files, and passes them to the
 * Unity player through static fields on MyApplication. The adapter reads the theme list, paging
 * flag and internet-error flag from the ThemeGridFragment on every bind.
 */
package app.particle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.beely.View.DonutProgress;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.DBHelper;
import com.example.beely.drafdatabase.FavorateModelClass;
import com.example.beely.drafdatabase.SlideDraf;
import com.example.beely.model.OnlineThemeModel;
import com.google.gson.Gson;

import app.bundle.BundleFiles;
import app.bundle.ThemeFileStore;
import app.category.ThemeGridFragment;
import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.DownloadResultListener;
import app.download.DownloadStartListener;
import app.download.FileDownloader;
import app.log.Logger;
import app.slideshow.select.ImageSelectionFragment;

import java.io.File;
import java.io.IOException;
import java.util.Random;

/**
 * Adapter with two view types: theme rows use 0, and any position at or past the end of
 * fragment.themes uses loadingViewType.
 */
public class ThemeAdapter6 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Highest position that has already played the entrance animation; starting at -1 lets
     * position 0 animate on its first bind.
     */
    public int lastAnimatedPosition = -1;
    public ThemeGridFragment fragment;
    /**
     * Pool that randomPlaceholderColor draws from; all eight entries are parsed from the same hex
     * string, so every draw gives the same colour.
     */
    public ColorDrawable[] placeholderColors;
    public int selectedPosition = -1;
    public Context context;
    public BundleFiles fileHelper;
    public DBHelper dbHelper;
    /**
     * View type for the trailing loading/retry row, checked in getItemViewType, onCreateViewHolder
     * and onBindViewHolder.
     */
    public final int loadingViewType = 4;

    public ThemeAdapter6(Context context, ThemeGridFragment fragment, int id) {
        placeholderColors = new ColorDrawable[]{
                new ColorDrawable(Color.parseColor("#0A2D57")),
                new ColorDrawable(Color.parseColor("#0A2D57")),
                new ColorDrawable(Color.parseColor("#0A2D57")),
                new ColorDrawable(Color.parseColor("#0A2D57")),
                new ColorDrawable(Color.parseColor("#0A2D57")),
                new ColorDrawable(Color.parseColor("#0A2D57")),
                new ColorDrawable(Color.parseColor("#0A2D57")),
                new ColorDrawable(Color.parseColor("#0A2D57"))
        };
        this.context = context;
        this.fragment = fragment;
        new Random();
        fileHelper = new BundleFiles();
        // Backs the favourite toggle in onBindViewHolder, which inserts or deletes a row keyed by
        // the theme id.
        dbHelper = new DBHelper(this.context);
    }

    public int currentDownloadPosition = -1;
    public int pendingPlayPosition = -1;

    /**
     * Written by the download callbacks: true on completion, false on error.
     */
    public boolean isDownloading = false;

    /**
     * Shows a non-cancellable dialog that waits five seconds, downloads the theme zip and shows
     * its progress on the donut view. After completion and another two-second delay it enables the
     * Done button, and pressing Done opens the theme. The close icon dismisses the dialog at any
     * point.
     */
    public final void displayDownloadDialog(final OnlineThemeModel model, final ThemeViewHolder holder, final int position) {
        // slideshowActivity is a static field that may be null; the catch lets the dialog open
        // anyway.
        try {
            MyApplication.slideshowActivity.setAdHidden(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogExit);
        // The back key and outside taps cannot dismiss the dialog, so it closes only through the
        // close icon or the Done button.
        builder.setCancelable(false);
        LayoutInflater inflater = fragment.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.download_theme_dilog, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();
        ImageView close = (ImageView) dialogView.findViewById(R.id.imgClose);
        Button button = (Button) dialogView.findViewById(R.id.btn_downloading);
        DonutProgress progress = (DonutProgress) dialogView.findViewById(R.id.donut_progress);
        LottieAnimationView lottieAnimationView = (LottieAnimationView) dialogView.findViewById(R.id.animationView);
        TextView textView = (TextView) dialogView.findViewById(R.id.template_name);
        textView.setText("Download " + model.getName());
        LinearLayout llNativeContainer = (LinearLayout) dialogView.findViewById(R.id.llNativeContainer);
        // Only non-premium themes (mIsPremium not "1") get an ad. If no ad is cached or loaded
        // yet, the container is handed to MyApplication so loadDownloadThemeAd can fill it later;
        // otherwise the cached ad view is moved into this dialog.
        if (!model.getmIsPremium().equals("1")) {
            if (MyApplication.getInstance().downloadThemeNativeAd == null || !MyApplication.getInstance().isDownloadAdLoaded) {
                MyApplication.getInstance().downloadThemeAdLayout = llNativeContainer;
                MyApplication.getInstance().loadDownloadThemeAd();
            } else {
                View adView = MyApplication.getInstance().downloadThemeNativeAd.detachView();
                // A null view from detachView hides the container so no empty ad space is left.
                if (adView != null) {
                    llNativeContainer.setVisibility(View.VISIBLE);
                    llNativeContainer.removeAllViews();
                    llNativeContainer.addView(adView);
                } else {
                    llNativeContainer.setVisibility(View.GONE);
                }
            }
        } else {
            llNativeContainer.setVisibility(View.GONE);
        }

        // The update listener is empty, so this 0-to-100 animator only acts as a 5000 ms delay;
        // the download starts in onAnimationEnd.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(5000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The zip goes into the BundleFiles data directory under the file name taken from
                // the model's local zip path, which is where unzipAndOpenTheme later looks for it.
                FileDownloader.download(model.getmZipDataUrl(), new BundleFiles().getDataDirPath(),
                        MyApplication.getFileNameFromPath(model.getZipLocalPath())).build().setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                        if (MyApplication.slideshowActivity != null) {
                            MyApplication.slideshowActivity.onThemeDownloadStart(model.getUniqueName());
                        }
                    }
                }).setOnPauseListener(new DownloadPauseListener() {
                    @Override
                    public void onPause() {

                    }
                }).setOnCancelListener(new DownloadCancelListener() {
                }).setOnProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress progressA) {
                        // Whole-number percentage computed in long: 2,500,000 of 10,000,000 bytes
                        // gives 250,000,000 / 10,000,000 = 25. A totalBytes of 0 (unknown length)
                        // yields 0 instead of dividing by zero.
                        long pValue = progressA.totalBytes > 0 ? (progressA.currentBytes * 100) / progressA.totalBytes : 0;
                        Logger.error("PrProgress", pValue + "");
                        Logger.error("OnProgressListener", "currentBytes :-  " + progressA.currentBytes + "  totalBytes :-  " + progressA.totalBytes);
                        progress.setProgress((int) pValue);
                        if (MyApplication.slideshowActivity != null) {
                            // Also reports progress to the slideshow activity, keyed by the
                            // theme's unique name, when that activity exists.
                            MyApplication.slideshowActivity.onThemeDownloadProgress(model.getUniqueName(), pValue);
                        }
                    }
                }).start(new DownloadResultListener() {
                    @Override
                    public void onDownloadComplete() {
                        // isSlideshowThemeDownloading is reset on completion and on error. ThemeClickListener
                        // sets it before opening this dialog and refuses new downloads while it is
                        // true.
                        isDownloading = true;
                        MyApplication.isSlideshowThemeDownloading = false;
                        if (MyApplication.slideshowActivity != null) {
                            MyApplication.slideshowActivity.onThemeDownloadComplete(model.getUniqueName(), "");
                        }
                        // The button stays disabled here and shows the check-file look while the
                        // second delay runs.
                        button.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.new_downloding_button));
                        button.setText(MyApplication.getAppContext().getResources().getString(R.string.check_file));

                        // A second empty-listener animator works as a 2000 ms pause before the
                        // finished state is shown.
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
                                lottieAnimationView.setVisibility(View.VISIBLE);
                                progress.setVisibility(View.GONE);
                                lottieAnimationView.playAnimation();
                                ((TextView) dialogView.findViewById(R.id.template_downloading_text)).setText("Template Downloading successfully...");
                                // This is the only place in the method that enables the Done
                                // button, so unzipAndOpenTheme can be reached only after a
                                // completed download.
                                button.setEnabled(true);
                                button.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
                                button.setText(MyApplication.getAppContext().getResources().getString(R.string.done));
                                Logger.error("Progress", "==> Complate");

                            }

                            @Override
                            public void onAnimationStart(final Animator animation) {
                                super.onAnimationStart(animation);
                                ((TextView) dialogView.findViewById(R.id.template_downloading_text)).setText("Template Downloading....");

                            }
                        });
                        valueAnimator.start();

                    }

                    @Override
                    public void onError(DownloadError error) {
                        // On error the button stays disabled, so only the close icon can dismiss
                        // the dialog.
                        isDownloading = false;
                        Logger.error("OnProgressListener", "Error");
                        MyApplication.isSlideshowThemeDownloading = false;
                        if (MyApplication.slideshowActivity != null) {
                            MyApplication.slideshowActivity.onThemeDownloadError(model.getUniqueName());
                        }
                    }
                });
                // Runs as soon as start() returns, before the download finishes.
                Logger.error("Progress", "==> Complate");
            }

            @Override
            public void onAnimationStart(final Animator animation) {
                super.onAnimationStart(animation);
                ((TextView) dialogView.findViewById(R.id.template_downloading_text)).setText("Template Downloading....");

            }
        });
        valueAnimator.start();

        // Closing restores ads and dismisses the dialog without opening the theme.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MyApplication.slideshowActivity.setAdHidden(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        // Disabled until the completion chain re-enables it.
        button.setEnabled(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MyApplication.slideshowActivity.setAdHidden(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                // Opens the theme only if the model itself reports the zip as available offline.
                if (model.isAvailableOffline()) {
                    unzipAndOpenTheme(model);
                }
            }
        });
        Logger.error("downloadZip", "onlineSlideshowModel.getmZipDataUrl() : " + model.getmZipDataUrl());
    }

    /**
     * Returns the last path segment without its extension: "/a/b/Snow.unity3d" gives "Snow". A
     * name with no dot makes lastIndexOf return -1, and substring(0, -1) throws
     * StringIndexOutOfBoundsException.
     */
    public final String getFileBaseName(String filePath) {
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * nextInt(length) gives an index from 0 to length - 1, so the lookup stays in range while the
     * array is non-empty.
     */
    public ColorDrawable randomPlaceholderColor() {
        int i = new Random().nextInt(placeholderColors.length);
        return placeholderColors[i];
    }

    /**
     * Binds one theme row: thumbnail, name, entrance animation, the control set for its state, the
     * download icon, and the thumbnail click handler.
     */
    public void bindThemeItem(final int position, final ThemeViewHolder holder) {
        try {

            final OnlineThemeModel model = fragment.themes.get(position);
            // Glide ties the request to the fragment's lifecycle, and the placeholder colour shows
            // until the thumbnail arrives.
            Glide.with(fragment)
                    .load(model.getSmallThumb())
                    .apply(new RequestOptions()
                            .placeholder(randomPlaceholderColor()))
                    .into(holder.thumbImage);

            Logger.error("getSmallThumb", model.getSmallThumb());
            holder.categoryName.setText(model.getName());
            animateItemEntrance(holder.itemView, position);
            // The tag stores the adapter position on the row view.
            holder.itemView.setTag(position);

            // This first pass chooses between use-theme and download controls; the block below
            // runs afterwards and overrides it when a download is in progress.
            if (model.isAvailableOffline()) {
                holder.progressView.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.useThemeButton.setVisibility(View.VISIBLE);
            } else {//download this file or isDownloading
                holder.progressView.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.useThemeButton.setVisibility(View.GONE);
            }

            // Downloading takes priority: a model that is both offline and downloading shows the
            // progress ring and mask with both buttons hidden. getProgress feeds the ring
            // directly.
            if (model.isDownloading()) {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setProgress(model.getProgress());
                holder.downloadMask.setVisibility(View.VISIBLE);
                holder.downloadButton.setVisibility(View.GONE);
                holder.useThemeButton.setVisibility(View.GONE);
            } else {//download this file or offlineAvailable
                holder.progressView.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                if (model.isAvailableOffline()) {
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.GONE);
                    holder.useThemeButton.setVisibility(View.VISIBLE);
                } else {//download this file
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.useThemeButton.setVisibility(View.GONE);
                }
            }
            // The icon is set whether or not the button is visible, so a premium theme shows the
            // premium icon whenever the download button appears.
            if (model.getmIsPremium().equals("1")) {
                holder.downloadButton.setImageResource(R.drawable.ic_primium_new_icon);
            } else {
                holder.downloadButton.setImageResource(R.drawable.ic_download);
            }
            // The listener is replaced on every bind so it always holds the model and position of
            // the row as currently bound.
            holder.thumbImage.setOnClickListener(new SlideshowThemeClickListener(this, model, holder, position));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Prepares a downloaded theme and opens it in the Unity player. It decrypts and unzips only
     * what is missing, picks the particle, transition and sound files, stores encrypted copies of
     * the particle and transition bundles, and then either resets a running Unity activity or
     * starts a new one.
     */
    public final void unzipAndOpenTheme(OnlineThemeModel model) {
        File zipCatch = new File(model.getZipCatchPath());
        Logger.debug("TagZip", "ZipCatch->" + zipCatch.getAbsolutePath());

        File zipDefault = new File(model.getZipLocalPath());
        Logger.debug("TagZip", "ZipCatch1->" + zipDefault.getAbsolutePath());

        File unZipDefault = new File(model.getUnZipPath());
        Logger.debug("TagZip", "ZipCatch2->" + unZipDefault.getAbsolutePath());


        // With no decrypted copy, the downloaded zip is decrypted and then unpacked. With a copy
        // present, it is unpacked only if the target directory is missing, so an existing unpacked
        // directory is reused as it is.
        if (!zipCatch.exists()) {
            Logger.debug("TagFile", "If");
            BundleFiles.decryptFile(context, zipDefault, zipCatch);

            try {
                BundleFiles.unzipBundle(new File(model.getZipCatchPath()), new File(model.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("TagFile", "Else");
            File unZipDir = new File(model.getUnZipPath());
            Logger.debug("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());

            if (!unZipDir.exists()) {
                Logger.debug("TagFile", "unZipDir.exists()");
                try {
                    Logger.debug("TagFile", "Zip Path->" + model.getZipCatchPath());
                    Logger.debug("TagFile", "Target Path->" + new File(model.getUnZipPath()));

                    BundleFiles.unzipBundle(new File(model.getZipCatchPath()), new File(model.getUnZipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The bundle must contain Particle, Transition and Sound folders. listFiles returns null
        // when a folder is missing or is not a directory, and any null sends the method to the
        // toast at the end.
        File assetFolder = new File(model.getUnZipPath() + File.separator + "Particle");
        File[] particles = assetFolder.listFiles();
        String particleURL = "";

        File transitionFolder = new File(model.getUnZipPath() + File.separator + "Transition");
        File[] transitions = transitionFolder.listFiles();
        String transitionURL = "";

        File audioFolder = new File(model.getUnZipPath() + File.separator + "Sound");
        File[] audios = audioFolder.listFiles();
        String audioURL = "";
        Logger.debug("TagUnZIPPath", "-->" + model.getUnZipPath() + File.separator + model.getName());
        if (particles != null && transitions != null && audios != null) {
            // Each loop keeps the last matching file, and listFiles gives no guaranteed order.
            // With two .mp3 files, the one chosen depends on the file system. A folder with no
            // match leaves its path as "".
            for (File audio : audios) {
                if (audio.getName().endsWith(".mp3") || audio.getName().endsWith(".wav")) {
                    audioURL = audio.getAbsolutePath();
                }
            }

            for (File transition : transitions) {
                if (transition.getName().endsWith(".unity3d")) {
                    transitionURL = transition.getAbsolutePath();
                }
            }
            for (File particle : particles) {
                if (particle.getName().endsWith(".unity3d")) {
                    particleURL = particle.getAbsolutePath();
                }
            }

            try {
                // Writes .mbit copies named by base name: ".../Particle/Snow.unity3d" becomes
                // "Snow.mbit" in the particles directory. Any exception, including one from
                // getFileBaseName on an empty path, is swallowed so the theme still opens.
                MyApplication.encryptFile(new File(particleURL), new File(ThemeFileStore.getParticlesDir() + File.separator + getFileBaseName(particleURL) + ".mbit"));
                MyApplication.encryptFile(new File(transitionURL), new File(new BundleFiles().getAssetBundleStoragePath() + File.separator + getFileBaseName(transitionURL) + ".mbit"));
            } catch (Exception e) {

            }

            // finalString is only logged.
            String finalString = particleURL + "?" + transitionURL;
            Logger.error("finalString", finalString);
            Logger.debug("TagUnity", "Path->" + transitionURL);


            // Joins the three paths with "?" in the order transition, particle, audio. A theme
            // without audio gives "T?P?" with an empty last part.
            MyApplication.getInstance().lastTitle = transitionURL + "?" + particleURL + "?" + audioURL;
            MyApplication.isHomeAdLoaded = true;
            // If a Unity activity is already running, it is reset in place for the new theme;
            // otherwise the else branch starts one.
            if (MyApplication.unityPlayerActivity != null) {
                MyApplication.unityPlayerActivity.loadAdBanner();
                MyApplication.getInstance().isTimerRunning = false;
                MyApplication.getInstance().isLoadingFirstTime = false;
                MyApplication.getInstance().logAnalyticsEvent("slideshow_click", new Bundle());
                try {
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyApplication.unityPlayerActivity.resetEditorState();
                // Clears the previous selection, URIs and crop paths so the new theme starts from
                // an empty selection.
                MyApplication.getInstance().getAllImages().clear();
                MyApplication.selectedImageUris.clear();
                MyApplication.cropPathMaps.clear();
                ImageSelectionFragment.isSelectionDone = true;
                MyApplication.isCropping = true;
                UnityPlayerActivity.selectedIndex = -1;
                MyApplication.unityPlayerActivity.showCropInterstitialAd();
                MyApplication.getInstance().homeNativeAdId = "Slideshow_Tmplt_See_All_Video_Create";
                // Stores the whole model serialised as JSON, not a file path.
                MyApplication.thumbnailPath = new Gson().toJson(model).toString();
                // A fresh draft records only the theme id and thumbnail URL at this point.
                MyApplication.slideDraft = new SlideDraf();
                MyApplication.slideDraft.setThemeId(String.valueOf(model.getId()));
                MyApplication.slideDraft.setThemeImage(model.getSmallThumb());
                MyApplication.unityPlayerActivity.navigateAfterExport("", context, 8);
                MyApplication.isHomeAdLoaded = true;
            } else {
                MyApplication.getInstance().logAnalyticsEvent("Theme_Click_Error", new Bundle());
                try {
                    final Intent intent = new Intent(context, UnityPlayerActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context, and
                    // CLEAR_TOP removes activities above an existing instance. The slideshow and
                    // home activities are then finished.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    if (MyApplication.slideshowActivity != null) {
                        MyApplication.slideshowActivity.finish();
                    }
                    if (MyApplication.homeActivity != null) {
                        MyApplication.homeActivity.finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else {
            // Shown when any of the three folders could not be listed.
            Toast.makeText(context, "Plaese select another theme", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scales the row from 0 to 1 about its centre over 400 ms, only for positions past
     * lastAnimatedPosition. Binding 0 to 5 animates each row, but scrolling back to 3 does not
     * animate it again.
     */
    public void animateItemEntrance(View view, int position) {
        if (position > lastAnimatedPosition) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(400);
            view.startAnimation(scaleAnimation);
            lastAnimatedPosition = position;
        }
    }

    /**
     * Shows either the retry button or the spinner, based on the fragment's internet-error flag.
     */
    public final void bindLoadingItem(final LoadingViewHolder holder) {
        if (fragment.isInternetError) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // Switches to the spinner before calling loadMore so the tap has a visible effect
                // right away.
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                fragment.loadMore();
            }
        });

    }

    @Override
    public int getItemCount() {

        // When hasMoreData is false, one extra position is counted. getItemViewType maps that
        // position, which equals themes.size(), to loadingViewType.
        if (!fragment.hasMoreData) return fragment.themes.size() + 1;
        return fragment.themes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or beyond the theme count is the loading row, and everything else is a
        // theme row of type 0.
        if (position >= fragment.themes.size())
            return loadingViewType;
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // the loading row has no theme behind it
        if (holder instanceof ThemeViewHolder) {
            // The heart's selected state mirrors the model's favourite flag on each bind.
            if (fragment.themes.get(position).isFavorite()) {
                ((ThemeViewHolder) holder).favoriteButton.setSelected(true);
            } else {
                ((ThemeViewHolder) holder).favoriteButton.setSelected(false);
            }
            ((ThemeViewHolder) holder).favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FavorateModelClass favorite = new FavorateModelClass();
                    if (fragment.themes.get(position).isFavorite()) {
                        fragment.themes.get(position).setFavorite(false);
                        ((ThemeViewHolder) holder).favoriteButton.setSelected(false);
                        // Removal uses (0, 0, theme id), matching the statusId 0 and videoId 0
                        // used for the insert below.
                        dbHelper.deleteData(0, 0, fragment.themes.get(position).getId());
                    } else {
                        fragment.themes.get(position).setFavorite(true);
                        ((ThemeViewHolder) holder).favoriteButton.setSelected(true);
                        favorite.setStatusId(0);
                        favorite.setVideoId(0);
                        favorite.setSlideShowId(fragment.themes.get(position).getId());
                        dbHelper.insert(favorite);
                    }
                }
            });
        }
        // Dispatches on the holder's view type, and a cast or bind failure is printed instead of
        // crashing the list.
        try {
            if (holder.getItemViewType() == loadingViewType) {
                bindLoadingItem((LoadingViewHolder) holder);
            } else {
                bindThemeItem(position, ((ThemeViewHolder) holder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        try {

            if (viewType == loadingViewType) {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false);
                return new LoadingViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_video_story, viewGroup, false);
                return new ThemeViewHolder(itemView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }


    /**
     * Holds the views of one theme row, looked up once when the holder is created.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView useThemeButton, thumbImage, downloadButton;
        public TextView categoryName;
        public LinearLayout nameLayout, downloadMask;
        public DonutProgress progressView;
        public ImageView favoriteButton;

        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            useThemeButton = itemView.findViewById(R.id.tvUseTheme);
            nameLayout = itemView.findViewById(R.id.llName);
            thumbImage = itemView.findViewById(R.id.ivThumb);
            categoryName = itemView.findViewById(R.id.tvCatName);
            downloadButton = itemView.findViewById(R.id.ivThumbDownload);
            downloadMask = itemView.findViewById(R.id.downloadMask);
            progressView = itemView.findViewById(R.id.donut_progress);
            favoriteButton = itemView.findViewById(R.id.ivFavorite);
        }
    }

    /**
     * Holds the spinner and retry button of the trailing loading row.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
            retryButton = itemView.findViewById(R.id.btnRetry);
        }
    }
}
