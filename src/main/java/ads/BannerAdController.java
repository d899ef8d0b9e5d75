/*
 * Builds a banner slot and fills it from AdMob or Facebook, falling back to the house PromoBanner.
 * The constructor inflates a layout, keeps its frame as the shared container, parses the type
 * string and starts one load. Each network's listener swaps its view into the container on
 * success; on failure it tries the other network (types 2 and 3) or hands the container to
 * PromoBanner. The static banner type setting picks the AdMob size, and loadAdaptiveBanner
 * computes adaptiveSize before loadAdmobBanner reads it. Callers take the view through
 * detachBannerView.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cf.AdRequestFactory;
import app.log.Logger;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class BannerAdController {

    /**
     * Must be an Activity whenever createAdaptiveSize runs, because that method casts it.
     */
    public Context context;
    public FrameLayout container;
    public com.google.android.gms.ads.AdView admobAdView;
    public AdView fbAdView;
    public String placementId;
    public String adUnitId;
    /**
     * Placement mode parsed in the constructor; a value outside 0 to 4 matches no case, so no
     * banner of any kind is requested.
     */
    public int adType;
    /**
     * Set true by either network's onAdLoaded and false by either failure callback.
     */
    public boolean adLoaded;
    /**
     * Computed only when the banner type setting is "0", and only in that case passed to
     * setAdSize.
     */
    public com.google.android.gms.ads.AdSize adaptiveSize;
    /**
     * Root of the inflated layout; container sits inside it, so anything added to container
     * appears in this view.
     */
    public View bannerView;

    public BannerAdController(Context context, String bannerId, String placementId, String adType) {
        this.context = context;
        this.placementId = placementId;
        this.adUnitId = bannerId;
        adLoaded = false;
        try {
            // A non-numeric string falls back to 0, the AdMob-first path with promo fallback.
            this.adType = Integer.parseInt(adType);
        } catch (NumberFormatException e) {
            this.adType = 0;
            e.printStackTrace();
        }
        // Inflated with no parent so that detachBannerView can hand it to any parent the caller
        // chooses.
        bannerView = LayoutInflater.from(context).inflate(R.layout.admob_adptvice_banner_view, null);
        container = bannerView.findViewById(R.id.ad_view_container);

        // 0/2: AdMob first, 1/3: Facebook first, 4: own promo banner only
        switch (this.adType) {
            case 0:
                Logger.log("BannerAd", "LoadAdmobBanner : " + this.adType);
                loadAdaptiveBanner();
                break;
            case 1:
                Logger.log("BannerAd", "LoadFBBanner : " + this.adType);
                loadFacebookBanner();
                break;
            case 2:
                Logger.log("BannerAd", "LoadAdmobBanner : " + this.adType);
                loadAdaptiveBanner();
                break;
            case 3:
                Logger.log("BannerAd", "LoadFBBanner : " + this.adType);
                loadFacebookBanner();
                break;
            case 4:
                // The promo banner writes into the same container, so no network ad is requested
                // in this mode.
                new PromoBanner(this.context, container);
                break;
        }
    }

    public void loadAdaptiveBanner() {
        try {
            Logger.log("BannerAd", "Admob Banner Type : " + MyApplication.bannerType);
            if (MyApplication.bannerType.equalsIgnoreCase("0")) {
                adaptiveSize = createAdaptiveSize();
                // The container's layout params must be LinearLayout params, or this cast throws
                // and the catch below leaves the slot empty.
                LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
                // Reserving the ad's height before the request keeps the slot from changing size
                // when the ad arrives.
                containerLayoutParams.height = adaptiveSize.getHeightInPixels(this.context);
                container.setLayoutParams(containerLayoutParams);
                // The load is posted to the container's queue so it runs after this call returns,
                // following the resize request.
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        loadAdmobBanner();
                    }
                });
            } else {
                loadAdmobBanner();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFacebookBanner() {

        try {
            // Fixed 50dp-high banner; the banner type setting plays no part here.
            fbAdView = new AdView(context, placementId, AdSize.BANNER_HEIGHT_50);
            // Added at once so the view is attached while loading; onAdLoaded clears the container
            // and adds it again.
            container.addView(fbAdView);

            AdListener fbAdListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    MyApplication.getInstance().logAnalyticsEvent("fb_banner_failed", new Bundle());
                    Logger.log("BannerAd", "FB Banner onError : " + error.getErrorMessage());
                    adLoaded = false;
                    // type 3 falls back to AdMob, the others to the promo banner
                    if (adType == 3) {
                        // For type 3 the chain is Facebook, then AdMob, then promo, because
                        // AdMob's failure handler falls back to Facebook only for type 2. Type 2
                        // reaches this handler only after AdMob has failed, so it goes to promo
                        // and the chain never loops.
                        loadAdaptiveBanner();
                    } else {
                        new PromoBanner(context, container);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    adLoaded = true;
                    MyApplication.getInstance().logAnalyticsEvent("fb_banner_load", new Bundle());
                    container.removeAllViews();
                    container.addView(fbAdView);
                    Logger.log("BannerAd", "FB Banner onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    MyApplication.getInstance().logAnalyticsEvent("fb_banner_click", new Bundle());
                    Logger.log("BannerAd", "FB Banner onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };

            AdView.AdViewLoadConfig loadAdConfig = fbAdView.buildLoadAdConfig()
                    .withAdListener(fbAdListener)
                    .build();
            fbAdView.loadAd(loadAdConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Casts context to Activity to read the display metrics.
     */
    public final com.google.android.gms.ads.AdSize createAdaptiveSize() {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = container.getWidth();

        // container not laid out yet: use the screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // Converts pixels to dp: 1080 px at density 2.75 gives 392 dp, the width the SDK uses to
        // choose a height for the current orientation.
        int adWidth = (int) (adWidthPixels / density);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /**
     * Returns the same view on every call.
     */
    public View detachBannerView() {
        try {
            // Adding a view that still has a parent throws IllegalStateException, so the view is
            // first removed from any earlier parent.
            if(bannerView.getParent()!=null){
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bannerView;
    }

    public final void loadAdmobBanner() {


        try {
            // Set when Facebook failed first (type 3); its view stays in the container until the
            // AdMob ad loads and clears it.
            if (fbAdView != null) {
                fbAdView.destroy();
            }
            admobAdView = new com.google.android.gms.ads.AdView(context);
            admobAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    adLoaded = false;
                    // type 2 falls back to Facebook, the others to the promo banner
                    if (adType == 2) {
                        loadFacebookBanner();
                    } else {
                        new PromoBanner(context, container);
                    }
                    MyApplication.getInstance().logAnalyticsEvent("admob_banner_failed", new Bundle());
                    Logger.log("BannerAd", "admob_banner_failed : " + loadAdError.getMessage());
                }

                @Override
                public void onAdLoaded() {
                    MyApplication.getInstance().logAnalyticsEvent("admob_banner_load", new Bundle());
                    adLoaded = true;
                    container.removeAllViews();
                    container.addView(admobAdView);
                    Logger.log("BannerAd", "admob_banner_load");
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    MyApplication.getInstance().logAnalyticsEvent("admob_banner_click", new Bundle());
                }
            });
            admobAdView.setAdUnitId(adUnitId);
            // A setting other than "0", "1" or "2" sets no size, and the SDK needs a size before
            // loadAd, so the load fails into the catch below.
            if (MyApplication.bannerType.equalsIgnoreCase("0")) {
                Logger.log("BannerAd", "Adptive Banner");
                admobAdView.setAdSize(adaptiveSize);
            } else if (MyApplication.bannerType.equalsIgnoreCase("1")) {
                Logger.log("BannerAd", "Banner");
                admobAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            } else if (MyApplication.bannerType.equalsIgnoreCase("2")) {
                Logger.log("BannerAd", "Smart Banner");
                admobAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            }

            // The result comes back later through the listener set above.
            AdRequest adRequest = new AdRequestFactory().create(context);
            admobAdView.loadAd(adRequest);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
