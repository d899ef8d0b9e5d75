/*
 * Wraps a single FileDownloader request for a ParticalModel: the builder chain attaches start,
 * progress and result listeners, and each one writes into the model first and then, if the Unity
 * activity is alive, forwards the prefab name to it. The model and that static activity are the
 * only state the listeners share, and the request starts during construction.
 */
package app.download;

import android.content.Context;

import com.example.beely.application.MyApplication;
import com.example.beely.model.ParticalModel;

import app.bundle.BundleFiles;
import app.log.Logger;

/**
 * Downloads one audio-story particle bundle, as ParticleAdapter2.BundleDownloader does, and
 * reports to the Unity activity by prefab name. The constructor starts the download. When it
 * ends, the model's state is set and unityPlayerActivity.isAudioStoryDownloading, the one-download
 * gate that ParticleClickListener and DownloadAdCallback set, is cleared.
 */
public class ParticleDownloader {

    public ParticalModel model;
    public BundleFiles fetcher;
    public Context context;

    /**
     * Fields are assigned before startDownload because the listeners read model, and the request
     * is already running when the constructor returns.
     */
    public ParticleDownloader(ParticalModel model, Context context) {
        this.model = model;
        fetcher = new BundleFiles();
        this.context = context;
        startDownload();
    }

    public final void startDownload() {
        // The bundle is saved as the prefab name plus ".mbit" in the bundle storage folder.
        FileDownloader.download(model.getUri(), fetcher.getAssetBundleStoragePath(), model.getPrefbName() + ".mbit")
                .build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                        // Every callback null-checks the static activity reference before
                        // forwarding anything to it.
                        if (MyApplication.unityPlayerActivity != null) {
                            MyApplication.unityPlayerActivity.onBundleDownloadStarted(model.getPrefbName());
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
                        // A total of 0 or less reports 0 instead of dividing by zero; 512 of 2048
                        // bytes gives 51200 / 2048 = 25.
                        long progressPercent = progress.totalBytes > 0 ? progress.currentBytes * 100 / progress.totalBytes : 0;
                        // The model is updated even when no activity is present, so it keeps its
                        // progress regardless.
                        model.setProgress((int) progressPercent);
                        if (MyApplication.unityPlayerActivity != null) {
                            MyApplication.unityPlayerActivity.onBundleDownloadProgress(model.getPrefbName(), (int) progressPercent);
                        }
                    }
                })
                .start(new DownloadResultListener() {
                    @Override
                    public void onDownloadComplete() {
                        model.setDownloading(false);
                        // Only success marks the model available offline; the error branch below
                        // leaves that flag as it was.
                        model.setAvailableOffline(true);
                        if (MyApplication.unityPlayerActivity != null) {
                            // The gate is a field of the activity, so it is cleared inside the
                            // same null check.
                            MyApplication.unityPlayerActivity.isAudioStoryDownloading = false;
                            MyApplication.unityPlayerActivity.onBundleDownloadComplete(model.getPrefbName());
                        }
                    }

                    @Override
                    public void onError(DownloadError error) {
                        Logger.error("OnProgressListener", "Error " + error);
                        model.setDownloading(false);
                        if (MyApplication.unityPlayerActivity != null) {
                            MyApplication.unityPlayerActivity.isAudioStoryDownloading = false;
                            MyApplication.unityPlayerActivity.onBundleDownloadFailed(model.getPrefbName());
                        }
                    }
                });
    }
}
