/*
 * Caches decode-class lists per data, resource and transcode class triple. get reuses one spare
 * key through an AtomicReference instead of allocating on every lookup, while put always stores a
 * new key. Each map access locks the map.
 */
package app.registry;

import androidx.collection.ArrayMap;
import com.bumptech.glide.util.MultiClassKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A cache of lists of Classes for a given set of data, resource and transcode classes.
 */
public class DecodeClassesCache {
  public final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();
  public final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap<>();

  public List<Class<?>> get(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
    // getAndSet(null) gives the spare key to one caller at a time; a concurrent caller finds null
    // and builds its own key. The key is put back afterwards and is never stored in the map. A
    // miss returns null.
    MultiClassKey key = reusableKey.getAndSet(null);
    if (key == null) {
      key = new MultiClassKey(dataClass, resourceClass, transcodeClass);
    } else {
      key.set(dataClass, resourceClass, transcodeClass);
    }
    List<Class<?>> classes;
    synchronized (cache) {
      classes = cache.get(key);
    }
    reusableKey.set(key);
    return classes;
  }

  public void put(
          Class<?> dataClass,
          Class<?> resourceClass,
          Class<?> transcodeClass,
          List<Class<?>> decodeClasses) {
    synchronized (cache) {
      cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), decodeClasses);
    }
  }
}
