// Stand-in for PRDownloader (not served on Maven Central): a small working replacement, written
// from the app's call sites. Downloads over HTTP on a worker thread into dirPath/fileName and
// delivers the callbacks on the main thread.
package app.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class FileDownloader {
    static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "FileDownloader");
        t.setDaemon(true);
        return t;
    });
    static final AtomicInteger IDS = new AtomicInteger();
    static Handler mainHandler;
    static DownloaderConfig config = DownloaderConfig.newBuilder().build();

    private FileDownloader() {
    }

    public static void initialize(Context context, DownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }

    static synchronized Handler main() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }
}
