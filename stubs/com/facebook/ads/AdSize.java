// Stand-in for Facebook Audience Network's AdSize.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    /** Height in dp; the width is the container's. */
    private final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
