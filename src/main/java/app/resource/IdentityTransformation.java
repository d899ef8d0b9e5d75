/*
 * A Glide Transformation that hands resources back unchanged. One shared instance serves every
 * type parameter.
 */
package app.resource;

import android.content.Context;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public final class IdentityTransformation<T> implements Transformation<T> {

    public static final Transformation<?> IDENTITY = new IdentityTransformation<>();

    // Guarded by generic typing.
    @SuppressWarnings("unchecked")
    public static <T> IdentityTransformation<T> getInstance() {
        // The unchecked cast works for any T because transform never inspects or builds a value of
        // that type.
        return (IdentityTransformation<T>) IDENTITY;
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    /**
     * Nothing is written to the digest, so applying this transformation leaves Glide cache keys as
     * they were.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Do nothing.
    }
}
