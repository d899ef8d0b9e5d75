/*
 * Supplies a new random UUID string on every get call; getInstance returns the instance held by
 * UuidHolder.
 */
package app.media2;

import app.client.AdsRuntime;

import java.util.UUID;

public final class UuidSupplier implements ValueSupplier {
    public static UuidSupplier getInstance() {
        return UuidHolder.getInstance();
    }

    @Override
    public final Object get() {
        AdsRuntime.getUtilities();
        String uuid = UUID.randomUUID().toString();
        Preconditions.checkNotNull(uuid);
        return uuid;
    }
}
