// Stand-in for PRDownloader's OnProgressListener: called on the main thread as bytes arrive.
package app.download;

public interface DownloadProgressListener {
    void onProgress(DownloadProgress progress);
}
