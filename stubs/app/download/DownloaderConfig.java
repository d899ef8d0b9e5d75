// Stand-in for PRDownloader's configuration (PRDownloaderConfig): holds the settings the app
// passes to FileDownloader.initialize.
package app.download;

/**
 * Holds only the database switch, where PRDownloaderConfig can also set timeouts and a user agent.
 */
public final class DownloaderConfig {
    final boolean databaseEnabled;

    DownloaderConfig(boolean databaseEnabled) {
        this.databaseEnabled = databaseEnabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean databaseEnabled;

        public Builder setDatabaseEnabled(boolean enabled) {
            databaseEnabled = enabled;
            return this;
        }

        public DownloaderConfig build() {
            return new DownloaderConfig(databaseEnabled);
        }
    }
}
