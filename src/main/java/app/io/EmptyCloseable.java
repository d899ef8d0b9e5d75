/*
 * Closeable that does nothing on close, offered as one shared EMPTY instance.
 */
package app.io;

import java.io.Closeable;

public final class EmptyCloseable implements Closeable {
    public static final EmptyCloseable EMPTY = new EmptyCloseable(false, null);

    /**
     * Both arguments are ignored, so every instance behaves the same as EMPTY.
     */
    public EmptyCloseable(boolean enabled, CreationMarker marker) {
    }

    // Always hands out the shared instance.
    public static EmptyCloseable create(boolean enabled, CloseScope scope) {
        return EMPTY;
    }

    @Override
    public final void close() {
    }
}
