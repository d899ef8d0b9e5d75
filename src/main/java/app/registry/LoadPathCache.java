/*
 * Caches load paths per data, resource and transcode class triple. A null path is stored as the
 * shared EMPTY path, so a stored miss can be told apart from a triple never stored: get returns
 * EMPTY for the first and null for the second, and isEmptyPath detects EMPTY. Lookups reuse one
 * spare key through an AtomicReference, puts store new keys, and each map access locks the map.
 */
package app.registry;

import androidx.collection.ArrayMap;
import com.bumptech.glide.util.MultiClassKey;
import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A cache of load paths keyed by data, resource and transcode classes.
 */
public class LoadPathCache {
  /**
   * Marker path with Object as all three classes and one decode path with no decoders; isEmptyPath
   * compares against it with equals.
   */
  @SuppressWarnings("unchecked")
  public static final LoadPath<?, ?, ?> EMPTY =
          new LoadPath<>(
                  Object.class,
                  Object.class,
                  Object.class,
                  Collections.singletonList(
                          new DecodePath<>(
                                  Object.class,
                                  Object.class,
                                  Object.class,
                                  Collections.emptyList(),
                                  new UnitTranscoder<>(),
                                  null)),
                  null);

  public final ArrayMap<MultiClassKey, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
  public final AtomicReference<MultiClassKey> reusableKey = new AtomicReference<>();

  @SuppressWarnings("unchecked")
  public <Data, TResource, Transcode> LoadPath<Data, TResource, Transcode> get(Class<Data> dataClass,
                                                                               Class<TResource> resourceClass, Class<Transcode> transcodeClass) {
    MultiClassKey key = obtainKey(dataClass, resourceClass, transcodeClass);
    LoadPath<?, ?, ?> result;
    synchronized (cache) {
      result = cache.get(key);
    }
    // The key is handed back for the next lookup; the map holds only keys created in put, never
    // this reused one.
    reusableKey.set(key);

    return (LoadPath<Data, TResource, Transcode>) result;
  }

  /**
   * Takes the spare key if no other caller holds it, otherwise creates a new one, then fills it
   * with the triple.
   */
  public final MultiClassKey obtainKey(
          Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
    MultiClassKey key = reusableKey.getAndSet(null);
    if (key == null) {
      key = new MultiClassKey();
    }
    key.set(dataClass, resourceClass, transcodeClass);
    return key;
  }


  public boolean isEmptyPath(LoadPath<?, ?, ?> loadPath) {
    return EMPTY.equals(loadPath);
  }

  public void put(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass,
                  LoadPath<?, ?, ?> loadPath) {
    synchronized (cache) {
      cache.put(
              new MultiClassKey(dataClass, resourceClass, transcodeClass), loadPath == null ? EMPTY : loadPath);
    }
  }
}
