// Stand-in for PRDownloader's OnPauseListener.
package app.download;

public interface DownloadPauseListener {
    void onPause();
}
