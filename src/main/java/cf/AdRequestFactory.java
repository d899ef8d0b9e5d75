package cf;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the request that every AdMob load of the app sends.
 */
public class AdRequestFactory {

    public AdRequest create(Context context) {
        return new AdRequest.Builder().build();
    }
}
