// Stand-in for Google Mobile Ads' InitializationStatus: no mediation adapters, so there is nothing to list.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {

    @Override
    public String toString() {
        return "InitializationStatus{adapters: none}";
    }
}
