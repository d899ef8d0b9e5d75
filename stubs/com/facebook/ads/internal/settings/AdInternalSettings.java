// Stand-in for Facebook Audience Network's AdInternalSettings.
package com.facebook.ads.internal.settings;

public class AdInternalSettings {
    private static boolean testMode;

    public static void setTestMode(boolean testMode) {
        AdInternalSettings.testMode = testMode;
    }
}
