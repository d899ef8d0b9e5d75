/*
 * Lists online video templates from the activity's themeList as thumbnail tiles, downloads a
 * template's zip on request, and loads a downloaded template into the Unity player. Each tile's
 * look comes from its OnlineThemeModel: it is either offline, downloading with a stored percent,
 * or not yet fetched, and it can also carry a premium badge and a highlight when its name matches
 * activity.openedThemeName. Taps go to an EditorTemplateClickListener created on each bind, and
 * RewardVideoCallback calls back through the static helpers to start downloadTheme. The download
 * callbacks write state into the model and call notifyItemChanged so the next bind redraws the
 * tile. loadTheme decrypts and unzips the bundle, finds its .unity3d and .mp3 files, stores their
 * paths in MyApplication statics and sends them to Unity.
 */
package app.particle;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.View.DonutProgress;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.OnlineThemeModel;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import app.bundle.BundleFiles;
import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.DownloadResultListener;
import app.download.DownloadStartListener;
import app.download.FileDownloader;
import com.squareup.picasso.Picasso;
import app.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Random;

public class ThemeAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public UnityPlayerActivity activity;
    public BundleFiles zipHelper;
    /**
     * All eight entries hold the same color, so randomPlaceholder returns the same color whichever
     * index it picks.
     */
    public ColorDrawable[] placeholders = {new ColorDrawable(Color.parseColor("#0A2D57")), new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")), new ColorDrawable(Color.parseColor("#0A2D57")), new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")), new ColorDrawable(Color.parseColor("#0A2D57")), new ColorDrawable(Color.parseColor("#0A2D57"))};


    public ThemeAdapter4(UnityPlayerActivity context) {
        activity = context;
        zipHelper = new BundleFiles();
    }

    /**
     * Static forwarders that let RewardVideoCallback start a download and reach the activity
     * through an adapter reference.
     */
    public static void downloadThemeAt(ThemeAdapter4 adapter, OnlineThemeModel model, ThemeViewHolder holder, int position) {
        adapter.downloadTheme(model, holder, position);
    }

    public static void selectTheme(ThemeAdapter4 adapter, OnlineThemeModel model) {
        adapter.loadTheme(model);
    }

    public static UnityPlayerActivity getActivity(ThemeAdapter4 adapter) {
        return adapter.activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        view = inflater.inflate(R.layout.preview_video_template_item, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeViewHolder themeHolder = (ThemeViewHolder) holder;
        // The model is taken from the activity's live themeList, the same list getItemCount reads,
        // so the position and the list must stay in step.
        OnlineThemeModel model = activity.themeList.get(position);
        Logger.error("VVVV", model.isAvailableOffline() + "");
        if (model.isAvailableOffline()) {
            themeHolder.downloadIcon.setVisibility(View.GONE);
            themeHolder.progressView.setVisibility(View.GONE);

        } else {
            // The percent is restored from the model rather than the holder, so a recycled or
            // rebound row still shows the current download progress.
            if (model.isDownloading()) {
                themeHolder.downloadIcon.setVisibility(View.GONE);
                themeHolder.progressView.setVisibility(View.VISIBLE);
                themeHolder.progressView.setProgress(model.getProgress());
            } else {
                themeHolder.downloadIcon.setVisibility(View.VISIBLE);
                themeHolder.progressView.setVisibility(View.GONE);
            }

        }


        // The badge is shown only when the premium value is exactly "1" and the zip is not yet
        // offline; the value must be non-null for equals to work.
        if (model.getmIsPremium().equals("1") && !model.isAvailableOffline()) {
            themeHolder.proIcon.setVisibility(View.VISIBLE);
        } else {
            themeHolder.proIcon.setVisibility(View.GONE);
        }

        // openedThemeName is set by loadTheme, so this highlight marks the template that is
        // currently loaded into the player.
        if (activity.openedThemeName.equals(model.getName())) {
            themeHolder.itemLayout.setSelected(true);
        } else {
            themeHolder.itemLayout.setSelected(false);

        }

        Picasso.get().load(model.getSmallThumb()).placeholder(randomPlaceholder()).into(themeHolder.thumbnail);
        themeHolder.title.setText(model.getName());


        // A new listener is created on every bind and captures this model, holder and position;
        // RewardVideoCallback later reads those same fields to start the download.
        themeHolder.thumbnail.setOnClickListener(new EditorTemplateClickListener(this, model, themeHolder, position));


    }

    /**
     * Fetches the model's zip URL into the BundleFiles data directory, naming the file after the
     * last path part of the model's local zip path. Each callback rechecks that the row still
     * holds this theme before it changes the model or notifies the row.
     */
    public final void downloadTheme(OnlineThemeModel model, ThemeViewHolder holder, int position) {
        FileDownloader.download(model.getmZipDataUrl(), new BundleFiles().getDataDirPath(), MyApplication.getFileNameFromPath(model.getZipLocalPath()))
                .build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                        // only update if the row still shows this theme
                        if (position < activity.themeList.size()) {
                            // The size check comes first so that get(position) cannot throw after
                            // the list has shrunk; getThemeBundle must be non-null.
                            if (model.getThemeBundle().equals(activity.themeList.get(position).getThemeBundle())) {
                                // These flags make onBindViewHolder show the progress ring in
                                // place of the download icon.
                                model.setDownloading(true);
                                model.setAvailableOffline(false);
                                notifyItemChanged(position);
                            }
                        }
                    }
                })
                .setOnPauseListener(new DownloadPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new DownloadCancelListener() {
                })
                .setOnProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress progress) {
                        if (position < activity.themeList.size()) {
                            if (model.getThemeBundle().equals(activity.themeList.get(position).getThemeBundle())) {
                                // Whole percent from byte counts, e.g. 512 of 2048 bytes gives
                                // 51200 / 2048 = 25. Multiplying first keeps integer division from
                                // truncating to 0. An unknown or zero totalBytes gives 0.
                                long p1 = progress.currentBytes * 100L;
                                long PercentProgress = progress.totalBytes > 0 ? p1 / progress.totalBytes : 0;
                                Logger.error("PrProgress", PercentProgress + "");
                                Logger.error("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                                // The ring is updated directly for immediate feedback, and the
                                // percent is also stored in the model because the rebind triggered
                                // by notifyItemChanged reads it from there.
                                holder.progressView.setProgress((int) PercentProgress);
                                model.setDownloading(true);
                                model.setAvailableOffline(false);
                                model.setProgress((int) PercentProgress);
                                notifyItemChanged(position);
                            }
                        }
                    }
                })
                .start(new DownloadResultListener() {
                    @Override
                    public void onError(DownloadError error) {

                        Logger.error("OnProgressListener", "Error");
                        // The global flag is cleared before the row check, so it is reset even
                        // when the list no longer shows this theme.
                        MyApplication.isTemplateDownloading =false;
                        if (position < activity.themeList.size()) {
                            if (model.getThemeBundle().equals(activity.themeList.get(position).getThemeBundle())) {
                                // Both flags are false after an error, so the next bind shows the
                                // download icon again and the template can be retried.
                                model.setDownloading(false);
                                model.setAvailableOffline(false);
                                notifyItemChanged(position);
                            }
                        }
                    }

                    @Override
                    public void onDownloadComplete() {
                        Logger.error("OnProgressListener", "Complete");
                        MyApplication.isTemplateDownloading =false;
                        if (position < activity.themeList.size()) {
                            if (model.getThemeBundle().equals(activity.themeList.get(position).getThemeBundle())) {
                                model.setDownloading(false);
                                // With offline set to true, the next bind hides both the download
                                // icon and the progress ring, and also drops the premium badge.
                                model.setAvailableOffline(true);
                                notifyItemChanged(position);
                            }
                        }

                    }
                });

    }


    public ColorDrawable randomPlaceholder() {
        // A new Random is created on each call; nextInt returns an index from 0 to length minus 1.
        Random random = new Random();

        int n = random.nextInt(placeholders.length);
        return placeholders[n];

    }

    public final void loadTheme(OnlineThemeModel model) {

        Logger.debug("TagZip", "loadTheme->" + activity.openedThemeName);

        // Tapping the template that is already open does nothing, which avoids extracting the
        // files and messaging Unity a second time.
        if (activity.openedThemeName.equals(model.getName())) {
            //already selected
            return;
        }


        // The pending-ad check reads the global unityPlayerActivity rather than this adapter's
        // activity field; while an ad is pending, only a toast is shown and no state changes.
        if (!MyApplication.unityPlayerActivity.adPending) {

            String audioFilePath = "";
            String preFabPath = "";

            // Set before extraction; restored below when the theme's files are not found, so a
            // later tap can try again.
            String previousTheme = activity.openedThemeName;
            activity.openedThemeName = model.getName();

            File zipPathFile = new File(model.getZipCatchPath());

            // The whole model is stored as a JSON string in this static field.
            MyApplication.thumbnailPath = new Gson().toJson(model).toString();
            Logger.debug("TagZip", "ZipCatch->" + zipPathFile.getAbsolutePath());
            Logger.debug("TagZip", "ZipCatch1->" + new File(model.getZipLocalPath()).getAbsolutePath());
            Logger.debug("TagZip", "ZipCatch2->" + new File(model.getUnZipPath()).getAbsolutePath());
            // With no cached zip, the local file is decrypted into the cache and then unzipped.
            // With a cached zip, it is unzipped only when the target directory is absent. On an
            // unzip error the partial directory is removed, so the null check below handles it.
            if (!zipPathFile.exists()) {
                Logger.debug("TagFile", "If");
                BundleFiles.decryptFile(activity, new File(model.getZipLocalPath()), zipPathFile);
                try {
                    // IOExceptions are only printed; whether extraction worked is decided by the
                    // listFiles null check below.
                    BundleFiles.unzipBundle(new File(model.getZipCatchPath()), new File(model.getUnZipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.debug("TagFile", "Else");
                File unzipDirectoryFile = new File(model.getUnZipPath());
                Logger.debug("TagZip", "unZipDir->" + unzipDirectoryFile.getAbsolutePath());
                if (!unzipDirectoryFile.exists()) {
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
            // The bundle is expected to unzip to unzipPath/name/Template and unzipPath/name/Sound.
            // File.listFiles returns null when a folder is missing or is not a directory, which
            // sends the code to the restore branch.
            File prefabs[] = new File(model.getUnZipPath() + File.separator + model.getName() + File.separator + "Template").listFiles();
            File songs[] = new File(model.getUnZipPath() + File.separator + model.getName() + File.separator + "Sound").listFiles();
            Logger.debug("TagUnZIPPath", "-->" + model.getUnZipPath() + File.separator + model.getName());


            if (prefabs != null && songs != null) {
                // If several files match, the last one in the listing wins, and listFiles does not
                // promise any order. If none match, the path stays empty.
                for (File songFile : songs) {
                    if (songFile.getName().endsWith(".mp3")) {
                        audioFilePath = songFile.getAbsolutePath();
                    }
                }

                for (File prefabFile : prefabs) {
                    if (prefabFile.getName().endsWith(".unity3d")) {

                        preFabPath = prefabFile.getAbsolutePath();
                    }
                }

                // The message has the form prefab?audio. With no .mp3 found it becomes P?, which
                // ends with an empty audio part.
                String finalString = preFabPath + "?" + audioFilePath;
                Logger.error("finalString", "" + finalString);

                // The audio path is copied to videoPath unless songTitle equals the exact text
                // "NotTemplate".
                if (!MyApplication.unityPlayerActivity.songTitle.equals("NotTemplate")) {
                    MyApplication.videoPath = audioFilePath;
                }
                MyApplication.fontPath = preFabPath;
                // UnitySendMessage calls the method ChangeVideoTemplete on the Unity GameObject
                // named SelectVideo and passes finalString as its single string argument.
                UnityPlayer.UnitySendMessage("SelectVideo", "ChangeVideoTemplete", finalString);
                Logger.debug("TagUnity", "Path->" + preFabPath);

                // Any exception is caught, so a failure to hide the layout does not stop the state
                // updates that follow.
                try {
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                finalString = preFabPath + "?" + audioFilePath;
                // The same prefab?audio string is stored as lastTitle, together with the
                // first-load and home-ad flags.
                MyApplication.getInstance().lastTitle = finalString;
                MyApplication.getInstance().isLoadingFirstTime = true;
                MyApplication.isHomeAdLoaded = true;
            } else {
                activity.openedThemeName = previousTheme;
                Toast.makeText(activity, "Plaese Select Another theme", Toast.LENGTH_SHORT).show();
            }


            // These two lines run whether or not the files were found; the full refresh moves the
            // highlight, or restores it after a failed load.
            MyApplication.getInstance().isPrivacyAccepted = true;
            notifyDataSetChanged();
        } else {
            Toast.makeText(activity, "Preview Loading, Please wait..", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public int getItemCount() {
        // The count is read live from activity.themeList, so every download callback's range check
        // depends on this same list.
        return activity.themeList.size();
    }


    /**
     * Holds the views of one template tile, looked up once by ID so that binding does not repeat
     * findViewById.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView thumbnail, downloadIcon, proIcon;
        public DonutProgress progressView;
        public RelativeLayout itemLayout;

        public ThemeViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.tvCatName);
            thumbnail = (ImageView) v.findViewById(R.id.ivThumb);
            itemLayout = (RelativeLayout) v.findViewById(R.id.rvThumb);
            downloadIcon = (ImageView) v.findViewById(R.id.ivDownload);
            progressView = (DonutProgress) v.findViewById(R.id.donut_progress);
            proIcon = (ImageView) v.findViewById(R.id.tvPro);

        }
    }


}
