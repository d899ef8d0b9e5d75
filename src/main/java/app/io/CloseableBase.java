/*
 * Closeable base whose close, unlike the interface method, declares no IOException.
 */
package app.io;

import java.io.Closeable;

public class CloseableBase implements Closeable {

    // Nothing to release.
    @Override
    public void close() {
    }
}
