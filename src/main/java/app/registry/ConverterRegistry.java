/*
 * Keeps decoders grouped into named buckets and answers lookups in bucket order. register adds an
 * entry to a bucket and appends a new bucket name to the end of the order. getConverters and
 * getResourceTypes walk buckets in that order and entries in insertion order, so earlier matches
 * come first. reorderBuckets moves the given names to the front. Every method locks the registry
 * instance.
 */
package app.registry;

import com.bumptech.glide.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Allows converter entries to be modified while also allowing ordering of converter buckets.
 */
public class ConverterRegistry {
    /**
     * Order in which bucket names are scanned, front to back.
     */
    public final List<String> bucketOrder = new ArrayList<>();
    /**
     * Entries per bucket name in registration order. A name can be in bucketOrder with no list
     * here, after reorderBuckets adds it; lookups skip such names.
     */
    public final Map<String, List<ConverterEntry<?, ?>>> buckets = new HashMap<>();

    public synchronized <T, R> void register(String bucket,
                                             ResourceDecoder<T, R> converter,
                                             Class<T> fromClass,
                                             Class<R> toClass) {
        this.getBucket(bucket).add(new ConverterEntry<>(fromClass, toClass, converter));
    }


    @SuppressWarnings("unchecked")
    public synchronized <T, R> List<ResourceDecoder<T, R>> getConverters(Class<T> fromClass, Class<R> toClass) {
        List<ResourceDecoder<T, R>> converters = new ArrayList<>();

        for (String bucket : bucketOrder) {
            List<ConverterEntry<?, ?>> entries = buckets.get(bucket);

            if (entries == null) {
                continue;
            }

            for (ConverterEntry<?, ?> entry : entries) {
                if (entry.handles(fromClass, toClass)) {
                    converters.add((ResourceDecoder<T, R>) entry.converter);
                }
            }
        }

        return converters;
    }

    /**
     * Returns the live list for a bucket, creating it and appending the name to the order on first
     * use; adding to the returned list changes the registry directly.
     */
    public final synchronized List<ConverterEntry<?, ?>> getBucket(String type) {
        // -----------
        //  update position of bucket
        // -----------
        if (!bucketOrder.contains(type)) {
            bucketOrder.add(type);
        }

        // -----------
        //  return list of entries for the given bucket-id
        // -----------
        List<ConverterEntry<?, ?>> list = buckets.get(type);

        if (list == null) {
            list = new ArrayList<>();
            buckets.put(type, list);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T, R> List<Class<R>> getResourceTypes(Class<T> fromClass, Class<R> toClass) {
        List<Class<R>> resourceTypes = new ArrayList<>();

        for (String bucket : bucketOrder) {
            List<ConverterEntry<?, ?>> entries = buckets.get(bucket);

            if (entries == null) {
                continue;
            }

            for (ConverterEntry<?, ?> entry : entries) {
                if (entry.handles(fromClass, toClass)
                        && !resourceTypes.contains(entry.toClass)) {
                    resourceTypes.add((Class<R>) entry.toClass);
                }
            }
        }

        return resourceTypes;
    }


    /**
     * Puts the given names first, in the given order, then appends every earlier name not listed,
     * keeping their old relative order. For example, order [a, b, c] with input [c, x] becomes [c,
     * x, a, b].
     */
    public synchronized void reorderBuckets(List<String> orderedTypes) {
        List<String> oldOrderedTypes = new ArrayList<>(bucketOrder);
        this.bucketOrder.clear();

        //-----------------
        //  apply new order
        //-----------------
        for (String bucketType : orderedTypes) {
            bucketOrder.add(bucketType);
        }

        //------------------
        //  re-add old order
        //------------------
        for (String oldBucketType : oldOrderedTypes) {
            if (!orderedTypes.contains(oldBucketType)) {
                bucketOrder.add(oldBucketType);
            }
        }
    }

    public static class ConverterEntry<T, R> {
        public final Class<T> fromClass;
        public final Class<R> toClass;
        public final ResourceDecoder<T, R> converter;

        public ConverterEntry(Class<T> fromClass, Class<R> toClass, ResourceDecoder<T, R> converter) {
            this.fromClass = fromClass;
            this.toClass = toClass;
            this.converter = converter;
        }

        /**
         * The input side matches when the requested type is the entry's input type or a subtype of
         * it; the output side matches when the entry's output type is the requested type or a
         * subtype of it.
         */
        public boolean handles(Class<?> fromType, Class<?> toType) {
            return fromClass.isAssignableFrom(fromType) &&
                    toType.isAssignableFrom(this.toClass);
        }
    }
}
