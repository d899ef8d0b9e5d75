// Stand-in for PRDownloader's DownloadRequest: one download of url into dirPath/fileName. start()
// runs it on a worker thread (HttpURLConnection, or any URLConnection such as file:) and posts
// start, progress, completion and error to the main Looper. The file is written under a
// ".temp" name and renamed when complete, so a failed download leaves no partial file behind.
package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class DownloadRequest {
    private final String url;
    private final String dirPath;
    private final String fileName;
    private DownloadStartListener startListener;
    private DownloadPauseListener pauseListener;
    private DownloadCancelListener cancelListener;
    private DownloadProgressListener progressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartListener(DownloadStartListener listener) {
        startListener = listener;
        return this;
    }

    /**
     * Stored only: this stub has no pause or cancel, so these listeners are never called, whereas
     * PRDownloader calls them when a download is paused or cancelled.
     */
    public DownloadRequest setOnPauseListener(DownloadPauseListener listener) {
        pauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(DownloadCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /** Starts the download and returns its id. */
    public int start(DownloadResultListener resultListener) {
        int id = FileDownloader.IDS.incrementAndGet();
        FileDownloader.WORKERS.execute(() -> run(resultListener));
        return id;
    }

    private void run(DownloadResultListener resultListener) {
        post(() -> {
            if (startListener != null) startListener.onStart();
        });
        File target = new File(dirPath, fileName);
        File temp = new File(dirPath, fileName + ".temp");
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (connection instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) connection;
                http.setInstanceFollowRedirects(true);
                int code = http.getResponseCode();
                if (code / 100 != 2) {
                    http.disconnect();
                    fail(resultListener, new DownloadError(code, "HTTP " + code + " " + http.getResponseMessage()));
                    return;
                }
            }
            final long total = connection.getContentLengthLong();
            File dir = new File(dirPath);
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            long done = 0;
            long lastPost = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    if (total > 0 && (now - lastPost >= 100 || done == total)) {
                        lastPost = now;
                        final DownloadProgress progress = new DownloadProgress(done, total);
                        post(() -> {
                            if (progressListener != null) progressListener.onProgress(progress);
                        });
                    }
                }
            }
            if (total > 0 && done != total) throw new IOException("received " + done + " of " + total + " bytes");
            if (target.exists() && !target.delete()) throw new IOException("cannot replace " + target);
            if (!temp.renameTo(target)) throw new IOException("cannot rename " + temp + " to " + target);
            post(resultListener::onDownloadComplete);
        } catch (IOException | RuntimeException e) {
            temp.delete();
            fail(resultListener, new DownloadError(0, String.valueOf(e)));
        }
    }

    private void fail(DownloadResultListener resultListener, DownloadError error) {
        post(() -> resultListener.onError(error));
    }

    private static void post(Runnable runnable) {
        FileDownloader.main().post(runnable);
    }

    /** What FileDownloader.download returns; build() makes the request. */
    public static class Builder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, dirPath, fileName);
        }
    }
}
