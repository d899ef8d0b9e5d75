/*
 * A Glide Resource holding one non-null object with no pooling or cleanup. Its size is fixed at 1,
 * and recycle does nothing.
 */
package app.resource;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

/**
 * A simple resource wrapping an object.
 */
public class SimpleResource<T> implements Resource<T> {
    public final T data;

    public SimpleResource(T data) {
        // Null data is rejected here, at construction, by Glide's checkNotNull.
        this.data = Preconditions.checkNotNull(data);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<T> getResourceClass() {
        // This is the runtime class of the data, which may be a subclass of T.
        return (Class<T>) data.getClass();
    }

    @Override
    public final T get() {
        return data;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
