/*
 * Drives a RecyclerView of themes owned by a CategoryThemesFragment, plus a footer row that shows
 * a spinner or a retry button while pages load. Theme cells take their thumbnail, name and
 * download overlay from the model, and thumbnail taps go to a ThemeClickListener, which downloads
 * the theme or calls openTheme. Opening decrypts the stored bundle with Blowfish into a cache zip
 * and unzips it. It then picks the sound and Unity template files, stores their joined paths on
 * the application object, launches the gallery activity and finishes the stored audio-story and
 * home activities. Static accessors give the listener classes the adapter's context and host.
 */
package app.particle;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.example.beely.View.DonutProgress;
import com.example.beely.application.MyApplication;
import com.example.beely.foldergallery.activity.SlideshowGallaryActivity;
import com.example.beely.model.OnlineThemeModel;
import com.unity3d.player.UnityPlayer;

import app.bundle.BundleFiles;
import app.category.CategoryThemesFragment;
import app.log.Logger;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the footer row; theme rows get 0, which getItemViewType computes as 4 minus 4.
     */
    public final int loadingViewType = 4;
    /**
     * Highest position that has played the entry animation; starting at -1 lets position 0 animate
     * on its first bind.
     */
    public int lastAnimatedPosition = -1;

    /**
     * Pool that each thumbnail placeholder is picked from at random; all eight entries use the
     * same colour, so the pick does not change what is shown.
     */
    public ColorDrawable[] placeholderColors = {
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
    };
    /**
     * Used for toasts, the decryption key, starting the gallery activity and, in
     * ThemeClickListener, a cast to AudioStoryActivity to show the ad dialog.
     */
    public Context context;
    public int selectedPosition = -1;

    /**
     * Owns the theme list and the paging flags (hasMore, loadFailed); the adapter reads
     * host.themes directly on every call and also gives it to Glide as the lifecycle owner.
     */
    public CategoryThemesFragment host;

    public ThemeAdapter(Context context, CategoryThemesFragment host, int selectedPosition) {
        this.context = context;
        this.host = host;
        new Random();
        new BundleFiles();
    }

    public static CategoryThemesFragment getHost(ThemeAdapter adapter) {
        return adapter.host;
    }

    /**
     * Decrypts the whole of file into targetFile in one pass. On any exception the partly written
     * target is deleted and the error is only printed, so callers can detect failure only by the
     * target file being absent.
     */
    public static void decryptFile(Context context, File file, File targetFile) {
        try (FileInputStream fileInputStream = new FileInputStream(file);
             FileOutputStream fileOutputStream = new FileOutputStream(targetFile)) {
            fileOutputStream.write(decryptStream(Cipher.DECRYPT_MODE, context, fileInputStream));
        } catch (FileNotFoundException e) {
            targetFile.delete();
            e.printStackTrace();
        } catch (Exception e) {
            targetFile.delete();
            e.printStackTrace();
        }
    }


    /**
     * Builds a Blowfish key from the bytes of the string BundleFiles returns for this context. It
     * reads the stream into a buffer sized by available(), transforms it with doFinal in the given
     * mode and closes the stream. The whole input and output are held in memory.
     */
    public static byte[] decryptStream(int mode, Context context, InputStream inputStream) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(),
                "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, secretKeySpec);
        byte[] data = new byte[inputStream.available()];
        inputStream.read(data);
        byte[] result = cipher.doFinal(data);
        inputStream.close();
        return result;
    }

    /**
     * Entry point ThemeClickListener uses to open a theme that is already on the device.
     */
    public static void openTheme(ThemeAdapter adapter, OnlineThemeModel model) {
        adapter.unzipAndOpen(model);
    }

    public static Context getContext(ThemeAdapter adapter) {
        return adapter.context;
    }

    /**
     * A fresh Random is made on each call; nextInt(length) gives an index from 0 to length-1, for
     * example 0 to 7 for the eight entries.
     */
    public ColorDrawable randomPlaceholderColor() {
        int randomIndex = new Random().nextInt(placeholderColors.length);
        return placeholderColors[randomIndex];
    }


    /**
     * Fills a theme cell from host.themes at this position: it loads the small thumbnail through
     * Glide, sets the name, runs the entry animation, then sets the overlay views. Any exception,
     * such as a position outside the list, is printed and leaves the cell as it was.
     */
    public void bindThemeViewHolder(int position, ThemeViewHolder holder) {
        try {
            final OnlineThemeModel model = this.host.themes.get(position);
            Glide.with(host)
                    .load(model.getSmallThumb())
                    .apply(new RequestOptions().placeholder(randomPlaceholderColor()))
                    .into(holder.getThumbnail());
            Logger.error("getSmallThumb", model.getSmallThumb());
            holder.categoryText.setText(model.getName());
            animateItemEntry(holder.itemView, position);

            // Stores the adapter position on the row view as an Integer tag.
            holder.itemView.setTag(Integer.valueOf(position));

            // First pass sets the idle look. A theme on the device hides every overlay; any other
            // shows only the download icon.
            if (model.isAvailableOffline()) {
                holder.donutProgress.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadMaskLayout.setVisibility(View.GONE);
                holder.useThemeButton.setVisibility(View.GONE);
            } else {
                holder.donutProgress.setVisibility(View.GONE);
                holder.downloadMaskLayout.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.useThemeButton.setVisibility(View.GONE);
            }

            // The downloading check runs second and overrides the first pass. A model marked as
            // downloading shows the ring at its stored progress, with the mask, whether or not it
            // is already on the device.
            if (model.isDownloading()) {
                holder.donutProgress.setVisibility(View.VISIBLE);
                holder.donutProgress.setProgress(model.getProgress());
                holder.downloadMaskLayout.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.useThemeButton.setVisibility(View.GONE);
            } else {
                holder.donutProgress.setVisibility(View.GONE);
                holder.downloadMaskLayout.setVisibility(View.GONE);
                if (model.isAvailableOffline()) {
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.downloadMaskLayout.setVisibility(View.GONE);
                    holder.useThemeButton.setVisibility(View.GONE);
                } else {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    holder.useThemeButton.setVisibility(View.GONE);
                }
            }
            // Premium is marked by the exact string "1"; any other value gets the plain download
            // icon. The image is set even while the icon is hidden, so it is already correct when
            // a later state shows the icon.
            if (model.getmIsPremium().equals("1")) {
                holder.downloadIcon.setImageResource(R.drawable.ic_preminum_white);
            } else {
                holder.downloadIcon.setImageResource(R.drawable.ic_download_new);
            }

            // A new listener is made on every bind and captures this model and holder, so a
            // recycled cell acts on the theme it currently shows.
            holder.getThumbnail().setOnClickListener(new ThemeClickListener(this, model, holder));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the cache zip path to decide the work. If that zip is missing, the encrypted local file
     * is decrypted into it and unzipped. If it exists, it is unzipped only when the unzip folder
     * is missing. Unzip errors are printed and the method goes on; the folder checks below decide
     * whether to stop.
     */
    public final void unzipAndOpen(OnlineThemeModel model) {
        File file = new File(model.getZipCatchPath());
        Logger.debug("TagZip", "ZipCatch->" + file.getAbsolutePath());
        Logger.debug("TagZip", "ZipCatch1->" + new File(model.getZipLocalPath()).getAbsolutePath());
        Logger.debug("TagZip", "ZipCatch2->" + new File(model.getUnZipPath()).getAbsolutePath());
        if (!file.exists()) {
            Logger.debug("TagFile", "If");
            decryptFile(this.context, new File(model.getZipLocalPath()), file);
            try {
                BundleFiles.unzipBundle(new File(model.getZipCatchPath()),
                        new File(model.getUnZipPath()));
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
                    BundleFiles.unzipBundle(new File(model.getZipCatchPath()),
                            new File(model.getUnZipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        // The bundle must unpack to <unzip path>/<theme name>/Template and /Sound. listFiles
        // returns null for a missing or unreadable folder, which ends the method with a toast
        // before anything is launched.
        File[] templateFiles = new File(
                model.getUnZipPath() + File.separator + model.getName() + File.separator +
                        "Template").listFiles();
        File[] soundFiles = new File(
                model.getUnZipPath() + File.separator + model.getName() + File.separator + "Sound").listFiles();
        Logger.debug("TagUnZIPPath", "-->" + model.getUnZipPath() + File.separator +
                model.getName());
        if (templateFiles == null || soundFiles == null) {
            Toast.makeText(this.context, "Plaese Select Another theme", Toast.LENGTH_SHORT).show();
            return;
        }
        String unityPath = "";
        String soundPath = "";
        // When several files match, the last one listed wins; when none match, the path stays
        // empty.
        for (File soundFile : soundFiles) {
            if (soundFile.getName().endsWith(".mp3")) {
                soundPath = soundFile.getAbsolutePath();
            }
        }
        for (File templateFile : templateFiles) {
            if (templateFile.getName().endsWith(".unity3d")) {
                unityPath = templateFile.getAbsolutePath();
            }
        }
        // Joined as the sound path, then "?", then the template path, for example
        // "a/s.mp3?b/t.unity3d". With no mp3 file the string starts with "?".
        String finalString = soundPath + "?" + unityPath;
        Logger.error("finalString", finalString);
        // Calls isWatermarkRemovable on the ExportController Unity object, passing the
        // application's current flag as the message.
        UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable",
                MyApplication.removeWatermarkFlag);
        Logger.debug("TagUnity", "Path->" + unityPath);
        // The Unity activity may not exist; an exception while hiding its layout or switching its
        // tab is printed and does not stop the launch.
        try {
            if (MyApplication.unityPlayerActivity != null) {
                MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                MyApplication.unityPlayerActivity.selectTemplateTab();
                MyApplication.unityPlayerActivity.openedThemeName = model.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These shared values are set before startActivity, so the launched screen finds the
        // combined paths in lastTitle and the first-load and cropping flags already in place.
        MyApplication.getInstance().lastTitle = finalString;
        MyApplication.getInstance().isLoadingFirstTime = true;
        MyApplication.isCropping = false;
        if (MyApplication.unityPlayerActivity != null) {
            MyApplication.unityPlayerActivity.showCropInterstitialAd();
        }
        // Launches the gallery with extras marking it as opened from home and from the editor, and
        // not as a preview.
        this.context.startActivity(
                new Intent(this.context, SlideshowGallaryActivity.class).putExtra("extra_from_home", true).putExtra(
                        "extra_from_Editor", true).putExtra("preview", false));
        MyApplication.isHomeAdLoaded = true;

        // Finishing these stored activities after the launch removes them from the back stack, so
        // Back from the gallery does not return to them.
        Activity activity = MyApplication.audioStoryActivity;
        if (activity != null) {
            activity.finish();
        }
        Activity homeActivity = MyApplication.homeActivity;
        if (homeActivity != null) {
            homeActivity.finish();
        }
    }

    /**
     * Shows the retry button after a failed page load and the spinner otherwise. A retry tap
     * switches to the spinner at once and asks the host for the next page; host.loadFailed decides
     * the look on the next bind.
     */
    public final void bindLoadingViewHolder(LoadingViewHolder aHolder) {
        if (host.loadFailed) {
            aHolder.retryButton.setVisibility(View.VISIBLE);
            aHolder.progressBar.setVisibility(View.GONE);
        } else {
            aHolder.retryButton.setVisibility(View.GONE);
            aHolder.progressBar.setVisibility(View.VISIBLE);
        }
        // setOnClickListener replaces the listener from the previous bind, so a reused footer
        // holds only one.
        aHolder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                aHolder.retryButton.setVisibility(View.GONE);
                aHolder.progressBar.setVisibility(View.VISIBLE);
                host.loadMoreThemes();
            }
        });
    }

    /**
     * Scales the row from zero to full size about its centre over 400 ms, but only when pos is
     * beyond every position animated so far. For example, after positions 0 to 5 have bound,
     * rebinding 3 does nothing, while 6 animates and becomes the new mark.
     */
    public void animateItemEntry(View itemView, int pos) {
        if (pos > lastAnimatedPosition) {
            ScaleAnimation scaleAnimation =
                    new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(400);
            itemView.startAnimation(scaleAnimation);
            lastAnimatedPosition = pos;
        }
    }


    /**
     * With 10 themes this returns 10 when host.hasMore is true and 11 when it is false; the extra
     * position 10 is mapped to the footer by getItemViewType.
     */
    @Override
    public int getItemCount() {
        // One extra row for the loading footer until the last page is loaded.
        return host.hasMore ? host.themes.size() : host.themes.size() + 1;
    }

    /**
     * Any position at or beyond the size of the theme list is the footer (type 4); every earlier
     * position is a theme (type 0).
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= host.themes.size()) {
            return this.loadingViewType;
        } else {
            return this.loadingViewType - 4;
        }
    }

    /**
     * Dispatches on the holder's own view type, so the cast matches the holder that
     * onCreateViewHolder built for that type. A failed bind is printed and skipped.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        try {
            if (viewHolder.getItemViewType() == this.loadingViewType) {
                bindLoadingViewHolder((LoadingViewHolder) viewHolder);
            } else {
                bindThemeViewHolder(position, (ThemeViewHolder) viewHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates the footer layout for type 4 and the theme cell for any other type, with
     * attachToRoot false because RecyclerView attaches the view itself. On an exception it prints
     * it and returns null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        try {
            if (viewType == this.loadingViewType) {
                View viewRow =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading,
                                parent, false);
                return new LoadingViewHolder(viewRow);
            } else {
                View viewRow =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_story,
                                parent, false);
                return new ThemeViewHolder(viewRow);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Views of one theme cell; the binder, ThemeClickListener and RewardAdListener all change
     * their visibility directly.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public ImageView downloadIcon, useThemeButton;
        public ImageView thumbnail;
        public TextView categoryText;
        public DonutProgress donutProgress;
        public LinearLayout nameLayout, downloadMaskLayout;

        /**
         * Initializes all of the views in a theme cell.
         */
        public ThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            useThemeButton = itemView.findViewById(R.id.tvUseTheme);
            nameLayout = itemView.findViewById(R.id.llName);
            thumbnail = itemView.findViewById(R.id.ivThumb);
            categoryText = itemView.findViewById(R.id.tvCatName);
            downloadIcon = itemView.findViewById(R.id.ivThumbDownload);
            downloadMaskLayout = itemView.findViewById(R.id.downloadMask);
            donutProgress = itemView.findViewById(R.id.donut_progress);
        }

        public ImageView getThumbnail() {
            return thumbnail;
        }
    }

    /**
     * Footer cell whose spinner and retry button are switched by bindLoadingViewHolder.
     */
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public Button retryButton;
        public ProgressBar progressBar;

        /**
         * this constructor initializes the Loading Cell Views
         */
        public LoadingViewHolder(View aView) {
            super(aView);
            progressBar = aView.findViewById(R.id.progressBar);
            retryButton = aView.findViewById(R.id.btnRetry);
        }
    }
}
