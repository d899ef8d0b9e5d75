// Stand-in for PRDownloader's Progress: bytes received so far and the size the server announced.
package app.download;

public class DownloadProgress {
    public final long currentBytes;
    public final long totalBytes;

    public DownloadProgress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "DownloadProgress{currentBytes=" + currentBytes + ", totalBytes=" + totalBytes + "}";
    }
}
