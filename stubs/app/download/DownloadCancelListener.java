// Stand-in for PRDownloader's OnCancelListener; most callers register it with no body.
package app.download;

public interface DownloadCancelListener {
    default void onCancel() {
    }
}
