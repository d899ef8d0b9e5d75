/*
 * Enumerates three disk caching choices: source data, transformed output, or none.
 */
package app.options;

public enum DiskCacheStrategy {
    SOURCE,
    TRANSFORMED,
    NONE;
}
