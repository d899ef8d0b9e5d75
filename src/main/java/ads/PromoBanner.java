/*
 * Shows a house banner for another app in a container supplied by the caller. The constructor
 * fetches the "Banner" entries from AdLoader, picks the first entry whose app is not installed on
 * the device, and fills an inflated layout in either text form (title, text, icon, button) or
 * single-image form. In both forms Glide loads the image asynchronously, and only its ready
 * callback resizes and replaces the container's contents. If the image never loads, the container
 * keeps what it showed before. A click opens the entry's link in a new task and logs analytics
 * events.
 */
package ads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cf.AdItem;
import cf.AdLoader;
import app.log.Logger;
import app.bundle.PrefsHelper;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class PromoBanner {

    public Context context;
    public PrefsHelper bannerManager;
    /**
     * Candidates returned by AdLoader; may be null, which loadPromoBanner treats the same as an
     * empty list.
     */
    public ArrayList<AdItem> banners;
    /**
     * Slot owned by the caller; this class clears it only once an image is ready.
     */
    public FrameLayout container;
    public View bannerView;

    public PromoBanner(Context context, FrameLayout container) {
        this.context = context;
        bannerManager = PrefsHelper.getInstance(context);
        this.container = container;
        // Loading starts here, so constructing the object is enough; BannerAdController keeps no
        // reference to it.
        loadPromoBanner();
    }

    public void loadPromoBanner() {
        banners = new AdLoader(context, false).getAdsByType("Banner");
        // A null or empty list ends the method with nothing shown and nothing logged.
        if (banners != null && banners.size() > 0) {
            PackageManager packageManager = context.getPackageManager();
            // pick the first promoted app that is not installed yet
            AdItem promoBanner = null;
            for (int i = 0; i < banners.size(); i++) {
                boolean installInstalled = false;
                // An entry with an empty package name skips the install check and counts as not
                // installed. With A installed, B with no package and C not installed, B is picked.
                if (!banners.get(i).getPackageName().equalsIgnoreCase("")) {
                    Logger.log("OurBanner", "Check is Install App : " + banners.get(i).getPackageName());
                    installInstalled = isAppInstalled(banners.get(i).getPackageName(), packageManager);
                }
                if (!installInstalled) {
                    Logger.log("OurBanner", "Not Istall App : " + banners.get(i).getTitle());
                    promoBanner = banners.get(i);
                    break;
                }
            }

            // Inflated even when no entry qualifies; in that case it is never attached.
            bannerView = LayoutInflater.from(context).inflate(R.layout.banner_ads_for_us, null);

            if (promoBanner != null) {


                try {

                    // "no": text layout with icon and button, otherwise a single image banner
                    if (promoBanner.getImageAd().equalsIgnoreCase("no")) {
                        // An empty string keeps the layout's default text.
                        if (!promoBanner.getTitle().equalsIgnoreCase("")) {
                            TextView textPrimary = bannerView.findViewById(R.id.primary);
                            textPrimary.setText(promoBanner.getTitle());
                        }
                        // Primary text wins; the sub text fills the secondary line only when the
                        // primary text is empty.
                        if (!promoBanner.getPrimaryText().equalsIgnoreCase("")) {
                            TextView textSeconday = bannerView.findViewById(R.id.secondary);
                            textSeconday.setText(promoBanner.getPrimaryText());
                        } else {
                            if (!promoBanner.getSubText().equalsIgnoreCase("")) {
                                TextView textSeconday = bannerView.findViewById(R.id.secondary);
                                textSeconday.setText(promoBanner.getSubText());
                            }
                        }
                        Button ctaBtn = bannerView.findViewById(R.id.cta);
                        ImageView imageView = bannerView.findViewById(R.id.icon);
                        if (!promoBanner.getButtonText().equalsIgnoreCase("")) {
                            ctaBtn.setText(promoBanner.getButtonText());
                        }

                        // The link is stored on the view's tag and read back in the click handler,
                        // so the handler needs no reference to the entry.
                        ctaBtn.setTag(promoBanner.getLink());

                        Logger.log("OurBanner", "Link : " + promoBanner.getLink());

                        // The icon loads asynchronously; until onResourceReady runs, the container
                        // keeps whatever it held before, such as a failed network view.
                        Glide.with(context)
                                .asBitmap()
                                .load(promoBanner.getImageUrl())
                                .into(new CustomTarget<Bitmap>() {

                                    @Override
                                    public void onLoadFailed(Drawable placeholder) {
                                        super.onLoadFailed(placeholder);
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                        Logger.log("OurBanner", "onLoadCleared");
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        try {
                                            Logger.log("OurBanner", "Image Int onResourceReady");
                                            imageView.setImageBitmap(resource);
                                            // New LinearLayout params replace the fixed ad height
                                            // that BannerAdController may have set, so the slot
                                            // wraps the banner's own height.
                                            container.setLayoutParams(new LinearLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                            ));
                                            // Clearing first drops any network view left behind,
                                            // such as the Facebook view added before its load.
                                            container.removeAllViews();
                                            container.addView(bannerView);
                                            MyApplication.getInstance().logAnalyticsEvent("our_banner_load", new Bundle());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                        ctaBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyApplication.getInstance().clickCount++;
                                MyApplication.getInstance().logAnalyticsEvent("our_banner_click", new Bundle());
                                Logger.log("OurBanner", "App Link : " + view.getTag().toString());
                                // NEW_TASK allows the start from a non-Activity context;
                                // CLEAR_TASK clears the target task's existing activities.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Bundle params = new Bundle();
                                    params.putString("banner_click_error", e.getMessage());
                                    MyApplication.getInstance().logAnalyticsEvent("our_banner_click_error", params);
                                    Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    } else {
                        LinearLayout layoutInclude = bannerView.findViewById(R.id.background);
                        // The image form hides the text layout and shows the single image view in
                        // its place.
                        layoutInclude.setVisibility(View.GONE);
                        ImageView imageView = bannerView.findViewById(R.id.bannerSingleImg);

                        // Same tag scheme as the text form: the click handler reads the link back
                        // from the view.
                        imageView.setTag(promoBanner.getLink());
                        Logger.log("OurBanner", "App Banner Url : " + promoBanner.getImageUrl());

                        imageView.setVisibility(View.VISIBLE);

                        Glide.with(context)
                                .asBitmap()
                                .load(promoBanner.getImageUrl())
                                .into(new CustomTarget<Bitmap>() {

                                    @Override
                                    public void onLoadFailed(Drawable placeholder) {
                                        super.onLoadFailed(placeholder);
                                    }

                                    @Override
                                    public void onLoadCleared(Drawable placeholder) {
                                        Logger.log("OurBanner", "onLoadCleared");
                                    }

                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        Logger.log("OurBanner", "Image Int onResourceReady");
                                        try {
                                            imageView.setImageBitmap(resource);
                                            // Same container handling as the text form: fixed ad
                                            // height replaced, old views cleared, banner attached.
                                            container.setLayoutParams(new LinearLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                            ));
                                            container.removeAllViews();
                                            container.addView(bannerView);
                                            MyApplication.getInstance().logAnalyticsEvent("our_banner_load", new Bundle());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });


                        // Here the whole image is the click target, not a button.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyApplication.getInstance().clickCount++;
                                MyApplication.getInstance().logAnalyticsEvent("our_banner_click", new Bundle());
                                Logger.log("OurBanner", "App Link : " + view.getTag().toString());
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                try {
                                    context.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    Bundle params = new Bundle();
                                    params.putString("banner_click_error", e.getMessage());
                                    MyApplication.getInstance().logAnalyticsEvent("our_banner_click_error", params);
                                    Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                } catch (Exception e) {
                    Bundle params = new Bundle();
                    params.putString("banner_error", e.getMessage());
                    MyApplication.getInstance().logAnalyticsEvent("our_banner_failed", params);
                    e.printStackTrace();
                }
            } else {
                // Reached when every entry's app is installed; the list is non-empty here.
                Logger.log("OurBanner", "No more app for Ads");
                if (banners.size() > 0) {
                    MyApplication.getInstance().logAnalyticsEvent("our_banner_no_more_ads_for_place", new Bundle());
                }
            }

        }

    }



    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, which maps to
     * false; any other exception passes to the caller.
     */
    public final boolean isAppInstalled(String packageName, PackageManager packageManager) {
        boolean installed = false;
        try {
            packageManager.getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return installed;
    }


}
