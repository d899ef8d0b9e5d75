// Stand-in for the native ad template view: a plain empty view, since the stand-in native ad has no assets.
package com.mbitadsdk.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateViewForHome extends FrameLayout {

    public TemplateViewForHome(Context context) {
        super(context);
    }

    public TemplateViewForHome(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
