/*
 * A RecyclerView adapter that lists the lyric-video themes held in homeActivity.lyricalThemes,
 * showing each one's thumbnail, name, premium or download badge and favorite toggle, and storing
 * favorites through DBHelper. Tapping a thumbnail clears the shared MyApplication paths and
 * drafts. An offline theme is then opened at once; otherwise, after a connectivity check and an
 * optional rewarded-ad gate, a download dialog is shown. The dialog runs a short intro animation,
 * downloads the zip with FileDownloader, and mirrors progress into the list model through
 * homeActivity.updateLyricalItem. Opening a theme decrypts and unzips the bundle on a background
 * thread, finds its sound, lyrics JSON, animation and wallpaper files, re-encrypts two of them as
 * .mbit copies, and hands the paths to MyApplication.unityPlayerActivity.
 * MyApplication.isSplashAdShown is set when a download starts and cleared when it ends, so only
 * one download runs at a time.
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
import android.os.AsyncTask;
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

import app.bundle.PrefsHelper;
import app.ads.RewardAdListener;
import app.bundle.BundleFiles;
import app.bundle.ThemeFileStore;
import app.dialogs.WatchAdDialog;
import app.log.Logger;
import app.log.ConnectionChecker;

import com.airbnb.lottie.LottieAnimationView;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.example.beely.View.DonutProgress;
import com.example.beely.wsstatus.view.RoundedImageView;
import com.example.beely.activity.HomeActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.DBHelper;
import com.example.beely.drafdatabase.FavorateModelClass;
import com.example.beely.drafdatabase.LyricsDraf;
import com.example.beely.model.OnlineThemeModel;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.DownloadResultListener;
import app.download.DownloadStartListener;
import app.download.FileDownloader;

/**
 * The adapter keeps no list of its own. Every count and bind reads homeActivity.lyricalThemes, so
 * that list must not change size without the activity notifying the adapter.
 */
