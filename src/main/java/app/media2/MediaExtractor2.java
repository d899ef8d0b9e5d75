/*
 * Media extraction contract. load binds a data source, URI, headers and time range to an output
 * sink; read, seek, flush and getReadPosition then drive it until release.
 */
package app.media2;

import android.net.Uri;

import java.io.IOException;
import java.util.Map;

public interface MediaExtractor2 {
    long getReadPosition();
    void load(DataSource dataSource, Uri uri, Map requestHeaders, long initialSeekTimeUs, long endPositionUs, ExtractorSink output) throws IOException;
    void release();

    void flush();

    int read(SeekPosition seekPosition) throws IOException;

    void seek(long timeUs, long exactPlayerTimeUs);
}
