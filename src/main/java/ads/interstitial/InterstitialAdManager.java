/*
 * Builds an in-house interstitial from the "Int" ads that AdLoader returns and shows it in a
 * full-screen dialog. It picks the first ad whose package is not installed. The constructor runs
 * loadAds at once, which inflates the layout. A text ad is filled and reported synchronously; an
 * image ad is reported only after Glide delivers its bitmap. adView, adLoaded and dialog are
 * shared state: showAd later puts adView into a new dialog, and the close and click handlers
 * dismiss whatever that dialog field holds. The close buttons and ad clicks also bump a counter on
 * MyApplication.
 */
package ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.beely.application.MyApplication;

import cf.AdItem;
import cf.AdLoader;
import app.log.Logger;

import java.util.ArrayList;

public class InterstitialAdManager {


    public Context context;
    /**
     * Inflated by loadAds even when no ad is chosen, passed to onAdViewReady, and attached to the
     * dialog by showAd.
     */
    public View adView;
    public ArrayList<AdItem> adList;
    public InterstitialAdCallback callback;
    /**
     * Null until showAd runs; the handlers built in loadAds read it only when a button is tapped,
     * so they see the latest dialog.
     */
    public Dialog dialog;
    /**
     * Set true synchronously for text ads, but only after the bitmap arrives for image ads; reset
     * to false on any load failure.
     */
    public boolean adLoaded = false;

    /**
     * Because loadAds runs here, onAdViewReady or onAdLoadError can fire before the constructor
     * returns, so the callback must already be usable.
     */
    public InterstitialAdManager(Context context, InterstitialAdCallback callback) {
        this.context = context;
        this.callback = callback;
        loadAds();
    }

