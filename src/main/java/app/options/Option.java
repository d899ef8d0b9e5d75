/*
 * A named, typed setting with a default value and a hook that writes the setting into a disk cache
 * key digest. Identity rests on the key string alone, so two options with the same key and
 * different defaults or updaters count as equal. Options stores these as map keys and calls update
 * for each entry when it builds a cache key. The key's bytes are encoded once, on first use, and
 * reused after that.
 */
package app.options;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

public final class Option<T> {
    /**
     * This updater ignores its arguments, so any option built with it leaves the digest unchanged
     * whatever value it holds. One shared instance serves every type through an unchecked cast in
     * emptyUpdater.
     */
    public static final CacheKeyUpdater<Object> EMPTY_UPDATER = new CacheKeyUpdater<Object>() {
        @Override
        public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
            // Contributes nothing to the cache key.
        }
    };
    /**
     * Filled on first call to getKeyBytes. Being volatile, a thread that races and encodes again
     * only produces equal bytes.
     */
    public volatile byte[] keyBytes;
    public final String key;
    public final T value;
    public final CacheKeyUpdater<T> updater;

    public interface CacheKeyUpdater<T> {
        void update(byte[] keyBytes, T value, MessageDigest messageDigest);
    }

    public Option(String key, T value, CacheKeyUpdater<T> cacheKeyUpdater) {
        // Glide's precondition check rejects an empty key here; a null updater is rejected on the
        // next line.
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = Preconditions.checkNotNull(cacheKeyUpdater);
    }

    public static <T> Option<T> of(String key, T value, CacheKeyUpdater<T> cacheKeyUpdater) {
        return new Option<>(key, value, cacheKeyUpdater);
    }

    public static <T> CacheKeyUpdater<T> emptyUpdater() {
        return (CacheKeyUpdater<T>) EMPTY_UPDATER;
    }

    public static <T> Option<T> ofKey(String key) {
        return new Option<>(key, null, emptyUpdater());
    }

    public static <T> Option<T> ofValue(String key, T value) {
        return new Option<>(key, value, emptyUpdater());
    }

    public T getValue() {
        return this.value;
    }

    /**
     * Lazily encodes the key with Glide's Key.CHARSET, so repeated digest updates do not re-encode
     * the string.
     */
    public final byte[] getKeyBytes() {
        if (this.keyBytes == null) {
            this.keyBytes = this.key.getBytes(Key.CHARSET);
        }
        return this.keyBytes;
    }

    /**
     * Compares keys only; the value and updater take no part, in step with hashCode.
     */
    public boolean equals(Object obj) {
        if (obj instanceof Option) {
            return this.key.equals(((Option) obj).key);
        }
        return false;
    }

    /**
     * The caller supplies the value to digest, which may differ from this option's default; the
     * updater receives the key bytes and that value.
     */
    public void update(T value, MessageDigest messageDigest) {
        this.updater.update(getKeyBytes(), value, messageDigest);
    }

    public int hashCode() {
        return this.key.hashCode();
    }

    public String toString() {
        return "Option{key='" + this.key + "'}";
    }
}
