/*
 * Fills a RecyclerView with theme cards from the host fragment's themes list, plus a footer row
 * that shows a spinner or a retry button. Binding a card loads its thumbnail with Glide, plays a
 * one-time scale-in, sets the download or premium badge from the model, keeps a favourite toggle
 * in step with DBHelper and hands thumbnail clicks to VideoTemplateClickListener.
 * openDownloadDialog shows a blocking dialog with an optional native ad; a
 * TemplateDownloadAnimatorListener and the download callbacks later update its views. openTemplate
 * prepares the theme's files on disk, picks its sound and Unity bundle, and passes them to the
 * Unity player through static fields in MyApplication.
 */
package app.particle;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.bundle.BundleFiles;
import com.airbnb.lottie.LottieAnimationView;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.example.beely.View.DonutProgress;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.DBHelper;
import com.example.beely.drafdatabase.FavorateModelClass;
import com.example.beely.drafdatabase.TemplateDraf;
import com.example.beely.model.OnlineThemeModel;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;
import app.category.CategoryFragment2;
import app.slideshow.select.ImageSelectionFragment;
import app.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class ThemeAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to build the dialog, start activities and show toasts; openTemplate casts it to
     * Activity in order to finish it.
     */
    public Context context;
    /**
     * Supplies the data shown here: themes, canLoadMore and loadFailed, plus loadMore for the
     * retry button.
     */
    public CategoryFragment2 host;
    /**
     * Highest position that has played the scale-in. Starting at -1 lets position 0 animate on its
     * first bind.
     */
    public int lastAnimatedPosition = -1;
    public BundleFiles zipHelper;
    /**
     * View type returned for positions at or past the end of host.themes; every other position
     * gets type 0, a theme card.
     */
    public final int loadingViewType = 4;
    public DBHelper dbHelper;
    /**
     * Set true by DownloadCallback.onDownloadComplete() and false by DownloadCallback.onError();
     * nothing in this class reads it.
     */
    public boolean downloading = false;
    public int selectedPosition = -1;
    /**
     * Eight drawables built from one colour string, so any index chosen by randomPlaceholder gives
     * the same look.
     */
    public ColorDrawable[] placeholderColors = {
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")), new ColorDrawable(Color.parseColor("#0A2D57")), new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")), new ColorDrawable(Color.parseColor("#0A2D57")), new ColorDrawable(Color.parseColor("#0A2D57")), new ColorDrawable(Color.parseColor("#0A2D57"))
    };

    /**
     * Keeps context and host; the DBHelper opened here backs the favourite toggle.
     */
    public ThemeAdapter3(Context context, CategoryFragment2 host, int defaultThumb) {
        this.context = context;
        this.host = host;
        Random rn = new Random();
        zipHelper = new BundleFiles();
        dbHelper = new DBHelper(context);
    }

    /**
     * Opens the non-cancellable download dialog for one theme and leaves its button disabled until
     * the download flow enables it.
     */
    public final void openDownloadDialog(final OnlineThemeModel onlineSlideshowModel, final ThemeViewHolder holder, final int position) {

        // If MyApplication.videoStoryActivity is null the call throws a NullPointerException,
        // which the catch absorbs so the dialog still opens.
        try {
            MyApplication.videoStoryActivity.setDownloadDialogShown(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogExit);
        builder.setCancelable(false);
        LayoutInflater inflater = host.getLayoutInflater();
        final View view = inflater.inflate(R.layout.download_theme_dilog, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        ((TextView) view.findViewById(R.id.template_name)).setText("Download " + onlineSlideshowModel.getName());
        ImageView imgClose = view.findViewById(R.id.imgClose);
        Button downloadAndUnzipFile = view.findViewById(R.id.btn_downloading);
        DonutProgress progress = view.findViewById(R.id.donut_progress);
        LottieAnimationView animationView = view.findViewById(R.id.animationView);
        LinearLayout llNativeContainer = view.findViewById(R.id.llNativeContainer);

        // Only themes whose premium flag is not "1" get an ad; a premium theme hides the
        // container.
        if (!(onlineSlideshowModel.getmIsPremium().equals("1"))) {

            // When no ad is ready, the container is handed to MyApplication so loadDownloadThemeAd
            // can fill it later. Otherwise the preloaded ad view is moved into it, or the
            // container is hidden if detachView returns null.
            if (MyApplication.getInstance().downloadThemeNativeAd == null ||
                    !MyApplication.getInstance().isDownloadAdLoaded) {

                MyApplication.getInstance().downloadThemeAdLayout = llNativeContainer;
                MyApplication.getInstance().loadDownloadThemeAd();
            } else {

                View adView = MyApplication.getInstance().downloadThemeNativeAd.detachView();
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

        // A five-second 0 to 100 animator with an empty frame listener. Its work is in
        // TemplateDownloadAnimatorListener, which receives the dialog views that DownloadCallback
        // and DownloadCompleteListener later change.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(5000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

            }
        });

        valueAnimator.addListener(new TemplateDownloadAnimatorListener(this, onlineSlideshowModel, progress, downloadAndUnzipFile, animationView, view));

        valueAnimator.start();

        // Closing clears the dialog-shown flag on VideoStoryActivity before dismissing, undoing
        // the set at the top.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    MyApplication.videoStoryActivity.setDownloadDialogShown(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        // In the flow shown here, DownloadCompleteListener.onAnimationEnd is what enables the
        // button, so this click follows a completed check animation.
        downloadAndUnzipFile.setEnabled(false);
        downloadAndUnzipFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    MyApplication.videoStoryActivity.setDownloadDialogShown(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();

                // If the model is still not offline, the click only closes the dialog.
                if (onlineSlideshowModel.isAvailableOffline()) {
                    openTemplate(onlineSlideshowModel);
                }
            }
        });
        Logger.error("downloadZip", "onlineSlideshowModel.getmZipDataUrl() : " + onlineSlideshowModel.getmZipDataUrl());
    }

    /**
     * nextInt(length) gives an index from 0 to 7 for the eight entries.
     */
    public ColorDrawable randomPlaceholder() {
        Random rn = new Random();
        int randomNum = rn.nextInt(placeholderColors.length);
        return placeholderColors[randomNum];
    }

    /**
     * Binds one theme card from host.themes; an exception is printed and stops the rest of the
     * binding for that card.
     */
    public void bindThemeItem(final int position, final ThemeViewHolder holder) {
        try {
            final OnlineThemeModel model = host.themes.get(position);
            // A placeholder colour shows until Glide delivers the small thumbnail;
            // Glide.with(host) ties the request to the fragment's lifecycle.
            Glide.with(host).load(model.getSmallThumb())
                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(randomPlaceholder()))
                    .into(holder.thumb);

            holder.catName.setText(model.getName());
            playEntranceAnimation(holder.itemView, position);

            holder.itemView.setTag(position);
            if (model.isAvailableOffline()) {
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.useThemeButton.setVisibility(View.GONE);
            } else {
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.useThemeButton.setVisibility(View.GONE);
            }

            // This second block decides the final visibility. A downloading model shows progress
            // and mask with no icon. Otherwise an offline model shows no badge and an online one
            // shows the download icon. useThemeButton ends up hidden in every case.
            if (model.isDownloading()) {
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgress(model.getProgress());
                holder.downloadMask.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.useThemeButton.setVisibility(View.GONE);
            } else {
                holder.downloadProgress.setVisibility(View.GONE);
                holder.downloadMask.setVisibility(View.GONE);
                if (model.isAvailableOffline()) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadMask.setVisibility(View.GONE);
                    holder.useThemeButton.setVisibility(View.GONE);
                } else {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.useThemeButton.setVisibility(View.GONE);
                }
            }

            // Premium themes, with flag "1", get the premium image and others the download image;
            // the badge may still be hidden by the block above.
            if (model.getmIsPremium().equals("1")) {
                holder.downloadIcon.setImageResource(R.drawable.ic_primium_new_icon);
            } else {
                holder.downloadIcon.setImageResource(R.drawable.ic_download);
            }

            // Each bind replaces the previous listener, so a recycled holder acts on its current
            // model and position.
            holder.thumb.setOnClickListener(new VideoTemplateClickListener(this, model, holder, position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a downloaded theme into the Unity player. If the Unity activity is not running, it
     * starts it, finishes the current activity and returns without opening the theme; if that
     * start throws, it falls through to the file steps.
     */
    public final void openTemplate(OnlineThemeModel onlineVideoStoryModel) {

        if (MyApplication.getInstance().unityPlayerActivity == null) {

            try {
                Intent intent = new Intent(context.getApplicationContext(), UnityPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                ((Activity) context).finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The whole model is stored as JSON in a static field for later screens.
        MyApplication.thumbnailPath = new Gson().toJson(onlineVideoStoryModel).toString();

        File ZipCatch = new File(onlineVideoStoryModel.getZipCatchPath());
        Logger.debug("TagZip", "ZipCatch->" + ZipCatch.getAbsolutePath());
        Logger.debug("TagZip", "ZipCatch1->" + new File(onlineVideoStoryModel.getZipLocalPath()).getAbsolutePath());
        Logger.debug("TagZip", "ZipCatch2->" + new File(onlineVideoStoryModel.getUnZipPath()).getAbsolutePath());
        // The decrypted archive at getZipCatchPath acts as a cache. When it is missing, the
        // downloaded file is decrypted into it and unzipped. When it exists, unzipping is redone
        // only if the output folder is missing. An IOException is printed and processing
        // continues.
        if (!ZipCatch.exists()) {
            File ZipCatch1 = new File(onlineVideoStoryModel.getZipLocalPath());
            Logger.debug("TagFile", "If");
            BundleFiles.decryptFile(context, ZipCatch1, ZipCatch);

            try {
                BundleFiles.unzipBundle(new File(onlineVideoStoryModel.getZipCatchPath()), new File(onlineVideoStoryModel.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("TagFile", "Else");

            File unZipDir = new File(onlineVideoStoryModel.getUnZipPath());

            Logger.debug("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());
            if (!unZipDir.exists()) {
                Logger.debug("TagFile", "unZipDir.exists()");

                try {
                    Logger.debug("TagFile", "Zip Path->" + onlineVideoStoryModel.getZipCatchPath());
                    Logger.debug("TagFile", "Target Path->" + new File(onlineVideoStoryModel.getUnZipPath()));
                    BundleFiles.unzipBundle(new File(onlineVideoStoryModel.getZipCatchPath()), new File(onlineVideoStoryModel.getUnZipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Expects the archive to unpack into <unZipPath>/<name>/Template and /Sound. listFiles
        // returns null when a folder is missing or unreadable, which leads to the toast at the
        // end.
        File[] files = new File(onlineVideoStoryModel.getUnZipPath() + File.separator + onlineVideoStoryModel.getName() + File.separator + "Template").listFiles();

        File audio[] = new File(onlineVideoStoryModel.getUnZipPath() + File.separator + onlineVideoStoryModel.getName() + File.separator + "Sound").listFiles();
        Logger.debug("TagUnZIPPath", "-->" + onlineVideoStoryModel.getUnZipPath() + File.separator + onlineVideoStoryModel.getName());
        String audioPath = "";
        String templatePath = "";
        if (files != null && audio != null) {

            // If several .mp3 files exist, the last one in listing order wins, and listFiles gives
            // no fixed order; with none, audioPath stays empty.
            for (File audioFile : audio) {

                if (audioFile.getName().endsWith(".mp3")) {
                    audioPath = audioFile.getAbsolutePath();
                }
            }

            // Uses the same rule for the .unity3d bundle: the last match is kept, and templatePath
            // stays empty when there is none.
            for (File templateFile : files) {

                if (templateFile.getName().endsWith(".unity3d")) {
                    templatePath = templateFile.getAbsolutePath();
                }
            }

            Logger.error("finalString", audioPath + "?" + templatePath);
            // Passes MyApplication.removeWatermarkFlag to the isWatermarkRemovable method of the
            // Unity object named ExportController.
            UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable",
                    MyApplication.removeWatermarkFlag);
            Logger.debug("TagUnity", "Path->" + templatePath);

            try {
                // Switches the Unity activity to its template tab and records the theme name;
                // failures here are printed and do not stop the hand-off.
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.loadAdBanner();
                    MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                    MyApplication.unityPlayerActivity.selectTemplateTab();
                    MyApplication.unityPlayerActivity.openedThemeName = onlineVideoStoryModel.getName();
                    MyApplication.unityPlayerActivity.showCropInterstitialAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Joins the two paths with "?", for example /d/t/Sound/a.mp3?/d/t/Template/b.unity3d,
            // and also stores them separately in videoPath and fontPath.
            MyApplication.getInstance().lastTitle = audioPath + "?" + templatePath;
            MyApplication.videoPath = audioPath;
            MyApplication.fontPath = templatePath;
            MyApplication.getInstance().isLoadingFirstTime = true;
            MyApplication.isCropping = false;
            ImageSelectionFragment.isSelectionDone = true;
            MyApplication.getInstance().homeNativeAdId = "Video_Tmplt_See_All_Video_Create";

            // A songTitle of "VST" starts a new template draft tagged with this theme's id and
            // thumbnail.
            if (MyApplication.unityPlayerActivity.songTitle.equalsIgnoreCase("VST")) {

                MyApplication.templateDraft = new TemplateDraf();
                MyApplication.templateDraft.setThemeId(String.valueOf(onlineVideoStoryModel.getId()));
                MyApplication.templateDraft.setThemeImage(onlineVideoStoryModel.getSmallThumb());
            }

            MyApplication.unityPlayerActivity.navigateAfterExport("", context, 9);

        } else {
            // Shown when either the Template folder or the Sound folder could not be listed.
            Toast.makeText(context, "Plaese select another theme", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scales the view from zero to full size about its centre over 400 ms, only for positions past
     * lastAnimatedPosition. Binding positions 0 to 5 animates each one; scrolling back and
     * rebinding 3 does not, since 3 is not greater than 5.
     */
    public void playEntranceAnimation(final View view, int position) {
        if (position > lastAnimatedPosition) {

            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(400);
            view.startAnimation(scaleAnimation);
            lastAnimatedPosition = position;
        }
    }

    /**
     * When host.canLoadMore is false, one extra row is counted for the footer: 10 themes give 11
     * rows, with the footer at position 10. When it is true, the count is just the number of
     * themes.
     */
    @Override
    public int getItemCount() {
        boolean canLoad = host.canLoadMore;
        int size = host.themes.size();
        return (!canLoad ? size + 1 : size);
    }

    /**
     * Any position at or past host.themes.size() is the footer, which matches the extra row
     * counted in getItemCount.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= host.themes.size()) {
            return loadingViewType;
        } else {
            return 0;
        }
    }

    /**
     * Sets up the favourite toggle for theme rows, then binds the row by its view type; exceptions
     * during binding are printed.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The loading footer has no theme and no favorite button
        if (holder instanceof ThemeViewHolder) {
            if (host.themes.get(position).isFavorite()) {
                ((ThemeViewHolder) holder).favoriteButton.setSelected(true);
            } else {
                ((ThemeViewHolder) holder).favoriteButton.setSelected(false);
            }

            ((ThemeViewHolder) holder).favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A click flips the model flag, the button state and the DBHelper row.
                    // Unfavouriting deletes by theme id with 0 for the other two keys; favouriting
                    // inserts a row with status and slideshow ids of 0. The position used is the
                    // one captured at bind time.
                    FavorateModelClass favorateModelClass = new FavorateModelClass();
                    if (host.themes.get(position).isFavorite()) {
                        host.themes.get(position).setFavorite(false);
                        ((ThemeViewHolder) holder).favoriteButton.setSelected(false);
                        dbHelper.deleteData(0, host.themes.get(position).getId(), 0);
                    } else {
                        host.themes.get(position).setFavorite(true);
                        favorateModelClass.setStatusId(0);
                        favorateModelClass.setVideoId(host.themes.get(position).getId());
                        favorateModelClass.setSlideShowId(0);
                        dbHelper.insert(favorateModelClass);
                        ((ThemeViewHolder) holder).favoriteButton.setSelected(true);
                    }
                }
            });
        }

        try {
            // The footer holder is cast to LoadingViewHolder and every other holder to
            // ThemeViewHolder, matching onCreateViewHolder.
            if (holder.getItemViewType() == loadingViewType) {
                bindLoadingItem((LoadingViewHolder) holder);
            } else {
                bindThemeItem(position, (ThemeViewHolder) holder);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates item_loading for the footer type and row_video_story otherwise; if inflation
     * throws, the error is printed and null is returned.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        try {
            if (viewType == loadingViewType) {
                RecyclerView.ViewHolder viewHolder;
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
                viewHolder = new LoadingViewHolder(view);
                return viewHolder;
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_story, parent, false);
            return new ThemeViewHolder(view);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows the retry button after a failed page load and the spinner otherwise.
     */
    public final void bindLoadingItem(final LoadingViewHolder holder) {
        if (host.loadFailed) {
            holder.retryButton.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        } else {
            holder.retryButton.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        }
        // Retry counts a click in MyApplication, switches back to the spinner at once and asks the
        // host for the next page. loadFailed decides which one shows on the next bind.
        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                holder.retryButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                host.loadMore();
            }
        });
    }

    /**
     * Views of one theme card, looked up once from row_video_story and reused while the holder is
     * recycled.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public ImageView useThemeButton;
        public LinearLayout nameLayout;
        public ImageView thumb;
        public TextView catName;
        public ImageView downloadIcon;
        public LinearLayout downloadMask;
        public DonutProgress downloadProgress;
        public ImageView favoriteButton;

        public ThemeViewHolder(View view) {
            super(view);
            useThemeButton = view.findViewById(R.id.tvUseTheme);
            nameLayout = view.findViewById(R.id.llName);
            thumb = view.findViewById(R.id.ivThumb);
            catName = view.findViewById(R.id.tvCatName);
            downloadIcon = view.findViewById(R.id.ivThumbDownload);
            downloadMask = view.findViewById(R.id.downloadMask);
            downloadProgress = view.findViewById(R.id.donut_progress);
            favoriteButton = view.findViewById(R.id.ivFavorite);
        }
    }

    public class LoadingViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;
        public Button retryButton;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
            retryButton = view.findViewById(R.id.btnRetry);
        }
    }
}
