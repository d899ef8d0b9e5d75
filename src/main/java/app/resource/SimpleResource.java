package app.resource;

import app.engine.ResourceHandle;

import app.util.Checks;

/**
 * A simple resource wrapping an object.
 */
public class SimpleResource<T> implements ResourceHandle<T> {
    public final T data;

    public SimpleResource(T data) {
        this.data = Checks.checkNotNull(data);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<T> getResourceClass() {
        // Returns the runtime class of the wrapped object, which may be a subclass of T.
        return (Class<T>) data.getClass();
    }

    @Override
    public final T get() {
        return data;
    }

    @Override
    public final int getSize() {
        // Each wrapper counts as one unit of size, whatever the object holds.
        return 1;
    }

    @Override
    public void release() {
        // Do nothing.
    }
}
