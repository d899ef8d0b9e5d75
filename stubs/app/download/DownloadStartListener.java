// Stand-in for PRDownloader's OnStartOrResumeListener: called on the main thread when a download starts.
package app.download;

public interface DownloadStartListener {
    void onStart();
}
