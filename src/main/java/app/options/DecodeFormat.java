/*
 * Enumerates two bitmap decode preferences and names the default one.
 */
package app.options;

public enum DecodeFormat {
    PREFER_ARGB_8888,
    PREFER_RGB_565;
    /**
     * This alias resolves to PREFER_ARGB_8888, so callers asking for the default get full ARGB.
     */
    public static final DecodeFormat DEFAULT_DECODE_FORMAT = PREFER_ARGB_8888;
}
