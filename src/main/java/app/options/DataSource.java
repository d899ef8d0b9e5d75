/*
 * Enumerates where data came from: local, remote, or one of three caches.
 */
package app.options;

public enum DataSource {
    LOCAL,
    REMOTE,
    DATA_DISK_CACHE,
    RESOURCE_DISK_CACHE,
    MEMORY_CACHE;
}
