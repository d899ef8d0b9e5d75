// Stand-in for Facebook Audience Network's AdSettings.
package com.facebook.ads;

public class AdSettings {
    private static TestAdType testAdType = TestAdType.DEFAULT;

    /**
     * The SDK's enum has more test types.
     */
    public enum TestAdType {
        DEFAULT;

        public String getAdTypeString() {
            return name();
        }
    }

    public static void setTestAdType(TestAdType type) {
        testAdType = type;
    }
}
