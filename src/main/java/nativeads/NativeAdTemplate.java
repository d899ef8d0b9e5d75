package nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.mbitadsdk.nativetemplates.TemplateViewForHome;

import cf.AdRequestFactory;
import app.log.Logger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.mbitadsdk.nativetemplates.NativeTemplateStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one native ad in a dialog-style container, either a Google AdMob template ad or a Facebook
 * native banner, and also offers an AdX loader. The constructor records the ids and, using
 * mediationFlag and the numeric type, starts one loader. Each loader inflates its own container
 * into view and reports load, click and failure events to the listener with a network-specific
 * label. Failures can hand off to the other network: an AdMob failure with type 2 starts the
 * Facebook banner, and a Facebook failure with type 3 starts AdMob. detachView hands out whichever
 * container the latest loader inflated.
 */
public class NativeAdTemplate {
    public Context context;
    public View view;
    /**
     * placementId is the Google unit used by loadAdmobNative and loadAdxNative and starts as
     * admobId, so the AdMob fallback from the Facebook path requests admobId. mediationFlag picks
     * which branch set the constructor runs.
     */
    public String fbId, admobId, adxId, placementId, mediationFlag;
    /**
     * adType sets both the first network and any fallback; the AdMob and Facebook paths never
     * change it, while loadAdxNative sets it to -1 after its one retry.
     */
    public int adType;
    public AdEventListener listener;
    public TemplateViewForHome templateView;
    /**
     * bannerAd, adLayout and bannerLayout serve the Facebook path: the ad object, the layout from
     * its container, and the unit inflated into that layout when the ad binds.
     */
    public NativeBannerAd bannerAd;
    public NativeAdLayout adLayout;
    public LinearLayout bannerLayout;
    public boolean fallbackEnabled;

    public NativeAdTemplate(Context context, int listingAdType, String admobId, String fbId, String adxId, AdEventListener listener, boolean fallbackEnabled) {
        mediationFlag = "0";
        Logger.log("NativeAdsTmplt", "flagForMediationGroup : " + mediationFlag);
        this.context = context;
        this.adType = listingAdType;

        this.placementId = admobId;
        this.admobId = admobId;
        this.adxId = adxId;

        this.fbId = fbId;

        this.listener = listener;

        this.fallbackEnabled = fallbackEnabled;
        // With "0", types 0 and 2 start on AdMob, 1 and 3 on the Facebook banner, and any other
        // type only logs and loads nothing.
        if (mediationFlag.equalsIgnoreCase("0")) {
            if (listingAdType == 0 || listingAdType == 2) {
                Logger.log("NativeAdsTmplt", "AdmobNative : " + listingAdType);
                placementId = this.admobId;
                loadAdmobNative();
            } else if (listingAdType == 1 || listingAdType == 3) {
                Logger.log("NativeAdsTmplt", "LoadFBNative : " + listingAdType);
                loadFacebookNative();
            } else {
                Logger.log("NativeAdsTmplt", "Our Native : " + listingAdType);
            }

        } else if (mediationFlag.equalsIgnoreCase("1")) {
            if (listingAdType == 0 || listingAdType == 2) {
                Logger.log("NativeAdsTmplt", "AdmobNative : " + listingAdType);
                placementId = this.admobId;
                loadAdxNative();
            } else if (listingAdType == 1 || listingAdType == 3) {
                Logger.log("NativeAdsTmplt", "AdxNative : " + listingAdType);
                placementId = this.adxId;
                loadAdxNative();
            } else {
                Logger.log("NativeAdsTmplt", "Our Native : " + listingAdType);
            }
        }
    }

