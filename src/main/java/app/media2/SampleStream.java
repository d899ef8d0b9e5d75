/*
 * Contract for reading samples: check readiness, surface a stored error, read into a buffer with
 * flags, and skip to a position.
 */
package app.media2;

import java.io.IOException;

public interface SampleStream {
    boolean isReady();

    void maybeThrowError() throws IOException;

    int readData(FormatHolder formatHolder, SampleBuffer buffer, int readFlags);

    int skipData(long positionUs);
}
