/*
 * Shows the activity's favorite themes as a grid and takes each item from a thumbnail click to an
 * opened theme. bindView picks one of three row states from the model: downloading, available
 * offline, or not yet downloaded. A click opens an offline theme at once. Otherwise, when online
 * and no download is running, it sets the global download flag and calls startZipDownload, whose
 * listener chain updates favoriteStatuses and calls updateItemView. openDownloadedTheme decrypts
 * and unzips the bundle, collects its audio, lyrics and wallpaper files, and passes them to the
 * static player activity in MyApplication.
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
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.bundle.BundleFiles;
import app.bundle.ThemeFileStore;
import app.bundle.PrefsHelper;
import com.bumptech.glide.request.RequestOptions;
import app.log.ConnectionChecker;
import app.log.Logger;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.example.beely.View.DonutProgress;
import com.example.beely.activity.FavoriteStatusActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.DBHelper;
import com.example.beely.drafdatabase.LyricsDraf;
import com.example.beely.model.OnlineThemeModel;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.json.JSONObject;

public class ThemeGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Highest position that has played the scale-in animation; starting at -1 lets position 0
     * animate on its first bind.
     */
    public int lastAnimatedPosition;
    public FavoriteStatusActivity activity;
    /**
     * Used for toasts, preferences and connectivity checks; openDownloadedTheme casts it to
     * Activity when it launches the player activity.
     */
    public Context context;
    public DBHelper dbHelper;

    public final int spanCount = 4;
    /**
     * Eight ColorDrawables parsed from one hex string; getPlaceholder picks one as Glide's
     * placeholder while a thumbnail loads.
     */
    public ColorDrawable[] placeholderColors;
    /**
     * DownloadStateListener clears this when a download succeeds or fails.
     */
    public boolean downloadBusy;

    /**
     * Creates the DBHelper from context; item data comes from activity.favoriteStatuses.
     */
    public ThemeGridAdapter(Context context, FavoriteStatusActivity activity, int categoryId) {
        this.lastAnimatedPosition = -1;
        this.downloadBusy = false;
        this.placeholderColors = new ColorDrawable[]{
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
        this.activity = activity;
        this.dbHelper = new DBHelper(this.context);
    }

    /**
     * Static forwarder to openDownloadedTheme, called from the thumbnail click listener with
     * ThemeGridAdapter.this.
     */
    public static void openTheme(ThemeGridAdapter grid, OnlineThemeModel m) {
        grid.openDownloadedTheme(m);
    }

    /**
     * Static forwarder to startZipDownload for the thumbnail click listener.
     */
    public static void startZipDownloadFor(ThemeGridAdapter grid, OnlineThemeModel m, ThemeViewHolder h, int pos) {
        grid.startZipDownload(m, h, pos);
    }

    /**
     * Runs the download in two stages: a two-second animator from 0 to 100 plays first, then
     * DownloadStartListener makes the FileDownloader request in onAnimationEnd, carrying m and pos
     * to every later callback.
     */
    public final void startZipDownload(OnlineThemeModel m, ThemeViewHolder vh, int pos) {
        // Any exception from setLoading, including one from a null lyricalAnimationActivity, is
        // printed, and the download still goes ahead.
        try {
            MyApplication.lyricalAnimationActivity.setLoading(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The download itself starts when this animation ends
        ValueAnimator animation = ValueAnimator.ofInt(0, 100);
        animation.setDuration(2000L);

        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });

        animation.addListener(new DownloadStartListener(this, m, pos));

        animation.start();
        // Logged right after the animator starts, two seconds before the download request is made.
        Logger.error("downloadZip", "onlineSlideshowModel.getmZipDataUrl() : " + m.getmZipDataUrl());

    }

    /**
     * nextInt(length) gives an index from 0 to 7 for the eight entries.
     */
    public ColorDrawable getPlaceholder() {
        int r = new Random().nextInt(this.placeholderColors.length);
        return this.placeholderColors[r];
    }

    @Override
    public int getItemCount() {
        // Counts the activity's list directly, so any change to favoriteStatuses needs an adapter
        // notification to keep the grid in step.
        return this.activity.favoriteStatuses.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Each bind marks the favorite icon selected, attaches the delete handler and passes the
        // rest to bindView; an exception is printed and the row stays partly bound.
        try {
            ((ThemeViewHolder) holder).favoriteIcon.setSelected(true);
            ((ThemeViewHolder) holder).favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting is refused while isLyricalThemeDownloading is set. Download callbacks hold
                    // a fixed index into favoriteStatuses, and a removal would shift it.
                    if (MyApplication.isLyricalThemeDownloading) {
                        Toast.makeText(context, context.getString(R.string.please_wait_untill_videoStory), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // position is the value captured at bind time, so the activity removes
                    // whatever entry sits at that index when the icon is clicked.
                    activity.deleteStatusFavorite(position);
                }
            });
            bindView(position, (ThemeViewHolder) holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one row from favoriteStatuses.get(pos) and attaches the thumbnail click handler; any
     * failure is printed and swallowed.
     */
    public void bindView(int pos, ThemeViewHolder viewHolder) {

        try {
            OnlineThemeModel model = this.activity.favoriteStatuses.get(pos);
            // Glide loads the small thumbnail into thumbView and shows a random placeholder until
            // it arrives.
            Glide.with(this.activity).load(model.getSmallThumb()).apply(new RequestOptions().placeholder(getPlaceholder())).into(ThemeViewHolder.getThumbView(viewHolder));
            viewHolder.videoNameText.setText(model.getName());
            // Both text views receive the theme name.
            viewHolder.categoryText.setText(model.getName());
            startItemAnimation(viewHolder.itemView, pos);
            viewHolder.itemView.setTag(pos);

            // First pass: offline themes show the use-theme icon and others show the download
            // icon, with the ring and mask hidden.
            if (model.isAvailableOffline()) {
                viewHolder.downloadProgress.setVisibility(View.GONE);
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.downloadMask.setVisibility(View.GONE);
                viewHolder.useThemeIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.downloadProgress.setVisibility(View.GONE);
                viewHolder.downloadMask.setVisibility(View.GONE);
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                viewHolder.useThemeIcon.setVisibility(View.GONE);
            }

            // Second pass overrides the first while a download runs. Downloading shows the ring at
            // getProgress() plus the mask. Otherwise an offline theme shows use-theme and a theme
            // that is not offline shows the download icon. Example: downloading true, progress 40
            // and offline false give a ring at 40 with the mask and both icons hidden.
            if (model.isDownloading()) {
                viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                viewHolder.downloadProgress.setProgress(model.getProgress());
                viewHolder.downloadMask.setVisibility(View.VISIBLE);
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.useThemeIcon.setVisibility(View.GONE);
            } else {
                viewHolder.downloadProgress.setVisibility(View.GONE);
                viewHolder.downloadMask.setVisibility(View.GONE);
                if (model.isAvailableOffline()) {
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.downloadMask.setVisibility(View.GONE);
                    viewHolder.useThemeIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    viewHolder.useThemeIcon.setVisibility(View.GONE);
                }
            }

            // Premium is the string "1"; it changes only the download icon's image, which is
            // visible only when that icon is shown.
            if (model.getmIsPremium().equals("1")) {
                viewHolder.downloadIcon.setImageResource(R.drawable.ic_primium_new_icon);
            } else {
                viewHolder.downloadIcon.setImageResource(R.drawable.ic_download);
            }

            // Binding sets a new click listener, so the model and pos captured here come from the
            // latest bind.
            ThemeViewHolder.getThumbView(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before either path, the click counter rises, and the global media paths and
                    // the slide, template, audio and video editor drafts' theme ids are cleared,
                    // so state from an earlier theme does not carry over.
                    MyApplication.getInstance().clickCount++;

                    // The player activity is a static reference that may be null, so each use here
                    // is checked.
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.songTitle = "PLS";
                    }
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

                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.isFilterOrTransitionShown = false;
                        MyApplication.unityPlayerActivity.showSettingsMode("livebg");
                    }
                    MyApplication.slideDraft.setThemeId("");
                    MyApplication.templateDraft.setThemeId("");
                    MyApplication.audioDraft.setThemeId("");
                    MyApplication.videoEditorDraft.setThemeId("");

                    // Offline themes open at once, with no network or download checks.
                    if (model.isAvailableOffline()) {
                        openTheme(ThemeGridAdapter.this, model);
                    } else {
                        if (!ConnectionChecker.isOnline(context)) {
                            Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                        } else {
                            // isLyricalThemeDownloading serves as the in-progress flag.
                            // DownloadStateListener clears it on success or error, and only the
                            // premium branch leaves it false here.
                            if (!MyApplication.isLyricalThemeDownloading) {
                                // An active subscription in PrefsHelper ("1", case ignored,
                                // default "0") sets the download flag. Without it, a premium theme
                                // resets clickCount and logs a reward event, and any other theme
                                // sets the flag. All three paths go on to the same progress
                                // display and download.
                                if (PrefsHelper.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                                    Logger.debug("VideoAds", "Beely Pro Version Active");
                                    MyApplication.isLyricalThemeDownloading = true;
                                } else if (model.getmIsPremium().equals("1")) {
                                    MyApplication.getInstance().clickCount = 0;
                                    Bundle params = new Bundle();
                                    MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_lyrics_tmplt", params);
                                    MyApplication.isLyricalThemeDownloading = false;
                                } else {
                                    MyApplication.isLyricalThemeDownloading = true;
                                }

                                // The row switches to the downloading look at once, with the ring
                                // at 0, before any listener has updated the model.
                                viewHolder.downloadProgress.setVisibility(View.VISIBLE);
                                viewHolder.downloadProgress.setProgress(0);
                                viewHolder.downloadMask.setVisibility(View.VISIBLE);
                                viewHolder.downloadIcon.setVisibility(View.GONE);
                                viewHolder.useThemeIcon.setVisibility(View.GONE);

                                // pos is passed so every download callback can find this row's
                                // entry in favoriteStatuses.
                                startZipDownloadFor(ThemeGridAdapter.this, model, viewHolder, pos);
                            } else {
                                // While the download flag is set, another download request only
                                // shows a wait message.
                                Toast.makeText(context, context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Unpacks the downloaded theme and hands its files to the Unity editor
    public final void openDownloadedTheme(OnlineThemeModel m) {
        // Gson turns the whole model into JSON text stored in thumbnailPath, before any file work.
        // The steps that follow: make sure a decrypted zip and its unzipped folder exist, list
        // three subfolders, pick files by extension, copy two of them as .mbit files, then hand
        // everything to the player activity or launch it.
        MyApplication.thumbnailPath = new Gson().toJson(m).toString();

        // Three locations: the decrypted zip (catch path), the downloaded file that decryptFile
        // reads (local path), and the unzip target folder.
        File catchZip = new File(m.getZipCatchPath());
        Logger.debug("TagZip", "ZipCatch->" + catchZip.getAbsolutePath());

        File localZip = new File(m.getZipLocalPath());
        Logger.debug("TagZip", "ZipCatch1->" + localZip.getAbsolutePath());

        File unZipDir = new File(m.getUnZipPath());
        Logger.debug("TagZip", "ZipCatch2->" + unZipDir.getAbsolutePath());

        // With no decrypted copy, the download is decrypted into it and unzipped. With a decrypted
        // copy present, unzipping runs only when the target folder is missing, so an existing
        // folder is reused as it is. An IOException while unzipping is printed, and the method
        // continues with whatever files exist.
        if (!catchZip.exists()) {
            Logger.debug("TagFile", "If");
            BundleFiles.decryptFile(context, localZip, catchZip);

            try {
                BundleFiles.unzipBundle(new File(m.getZipCatchPath()), new File(m.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Logger.debug("TagFile", "Else");
            Logger.debug("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());

            if (!unZipDir.exists()) {
                Logger.debug("TagFile", "unZipDir.exists()");
                try {
                    Logger.debug("TagFile", "Zip Path->" + m.getZipCatchPath());
                    Logger.debug("TagFile", "Target Path->" + new File(m.getUnZipPath()));

                    BundleFiles.unzipBundle(new File(m.getZipCatchPath()), new File(m.getUnZipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        // listFiles returns null when a folder is absent or unreadable; a null Sound or
        // LyricAnimation listing ends in the toast at the bottom.
        File[] lyricsFiles = new File(m.getUnZipPath() + File.separator + "LyricAnimation").listFiles();
        File[] audioFiles = new File(m.getUnZipPath() + File.separator + "Sound").listFiles();
        File[] wallpaperFiles = new File[0];

        // A null Wallpaper listing passes through here; the wallpaper loop below then throws, its
        // catch absorbs this, and bgImageFiles1 stays empty.
        try {
            wallpaperFiles = new File(m.getUnZipPath() + File.separator + "Wallpaper").listFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }


        Logger.debug("TagUnZIPPath", "-->" + m.getUnZipPath());
        if (audioFiles != null && lyricsFiles != null) {
            String MP3Path = "";
            String JsonPath = "";


            // Each scan keeps the last match, and listFiles gives no fixed order, so a folder with
            // two .mp3 files may yield either one.
            for (File file : audioFiles) {
                if (file.getName().endsWith(".mp3") || file.getName().endsWith(".wav")) {
                    MP3Path = file.getAbsolutePath();
                }
            }

            // The song's .json file is taken from the same Sound folder.
            for (File file : audioFiles) {
                if (file.getName().endsWith(".json")) {
                    JsonPath = file.getAbsolutePath();
                }
            }

            String data = "";
            String lyricsPath = "";

            // A .unity3d bundle is picked here from LyricAnimation and below from Wallpaper; an
            // empty string means none was found.
            for (File file : lyricsFiles) {
                if (file.getName().endsWith(".unity3d")) {
                    lyricsPath = file.getAbsolutePath();
                }
            }


            String bgImageFiles1 = "";
            try {
                for (File file : wallpaperFiles) {
                    if (file.getName().endsWith(".unity3d")) {
                        bgImageFiles1 = file.getAbsolutePath();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // encryptFile copies the lyrics bundle into the particles directory as its base name
            // plus .mbit, so /x/LyricAnimation/Neon.unity3d becomes Neon.mbit. With lyricsPath
            // empty, fileBaseName throws and the empty catch skips the copy.
            try {
                MyApplication.encryptFile(new File(lyricsPath), new File(ThemeFileStore.getParticlesDir() + File.separator + fileBaseName(lyricsPath) + ".mbit"));
            } catch (Exception e) {
            }

            // The wallpaper bundle is copied the same way into the asset bundle storage path.
            try {
                MyApplication.encryptFile(new File(bgImageFiles1), new File(new BundleFiles().getAssetBundleStoragePath() + File.separator + fileBaseName(bgImageFiles1) + ".mbit"));
            } catch (Exception e) {
            }


            // With a live player activity, the theme is loaded into it; otherwise the player
            // activity is started.
            if (MyApplication.unityPlayerActivity != null) {
                if (MyApplication.unityPlayerActivity != null) {
                    try {
                        // The banner and main layout changes sit in a try, so a failure there does
                        // not stop the theme from loading.
                        MyApplication.unityPlayerActivity.loadAdBanner();

                        MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // currentThemeId is set before bgName is computed, so an empty wallpaper path
                // throws after the theme id is set and leaves pendingAssetName unchanged.
                try {
                    MyApplication.unityPlayerActivity.currentThemeId = fileBaseName(lyricsPath);
                    String bgName = fileBaseName(bgImageFiles1);
                    MyApplication.unityPlayerActivity.pendingAssetName = bgName;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MyApplication.unityPlayerActivity.loadSecondaryThemes();
                MyApplication.unityPlayerActivity.showOverlayLayouts();
                MyApplication.unityPlayerActivity.showInstaTab();
                MyApplication.unityPlayerActivity.resetState();
                MyApplication.getInstance().isPrivacyAccepted = true;
                // The guard keeps fileBaseName from throwing on an empty path.
                String lyricsBaseName = lyricsPath.isEmpty() ? "" : fileBaseName(lyricsPath);
                // lastTitle joins five fields with '?': song, song JSON, lyrics bundle, lyrics
                // base name and wallpaper bundle; for example "/t/a.mp3?/t/a.json?/t/L.unity3d?L?"
                // when no wallpaper was found.
                MyApplication.getInstance().lastTitle = MP3Path + "?" + JsonPath + "?" + lyricsPath + "?" + lyricsBaseName + "?" + bgImageFiles1;

                MyApplication.getInstance().lastTitle = MP3Path + "?" + JsonPath + "?" + lyricsPath + "?" + lyricsBaseName + "?" + bgImageFiles1;
                Logger.debug("TagUnity", "Path->" + MyApplication.getInstance().lastTitle);

                MyApplication.videoPath = "";
                // cachePath takes the lyrics bundle path and musicPath the wallpaper bundle path.
                MyApplication.cachePath = lyricsPath;

                Logger.info("TagUnity", "lyrics->" + lyricsBaseName);
                MyApplication.musicPath = bgImageFiles1;

                MyApplication.tempPath = "";
                MyApplication.trimPath = "";
                MyApplication.getInstance().homeNativeAdId = "Home_Lyrics_Tmplt_Video_Create";
                // A new lyrics draft records the theme id, the thumbnail, the tag "PLS" and the
                // current slidePath as its watermark.
                MyApplication.lyricsDraft = new LyricsDraf();
                MyApplication.lyricsDraft.setThemeId(String.valueOf(m.getId()));
                MyApplication.lyricsDraft.setThemeImage(m.getSmallThumb());
                MyApplication.lyricsDraft.setThemeTag("PLS");
                MyApplication.lyricsDraft.setThemeWatermark(MyApplication.slidePath);

                // The same paths go into a JSON payload, with Video, Filter, Transition and
                // BGImages sent as empty strings.
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("Song", MP3Path);
                    jsonObj.put("SongJson", JsonPath);
                    jsonObj.put("LyricsStyle", lyricsPath);
                    jsonObj.put("LiveBG", bgImageFiles1);
                    jsonObj.put("Video", "");
                    jsonObj.put("Filter", "");
                    jsonObj.put("Transition", "");
                    jsonObj.put("BGImages", "");
                } catch (Exception e) {
                }

                data = jsonObj.toString();
                // The payload is handed to navigateAfterExport with the context and the value 4.
                MyApplication.unityPlayerActivity.navigateAfterExport(data, context, 4);

            } else {
                // Without a live player activity, an error event is logged, the player activity is
                // launched with NEW_TASK and CLEAR_TOP, and the current activity finishes. If
                // context is not an Activity, the cast throws after the launch and the catch
                // prints it.
                Bundle params = new Bundle();
                MyApplication.getInstance().logAnalyticsEvent("Theme_Click_Error", params);
                try {
                    Intent intent = new Intent(context.getApplicationContext(), UnityPlayerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } else {
            // Reached when the Sound or LyricAnimation folder could not be listed.
            Toast.makeText(context, "Plaese select another theme", Toast.LENGTH_SHORT).show();
        }
    }

    // File name without its directory and extension
    public final String fileBaseName(String fullPath) {
        // Example: "/d/LyricAnimation/Neon.unity3d" gives "Neon". Only the last dot is cut, so
        // "a.b.unity3d" gives "a.b". A name with no dot, including the empty string, makes
        // substring(0, -1) throw StringIndexOutOfBoundsException.
        String nameWithDotAny = fullPath.substring(fullPath.lastIndexOf("/") + 1);
        return nameWithDotAny.substring(0, nameWithDotAny.lastIndexOf("."));
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            return new ThemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_item_landscap, parent, false));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void startItemAnimation(View view, int position) {
        // Only positions beyond the highest one animated so far scale in, so scrolling back up or
        // rebinding a row plays no animation.
        if (position > this.lastAnimatedPosition) {
            // Scales from 0 to full size on both axes over 400 ms, pivoting at the centre: pivot
            // type 1 is Animation.RELATIVE_TO_SELF, at 0.5 of the view.
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
            anim.setDuration(400);
            view.startAnimation(anim);
            this.lastAnimatedPosition = position;
        }
    }

    /**
     * Holds the views of one grid row, each looked up once by id from the inflated layout.
     */
    public static class ThemeViewHolder extends RecyclerView.ViewHolder {

        public ImageView useThemeIcon;
        public LinearLayout downloadMask;

        public LinearLayout nameLayout;
        public ImageView thumbView;
        public TextView videoNameText, categoryText;
        public ImageView favoriteIcon, downloadIcon;
        public DonutProgress downloadProgress;


        public ThemeViewHolder(View view) {
            super(view);
            this.useThemeIcon = (ImageView) view.findViewById(R.id.tvUseTheme);
            this.nameLayout = (LinearLayout) view.findViewById(R.id.llName);
            this.thumbView = (ImageView) view.findViewById(R.id.ivThumb);
            this.videoNameText = (TextView) view.findViewById(R.id.tvVideoName);
            this.categoryText = (TextView) view.findViewById(R.id.tvCatName);
            this.favoriteIcon = (ImageView) view.findViewById(R.id.ivFavorite);
            this.downloadIcon = (ImageView) view.findViewById(R.id.ivThumbDownload);
            this.downloadMask = (LinearLayout) view.findViewById(R.id.downloadMask);
            this.downloadProgress = (DonutProgress) view.findViewById(R.id.donut_progress);
        }


        /**
         * Static accessor that bindView uses for the thumbnail image view.
         */
        public static ImageView getThumbView(ThemeViewHolder holder) {
            return holder.thumbView;
        }
    }

}
