/*
 * Holds the data spec, URI and headers of one data request, and hands out request ids from a
 * counter shared by all instances.
 */
package app.media2;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class DataRequest {
    /**
     * getAndIncrement returns 0 on the first call, then 1, 2 and so on, and gives no two callers
     * the same value.
     */
    public static final AtomicLong idCounter = new AtomicLong();

    public final DataSpec dataSpec;

    public final Uri uri;
    public final Map headers;

    public DataRequest(long id, DataSpec dataSpec, Uri uri, Map headers, long startMs, long durationMs, long byteCount) {
        this.dataSpec = dataSpec;
        this.uri = uri;
        this.headers = headers;
    }

    public static long nextId() {
        return idCounter.getAndIncrement();
    }
}
