/*
 * Stateless Provider whose constructor ignores its marker, so null works.
 */
package app.io;

public final class DefaultProvider implements Provider {

    public DefaultProvider(ProviderMarker marker) {
    }
}
