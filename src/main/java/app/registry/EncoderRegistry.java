/*
 * Keeps encoders in registration order and returns the first whose registered class is the
 * requested class or a supertype of it, or null when none matches; both methods lock the registry.
 */
package app.registry;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds encoders and finds the first one registered for a data class.
 */
public class EncoderRegistry {
  public final List<EncoderRegistryEntry<?>> entries = new ArrayList<>();

  public synchronized <T> void register(Class<T> dataClass, Encoder<T> encoder) {
    entries.add(new EncoderRegistryEntry<>(dataClass, encoder));
  }

  @SuppressWarnings("unchecked")
  public synchronized <T> Encoder<T> getEncoder(Class<T> dataClass) {
    for (EncoderRegistryEntry<?> entry : entries) {
      if (entry.handles(dataClass)) {
        // Found
        return (Encoder<T>) entry.encoder;
      }
    }
    // Not found
    return null;
  }

  public static final class EncoderRegistryEntry<T> {
    public final Class<T> dataClass;
    public final Encoder<T> encoder;

    public EncoderRegistryEntry(Class<T> dataClass, Encoder<T> encoder) {
      this.dataClass = dataClass;
      this.encoder = encoder;
    }

    /**
     * True when the requested class is this entry's class or a subclass of it; for example, an
     * entry for Object matches any request, so whether it shadows later entries depends on
     * registration order.
     */
    public boolean handles(Class<?> dataClass) {
      return this.dataClass.isAssignableFrom(dataClass);
    }
  }
}