public class LyricsThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public HomeActivity homeActivity;
    public Context context;
    /**
     * Highest position that has already played the entrance animation; -1 lets position 0 animate
     * on its first bind.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Placeholder backgrounds that randomPlaceholder picks from while Glide loads a thumbnail.
     */
    public ColorDrawable[] drawables = {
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
     * Set to true when a download completes and to false when one fails.
     */
    public boolean isDownloading = false;

    /**
     * The home activity comes from the static MyApplication.homeActivity, so that field must be
     * set before this adapter is built. The second argument is not stored.
     */
    public LyricsThemeAdapter(Context context, int totaldundle) {
        this.context = context;
        this.homeActivity = MyApplication.homeActivity;
        dbHelper = new DBHelper(context);
    }

    /**
     * Holds the views of one row_home_lyrical_animation row.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView thumbImage;
        public ImageView favoriteView;
        public ImageView downloadIcon;
        public TextView nameView;
        public DonutProgress progressView;

        public ThemeViewHolder(View view) {
            super(view);
            this.thumbImage = (RoundedImageView) view.findViewById(R.id.ivThumb);
            this.downloadIcon = (ImageView) view.findViewById(R.id.ivThumbDownload);
            this.progressView = (DonutProgress) view.findViewById(R.id.donut_progress);
            this.nameView = (TextView) view.findViewById(R.id.theame_name);
            this.favoriteView = (ImageView) view.findViewById(R.id.ivFavorite);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the layout params
        // still come from the parent.
        return new ThemeViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_home_lyrical_animation, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Copies the model's favorite flag onto the heart icon's selected state, so a recycled row
        // never shows the previous item's heart.
        if (homeActivity.lyricalThemes.get(i).isFavorite()) {
            ((ThemeViewHolder) viewHolder).favoriteView.setSelected(true);
            homeActivity.lyricalThemes.get(i).setFavorite(true);
        } else {
            homeActivity.lyricalThemes.get(i).setFavorite(false);
            ((ThemeViewHolder) viewHolder).favoriteView.setSelected(false);
        }
        ((ThemeViewHolder) viewHolder).favoriteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the favorite. Removing deletes by theme id, with 0 for the video and
                // slideshow ids. Adding inserts a record whose status id is the theme id and whose
                // other two ids are 0. The position used is the one captured when the row was
                // bound.
                FavorateModelClass favorateModelClass = new FavorateModelClass();
                if (homeActivity.lyricalThemes.get(i).isFavorite()) {
                    homeActivity.lyricalThemes.get(i).setFavorite(false);
                    ((ThemeViewHolder) viewHolder).favoriteView.setSelected(false);
                    dbHelper.deleteData(homeActivity.lyricalThemes.get(i).getId(), 0, 0);
                    return;
                }
                homeActivity.lyricalThemes.get(i).setFavorite(true);
                ((ThemeViewHolder) viewHolder).favoriteView.setSelected(true);
                favorateModelClass.setStatusId(homeActivity.lyricalThemes.get(i).getId());
                favorateModelClass.setVideoId(0);
                favorateModelClass.setSlideShowId(0);
                dbHelper.insert(favorateModelClass);
            }
        });
        // Errors from binding one item are only printed, so one bad model does not stop the list
        // from showing.
        try {
            bindThemeItem(i, (ThemeViewHolder) viewHolder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return homeActivity.lyricalThemes.size();
    }

    @Override
    public int getItemViewType(int i) {
        // Each position is reported as its own view type. The size of a list is never negative, so
        // the index is what gets returned. onCreateViewHolder ignores the type, so every row
        // inflates the same layout.
        if (homeActivity.lyricalThemes.size() >= 0) {
            return i;
        }
        return 0;
    }

    public ColorDrawable randomPlaceholder() {
        // Picks one of the eight entries uniformly at random on each call.
        return drawables[new Random().nextInt(drawables.length)];
    }

    /**
     * These four fields hold the paths found by the last prepareAndOpenTheme run. They are written
     * only on the main thread, in onPostExecute.
     */
    public String songPath = "";
    public String jsonPath = "";
    public String lyricsStylePath = "";
    public String liveBgPath = "";
    public DBHelper dbHelper;

    /**
     * Fills one row from its model and sets up the thumbnail tap that either opens the theme or
     * starts its download.
     */
    public void bindThemeItem(final int i, final ThemeViewHolder themeViewHolder) {
        try {
            final OnlineThemeModel onlineThemeModel = homeActivity.lyricalThemes.get(i);
            Glide.with(homeActivity).load(onlineThemeModel.getSmallThumb()).apply(new com.bumptech.glide.request.RequestOptions().placeholder(randomPlaceholder())).into(themeViewHolder.thumbImage);
            themeViewHolder.nameView.setText(onlineThemeModel.getName());

            // Premium is the string "1". Any other value, such as "0", shows the plain download
            // icon.
            if (onlineThemeModel.getmIsPremium().equals("1")) {
                themeViewHolder.downloadIcon.setImageResource(R.drawable.ic_primium_new_icon);
            } else {
                themeViewHolder.downloadIcon.setImageResource(R.drawable.ic_download);
            }
            Logger.error("getSmallThumb", onlineThemeModel.getmSoundFile());
            // Starts the scale-in animation only for positions not animated before; see
            // animateEntrance.
            animateEntrance(themeViewHolder.itemView, i);
            themeViewHolder.itemView.setTag(i);
            // This first block is overridden by the one below it, which sets the final state. A
            // downloading item shows the progress ring at its stored percent and hides the icon.
            // An idle item hides the ring and shows the icon only if the theme is not yet
            // available offline.
            if (onlineThemeModel.isAvailableOffline()) {
                themeViewHolder.progressView.setVisibility(View.GONE);
                themeViewHolder.downloadIcon.setVisibility(View.GONE);
            } else {
                themeViewHolder.progressView.setVisibility(View.GONE);
                themeViewHolder.downloadIcon.setVisibility(View.VISIBLE);
            }
            if (onlineThemeModel.isDownloading()) {
                themeViewHolder.progressView.setVisibility(View.VISIBLE);
                themeViewHolder.progressView.setProgress(onlineThemeModel.getProgress());
                themeViewHolder.downloadIcon.setVisibility(View.GONE);
            } else {
                themeViewHolder.progressView.setVisibility(View.GONE);
                if (!onlineThemeModel.isAvailableOffline()) {
                    themeViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                } else {
                    themeViewHolder.downloadIcon.setVisibility(View.GONE);
                }
            }
            themeViewHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Counts theme taps. It is reset to 0 after a rewarded ad is watched.
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.songTitle = "PLS";
                    }
                    // Clears every shared path and, below, the theme ids of all drafts. This keeps
                    // the previous selection from leaking into the new theme.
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
                    // The checks run in order. An offline theme opens directly. With no
                    // connection, a toast is shown. If no download is running (isSplashAdShown is
                    // false), the ad gate is checked. Otherwise a please-wait toast is shown.
                    if (onlineThemeModel.isAvailableOffline()) {
                        prepareAndOpenTheme(onlineThemeModel);
                    } else if (!ConnectionChecker.isOnline(context)) {
                        Toast.makeText(context, context.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                    } else if (!MyApplication.isSplashAdShown) {
                        // Subscribers, free themes or a disabled reward gate skip the rewarded ad
                        if (PrefsHelper.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1") || !onlineThemeModel.getmIsPremium().equals("1") || PrefsHelper.getInstance(context).getString("tag_bly_blk_bg_premium_theme_rewared", "0").equalsIgnoreCase("off")) {
                            // Setting the flag before the dialog opens blocks a second tap from
                            // starting a parallel download. onDownloadComplete and onError clear
                            // it.
                            MyApplication.isSplashAdShown = true;
                            themeViewHolder.progressView.setVisibility(View.VISIBLE);
                            themeViewHolder.progressView.setProgress(0.0f);
                            themeViewHolder.downloadIcon.setVisibility(View.GONE);
                            showDownloadDialog(onlineThemeModel, themeViewHolder, i);
                        } else {
                            // The ad unit id comes from preferences, with the string resource as
                            // the default. The dialog title is the theme name followed by "
                            // template".
                            WatchAdDialog watchAdDialog = WatchAdDialog.newInstance(PrefsHelper.getInstance(context).getString("admob_rewared_video_ad_for_premium_theme", context.getString(R.string.admob_rewared_video_ad_for_premium_theme)), onlineThemeModel.getName() + " template");
                            watchAdDialog.setRewardCallback(new RewardAdListener() {
                                @Override
                                public void onNotRewarded() {
                                    Toast.makeText(context, "Please watch complate video!", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onRewarded() {
                                    // After a full view, the tap counter resets, an analytics
                                    // event is logged, and the flow continues exactly as the free
                                    // path above does.
                                    MyApplication.getInstance().clickCount = 0;
                                    MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_lyrics_tmplt_home", new Bundle());
                                    MyApplication.isSplashAdShown = true;
                                    themeViewHolder.progressView.setVisibility(View.VISIBLE);
                                    themeViewHolder.progressView.setProgress(0.0f);
                                    themeViewHolder.downloadIcon.setVisibility(View.GONE);
                                    showDownloadDialog(onlineThemeModel, themeViewHolder, i);
                                }
                            });
                            // Casting the context requires this adapter to be built with a
                            // HomeActivity; any other context throws here, and the catch below
                            // only prints it.
                            watchAdDialog.show(((HomeActivity) context).getSupportFragmentManager(), "Watch Video Ads");
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Readies a downloaded theme on a background thread, then passes its file paths to the player
     * activity on the main thread.
     */
    public final void prepareAndOpenTheme(OnlineThemeModel onlineThemeModel) {
        // Stores the whole model as JSON in MyApplication.thumbnailPath.
        MyApplication.thumbnailPath = new Gson().toJson(onlineThemeModel).toString();
        // The decrypted zip in the cache. Whether it exists decides if decryption must run again.
        final File file = new File(onlineThemeModel.getZipCatchPath());
        new AsyncTask<Void, Void, Void>() {
            // Local copies let the background thread fill paths without touching the adapter
            // fields, which are copied over only in onPostExecute.
            private String songPath = "", jsonPath = "", lyricsStylePath = "", liveBgPath = "";

            @Override
            public Void doInBackground(Void... voids) {
                // A theme without one of these files must not reuse the previous theme's path.
                songPath = jsonPath = lyricsStylePath = liveBgPath = "";
                // With no decrypted cache, the downloaded zip is decrypted and then unzipped. With
                // a cache but no unzip folder, only the unzip runs. When both exist, the earlier
                // output is reused.
                if (!file.exists()) {
                    decryptFile(context, new File(onlineThemeModel.getZipLocalPath()), file);
                    try {
                        BundleFiles.unzipBundle(new File(onlineThemeModel.getZipCatchPath()), new File(onlineThemeModel.getUnZipPath()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (!new File(onlineThemeModel.getUnZipPath()).exists()) {
                    try {
                        BundleFiles.unzipBundle(new File(onlineThemeModel.getZipCatchPath()), new File(onlineThemeModel.getUnZipPath()));
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }

                // listFiles returns null when a folder is missing. The check below then skips the
                // whole scan, and every path stays empty.
                File[] lAnimationBundle = new File(onlineThemeModel.getUnZipPath() + File.separator + "LyricAnimation").listFiles();
                File[] lSoundBundle = new File(onlineThemeModel.getUnZipPath() + File.separator + "Sound").listFiles();
                // A missing Wallpaper folder also yields null. The loop over it then throws, and
                // the try around that loop catches it, leaving liveBgPath empty.
                File[] lWallpaperBundle = new File[0];
                try {
                    lWallpaperBundle = new File(onlineThemeModel.getUnZipPath() + File.separator + "Wallpaper").listFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (lAnimationBundle != null && lSoundBundle != null) {
                    // When several files match, the last one listed wins. For example, with a.mp3
                    // and b.wav, songPath ends up as whichever of them listFiles returns later.
                    for (File LSound : lSoundBundle) {
                        if (LSound.getName().endsWith(".mp3") || LSound.getName().endsWith(".wav")) {
                            songPath = LSound.getAbsolutePath();
                        }
                    }
                    for (File LSound : lSoundBundle) {
                        if (LSound.getName().endsWith(".json")) {
                            jsonPath = LSound.getAbsolutePath();
                        }
                    }
                    for (File LSound : lAnimationBundle) {
                        if (LSound.getName().endsWith(".unity3d")) {
                            lyricsStylePath = LSound.getAbsolutePath();
                        }
                    }
                    try {
                        // Any of .unity3d, .mp4, .jpg or .png counts as the live background, again
                        // with the last match winning.
                        for (File LSound : lWallpaperBundle) {
                            if (LSound.getName().endsWith(".unity3d")) {
                                liveBgPath = LSound.getAbsolutePath();
                            } else if (LSound.getName().endsWith(".mp4")) {
                                liveBgPath = LSound.getAbsolutePath();
                            } else if (LSound.getName().endsWith(".jpg") || LSound.getName().endsWith(".png")) {
                                liveBgPath = LSound.getAbsolutePath();
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    try {
                        // Writes an encrypted copy of the style bundle into the particles folder,
                        // named by its base name plus ".mbit". For example, Sun.unity3d becomes
                        // Sun.mbit. An empty path fails inside the try and is only printed.
                        MyApplication.encryptFile(new File(lyricsStylePath), new File(ThemeFileStore.getParticlesDir() + File.separator + getBaseName(lyricsStylePath) + ".mbit"));
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                    try {
                        // The same for the live background, written into the asset bundle storage
                        // folder. Failures here are ignored silently.
                        MyApplication.encryptFile(new File(liveBgPath), new File(new BundleFiles().getAssetBundleStoragePath() + File.separator + getBaseName(liveBgPath) + ".mbit"));
                    } catch (Exception ignored) {
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                super.onPostExecute(result);
                LyricsThemeAdapter.this.songPath = songPath;
                LyricsThemeAdapter.this.jsonPath = jsonPath;
                LyricsThemeAdapter.this.lyricsStylePath = lyricsStylePath;
                LyricsThemeAdapter.this.liveBgPath = liveBgPath;
                UnityPlayerActivity unityPlayerActivity = MyApplication.unityPlayerActivity;

                // With no player activity alive, it logs an error event, starts
                // UnityPlayerActivity in a cleared task and finishes the current activity. It
                // returns before the payload below is built. The finish cast requires the context
                // to be an Activity.
                if (unityPlayerActivity == null) {
                    MyApplication.getInstance().logAnalyticsEvent("Theme_Click_Error", new Bundle());
                    try {
                        Intent intent = new Intent(context.getApplicationContext(), UnityPlayerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                }
                UnityPlayerActivity playerActivity = MyApplication.unityPlayerActivity;
                if (playerActivity != null) {
                    try {
                        playerActivity.mainLayout.setVisibility(View.GONE);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                MyApplication.unityPlayerActivity.loadAdBanner();
                // The theme id is the style bundle's base name; for example,
                // ".../LyricAnimation/Sun.unity3d" gives "Sun".
                MyApplication.unityPlayerActivity.currentThemeId = getBaseName(lyricsStylePath);
                try {
                    MyApplication.unityPlayerActivity.pendingAssetName = getBaseName(liveBgPath);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                // The player's setup calls run in this order: apply the theme, show the overlays,
                // show the tab, then reset the player state.
                MyApplication.unityPlayerActivity.applyThemeSelection();
                MyApplication.unityPlayerActivity.showOverlayLayouts();
                MyApplication.unityPlayerActivity.showInstaTab();
                MyApplication.unityPlayerActivity.resetState();
                MyApplication.getInstance().isPrivacyAccepted = true;
                // Joins five parts with '?': song, JSON, style path, style base name and live
                // background. For example, "s.mp3?s.json?Sun.unity3d?Sun?bg.mp4".
                MyApplication.getInstance().lastTitle = songPath + "?" + jsonPath + "?" + lyricsStylePath + "?" + getBaseName(lyricsStylePath) + "?" + liveBgPath;
                MyApplication.videoPath = "";
                // cachePath carries the style bundle and musicPath carries the live background,
                // replacing the values cleared on tap.
                MyApplication.cachePath = lyricsStylePath;
                MyApplication.musicPath = liveBgPath;
                MyApplication.tempPath = "";
                MyApplication.trimPath = "";
                MyApplication.getInstance().homeNativeAdId = "Home_Lyrics_Tmplt_Video_Create";
                // A fresh lyrics draft records the theme id, thumbnail, the "PLS" tag and the
                // current slidePath as its watermark.
                MyApplication.lyricsDraft = new LyricsDraf();
                MyApplication.lyricsDraft.setThemeId(String.valueOf(onlineThemeModel.getId()));
                MyApplication.lyricsDraft.setThemeImage(onlineThemeModel.getSmallThumb());
                MyApplication.lyricsDraft.setThemeTag("PLS");
                MyApplication.lyricsDraft.setThemeWatermark(MyApplication.slidePath);
                // The payload names each resource. The video, filter, transition and image keys
                // are sent as empty strings.
                JSONObject payload = new JSONObject();
                try {
                    payload.put("Song", songPath);
                    payload.put("SongJson", jsonPath);
                    payload.put("LyricsStyle", lyricsStylePath);
                    payload.put("LiveBG", liveBgPath);
                    payload.put("Video", "");
                    payload.put("Filter", "");
                    payload.put("Transition", "");
                    payload.put("BGImages", "");
                } catch (Exception ignored) {
                }
                MyApplication.unityPlayerActivity.navigateAfterExport(payload.toString(), context, 0);


            }
        }.execute(new Void[0]);
    }

    /**
     * Returns the file name without its last extension. For example, "/a/b/Sun.unity3d" gives
     * "Sun" and "" gives "". Only '/' is treated as a separator. A name with no dot makes the
     * second substring throw, because its end index is -1.
     */
    public final String getBaseName(String path) {
        if (path.equals("")) {
            return "";
        }
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * Decrypts the whole input file into the output file. Opening the output stream creates the
     * file at once. That is why any failure after opening deletes it: a left-over empty file would
     * pass the exists() check in prepareAndOpenTheme.
     */
    public void decryptFile(Context context, File in, File out) {
        try (FileInputStream fileInputStream = new FileInputStream(in);
             FileOutputStream fileOutputStream = new FileOutputStream(out)) {
            fileOutputStream.write(applyBlowfish(Cipher.DECRYPT_MODE, context, fileInputStream));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            out.delete();
        }
    }

    /**
     * Builds a Blowfish key from the bytes of BundleFiles.getSignatureKey and runs the cipher in
     * the given mode over the stream's bytes in one doFinal call. The cipher uses the provider's
     * default mode and padding. It sizes the buffer with available() and closes the stream itself
     * before returning.
     */
    public final byte[] applyBlowfish(int mode, Context context, InputStream inputStream) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, secretKeySpec);
        byte[] bytes = new byte[inputStream.available()];
        inputStream.read(bytes);
        byte[] result = cipher.doFinal(bytes);
        inputStream.close();
        return result;
    }

    /**
     * Shows the modal download dialog and starts the download after a two-second intro animation.
     * Its button opens the theme once the download has finished.
     */
    public final void showDownloadDialog(final OnlineThemeModel onlineThemeModel, ThemeViewHolder themeViewHolder, final int i) {
        // The home screen's ad container is shown while the dialog is open and hidden again by
        // either close path below.
        try {
            ((HomeActivity) context).setAdContainerVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialogExit);
        // The dialog cannot be dismissed with back or an outside tap, only with the close icon or
        // the button.
        builder.setCancelable(false);

        final View inflate = homeActivity.getLayoutInflater().inflate(R.layout.download_theme_dilog, (ViewGroup) null);
        builder.setView(inflate);
        final AlertDialog dialog = builder.create();
        dialog.show();
        ImageView imageView = (ImageView) inflate.findViewById(R.id.imgClose);
        final Button button = (Button) inflate.findViewById(R.id.btn_downloading);
        final DonutProgress donutProgress = (DonutProgress) inflate.findViewById(R.id.donut_progress);
        final LottieAnimationView animationView = (LottieAnimationView) inflate.findViewById(R.id.animationView);
        ((TextView) inflate.findViewById(R.id.template_name)).setText("Download " + onlineThemeModel.getName());
        LinearLayout adContainer = (LinearLayout) inflate.findViewById(R.id.llNativeContainer);

        // A native ad is shown only for free themes. A preloaded ad is detached and moved into
        // this container. Without one, the container is handed to MyApplication so the ad can load
        // into it later. Premium themes hide the container.
        if (!onlineThemeModel.getmIsPremium().equals("1")) {
            if (MyApplication.getInstance().downloadThemeNativeAd != null && MyApplication.getInstance().isDownloadAdLoaded) {
                View adView = MyApplication.getInstance().downloadThemeNativeAd.detachView();
                if (adView != null) {
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                MyApplication.getInstance().downloadThemeAdLayout = adContainer;
                MyApplication.getInstance().loadDownloadThemeAd();
            }
        } else {
            adContainer.setVisibility(View.GONE);
        }



        // This animator only delays the download for two seconds; its update listener does
        // nothing. The download starts in onAnimationEnd.
        final ValueAnimator valueAnimatorOfInt = ValueAnimator.ofInt(0, 100);
        valueAnimatorOfInt.setDuration(2000L);
        valueAnimatorOfInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
            }
        });
        valueAnimatorOfInt.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                ((TextView) inflate.findViewById(R.id.template_downloading_text)).setText("Template Downloading....");
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                super.onAnimationEnd(animator);
                // Downloads the zip URL into the data folder, under the file name taken from the
                // model's local zip path.
                FileDownloader.download(onlineThemeModel.getmZipDataUrl(), new BundleFiles().getDataDirPath(), MyApplication.getFileNameFromPath(onlineThemeModel.getZipLocalPath())).build().setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                        // Marks both the passed model and the list item as downloading and not
                        // offline, then redraws that row so it shows the ring.
                        onlineThemeModel.setDownloading(true);
                        onlineThemeModel.setAvailableOffline(false);
                        homeActivity.lyricalThemes.get(i).setDownloading(true);
                        homeActivity.lyricalThemes.get(i).setAvailableOffline(false);
                        homeActivity.updateLyricalItem(i);
                    }
                }).setOnPauseListener(new DownloadPauseListener() {
                    @Override
                    public void onPause() {
                    }
                }).setOnCancelListener(new DownloadCancelListener() {
                }).setOnProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress downloadProgress) {
                        // The percent uses integer math. For example, 512 of 2048 bytes gives
                        // 512*100/2048 = 25. An unknown total of 0 reports 0 instead of dividing
                        // by zero.
                        long percent = downloadProgress.totalBytes > 0 ? downloadProgress.currentBytes * 100L / downloadProgress.totalBytes : 0;
                        donutProgress.setProgress((int) percent);
                        homeActivity.lyricalThemes.get(i).setDownloading(true);
                        homeActivity.lyricalThemes.get(i).setAvailableOffline(false);
                        homeActivity.lyricalThemes.get(i).setProgress((int) percent);
                        homeActivity.updateLyricalItem(i);
                    }
                }).start(new DownloadResultListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Clearing isSplashAdShown lets the next theme download start. The model
                        // and row switch to offline-ready, and the button shows the check-file
                        // text.
                        isDownloading = true;
                        MyApplication.isSplashAdShown = false;
                        onlineThemeModel.setDownloading(false);
                        onlineThemeModel.setAvailableOffline(true);
                        homeActivity.lyricalThemes.get(i).setDownloading(false);
                        homeActivity.lyricalThemes.get(i).setAvailableOffline(true);
                        homeActivity.updateLyricalItem(i);
                        button.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.new_downloding_button));
                        button.setText(MyApplication.getAppContext().getResources().getString(R.string.check_file));
                        // A second two-second animation runs. When it ends, the progress ring is
                        // replaced with the Lottie success animation and the button is enabled as
                        // Done.
                        ValueAnimator valueAnimatorOfInt = ValueAnimator.ofInt(0, 100);
                        valueAnimatorOfInt.setDuration(2000L);
                        valueAnimatorOfInt.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            }
                        });
                        valueAnimatorOfInt.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                super.onAnimationStart(animator);
                                ((TextView) inflate.findViewById(R.id.template_downloading_text)).setText("Template Downloading....");
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                super.onAnimationEnd(animator);
                                animationView.setVisibility(View.VISIBLE);
                                donutProgress.setVisibility(View.GONE);
                                animationView.playAnimation();
                                ((TextView) inflate.findViewById(R.id.template_downloading_text)).setText("Template Downloading successfully...");
                                button.setEnabled(true);
                                button.setBackground(MyApplication.getAppContext().getResources().getDrawable(R.drawable.new_downloding_button_complate));
                                button.setText(MyApplication.getAppContext().getResources().getString(R.string.done));
                            }
                        });
                        valueAnimatorOfInt.start();
                    }

                    @Override
                    public void onError(DownloadError downloadError) {
                        // On failure the flags are reset so the row shows its download icon again.
                        // The button stays disabled, so only the close icon leaves the dialog.
                        isDownloading = false;
                        MyApplication.isSplashAdShown = false;
                        onlineThemeModel.setDownloading(false);
                        onlineThemeModel.setAvailableOffline(false);
                        homeActivity.lyricalThemes.get(i).setDownloading(false);
                        homeActivity.lyricalThemes.get(i).setAvailableOffline(false);
                        homeActivity.updateLyricalItem(i);
                    }
                });
            }
        });
        valueAnimatorOfInt.start();
        // Closing hides the home ad container and dismisses the dialog. A running download keeps
        // going.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((HomeActivity) context).setAdContainerVisible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        // Disabled until the completion animation enables it, so the theme cannot be opened before
        // the file exists.
        button.setEnabled(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ((HomeActivity) context).setAdContainerVisible(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
                // Opens the theme only if the download finished; otherwise the button just closes
                // the dialog.
                if (onlineThemeModel.isAvailableOffline()) {
                    prepareAndOpenTheme(onlineThemeModel);
                }

            }
        });
    }

    /**
     * Scales a row from zero to full size around its centre over 400 ms, only for positions beyond
     * the last animated one. For example, after positions 0 to 5 have animated, scrolling back to
     * position 3 does not replay the animation.
     */
    public void animateEntrance(View view, int i) {
        if (i > lastAnimatedPosition) {
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(400L);
            view.startAnimation(scaleAnimation);
            lastAnimatedPosition = i;
        }
    }

}
