/*
 * A Glide Key that maps options to chosen values, where an option not set falls back to its own
 * default. Entries are keyed by option key string, so setting an option twice keeps only the last
 * value. updateDiskCacheKey feeds every stored entry into a digest in map order, each through its
 * option's updater. Equality and hash come from the map, so two Options with the same entries
 * match as cache keys.
 */
package app.options;

import java.security.MessageDigest;

import androidx.collection.SimpleArrayMap;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

public final class Options implements Key {
    public final SimpleArrayMap<Option<?>, Object> values = new CachedHashCodeArrayMap<>();

    /**
     * The cast is unchecked: it relies on set having paired each option with a value of its own
     * type.
     */
    public static <T> void updateOption(Option<T> option, Object value, MessageDigest messageDigest) {
        option.update((T) value, messageDigest);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Only stored entries are digested; options left at their defaults add nothing to the key.
        for (int i = 0; i < this.values.size(); i++) {
            updateOption(this.values.keyAt(i), this.values.valueAt(i), messageDigest);
        }
    }

    public <T> T get(Option<T> option) {
        // containsKey is checked before get, so an option set explicitly to null returns null
        // rather than its default.
        return (T) (this.values.containsKey(option) ? this.values.get(option) : option.getValue());
    }

    public void putAll(Options options) {
        // Entries from the other instance replace any here with an equal key.
        this.values.putAll(options.values);
    }

    public Options remove(Option<?> option) {
        this.values.remove(option);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Options) {
            return this.values.equals(((Options) obj).values);
        }
        return false;
    }

    public <T> Options set(Option<T> option, T value) {
        this.values.put(option, value);
        return this;
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    public String toString() {
        return "Options{values=" + this.values + '}';
    }
}
