package app.resource;

import android.content.Context;

import app.options.ResourceTransform;

import app.engine.ResourceHandle;

import java.security.MessageDigest;

public final class IdentityTransformation<T> implements ResourceTransform<T> {

    /**
     * One shared instance serves every type parameter, because transform returns its input
     * untouched and never uses T.
     */
    public static final ResourceTransform<?> IDENTITY = new IdentityTransformation<>();

    // Guarded by generic typing.
    @SuppressWarnings("unchecked")
    public static <T> IdentityTransformation<T> getInstance() {
        return (IdentityTransformation<T>) IDENTITY;
    }

    @Override
    public ResourceHandle<T> transform(Context context, ResourceHandle<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // Do nothing.
    }
}
