/*
 * Runs one FileDownloader request for an OnlineThemeModel and maps its events onto four refresh
 * calls of the audio-story activity, each keyed by the model's unique name. The request starts
 * from the constructor, and the shared state is the static activity reference and the
 * theme-download flag.
 */
package app.download;

import android.content.Context;

import com.example.beely.application.MyApplication;
import com.example.beely.model.OnlineThemeModel;

import app.bundle.BundleFiles;
import app.log.Logger;

/**
 * Downloads one audio-story theme zip into the data folder, under the file name of the model's
 * zip path, where ThemeAdapter.openTheme looks for it. The constructor starts the download.
 * Start, progress, completion and failure reach the tabs through MyApplication.audioStoryActivity,
 * keyed by the theme's unique name. MyApplication.isThemeDownloading, which ThemeClickListener and
 * RewardAdListener set before starting, is cleared when the download ends.
 */
public class ThemeDownloadTask {

    public final OnlineThemeModel model;
    public final Context context;

    public ThemeDownloadTask(OnlineThemeModel model, Context context) {
        this.model = model;
        this.context = context;
        startDownload();
    }

    public final void startDownload() {
        // getDataDirPath creates the folder, with its parents, when it is missing before returning
        // its path.
        String destinationFolder = new BundleFiles().getDataDirPath();
        FileDownloader.download(model.getmZipDataUrl(), destinationFolder, MyApplication.getFileNameFromPath(model.getZipLocalPath()))
                .build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                        if (MyApplication.audioStoryActivity != null) {
                            MyApplication.audioStoryActivity.notifyFragmentsRefresh(model.getUniqueName());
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
                        // A missing or zero total skips the update altogether, so no percentage is
                        // sent at all.
                        if (progress.totalBytes <= 0) {
                            return;
                        }
                        // The 100L keeps the product in long arithmetic; 300 of 1200 bytes gives
                        // 30000 / 1200 = 25.
                        long percent = (progress.currentBytes * 100L) / progress.totalBytes;
                        if (MyApplication.audioStoryActivity != null) {
                            MyApplication.audioStoryActivity.notifyFragmentsProgress(model.getUniqueName(), percent);
                        }
                    }
                })
                .start(new DownloadResultListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The flag is cleared before the activity check, so it resets even when no
                        // activity is there to notify.
                        MyApplication.isThemeDownloading = false;
                        if (MyApplication.audioStoryActivity != null) {
                            // Success is reported through notifyFragmentsFilter with an empty
                            // string as its second argument.
                            MyApplication.audioStoryActivity.notifyFragmentsFilter(model.getUniqueName(), "");
                        }
                    }

                    @Override
                    public void onError(DownloadError error) {
                        Logger.error("ThemeDownloadTask", "Error " + error);
                        // Failure clears the flag the same way as success but reports through
                        // notifyFragmentsStatus instead.
                        MyApplication.isThemeDownloading = false;
                        if (MyApplication.audioStoryActivity != null) {
                            MyApplication.audioStoryActivity.notifyFragmentsStatus(model.getUniqueName());
                        }
                    }
                });
    }
}
