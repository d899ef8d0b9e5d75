/*
 * Loads one Google native ad into a freshly inflated dialog container and hands that container out
 * for placement elsewhere. The constructor picks the AdMob or AdX unit from the numeric type and
 * starts loadNative. The loader's asynchronous callbacks fill the template view and report to the
 * listener. Types 2 and 3 may retry once on the other unit after a failure, and placementId and
 * adType carry that retry between calls.
 */
package nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.mbitadsdk.nativetemplates.TemplateViewForHome;

import cf.AdRequestFactory;
import app.log.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.mbitadsdk.nativetemplates.NativeTemplateStyle;

public class DialogAdTemplate {
    public Context context;
    public View view;
    /**
     * placementId is the unit the next loadNative call requests; the constructor sets it, and a
     * failed load may swap it to the other id.
     */
    public String admobId, adxId, placementId;
    /**
     * 0 and 2 start on admobId, 1 and 3 on adxId; only 2 and 3 get a fallback, -1 marks a used
     * fallback, and any other value loads nothing.
     */
    public int adType;
    public AdEventListener listener;
    public TemplateViewForHome templateView;


    public DialogAdTemplate(Context context, int listingAdType, String admobId, String adxId, AdEventListener listener) {
        this.context = context;
        this.adType = listingAdType;

        this.placementId = admobId;
        this.admobId = admobId;
        this.adxId = adxId;

        this.listener = listener;

        if (listingAdType == 0 || listingAdType == 2) {
            Logger.log("NativeAdsTmplt", "AdmobNative : " + listingAdType);
            placementId = this.admobId;
            loadNative();
        } else if (listingAdType == 1 || listingAdType == 3) {
            Logger.log("NativeAdsTmplt", "AdxNative : " + listingAdType);
            placementId = this.adxId;
            loadNative();
        }

    }

    /**
     * Removes the current container from any parent so it can be added to a new one; it is the
     * view from the latest loadNative and may still be empty until the ad arrives.
     */
    public View detachView() {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    public void loadNative() {


        Logger.log("NativeAdsTmplt", " Call : ");
        // A new container is inflated on every call, so after a retry view refers to a different
        // object than before.
        view = LayoutInflater.from(context).inflate(R.layout.native_ad_tmplate_container_for_dailog, null);
        AdLoader adLoader = new AdLoader.Builder(context, placementId).withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                Logger.log("NativeAdsTmplt", "Failed to Load : " + loadAdError.getMessage());

                // Example: type 3 fails on adxId, switches to admobId, reports the AdX failure and
                // reloads; type 2 does the same toward adxId.
                if (adType == 3) {
                    placementId = admobId;
                    listener.onFailed("adx_native_ad_failed_");
                    Logger.log("NativeAdsTmplt", loadAdError.getMessage() + " failed_adx_native_ad : Call Our Admob : " + placementId);

                } else if (adType == 2) {
                    placementId = adxId;
                    Logger.log("NativeAdsTmplt", loadAdError.getMessage() + " failed_admob_native_ad : Call Adx : " + placementId);
                    listener.onFailed("admob_native_ad_failed_");
                } else {
                    listener.onFailed("");
                    return;
                }
                // adType becomes -1 after the retry is queued, so a second failure reaches the
                // final branch, which reports an empty label and stops; at most one fallback runs.
                loadNative();
                adType = -1;

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                listener.onLoaded("");
                Logger.log("NativeAdsTmplt", "Load : Native ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
            }
        }).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ads) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                        .build();
                // Uses view as it stands when the callback fires, which is the container from the
                // most recent loadNative call.
                templateView = view.findViewById(R.id.my_template);
                templateView.setStyles(styles);
                if (templateView != null) {
                    Logger.log("NativeAdTag", "Not Null TemplateView");
                }
                templateView.setNativeAd(ads);
            }
        }).build();

        adLoader.loadAd(new AdRequestFactory().create(context));

    }


}