    /**
     * Detaches the current container from its parent and returns it; depending on the last loader,
     * that is the AdMob template container or the Facebook banner holder.
     */
    public View detachView(int index) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }


    /**
     * Builds the banner UI for a loaded Facebook ad inside adLayout, so loadFacebookNative must
     * have set adLayout first.
     */
    public final void populateBannerAd(NativeBannerAd nativeBannerAd) {

        // Unregister last ad
        nativeBannerAd.unregisterView();

        // Set up the Native Banner ad view
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so layout parameters come from adLayout, then added
        // explicitly on the next line.
        bannerLayout = (LinearLayout) inflater.inflate(R.layout.fb_native_banner_ad_unit_for_header_slider, adLayout, false);
        adLayout.addView(bannerLayout);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = bannerLayout.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, adLayout);
        // Clears whatever the container holds so the AdChoices view is its only child, at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata
        TextView nativeAdTitle = bannerLayout.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = bannerLayout.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = bannerLayout.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = bannerLayout.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = bannerLayout.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and button react to clicks; the icon view is passed as the ad's icon, and
        // the whole unit is the tracked view.
        nativeBannerAd.registerViewForInteraction(
                bannerLayout, nativeAdIconView, clickableViews);
    }

    public void loadAdmobNative() {

        Logger.log("NativeAdTag", " Call : ");
        view = LayoutInflater.from(context).inflate(R.layout.native_ad_tmplate_container_for_dailog, null);
        AdLoader adLoader = new AdLoader.Builder(context, placementId).withAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);

                Logger.log("NativeAdTag", "Failed to Load : " + loadAdError.getMessage());
                // The failure is reported before any fallback. Example: type 2 fails here, reports
                // the AdMob failure and starts the Facebook banner; if that also fails, its
                // handler sees 2, not 3, and stops, so each path tries at most one other network.
                listener.onFailed("admob_native_ad_failed_");
                if (adType == 2) {
                    loadFacebookNative();

                }

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                listener.onLoaded("admob_native_ad_load_");
                Logger.log("NativeAdTag", "Load : Native ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                listener.onClicked("admob_native_ad_click_");
            }
        }).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ads) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                        .build();
                // Reads the template from view at callback time, which is the container of the
                // latest loader call.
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

    /**
     * Loads through placementId; on failure type 3 switches to admobId and type 2 to adxId,
     * reports and retries once, while other types return without notifying the listener.
     */
    public void loadAdxNative() {


        Logger.log("NativeAdsTmplt", " Call : ");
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
                if (adType == 3) {
                    placementId = admobId;
                    listener.onFailed("adx_native_ad_failed_");
                    Logger.log("NativeAdsTmplt", loadAdError.getMessage() + " failed_adx_native_ad : Call Our Admob : " + placementId);

                } else if (adType == 2) {
                    placementId = adxId;
                    Logger.log("NativeAdsTmplt", loadAdError.getMessage() + " failed_admob_native_ad : Call Adx : " + placementId);
                    listener.onFailed("admob_native_ad_failed_");
                } else {
                    return;
                }

                loadAdxNative();
                // Set after the retry is queued so the retry's own failure reaches the silent
                // return and the chain ends after one fallback.
                adType = -1;

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // The label follows adType at load time. Example: type 3 succeeding first reports
                // the AdX label; type 3 succeeding after its fallback has adType -1 and reports
                // the AdMob label, matching the admobId it loaded.
                if (adType != 3) {
                    listener.onLoaded("admob_native_ad_load_");
                } else {
                    listener.onLoaded("adx_native_ad_load_");
                }
                Logger.log("NativeAdsTmplt", "Load : Native ");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClicked() {
                // Only types 2 and 3 forward clicks; 0, 1 and the -1 left by a fallback report
                // none.
                if (adType == 2) {
                    listener.onClicked("admob_native_ad_click_");
                } else if (adType == 3) {
                    listener.onClicked("adx_native_ad_click_");
                }
            }
        }).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ads) {
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder()
                        .build();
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

    public void loadFacebookNative() {
        // Inflates a fresh holder, so view and adLayout both switch to this container, and
        // bannerAd is replaced by a new ad for fbId.
        view = LayoutInflater.from(context).inflate(R.layout.fb_native_banner_ad_for_header_slider, null);
        adLayout = view.findViewById(R.id.native_banner_ad_container);
        bannerAd = new NativeBannerAd(context, fbId);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets.
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load.
                listener.onFailed("fan_native_ad_failed_");
                Logger.log("NativeAdTag", "FB onError : " + adError.getErrorMessage());
                // Example: a type 3 banner failure reports the Facebook failure and loads AdMob
                // with placementId, still admobId; a later AdMob failure stops there because its
                // fallback needs type 2.
                if (adType == 3) {
                    loadAdmobNative();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed.
                listener.onLoaded("fan_native_ad_load_");
                Logger.log("NativeAdTag", "FB onAdLoaded : ");
                // Race condition: loaded a different ad while retrieving the ad asset
                if (bannerAd == null || bannerAd != ad) {
                } else {
                    // Binding runs after the listener's load event, so during onLoaded the
                    // detached container has no banner unit yet.
                    populateBannerAd(bannerAd);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad is clicked.
                listener.onClicked("fan_native_ad_click_");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression is logged.
            }
        };

        // load config
        NativeAdBase.NativeLoadAdConfig loadAdConfig = bannerAd.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .build();

        // load Ad
        bannerAd.loadAd(loadAdConfig);
    }

}
