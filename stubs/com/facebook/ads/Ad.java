// Stand-in for Facebook Audience Network's Ad, the type every ad callback receives.
package com.facebook.ads;

public interface Ad {
    void destroy();
}
