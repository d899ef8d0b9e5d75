/*
 * Holds a shared Provider that starts as a DefaultProvider; volatile makes a replacement visible
 * to readers on other threads.
 */
package app.io;

public final class ProviderHolder {
    public static final Provider defaultProvider = new DefaultProvider(null);
    public static volatile Provider provider = defaultProvider;

    public static Provider getProvider() {
        return provider;
    }
}
