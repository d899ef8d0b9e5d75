/*
 * Binds the home screen's slideshow themes, held in the home activity's slideshowThemes list, to
 * rows with a thumbnail, title, favorite toggle and a download icon or progress ring. A thumbnail
 * tap goes to ThemeClickListener, which either opens an offline theme through prepareTheme or
 * calls startDownload. startDownload shows a modal dialog whose intro animator starts the download
 * through DownloadAnimationListener. prepareTheme decrypts and unzips the downloaded bundle,
 * re-encrypts its particle and transition bundles into app storage, publishes the chosen paths in
 * MyApplication's static state and hands off to the Unity player screen. Rows are redrawn from
 * each model's downloading, progress and offline flags, which the download handlers update.
 */
package app.lyrics.theme;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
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
import com.example.beely.View.DonutProgress;
import com.example.beely.activity.HomeActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.DBHelper;
import com.example.beely.drafdatabase.FavorateModelClass;
import com.example.beely.drafdatabase.SlideDraf;
import com.example.beely.model.OnlineThemeModel;
import com.google.gson.Gson;

import app.bundle.BundleFiles;
import app.bundle.ThemeFileStore;
import app.slideshow.select.ImageSelectionFragment;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public HomeActivity activity;
    /**
     * Highest position that has played the entrance animation. The starting value of -1 lets
     * position 0 animate on its first bind.
     */
    public int selectedPosition = -1;
    public DBHelper dbHelper;
    /**
     * All eight entries are the same color, so the row looks the same whichever index
     * randomPlaceholder picks.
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
     * DownloadCallback sets this to true from onDownloadComplete() and to false from onError().
     */
    public boolean downloading = false;

    /**
     * Every list read goes through MyApplication.homeActivity as captured here, so that static
     * must be set before the adapter is built.
     */
    public ThemeAdapter(Context context, int columnCount) {
        this.context = context;
        this.activity = MyApplication.homeActivity;

        dbHelper = new DBHelper(context);
    }

    /**
     * Static accessors that the click and download handlers in this package use to reach the
     * adapter's context and activity.
     */
    public static Context getContext(ThemeAdapter adapter) {
        return adapter.context;
    }

    public static HomeActivity getActivity(ThemeAdapter adapter) {
        return adapter.activity;
    }

    /**
     * Every row inflates the same layout, whatever per-position type getItemViewType reports.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_home_slideshow, parent, false);
        return new ThemeViewHolder(view);
    }

    /**
     * Sets the favorite toggle's state and click handler first, then fills the rest of the row
     * through bindItem. Any exception there is printed and ignored.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {


        if (activity.slideshowThemes.get(position).isFavorite()) {
            ((ThemeViewHolder) holder).favoriteButton.setSelected(true);
        }
        else
        {
            ((ThemeViewHolder) holder).favoriteButton.setSelected(false);
        }
        ((ThemeViewHolder) holder).favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FavorateModelClass fmc = new FavorateModelClass();
                // The click uses the position captured at bind time and flips the favorite flag in
                // the activity's list, keeping the button state and the database in step.
                if (getActivity(ThemeAdapter.this).slideshowThemes.get(position).isFavorite())
                {
                    getActivity(ThemeAdapter.this).slideshowThemes.get(position).setFavorite(false);
                    ((ThemeViewHolder) holder).favoriteButton.setSelected(false);
                    // The database row is matched by zero status id, zero video id and this
                    // theme's id, the same values the insert below writes.
                    dbHelper.deleteData(0,0,getActivity(ThemeAdapter.this).slideshowThemes.get(position).getId());
                }
                else
                {
                    getActivity(ThemeAdapter.this).slideshowThemes.get(position).setFavorite(true);
                    ((ThemeViewHolder) holder).favoriteButton.setSelected(true);
                    fmc.setStatusId(0);
                    fmc.setVideoId(0);
                    fmc.setSlideShowId(getActivity(ThemeAdapter.this).slideshowThemes.get(position).getId());
                    dbHelper.insert(fmc);
                }
            }
        });
        try {
            bindItem(position, (ThemeViewHolder) holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the row's views once for each inflated view. The ring and download icon are toggled
     * later by bindItem and the click handlers.
     */
    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, downloadIcon, favoriteButton;
        public DonutProgress progressView;
        public TextView titleText;
        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivThumb);
            downloadIcon = itemView.findViewById(R.id.ivThumbDownload);
            progressView = itemView.findViewById(R.id.donut_progress);
            titleText = itemView.findViewById(R.id.theame_name);
            favoriteButton = itemView.findViewById(R.id.ivFavorite);
        }

        public static ImageView getThumbnail(ThemeViewHolder holder) {
            return holder.thumbnail;
        }
    }

    /**
     * Builds a non-cancelable dialog and fills its ad slot. It then starts a two-second animator
     * whose DownloadAnimationListener begins the download when the animator ends.
     */
    public final void showDownloadDialog(OnlineThemeModel theme, ThemeViewHolder holder, int position) {
        // The cast works only when context is a HomeActivity. Otherwise the exception is printed
        // and the dialog still opens.
        try {
            ((HomeActivity) context).setAdContainerVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogExit);
        builder.setCancelable(false);
        LayoutInflater inflater = activity.getLayoutInflater();

        @SuppressLint("InflateParams")
        View dialogView = inflater.inflate(R.layout.download_theme_dilog, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.show();

        ImageView imgClose = dialogView.findViewById(R.id.imgClose);
        LottieAnimationView animationView = dialogView.findViewById(R.id.animationView);
        Button btnDownloading = dialogView.findViewById(R.id.btn_downloading);
        DonutProgress downloadProgress = dialogView.findViewById(R.id.donut_progress);

        TextView themeName = (TextView) dialogView.findViewById(R.id.template_name);
        themeName.setText("Download " + theme.getName());
        LinearLayout nativeAdContainer = dialogView.findViewById(R.id.llNativeContainer);
        // Premium themes show no native ad. Otherwise a loaded cached ad is moved into this
        // dialog, or, when none is ready, the container is handed to MyApplication so that
        // loadDownloadThemeAd can fill it.
        if (theme.getmIsPremium().equals("1")) {
            nativeAdContainer.setVisibility(View.GONE);
        } else {
            if (MyApplication.getInstance().downloadThemeNativeAd != null && MyApplication.getInstance().isDownloadAdLoaded) {
                View adView = MyApplication.getInstance().downloadThemeNativeAd.detachView();
                if (adView != null) {
                    nativeAdContainer.setVisibility(View.VISIBLE);
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.addView(adView);
                } else {
                    nativeAdContainer.setVisibility(View.GONE);
                }
            } else {
                MyApplication.getInstance().downloadThemeAdLayout = nativeAdContainer;
                MyApplication.getInstance().loadDownloadThemeAd();
            }

        }
        // The empty update listener means this animator only times the intro before the download
        // begins.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(2000); // Set the duration for the animation
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });
        // Starts the actual download once the intro animation ends
        valueAnimator.addListener(new DownloadAnimationListener(this, theme, position, downloadProgress, btnDownloading, animationView, dialogView));
        valueAnimator.start();
        // The close handler only hides the activity's ad container and dismisses the dialog.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((HomeActivity) context).setAdContainerVisible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        // The button stays disabled until DownloadEndAnimationListener enables it after a
        // successful download.
        btnDownloading.setEnabled(false);
        btnDownloading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ((HomeActivity) context).setAdContainerVisible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                // After an error the theme is not marked offline, so this click just closes the
                // dialog.
                if (theme.isAvailableOffline()) {
                    openTheme(ThemeAdapter.this, theme);
                }

            }
        });
    }

    /**
     * Static entry points that ThemeClickListener and RewardAdListener call.
     */
    public static void openTheme(ThemeAdapter themeAdapter, OnlineThemeModel item) {
        themeAdapter.prepareTheme(item);
    }

    public static void startDownload(ThemeAdapter themeAdapter, OnlineThemeModel item, ThemeViewHolder holder, int position) {
        themeAdapter.showDownloadDialog(item, holder, position);
    }

    /**
     * Expects the theme's zip to be already downloaded at getZipLocalPath. Returns early with a
     * toast when the unpacked folders or bundles are missing.
     */
    public final void prepareTheme(OnlineThemeModel item) {
        // Decrypt the downloaded bundle if needed, then unpack it
        File zipCatchFile = new File(item.getZipCatchPath());
        // Whether the decrypted copy exists at getZipCatchPath decides if decryption is needed.
        // The unzip folder is rebuilt only when it is missing.
        if (!zipCatchFile.exists()) {
            File zipFile = new File(item.getZipLocalPath());
            BundleFiles.decryptFile(context, zipFile, zipCatchFile);
            // An IOException while unzipping removes the partial folder. Missing folders are then
            // caught by the listing check below.
            try {
                BundleFiles.unzipBundle(new File(item.getZipCatchPath()), new File(item.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            File divicCatchFile = new File(item.getUnZipPath());
            if (!divicCatchFile.exists()) {
                try {
                    BundleFiles.unzipBundle(new File(item.getZipCatchPath()), new File(item.getUnZipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // listFiles returns null for a folder that does not exist, and the check below treats that
        // as a broken theme.
        File particleDir = new File(item.getUnZipPath(), "Particle");
        File[] particleFiles = particleDir.listFiles();

        File transitionDir = new File(item.getUnZipPath(), "Transition"+"");
        File[] transitionFiles = transitionDir.listFiles();

        File soundDir = new File(item.getUnZipPath(), "Sound");
        File[] soundFiles = soundDir.listFiles();

        String particlePath = "";
        String transitionPath = "";
        String soundPath = "";

        if (particleFiles == null || transitionFiles == null || soundFiles == null) {
            Toast.makeText(context, "Plaese select another theme", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each loop keeps the last matching file in listing order. An empty or non-audio Sound
        // folder leaves soundPath empty without stopping the method.
        for (File file : soundFiles) {
            if (file.getName().endsWith(".mp3") || file.getName().endsWith(".wav")) {
                soundPath = file.getAbsolutePath();
            }
        }
        for (File file : transitionFiles) {
            if (file.getName().endsWith(".unity3d")) {
                transitionPath = file.getAbsolutePath();
            }
        }
        for (File file : particleFiles) {
            if (file.getName().endsWith(".unity3d")) {
                particlePath = file.getAbsolutePath();
            }
        }
        // Copies the two bundles, encrypted, under a .mbit name: "/x/Particle/snow.unity3d"
        // becomes "snow.mbit". An empty path throws inside fileNameWithoutExtension, and then the
        // method stops with a toast before any state changes.
        try {
            MyApplication.encryptFile(new File(particlePath), new File(ThemeFileStore.getParticlesDir() + File.separator + fileNameWithoutExtension(particlePath) + ".mbit"));
            MyApplication.encryptFile(new File(transitionPath), new File(new BundleFiles().getAssetBundleStoragePath() + File.separator + fileNameWithoutExtension(transitionPath) + ".mbit"));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Plaese select another theme", Toast.LENGTH_SHORT).show();
            return;
        }
        // Joins the paths in transition, particle, sound order with '?', for example
        // "/u/Transition/t.unity3d?/u/Particle/p.unity3d?/u/Sound/s.mp3". An empty sound path
        // leaves the last field blank.
        String title = transitionPath + "?" + particlePath + "?" + soundPath;
        MyApplication.getInstance().lastTitle = title;
        // lastTitle and isThemeReady are set before the branch, so they are in place whether the
        // Unity screen is reused or started fresh.
        MyApplication.isThemeReady = true;
        // With a live Unity screen, this branch resets its editor and the shared image selections,
        // records a new draft for this theme and navigates there.
        if (MyApplication.unityPlayerActivity != null) {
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
            MyApplication.unityPlayerActivity.loadAdBanner();
            MyApplication.unityPlayerActivity.resetEditorState();
            MyApplication.getInstance().getAllImages().clear();
            MyApplication.selectedImageUris.clear();
            MyApplication.cropPathMaps.clear();
            MyApplication.unityPlayerActivity.loadAdBanner();
            ImageSelectionFragment.isSelectionDone = true;
            MyApplication.isCropping = true;
            UnityPlayerActivity.lastEditedIndex = -1;
            MyApplication.unityPlayerActivity.showCropInterstitialAd();
            MyApplication.getInstance().homeNativeAdId ="Home_Slideshow_Tmplt_Video_Create";
            // The whole theme model is stored as JSON in thumbnailPath.
            MyApplication.thumbnailPath = new Gson().toJson(item).toString();

            // A new draft replaces any previous one and carries this theme's id and small
            // thumbnail.
            MyApplication.slideDraft = new SlideDraf();
            MyApplication.slideDraft.setThemeId(String.valueOf(item.getId()));
            MyApplication.slideDraft.setThemeImage(item.getSmallThumb());
            MyApplication.unityPlayerActivity.navigateAfterExport("", context, 6);
        } else {
            // Without a Unity screen, a new UnityPlayerActivity is started and the home screen is
            // finished. NEW_TASK lets startActivity work from a non-activity context.
            MyApplication.getInstance().logAnalyticsEvent("Theme_Click_Error", new Bundle());
            try {
                Intent intent = new Intent(context, UnityPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Every branch returns the position itself, so each row has its own view type and RecyclerView
     * keeps recycled rows apart by position. The modulo of the list size only picks a branch.
     */
    @Override
    public int getItemViewType(int position) {
        int itemNumber = position % (activity.slideshowThemes.size());
        switch (itemNumber) {
            case 0:
                return position;
            case 1:
                return position;
            case 2:
                return position;
            case 3:
                return position;
            case 4:
                return position;
            default:
                return position;
        }
    }

    /**
     * The count comes straight from the activity's list, and the handlers index that same list by
     * position.
     */
    @Override
    public int getItemCount() {
        return activity.slideshowThemes.size();
    }

    /**
     * Fills the thumbnail, title and icon, plays the entrance animation, then sets the ring and
     * icon from the model's flags. Any exception is printed and leaves the row partly bound.
     */
    public void bindItem(int position, ThemeViewHolder holder) {
        try {
            OnlineThemeModel item = this.activity.slideshowThemes.get(position);

            Glide.with(this.activity)
                    .load(item.getSmallThumb())
                    .apply(new com.bumptech.glide.request.RequestOptions()
                            .placeholder(randomPlaceholder()))
                    .into(ThemeViewHolder.getThumbnail(holder));
            holder.titleText.setText(item.getName());
// A premium theme is marked by the string "1" in getmIsPremium.
if(item.getmIsPremium().equals("1")){
    holder.downloadIcon.setImageResource(R.drawable.ic_primium_new_icon);
}else{
    holder.downloadIcon.setImageResource(R.drawable.ic_download);
}

            View view = holder.itemView;
            animateEntrance(view, position);

            view.setTag(position);
            // The downloading check below overrides this: a downloading row shows the ring at its
            // stored progress with no icon, and otherwise the icon shows only when the theme is
            // not offline.
            if (item.isAvailableOffline()) {
                holder.progressView.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.progressView.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
            if (item.isDownloading()) {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.setProgress(item.getProgress());
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.progressView.setVisibility(View.GONE);
                if (!item.isAvailableOffline()) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.downloadIcon.setVisibility(View.GONE);
                }
            }


            // Each bind sets a new click listener that captures this item, holder and position.
            ThemeViewHolder.getThumbnail(holder).setOnClickListener(new ThemeClickListener(this, item, holder, position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new Random on each call.
     */
    public ColorDrawable randomPlaceholder() {
        final Random random = new Random();
        final int i = random.nextInt(placeholderColors.length);
        return placeholderColors[i];
    }

    /**
     * Cuts after the last '/' and before the last '.', so "a/b.c.unity3d" gives "b.c". With no '/'
     * the whole string is used, and with no '.' substring(0, -1) throws.
     */
    public final String fileNameWithoutExtension(String filePath) {
        int pos = filePath.lastIndexOf("/");
        String name = filePath.substring(pos + 1);
        pos = name.lastIndexOf(".");
        name = name.substring(0, pos);
        return name;
    }

    /**
     * Scales a row up from its center over 400 ms only when its position is beyond every earlier
     * one, so scrolling back up plays no animation.
     */
    public void animateEntrance(View view, int position) {
        if (position > selectedPosition) {
            ScaleAnimation animation = new ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(400);
            view.startAnimation(animation);
            selectedPosition = position;
        }
    }


}