    /**
     * Outcomes: empty or null list gives "Data not available"; every candidate installed gives "No
     * more app for Ads"; a thrown exception gives its message; otherwise a text or image ad is
     * built and reported ready.
     */
    public void loadAds() {
        AdLoader adLoader = new AdLoader(context, false);
        adList = adLoader.getAdsByType("Int");

        // In the "Data not available" case adLoaded is not touched, so it keeps its earlier value,
        // false on first load.
        if (adList != null && adList.size() > 0) {

            // pick the first ad whose app is not installed yet
            PackageManager pm=context.getPackageManager();
            boolean installFlag=false;

            AdItem adItem = null;
            for(int i=0; i<adList.size(); i++){
                // Reset for each item. An empty package name skips the install check and counts as
                // not installed. Example: [A installed, B with ""] skips A and picks B.
                installFlag=false;
                if(!adList.get(i).getPackageName().equalsIgnoreCase("")){
                    Logger.log("IntMediation", "Check is Install App : "+adList.get(i).getPackageName());
                    installFlag = isAppInstalled(adList.get(i).getPackageName(), pm);
                }

                if(!installFlag){
                    adItem=adList.get(i);
                    Logger.log("IntMediation", "Not Istall App : "+adList.get(i).getTitle());
                    break;
                }
            }

            // The layout holds both a text ad (rlOne) and an image ad (rlImgIntContainer); the
            // image branch below swaps which one is visible.
            LayoutInflater inflater = LayoutInflater.from(context);
            adView = inflater.inflate(R.layout.our_int_ad_design, null);

            if (adItem != null) {
                // A null field from AdItem makes equalsIgnoreCase throw; that lands in the outer
                // catch and becomes onAdLoadError.
                try {

                    // "no" marks a text ad, anything else a full-image ad
                    if (adItem.getImageAd().equalsIgnoreCase("no")) {

                        // Empty strings leave the layout's default text in place rather than
                        // blanking the view.
                        if (!adItem.getTitle().equalsIgnoreCase(""))
                            ((TextView) adView.findViewById(R.id.tvPk)).setText(adItem.getTitle());

                        if (!adItem.getSubText().equalsIgnoreCase(""))
                            ((TextView) adView.findViewById(R.id.tvSubText)).setText(adItem.getSubText());

                        if (!adItem.getPrimaryText().equalsIgnoreCase(""))
                            ((TextView) adView.findViewById(R.id.primary)).setText(adItem.getPrimaryText());


                        Button imbtInstall = adView.findViewById(R.id.imbtInstall);
                        Button imbtClose = adView.findViewById(R.id.imbtClose);

                        // The target link travels in the view tag and is read back by the
                        // click handler, whether or not the button gets its own text.
                        imbtInstall.setTag(adItem.getLink() );
                        if (!adItem.getButtonText().equalsIgnoreCase("")) {
                            imbtInstall.setText(adItem.getButtonText());

                            Logger.log("IntMediation", "Link : "+adItem.getLink());
                        }


                        // The logo and banner load asynchronously and their failures are only
                        // logged, so a text ad is reported ready before, or without, its images.
                        try {
                            if (!adItem.getImageUrl().equalsIgnoreCase("")) {
                                ImageView logo = adView.findViewById(R.id.logo);

                                Glide.with(context)
                                        .asBitmap()
                                        .load(adItem.getImageUrl())
                                        .into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onLoadFailed(Drawable drawable) {
                                                super.onLoadFailed(drawable);
                                            }

                                            @Override
                                            public void onLoadCleared(Drawable drawable) {
                                                Logger.log("IntMediation", "onLoadCleared");
                                            }

                                            @Override
                                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                                Logger.log("IntMediation", "Int First onResourceReady");
                                                // The bitmap lands in the view captured above, which
                                                // may already be on screen if showAd ran first.
                                                logo.setImageBitmap(bitmap);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            if (!adItem.getBannerUrl().equalsIgnoreCase("")) {
                                ImageView ivImg1 = adView.findViewById(R.id.ivImg1);


                                Glide.with(context)
                                        .asBitmap()
                                        .load(adItem.getBannerUrl())
                                        .into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onLoadFailed(Drawable drawable) {
                                                super.onLoadFailed(drawable);
                                            }

                                            @Override
                                            public void onLoadCleared(Drawable drawable) {
                                                Logger.log("IntMediation", "onLoadCleared");
                                            }

                                            @Override
                                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                                Logger.log("IntMediation", "Int Second onResourceReady");
                                                ivImg1.setImageBitmap(bitmap);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // If dismiss throws, for example because showAd never created the dialog,
                        // the catch still reports onAdClosed, so the caller hears of the close
                        // either way.
                        imbtClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                                    dialog.dismiss();
                                    callback.onAdClosed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onAdClosed();
                                }
                            }
                        });


                        // Reads the link back from the view tag. onAdClicked fires before
                        // startActivity, so if no app can handle the link, the caller gets
                        // onAdClicked followed by onAdClickError.
                        imbtInstall.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                                Logger.log("IntMediation", "App Link : "+view.getTag().toString());
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context
                                // is not an Activity.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                try {
                                    callback.onAdClicked();
                                    context.startActivity(i);
                                } catch (ActivityNotFoundException anfe) {
                                    // Only ActivityNotFoundException is handled here; other
                                    // exceptions from startActivity propagate out of the click.
                                    dialog.dismiss();
                                    callback.onAdClickError(anfe.getMessage());
                                    Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        // Text ads become ready here, independent of the Glide loads started
                        // above.
                        adLoaded = true;
                        callback.onAdViewReady(adView);
                    } else {

                        // Image ads show one full-size picture; the text layout is hidden so only
                        // the image container is visible.
                        Logger.log("IntMediation", "Image Int Ad Call");
                        ((RelativeLayout) adView.findViewById(R.id.rlOne)).setVisibility(View.GONE);
                        ((RelativeLayout) adView.findViewById(R.id.rlImgIntContainer)).setVisibility(View.VISIBLE);

                        try {
                            // The title is reused as a color string for the container background,
                            // e.g. "#000000" gives black; an unparseable value throws
                            // IllegalArgumentException, which is caught, so the default background
                            // stays.
                            if (!adItem.getTitle().equalsIgnoreCase(""))
                                ((RelativeLayout) adView.findViewById(R.id.rlImgIntContainer)).setBackgroundColor(Color.parseColor(adItem.getTitle()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ((ImageView) adView.findViewById(R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same close behaviour as the text ad: count, dismiss, and report
                                // onAdClosed even if dismiss throws.
                                try {
                                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                                    dialog.dismiss();
                                    callback.onAdClosed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onAdClosed();
                                }
                            }
                        });

                        ImageView imImg=adView.findViewById(R.id.adImg);
                        // The link rides in the image's tag, like the install button in text ads,
                        // and is read back by the click handler below.
                        imImg.setTag(adItem.getLink());

                        // Readiness for an image ad depends entirely on this load: success sets
                        // adLoaded and calls onAdViewReady, failure calls onAdLoadError, so
                        // exactly one of them follows unless the request is cleared.
                        Glide.with(context)
                                .asBitmap()
                                .load(adItem.getImageUrl())
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onLoadFailed(Drawable drawable) {
                                        super.onLoadFailed(drawable);
                                        // Cleared first so isAdLoaded agrees with the error the
                                        // caller is about to receive.
                                        adLoaded = false;
                                        callback.onAdLoadError("Ad Image Not Loaded");
                                        Logger.log("IntMediation", "Image Int Not Load");
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable drawable) {
                                        Logger.log("IntMediation", "onLoadCleared");
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                        Logger.log("IntMediation", "Image Int onResourceReady");
                                        try {
                                            imImg.setImageBitmap(bitmap);

                                            // Set before the callback so a caller checking
                                            // isAdLoaded inside onAdViewReady sees true.
                                            adLoaded = true;
                                            callback.onAdViewReady(adView);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });


                        // The whole image acts as the click target, with the same counting, intent
                        // and error handling as the text ad's install button.
                        imImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                                Logger.log("IntMediation", "App Link : "+view.getTag().toString());
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                try {
                                    callback.onAdClicked();
                                    context.startActivity(i);
                                } catch (ActivityNotFoundException anfe) {
                                    dialog.dismiss();
                                    callback.onAdClickError(anfe.getMessage());
                                    Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Catches failures raised while building either ad; an image load that fails
                    // later is reported by its Glide callback instead.
                    callback.onAdLoadError(e.getMessage());
                    adLoaded = false;
                    e.printStackTrace();
                }

            } else {
                // Reached when every ad in the list has an installed package.
                adLoaded = false;
                callback.onAdLoadError("No more app for Ads");
                Logger.log("IntMediation", "No more app for Ads");
                adList.size();
            }
        } else {
            callback.onAdLoadError("Data not available");
        }
    }

    /**
     * For image ads this stays false until Glide delivers the bitmap, so checking right after
     * construction can return false even when the ad will load.
     */
    public boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
     * to false; flags 0 asks for no extra package details.
     */
    public final boolean isAppInstalled(String packageUri, PackageManager pm) {
        boolean appInstalled = false;
        try {
            pm.getPackageInfo(packageUri, 0);
            appInstalled = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }

    /**
     * context must be an Activity: the cast runs before runOnUiThread and outside the try, so a
     * ClassCastException reaches the caller instead of onAdShowError.
     */
    public void showAd() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Each call creates a new dialog and overwrites the field that the close and
                    // click handlers dismiss.
                    dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    dialog.setContentView(R.layout.display_int_ad);
                    // Touches outside the dialog do nothing, but the back key still cancels it and
                    // triggers the listener below.
                    dialog.setCanceledOnTouchOutside(false);
                    FrameLayout fram_main = dialog.findViewById(R.id.fram_main);

                    fram_main.addView(adView);

                    // Cancelling reports onAdClosed but, unlike the close buttons, does not
                    // increment clickCount.
                    dialog.setOnCancelListener((new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog1) {
                            try {
                                callback.onAdClosed();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // dialog here is the field, not the dialog1 parameter.
                                dialog.dismiss();
                                callback.onAdClosed();
                            }
                        }
                    }));

                    if (dialog != null && !dialog.isShowing())
                        dialog.show();

                } catch (Exception e) {
                    // Any failure, including a null adView when no ad was built, is passed to
                    // onAdShowError.
                    e.printStackTrace();
                    callback.onAdShowError(e.getMessage());
                }
            }
        });
    }
}
