/*
 * Backs a RecyclerView of favorite slideshow themes read from the activity's displayedThemes list.
 * Binding shows a thumbnail and name, picks one of three row states (downloadable, downloading
 * with progress, or ready to use), and wires the thumbnail and favorite icon. The download dialog
 * runs a five-second animator whose end starts the download through DownloadAnimatorListener. Its
 * callbacks write progress and results back into displayedThemes and the model and redraw the row.
 * openTheme unpacks a downloaded bundle, encrypts its particle and transition files to .mbit
 * copies, and passes the paths to UnityPlayerActivity through MyApplication's shared fields.
 */
package app.particle;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.beely.View.DonutProgress;
import com.example.beely.activity.FavoriteSlideshowActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.DBHelper;
import com.example.beely.drafdatabase.SlideDraf;
import com.example.beely.model.OnlineThemeModel;
import com.google.gson.Gson;

import app.bundle.BundleFiles;
import app.bundle.ThemeFileStore;
import app.log.Logger;
import app.slideshow.select.ImageSelectionFragment;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class FavoriteSlideshowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Highest index that has played the entrance animation. It starts at -1 so index 0 animates on
     * its first bind, and animateItemEntrance raises it, so rows at or below it do not scale in
     * again.
     */
    public int selectedPosition = -1;
    /**
     * Supplies displayedThemes, updateItemView and removeFavorite. The download callbacks reach
     * the activity through this field on the adapter.
     */
    public FavoriteSlideshowActivity activity;
    public Context context;
    public DBHelper dbHelper;

    /**
     * All eight entries hold the same color, so getRandomPlaceholder yields the same shade
     * whichever index it draws.
     */
    public ColorDrawable[] placeholderColors = new ColorDrawable[]{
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
     * DownloadResultCallback sets this to false on error and on success.
     */
    public boolean isDownloading = false;

    public FavoriteSlideshowAdapter(Context context, FavoriteSlideshowActivity activity, int i) {
        this.context = context;
        this.activity = activity;
        this.dbHelper = new DBHelper(this.context);
    }

    // Entry points used by the click and reward callbacks.
    public static void openThemeFromAdapter(FavoriteSlideshowAdapter adapter, OnlineThemeModel model) {
        adapter.openTheme(model);
    }

    public static void showDownloadDialogFromAdapter(FavoriteSlideshowAdapter adapter, OnlineThemeModel model, ThemeViewHolder holder, int position) {
        adapter.showDownloadDialog(model, holder, position);
    }

    /**
     * Opens the download dialog and starts the download when a five-second animator ends.
     * RewardAdCallback switches the row to its downloading look before calling this.
     */
    public final void showDownloadDialog(final OnlineThemeModel onlineSlideshowModel, final ThemeViewHolder themeViewHolder, final int position) {
        // Marks the slideshow activity busy while the dialog is open; both dialog buttons clear
        // the flag. Any exception, such as slideshowActivity being null, is printed and the dialog
        // still opens.
        try {
            MyApplication.slideshowActivity.setBusy(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogExit);
        // The dialog is not cancelable, so it closes only through the close icon or the button,
        // and both clear the busy flag.
        builder.setCancelable(false);
        View inflate = activity.getLayoutInflater().inflate(R.layout.download_theme_dilog, null);
        builder.setView(inflate);
        final AlertDialog create = builder.create();
        create.show();
        ImageView imageView = (ImageView) inflate.findViewById(R.id.imgClose);
        final Button check_file = (Button) inflate.findViewById(R.id.btn_downloading);
        DonutProgress donutProgress = (DonutProgress) inflate.findViewById(R.id.donut_progress);
        final LottieAnimationView animationView = (LottieAnimationView) inflate.findViewById(R.id.animationView);
        TextView textView = (TextView) inflate.findViewById(R.id.template_name);
        textView.setText("Download " +onlineSlideshowModel.getName());
        final LinearLayout adfram = (LinearLayout) inflate.findViewById(R.id.llNativeContainer);
        // Premium themes never show the native ad. For other themes, a missing or unloaded ad is
        // requested with this container registered; otherwise the already loaded ad view is moved
        // into the container.
        if (!onlineSlideshowModel.getmIsPremium().equals("1")) {
            if (MyApplication.getInstance().downloadThemeNativeAd == null || !MyApplication.getInstance().isDownloadAdLoaded) {
                MyApplication.getInstance().downloadThemeAdLayout = adfram;
                MyApplication.getInstance().loadDownloadThemeAd();
            } else {
                // Ad is already loaded, check if it is still valid
                View adView = MyApplication.getInstance().downloadThemeNativeAd.detachView();
                if (adView != null) {
                    adfram.setVisibility(View.VISIBLE);
                    // Clears any earlier ad view so the container holds only the newly detached
                    // one.
                    adfram.removeAllViews();
                    adfram.addView(adView);
                } else {
                    adfram.setVisibility(View.GONE);
                }
            }
        } else {
            adfram.setVisibility(View.GONE);
        }
        // The animator's values are never read because its update listener is empty. Only its end
        // after 5000 ms matters, since DownloadAnimatorListener starts the download in
        // onAnimationEnd.
        ValueAnimator animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(5000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        // This listener carries the dialog's ring, button, animation view, root view and the row
        // position to every download callback.
        animator.addListener(new DownloadAnimatorListener(this, onlineSlideshowModel, position, donutProgress, check_file, animationView, inflate));
        animator.start();
        // Closing the dialog only dismisses it and clears the busy flag. The download keeps
        // running, and its callbacks still update the row.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MyApplication.slideshowActivity.setBusy(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                create.dismiss();
            }
        });
        // The button stays disabled until DownloadCompleteAnimatorListener enables it after a
        // successful download.
        check_file.setEnabled(false);
        check_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MyApplication.slideshowActivity.setBusy(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                create.dismiss();
                // Opens the theme only when DownloadResultCallback has marked the model available
                // offline; otherwise the dialog just closes.
                if (onlineSlideshowModel.isAvailableOffline()) {
                    openTheme(onlineSlideshowModel);
                }
            }
        });
        Logger.error("downloadZip", "onlineSlideshowModel.getmZipDataUrl() : " + onlineSlideshowModel.getmZipDataUrl());
    }

    /**
     * Drops the directories and the last extension. For example, "/a/b/fire.unity3d" becomes
     * "fire.unity3d" and then "fire". A name with no "." makes lastIndexOf return -1, so substring
     * throws StringIndexOutOfBoundsException; openTheme catches this.
     */
    public final String getFileNameWithoutExtension(String path) {
        String fileNameWithExtension = path.substring(path.lastIndexOf("/") + 1);
        return fileNameWithExtension.substring(0, fileNameWithExtension.lastIndexOf("."));
    }

    /**
     * Picks a new index in [0, length) on each call, using a fresh Random.
     */
    public ColorDrawable getRandomPlaceholder() {
        Random random = new Random();
        int randomIndex = random.nextInt(placeholderColors.length);
        return placeholderColors[randomIndex];
    }

    /**
     * Reads the entry at index i from displayedThemes, so the list must hold at least i + 1
     * entries. Any exception is printed and can leave the row only partly bound.
     */
    public void bindItem(final int i, final ThemeViewHolder themeViewHolder) {
        try {
            final OnlineThemeModel onlineSlideshowModel = this.activity.displayedThemes.get(i);
            Glide.with(this.activity)
                .load(onlineSlideshowModel.getSmallThumb())
                .apply(new RequestOptions().placeholder(getRandomPlaceholder()))
                .into(ThemeViewHolder.getThumbImage(themeViewHolder));
            Logger.error("getSmallThumb", onlineSlideshowModel.getSmallThumb());
            themeViewHolder.categoryNameText.setText(onlineSlideshowModel.getName());
            animateItemEntrance(themeViewHolder.itemView, i);
            themeViewHolder.itemView.setTag(Integer.valueOf(i));
            // The offline branch runs first, and the downloading branch below overrides it. An
            // entry that is both downloading and offline therefore shows the progress ring and
            // mask, not the Use Theme view.
            if (onlineSlideshowModel.isAvailableOffline()) {
                // If available offline: hide download progress, download icon and mask, and show the 'Use Theme' view so user can open it.
                themeViewHolder.downloadProgress.setVisibility(View.GONE);
                themeViewHolder.thumbDownloadIcon.setVisibility(View.GONE);
                themeViewHolder.downloadMask.setVisibility(View.GONE);
                themeViewHolder.useThemeView.setVisibility(View.VISIBLE);
            } else {
                // Not available offline: hide progress and mask, show download icon, and hide 'Use Theme' so user can download.
                themeViewHolder.downloadProgress.setVisibility(View.GONE);
                themeViewHolder.downloadMask.setVisibility(View.GONE);
                themeViewHolder.thumbDownloadIcon.setVisibility(View.VISIBLE);
                themeViewHolder.useThemeView.setVisibility(View.GONE);
            }
            if (onlineSlideshowModel.isDownloading()) {
                // Currently downloading: show progress, set current progress, show mask, hide download icon and 'Use Theme'.
                themeViewHolder.downloadProgress.setVisibility(View.VISIBLE);
                themeViewHolder.downloadProgress.setProgress(onlineSlideshowModel.getProgress());
                themeViewHolder.downloadMask.setVisibility(View.VISIBLE);
                themeViewHolder.thumbDownloadIcon.setVisibility(View.GONE);
                ImageView imageView = themeViewHolder.useThemeView;
                imageView.setVisibility(View.GONE);
            } else {
                // Not downloading: ensure progress and mask are hidden.
                themeViewHolder.downloadProgress.setVisibility(View.GONE);
                themeViewHolder.downloadMask.setVisibility(View.GONE);
                if (onlineSlideshowModel.isAvailableOffline()) {
                    // If available offline: hide download icon and mask again, and show the 'Use Theme' so user can use.
                    themeViewHolder.thumbDownloadIcon.setVisibility(View.GONE);
                    themeViewHolder.downloadMask.setVisibility(View.GONE);
                    themeViewHolder.useThemeView.setVisibility(View.VISIBLE);
                } else {
                    // Not available offline: show download icon, and hide 'Use Theme'.
                    themeViewHolder.thumbDownloadIcon.setVisibility(View.VISIBLE);
                    ImageView imageView = themeViewHolder.useThemeView;
                    imageView.setVisibility(View.GONE);
                }
            }

            // Set appropriate download icon based on whether the theme is premium or not.
            if (onlineSlideshowModel.getmIsPremium().equals("1")) {
                themeViewHolder.thumbDownloadIcon.setImageResource(R.drawable.ic_primium_new_icon);
            } else {
                themeViewHolder.thumbDownloadIcon.setImageResource(R.drawable.ic_download);
            }
            // A new click listener is attached on every bind, so a click carries this bind's
            // model, holder and index.
            ThemeViewHolder.getThumbImage(themeViewHolder).setOnClickListener(
                new FavoriteSlideshowClickListener(this, onlineSlideshowModel, themeViewHolder, i)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Unpacks the theme bundle if needed and hands its assets to the Unity player.
    public final void openTheme(OnlineThemeModel onlineChLoveModel) {
        // Uses three paths per theme: the downloaded file (zip local path), its decrypted copy
        // (zip catch path) and the unzip folder. If the decrypted copy is missing, it is created
        // and then unzipped. If only the folder is missing, the existing copy is unzipped again.
        File folder = new File(onlineChLoveModel.getZipCatchPath());
        Logger.debug("TagZip", "ZipCatch->" + folder.getAbsolutePath());
        File folder1 = new File(onlineChLoveModel.getZipLocalPath());
        Logger.debug("TagZip", "ZipCatch1->" + folder1.getAbsolutePath());
        File folder2 = new File(onlineChLoveModel.getUnZipPath());
        Logger.debug("TagZip", "ZipCatch2->" + folder2.getAbsolutePath());
        if (!folder.exists()) {
            Logger.debug("TagFile", "If");
            BundleFiles.decryptFile(context, new File(onlineChLoveModel.getZipLocalPath()), folder);
            try {
                // An unzip IOException is only printed. The folder checks below then decide
                // whether the theme can open.
                BundleFiles.unzipBundle(new File(onlineChLoveModel.getZipCatchPath()), new File(onlineChLoveModel.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("TagFile", "Else");
            File unZipDir = new File(onlineChLoveModel.getUnZipPath());
            Logger.debug("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());
            if (!unZipDir.exists()) {
                Logger.debug("TagFile", "unZipDir.exists()");
                try {
                    Logger.debug("TagFile", "Zip Path->" + (onlineChLoveModel.getZipCatchPath()));
                    Logger.debug("TagFile", "Target Path->" + new File(onlineChLoveModel.getUnZipPath()));
                    BundleFiles.unzipBundle(new File(onlineChLoveModel.getZipCatchPath()), new File(onlineChLoveModel.getUnZipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // listFiles returns null when a folder is missing or is not a directory. Particle,
        // Transition and Sound must all exist, or the method falls through to the toast at its
        // end.
        File[] particleListFile = new File(onlineChLoveModel.getUnZipPath() + File.separator + "Particle").listFiles();
        File[] transitionListFile = new File(onlineChLoveModel.getUnZipPath() + File.separator + "Transition").listFiles();
        File[] audioListFile = new File(onlineChLoveModel.getUnZipPath() + File.separator + "Sound").listFiles();
        Logger.debug("TagUnZIPPath", "-->" + onlineChLoveModel.getUnZipPath() + File.separator + onlineChLoveModel.getName());
        if (particleListFile != null && transitionListFile != null && audioListFile != null) {
            String AudioPath = "", ParticlePath = "", TransitionPath = "";
            // When several files match, the last one in listFiles order wins, and listFiles
            // guarantees no order. When none match, the path stays an empty string.
            for (File file : audioListFile) {
                if (file.getName().endsWith(".mp3") || file.getName().endsWith(".wav")) {
                    AudioPath = (file.getAbsolutePath());
                }
            }
            for (File file : transitionListFile) {
                if (file.getName().endsWith(".unity3d")) {
                    TransitionPath = (file.getAbsolutePath());
                }
            }
            for (File file : particleListFile) {
                if (file.getName().endsWith(".unity3d")) {
                    ParticlePath = (file.getAbsolutePath());
                }
            }
            // Each bundle is encrypted to a ".mbit" copy, e.g. ".../Particle/fire.unity3d" becomes
            // "<particles dir>/fire.mbit". Any failure, such as an empty path with no ".", stops
            // opening the theme and shows a message.
            try {
                File inputFile, outputFile;
                inputFile = new File(ParticlePath);
                outputFile = new File(
                    ThemeFileStore.getParticlesDir() + File.separator + getFileNameWithoutExtension(ParticlePath) + ".mbit"
                );
                MyApplication.encryptFile(inputFile, outputFile);
                inputFile = new File(TransitionPath);
                outputFile = new File(
                    new BundleFiles().getAssetBundleStoragePath() + File.separator + getFileNameWithoutExtension(TransitionPath) + ".mbit"
                );
                MyApplication.encryptFile(inputFile, outputFile);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Plaese select another theme", Toast.LENGTH_SHORT).show();
                return;
            }
            Logger.error("finalString", ParticlePath + "?" + TransitionPath);
            Logger.debug("TagUnity", "Path->" + TransitionPath);
            // Joins the transition, particle and audio paths with "?", for example
            // "/x/T.unity3d?/x/P.unity3d?/x/a.mp3". This order differs from the log above, and the
            // audio part may be empty. The paths stored are the unzipped originals, not the .mbit
            // copies.
            MyApplication.getInstance().lastTitle = TransitionPath + "?" + ParticlePath + "?" + AudioPath;
            MyApplication.isHomeAdLoaded = true;
            // If a UnityPlayerActivity already exists, its editor state and selections are reset
            // in place and navigateAfterExport continues the flow. Otherwise a new one is started
            // and the slideshow and home activities are finished.
            if (MyApplication.unityPlayerActivity != null) {
                MyApplication.unityPlayerActivity.loadAdBanner();
                MyApplication.getInstance().isTimerRunning = false;
                MyApplication.getInstance().isLoadingFirstTime = false;
                MyApplication.getInstance().logAnalyticsEvent("slideshow_click", new Bundle());
                try {
                    if (MyApplication.unityPlayerActivity != null)
                        MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyApplication.unityPlayerActivity.resetEditorState();
                // Clears the image lists and the crop map so the new theme starts with no selected
                // or cropped images.
                MyApplication.getInstance().getAllImages().clear();
                MyApplication.selectedImageUris.clear();
                MyApplication.cropPathMaps.clear();
                ImageSelectionFragment.isSelectionDone = true;
                MyApplication.isCropping = true;
                UnityPlayerActivity.selectedIndex = -1;
                MyApplication.unityPlayerActivity.showCropInterstitialAd();
                MyApplication.getInstance().homeNativeAdId = "Slideshow_Tmplt_See_All_Video_Create";
                // thumbnailPath receives the whole model serialized by Gson as JSON, not a file
                // path.
                MyApplication.thumbnailPath = new Gson().toJson(onlineChLoveModel).toString();
                // Starts a new draft that records this theme's id and small thumbnail.
                MyApplication.slideDraft = new SlideDraf();
                MyApplication.slideDraft.setThemeId(String.valueOf(onlineChLoveModel.getId()));
                MyApplication.slideDraft.setThemeImage(onlineChLoveModel.getSmallThumb());
                MyApplication.unityPlayerActivity.navigateAfterExport("", context, 8);
                MyApplication.isHomeAdLoaded = true;
            } else {
                MyApplication.getInstance().logAnalyticsEvent("Theme_Click_Error", new Bundle());
                try {
                    Intent intent = new Intent(context, UnityPlayerActivity.class);
                    // NEW_TASK allows the start from a non-activity context. CLEAR_TOP reuses an
                    // existing UnityPlayerActivity in the task and finishes any activities above
                    // it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    if (MyApplication.slideshowActivity != null)
                        MyApplication.slideshowActivity.finish();
                    if (MyApplication.homeActivity != null)
                        MyApplication.homeActivity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning here means the toast below is shown only when one of the three folder
            // listings was null.
            return;
        }
        Toast.makeText(context, "Plaese select another theme", Toast.LENGTH_SHORT).show();
    }

    /**
     * Looks up each row view once when the holder is created, so binding only sets content and
     * visibility.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView useThemeView, thumbImage, favoriteIcon, thumbDownloadIcon;
        public TextView videoNameText, categoryNameText;
        public LinearLayout nameLayout;
        public LinearLayout downloadMask;
        public DonutProgress downloadProgress;

        public static ImageView getThumbImage(ThemeViewHolder themeViewHolder) {
            return themeViewHolder.thumbImage;
        }

        public ThemeViewHolder(View itemView) {
            super(itemView);
            this.useThemeView = (ImageView) itemView.findViewById(R.id.tvUseTheme);
            this.nameLayout = (LinearLayout) itemView.findViewById(R.id.llName);
            this.thumbImage = (ImageView) itemView.findViewById(R.id.ivThumb);
            this.videoNameText = (TextView) itemView.findViewById(R.id.tvVideoName);
            this.categoryNameText = (TextView) itemView.findViewById(R.id.tvCatName);
            this.favoriteIcon = (ImageView) itemView.findViewById(R.id.ivFavorite);
            this.thumbDownloadIcon = (ImageView) itemView.findViewById(R.id.ivThumbDownload);
            this.downloadMask = (LinearLayout) itemView.findViewById(R.id.downloadMask);
            // Shares the id donut_progress with the dialog's ring. Each is found in its own
            // inflated layout, so they are separate views.
            this.downloadProgress = (DonutProgress) itemView.findViewById(R.id.donut_progress);
        }
    }

    /**
     * Scales a row from zero to full size about its center over 400 ms, but only for indexes above
     * selectedPosition. For example, binding 0, 1 and 2 animates each row, but binding 1 again
     * after scrolling back does not.
     */
    public void animateItemEntrance(View view, int index) {
        if (index > selectedPosition) {
            float scaleX = 0.0f;
            float scaleY = 0.0f;
            float pivotXValue = 0.5f;
            float pivotYValue = 0.5f;
            int pivotXType = Animation.RELATIVE_TO_SELF;
            int pivotYType = Animation.RELATIVE_TO_SELF;
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                scaleX,
                1.0f,
                scaleY,
                1.0f,
                pivotXType,
                pivotXValue,
                pivotYType,
                pivotYValue
            );
            scaleAnimation.setDuration(400);
            view.startAnimation(scaleAnimation);
            selectedPosition = index;
        }
    }

    @Override
    public int getItemCount() {
        // Counts displayedThemes directly, so any change to that list needs an adapter
        // notification before the rows match it.
        return this.activity.displayedThemes.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        // The favorite icon is set as selected on every row before the click handler is attached.
        try {
            ((ThemeViewHolder) viewHolder).favoriteIcon.setSelected(true);
            ((ThemeViewHolder) viewHolder).favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isSlideshowThemeDownloading stays true while a download runs, so removal is blocked
                    // while download callbacks still look up displayedThemes by position.
                    if (!MyApplication.isSlideshowThemeDownloading) {
                        activity.removeFavorite(i);
                    } else {
                        Toast.makeText(context, context.getString(R.string.please_wait_untill_videoStory), Toast.LENGTH_LONG).show();
                    }
                }
            });
            bindItem(i, (ThemeViewHolder) viewHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing the parent still
        // lets the row layout's layout params apply.
        return new ThemeViewHolder(LayoutInflater
            .from(viewGroup.getContext())
            .inflate(R.layout.row_video_story, viewGroup, false)
        );
    }
}
