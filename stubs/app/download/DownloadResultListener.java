// Stand-in for PRDownloader's OnDownloadListener: the download's outcome, on the main thread.
package app.download;

public interface DownloadResultListener {
    void onDownloadComplete();

    void onError(DownloadError error);
}
