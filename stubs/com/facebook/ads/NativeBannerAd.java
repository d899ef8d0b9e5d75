// Stand-in for Facebook Audience Network's NativeBannerAd.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** Nothing to track without an ad server: the views stay as the caller set them. */
    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {
    }
}
