/*
 * Assigned in a static block, so the value is not a compile-time constant inlined into other
 * classes.
 */
package app.resources;

public final class ResourceIds {
    public static final int resourceId;

    static {
        resourceId = 2131165363;
    }

}
