/*
 * Runs a subscription screen: it shows an endlessly auto-scrolling horizontal feature strip and
 * clickable terms and privacy links, connects to Google Play Billing, and writes store prices for
 * three subscription SKUs into three radio buttons. The continue button finds the SkuDetails for
 * the checked radio and launches the purchase flow. The result comes back through
 * onPurchasesUpdated, which logs analytics, saves the subscription details in PrefsHelper, shows a
 * toast, and then acknowledges and consumes the first purchase. The fields billingClient,
 * skuDetailsList and serverConnected are filled by asynchronous billing callbacks and read by the
 * continue button. onCreate must bind views before any later step uses them.
 */
package com.example.beely.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import app.particle.ProFeatureAdapter;
import base.BaseActivity;
import billing.BillingResponses;
import app.log.Logger;
import app.bundle.PrefsHelper;
import app.log.DisplayUtils;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class PremiumActivity extends BaseActivity  implements PurchasesUpdatedListener {
    /**
     * Set to this in onCreate. It is used for toasts, PrefsHelper, the BillingClient builder and
     * the smooth scroller.
     */
    public Context context;

    public ImageView backButton;
    public RecyclerView featureList;
    public RadioButton monthRadio;
    public Button continueButton;
    public RadioButton yearRadio;
    public RadioButton weeklyRadio;
    public TextView privacyPolicyView;

    /**
     * Stays null until the SKU query succeeds with a non-empty list. It is assigned together with
     * serverConnected, and the continue button checks that flag before indexing this list.
     */
    public List<SkuDetails> skuDetailsList;
    public BillingClient billingClient;
    /**
     * Becomes true only in the SKU query callback. onBillingServiceDisconnected never resets it.
     */
    public boolean serverConnected;
    public RelativeLayout weekLayout;
    public RelativeLayout monthLayout;
    public RelativeLayout lifetimeLayout;

    /**
     * These SKU ids are compared case-insensitively with both the store's SkuDetails and the SKUs
     * inside a purchase.
     */
    public final String yearlySku = "mbit_yearly_subscription";
    public final String monthlySku = "mbit_montly_subscription";
    public final String threeMonthSku = "mbit_three_month_subscription";

    public int[] launcherIcons = new int[]{
            R.drawable.ic_launcher_background
    };
    /**
     * Holds the next adapter position that the auto-scroll targets. startAutoScroll resets it to
     * Integer.MAX_VALUE / 2 (1073741823).
     */
    public int scrollPosition = 0;

    /**
     * Adds the parameter as a number of years, despite its name. A purchase time plus 1 gives the
     * same day and time one year later, formatted in the default time zone and locale.
     */
    public static String getExpireYearlySibscriptionDate(long mills, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mills);
        calendar.add(Calendar.YEAR, month);
        Date newDate = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        Logger.debug("InAppPur", "Expire Yealry Subscription Date : " + sdf.format(newDate));
        return sdf.format(newDate);
    }

    /**
     * Adds whole months. Calendar clamps the day to the end of the target month, so the 31st plus
     * one month, landing in a 30-day month, becomes the 30th.
     */
    public static String getExpireMonthlySibscriptionDate(long mills, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mills);
        calendar.add(Calendar.MONTH, month);
        Date newDate = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        Logger.debug("InAppPur", "Expire Monthly Subscription Date : " + sdf.format(newDate));
        return sdf.format(newDate);
    }
    /**
     * The parameter is added as months, not days. The caller passes 3, giving the date three
     * months after the purchase time.
     */
    public static String getExpireThreeMonthSibscriptionDate(long mills, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mills);

        calendar.add(Calendar.MONTH, day);
        Date newDate = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        Logger.debug("InAppPur", "Expire Three Subscription Date : " + sdf.format(newDate));
        return sdf.format(newDate);
    }
    /**
     * Wired to the back arrow, so it runs the same path as the system back key, including the
     * HomeActivity launch.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        try {
            Toast toast = null;
            // The int code is mapped to an enum constant. Any constant not named in this switch
            // falls to default and shows nothing.
            switch (BillingResponses.fromResponseCode(billingResult.getResponseCode())) {
                case BILLING_RESPONSE_RESULT_OK:
                    // Log analytics event
                    try {
                        // This block has its own try, so an analytics failure does not stop the
                        // status update below. A null purchase list throws here, is printed, and
                        // then the null check below breaks out.
                        for (int i = 0; i < purchases.get(0).getSkus().size(); i++) {
                            Bundle params = new Bundle();
                            MyApplication.getInstance().logAnalyticsEvent("Subscripation_" + purchases.get(0).getSkus().get(i), params);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    // Update User Subscripation Status
                    if (purchases == null || purchases.isEmpty()
                            || purchases.get(0).getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        break;
                    }
                    // Reached only when the first purchase is PURCHASED. A pending purchase breaks
                    // out above with no stored state and no toast.
                    PrefsHelper remoteConfig = PrefsHelper.getInstance(this.context);

                    // Each matching branch writes the same six keys. If several SKUs of one
                    // purchase match, the last one in the list wins. A SKU that matches none
                    // writes nothing.
                    for (int i = 0; i < purchases.get(0).getSkus().size(); i++) {
                        if (purchases.get(0).getSkus().get(i).equalsIgnoreCase(yearlySku)) {
                            // Year
                            String expireDate = getExpireYearlySibscriptionDate(purchases.get(0).getPurchaseTime(), 1);

                            // The active flag is stored as the string "1". The purchase time is
                            // stored as raw milliseconds, while the renewal date is the formatted
                            // string from the helper.
                            remoteConfig.putString("tag_beely_sub_active_pur_token", purchases.get(0).getPurchaseToken());
                            remoteConfig.putString("tag_beely_sub_active", "1");
                            remoteConfig.putString("tag_beely_sub_active_name", purchases.get(0).getSkus().get(i));
                            remoteConfig.putString("tag_beely_sub_order_id", purchases.get(0).getOrderId());
                            remoteConfig.putString("tag_social_sub_parchase_date", "" + purchases.get(0).getPurchaseTime());
                            remoteConfig.putString("tag_beely_sub_auto_renew_date", expireDate);

                        } else if (purchases.get(0).getSkus().get(i).equalsIgnoreCase(monthlySku)) {

                            // Monthly
                            String expireDate = getExpireMonthlySibscriptionDate(purchases.get(0).getPurchaseTime(), 1);

                            remoteConfig.putString("tag_beely_sub_active_pur_token", purchases.get(0).getPurchaseToken());
                            remoteConfig.putString("tag_beely_sub_active", "1");
                            remoteConfig.putString("tag_beely_sub_active_name", purchases.get(0).getSkus().get(i));
                            remoteConfig.putString("tag_beely_sub_order_id", purchases.get(0).getOrderId());
                            remoteConfig.putString("tag_social_sub_parchase_date", "" + purchases.get(0).getPurchaseTime());
                            remoteConfig.putString("tag_beely_sub_auto_renew_date", expireDate);
                        }else  if(purchases.get(0).getSkus().get(i).equalsIgnoreCase(threeMonthSku)){
                            // Three Month
                            String expireDate = getExpireThreeMonthSibscriptionDate(purchases.get(0).getPurchaseTime(), 3);

                            remoteConfig.putString("tag_beely_sub_active_pur_token", purchases.get(0).getPurchaseToken());
                            remoteConfig.putString("tag_beely_sub_active", "1");
                            remoteConfig.putString("tag_beely_sub_active_name", purchases.get(0).getSkus().get(i));
                            remoteConfig.putString("tag_beely_sub_order_id", purchases.get(0).getOrderId());
                            remoteConfig.putString("tag_social_sub_parchase_date", "" + purchases.get(0).getPurchaseTime());
                            remoteConfig.putString("tag_beely_sub_auto_renew_date", expireDate);
                        }


                    }

                    // Shown once after the loop, whether or not any SKU matched.
                    toast = Toast.makeText(this.context, "Subscription Successfully, Enjoy Videoly VIP!", Toast.LENGTH_SHORT);
                    toast.show();
                    break;

                // Includes any code not listed, so responses outside the six errors below end
                // without a toast.
                default:
                    break;

                case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                case BILLING_RESPONSE_RESULT_ERROR:
                case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                case BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
                    // The six listed failure codes share one generic toast. Nothing is stored for
                    // them.
                    toast = Toast.makeText(this.context, "Something went to wrong try after sometime", Toast.LENGTH_SHORT);
                    toast.show();
                    break;
            }

            // Runs for every response code, not only OK, whenever a first purchase with a
            // non-empty order id exists. acknowledgePurchase then rechecks the state and the
            // acknowledged flag itself.
            if (purchases != null && purchases.size() > 0 && !TextUtils.isEmpty(purchases.get(0).getOrderId())) {
                acknowledgePurchase(purchases.get(0));
            }
        } catch (Exception e) {
            // The outer catch keeps billing callback errors from propagating. They are only
            // logged.
            Logger.error("InAppPur", "Error : " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Starts midway through the int range and keeps reposting itself with zero delay. Each run
     * asks the list to smooth-scroll one item further, and the layout manager's startSmoothScroll
     * replaces any running scroller with the new one. The strip therefore keeps moving at the
     * speed set in setupFeaturesAndLinks.
     */
    public void startAutoScroll() {
        scrollPosition = Integer.MAX_VALUE / 2;

        // A no-argument Handler binds to the calling thread's looper. Here that is the main
        // thread, because it is called from onCreate.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Stops once the position reaches Integer.MAX_VALUE. From 1073741823 that is
                // 1073741824 runs, and the post-increment passes the current value before
                // advancing it.
                if (scrollPosition < Integer.MAX_VALUE) {
                    featureList.smoothScrollToPosition(scrollPosition++);
                    handler.postDelayed(this, 0);

                }
            }
        }, 0);
    }

    /**
     * pos is an index into skuDetailsList, not a radio position. The purchase result arrives later
     * in onPurchasesUpdated.
     */
    public final void onPlanSelected(int pos) {
        billingClient.launchBillingFlow(this, BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(pos)).build());
    }

    /**
     * Builds a client with pending purchases enabled, connects, and on success queries
     * subscription details for the three SKUs. All results come back on callbacks, so the prices
     * and serverConnected appear some time after onCreate returns.
     */
    public final void connectBilling() {

        billingClient = BillingClient.newBuilder(this.context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                // Response code 0 is BillingResponseCode.OK. On any other setup result no query
                // runs, and serverConnected stays false.
                if (billingResult.getResponseCode() == 0) {
                    // The BillingClient is ready. You can query purchases here.
                    List<String> skuList = Arrays.asList(monthlySku, yearlySku,threeMonthSku);
                    // Type "subs" makes this a subscription query. The params builder is built
                    // again in the call below.
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType("subs").build();

                    billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {

                            if (billingResult.getResponseCode() == 0) {
                                // An empty result leaves serverConnected false, so the continue
                                // button keeps reporting that the server is not connected.
                                if (!list.isEmpty()) {
                                    serverConnected = true;
                                    skuDetailsList = list;

                                    for (int i = 0; i < skuDetailsList.size(); i++) {
                                        SkuDetails skuDetails = list.get(i);
                                        // The three-month price goes into weeklyRadio and is
                                        // labelled as recommended. A SKU the store did not return
                                        // leaves its radio's text as it was.
                                        if (threeMonthSku.equalsIgnoreCase(skuDetails.getSku())) {
                                            String price = "";
                                            price = skuDetails.getPrice() + "  " + skuDetails.getPriceCurrencyCode() + " / 3 Month";
                                            price = price + " ( Recommended )";
                                            weeklyRadio.setText(price);
                                        } else if (monthlySku.equalsIgnoreCase(skuDetails.getSku())) {
                                            String price = "";
                                            price = skuDetails.getPrice() + "  " + skuDetails.getPriceCurrencyCode() + " / Monthly";
                                            monthRadio.setText(price);
                                        } else if (yearlySku.equalsIgnoreCase(skuDetails.getSku())) {
                                            String price = "";
                                            price = skuDetails.getPrice() + "  " + skuDetails.getPriceCurrencyCode() + " / Yearly";
                                            yearRadio.setText(price);
                                        }

                                    }
                                }
                            }
                        }
                    });

                }
            }

            // No reconnect happens here. billingClient and serverConnected keep their values after
            // a disconnect.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Consumes a purchase token asynchronously. The callback only logs; its result feeds nothing
     * else in this class.
     */
    public final void consumePurchase(String purchaseToken) {
        Logger.error("InAppPur", "handelConsume call");
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();


        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                Logger.error("InAppPur", "Response Code : " + billingResult.getResponseCode() + s);
                // Code 0 means OK. Other results are only logged by the line above.
                if (billingResult.getResponseCode() == 0) {
                    // Handle the success of the consume operation.
                    Logger.error("InAppPur", "AllowMultiplePurchases success," + billingResult.getResponseCode() + "  " + s);

                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);

    }

    /**
     * Acts only on a PURCHASED purchase that is not yet acknowledged. After a successful
     * acknowledgement the same token is passed to consumePurchase, so the two calls always run in
     * that order.
     */
    public void acknowledgePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                        if (billingResult.getResponseCode() == 0) {
                            consumePurchase(purchase.getPurchaseToken());
                            Logger.error("InAppPur", "onAcknowledgePurchaseResponse");
                        }
                    }
                };
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // super finishes this activity. HomeActivity is then started as a new screen.
        super.onBackPressed();
        startActivity(new Intent(this, (Class<?>) HomeActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_primium);
        context = this;

        bindViews();
        setupFeaturesAndLinks();
        setupClickListeners();
        connectBilling();

    }

    public final void bindViews() {
        // Reset here so a recreated activity starts as not connected until a fresh SKU query
        // succeeds.
        serverConnected = false;
        backButton = findViewById(R.id.ivBack);
        featureList = findViewById(R.id.rvFeatures);
        continueButton = findViewById(R.id.btnContinue);
        monthRadio = findViewById(R.id.btnMonth);
        yearRadio = findViewById(R.id.btnYear);
        weeklyRadio = findViewById(R.id.btnWeekly);
        privacyPolicyView = findViewById(R.id.tvPrivacyPolicy);
        weekLayout = findViewById(R.id.rlWeekLayout);
        monthLayout = findViewById(R.id.rlMonthLayout);
        lifetimeLayout = findViewById(R.id.rlLifeLayout);
    }

    /**
     * Also starts the auto-scroll, which is posted to run after this method returns. By then the
     * layout manager and adapter set below are in place.
     */
    public final void setupFeaturesAndLinks() {
        // Features List
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(PremiumActivity.this.context) {
                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Returns milliseconds per pixel. At 480 dpi this gives about 8.33 ms per
                        // pixel, roughly 120 px per second. That is 160 times slower than
                        // LinearSmoothScroller's default of 25 / densityDpi.
                        return 4000.0f / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            }
        };
        startAutoScroll();
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // One third of the screen width, so about three feature items fit across the screen.
        int itemWidth = DisplayUtils.getScreenWidth(this.context) / 3;
        this.featureList.setLayoutManager(layoutManager);
        this.featureList.setAdapter(new ProFeatureAdapter(itemWidth));
        // Jumps to Integer.MAX_VALUE / 3 (715827882) before the first auto-scroll run, so that run
        // then moves forward toward the higher target.
        this.featureList.scrollToPosition(Integer.MAX_VALUE / 3);

        // Creating and Configuring Span
        SpannableStringBuilder setting = new SpannableStringBuilder();
        // The first span covers "Terms of Service", offsets 0 to 16, because it is applied before
        // anything else is appended.
        setting.append("Terms of Service");
        setting.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                String url = "http://www.appmaker.example/terms-of-service.html";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK with CLEAR_TASK opens the page in its own task. With no app to handle
                // the view intent, the catch shows a toast instead of crashing.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(PremiumActivity.this.context, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, 0, setting.length(), 0);

        setting.append(" & ");
        setting.append("Privacy Policy");
        // The start offset, length minus 14, is the length of "Privacy Policy". With the
        // 3-character " & " the text is 33 characters long, so this span covers offsets 19 to 33.
        setting.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                String url = "https://docs.google.com/document/d/e/PRIVACY_POLICY_DOCUMENT_ID/pub";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(PremiumActivity.this.context, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(true);
            }
        }, setting.length() - 14, setting.length(), 0);
        // Without LinkMovementMethod, taps on the TextView would never reach the ClickableSpan
        // onClick handlers.
        privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
        // Setting Text
        privacyPolicyView.setText(setting, TextView.BufferType.SPANNABLE);
    }


    /**
     * Monthly is the default choice. Exclusive selection is kept by hand: each radio listener
     * checks its own radio, selects its layout and clears the other two. yearRadio is paired with
     * lifetimeLayout and weeklyRadio with weekLayout.
     */
    public final void setupClickListeners() {
        this.backButton.setOnClickListener(view -> onBackClicked(view));
        monthRadio.setChecked(true);
        monthLayout.setSelected(true);
        monthRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthRadio.setChecked(true);
                monthLayout.setSelected(true);

                weeklyRadio.setChecked(false);
                weekLayout.setSelected(false);

                yearRadio.setChecked(false);
                lifetimeLayout.setSelected(false);


            }
        });
        weeklyRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthRadio.setChecked(false);
                monthLayout.setSelected(false);

                weeklyRadio.setChecked(true);
                weekLayout.setSelected(true);

                yearRadio.setChecked(false);
                lifetimeLayout.setSelected(false);

            }
        });
        yearRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthRadio.setChecked(false);
                monthLayout.setSelected(false);

                weeklyRadio.setChecked(false);
                weekLayout.setSelected(false);

                yearRadio.setChecked(true);
                lifetimeLayout.setSelected(true);
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a tap before the SKU query has succeeded, the only point where
                // skuDetailsList is filled.
                if (billingClient == null || !serverConnected) {
                    Toast.makeText(context, "Sorry server not connected!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Matching by SKU id makes the result independent of the list's order. If the
                // store did not return that SKU, the loop ends and nothing is launched.
                if (monthRadio.isChecked()) {
                    for (int i = 0; i < skuDetailsList.size(); i++) {

                        if (monthlySku.equalsIgnoreCase(skuDetailsList.get(i).getSku())) {
                            Logger.debug("InAppPur", "Pur Subscripation : " + skuDetailsList.get(i).getSku());
                            onPlanSelected(i);
                            return;
                        }

                    }
                } else if (yearRadio.isChecked()) {
                    for (int i = 0; i < skuDetailsList.size(); i++) {

                        if (yearlySku.equalsIgnoreCase(skuDetailsList.get(i).getSku())) {
                            Logger.debug("InAppPur", "Pur Subscripation : " + skuDetailsList.get(i).getSku());
                            onPlanSelected(i);
                            return;
                        }

                    }
                }else if(weeklyRadio.isChecked()){
                    // The weekly radio launches the three-month SKU, the same one whose price it
                    // displays.
                    for (int i = 0; i < skuDetailsList.size(); i++) {

                        if (threeMonthSku.equalsIgnoreCase(skuDetailsList.get(i).getSku())) {
                            Logger.debug("InAppPur", "Pur Subscripation : " + skuDetailsList.get(i).getSku());
                            onPlanSelected(i);
                            return;
                        }

                    }
                } else {
                    // Reached only when no radio is checked.
                    Toast.makeText(PremiumActivity.this.context, "Please choose your subscripation plan!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
