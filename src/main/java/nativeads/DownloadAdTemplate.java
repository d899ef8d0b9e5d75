package nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.mbitadsdk.nativetemplates.TemplateViewForHome;

import cf.AdRequestFactory;
import cf.DebugLog;
import f7.d_2;
import f7.f_2;
import f7.m_2;
import hf.a_2;
import w7.b_2;

/**
 * Loads one native ad into the download dialog container with at most one retry. Type 2 starts on
 * admobId and retries on adxId. Type 3 starts on adxId and retries on admobId. Types 0 and 1 do
 * not retry.
 */
public class DownloadAdTemplate {
    public Context context;
    public View view;
    public String admobId, adxId, placementId;
    public int adType;
    public AdEventListener listener;
    public TemplateViewForHome templateView;


    /**
     * The load starts at once; types outside 0 to 3 start no request and leave view null.
     */
    public DownloadAdTemplate(Context context, int listingAdType, String admobId, String adxId, AdEventListener listener) {
        this.context = context;
        this.adType = listingAdType;

        this.placementId = admobId;
        this.admobId = admobId;
        this.adxId = adxId;

        this.listener = listener;

        if (listingAdType == 0 || listingAdType == 2) {
            DebugLog.log("NativeAdsTmplt", "AdmobNative : " + listingAdType);
            placementId = this.admobId;
            loadNative();
        } else if (listingAdType == 1 || listingAdType == 3) {
            DebugLog.log("NativeAdsTmplt", "AdxNative : " + listingAdType);
            placementId = this.adxId;
            loadNative();
        }

    }

    /**
     * Removes the view from any earlier parent, because Android rejects adding a view that already
     * has one.
     */
    public View detachView() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    public void loadNative() {


        DebugLog.log("NativeAdsTmplt", " Call : ");
        // Uses the download layout, which must also contain my_template for the callback below.
        view = LayoutInflater.from(context).inflate(R.layout.native_ad_container_for_download_dailog, null);
        f_2 adLoader = new f_2.a_2(context, placementId).c(new d_2() {
            @Override
            public void d() {
                super.d();
            }

            @Override
            public void e(m_2 loadAdError) {
                super.e(loadAdError);

                DebugLog.log("NativeAdsTmplt", "Failed to Load : " + loadAdError.c());

                // placementId is swapped to the other id before the reload below.
                if (adType == 3) {
                    placementId = admobId;
                    listener.onFailed("adx_native_ad_failed_");
                    DebugLog.log("NativeAdsTmplt", loadAdError.c() + " failed_adx_native_ad : Call Our Admob : " + placementId);

                } else if (adType == 2) {
                    placementId = adxId;
                    DebugLog.log("NativeAdsTmplt", loadAdError.c() + " failed_admob_native_ad : Call Adx : " + placementId);
                    listener.onFailed("admob_native_ad_failed_");
                } else {
                    // Types 0 and 1, and a failed retry, report an empty label and stop.
                    listener.onFailed("");
                    return;
                }
                loadNative();
                // adType is set after the retry starts, so a failure of the retry ends at the
                // return above.
                adType = -1;

            }

            @Override
            public void h() {
                super.h();
                // Every load reports an empty label, whatever the network.
                listener.onLoaded("");
                DebugLog.log("NativeAdsTmplt", "Load : Native ");
            }

            @Override
            public void i() {
                super.i();
            }

            // Clicks are not passed to listener.
            @Override
            public void onAdClicked() {
            }
        }).b(new b_2.c_2() {
            @Override
            public void a(b_2 ads) {
                a_2 styles = new a_2.a_3()
                        .a();
                templateView = view.findViewById(R.id.my_template);
                templateView.setStyles(styles);
                if (templateView != null) {
                    DebugLog.log("NativeAdTag", "Not Null TemplateView");
                }
                templateView.setNativeAd(ads);
            }
        }).a();

        adLoader.a(new AdRequestFactory().create(context));

    }


}
