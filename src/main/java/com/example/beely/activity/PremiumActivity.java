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
import helper.DebugLog;
import helper.RemoteConfig;
import app.bundle.DisplayUtils;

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

import y3.a_2;
import y3.b_2;
import y3.c_2;
import y3.e_2;
import y3.f_2;
import y3.g_2;
import y3.i_2;
import y3.j_2;
import y3.k_2;

public class PremiumActivity extends BaseActivity  implements i_2 {
    public Context context;

    public ImageView backButton;
    public RecyclerView featureList;
    public RadioButton monthRadio;
    public Button continueButton;
    public RadioButton yearRadio;
    public RadioButton weeklyRadio;
    public TextView privacyPolicyView;

    public List<SkuDetails> skuDetailsList;
    public c_2 billingClient;
    public boolean serverConnected;
    public RelativeLayout weekLayout;
    public RelativeLayout monthLayout;
    public RelativeLayout lifetimeLayout;

    public final String yearlySku = "mbit_yearly_subscription";
    public final String monthlySku = "mbit_montly_subscription";
    public final String threeMonthSku = "mbit_three_month_subscription";

    public int[] launcherIcons = new int[]{
            R.drawable.ic_launcher_background
    };
    public int scrollPosition = 0;

    public static String getExpireYearlySibscriptionDate(long mills, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mills);
        calendar.add(Calendar.YEAR, month);
        Date newDate = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        DebugLog.debug("InAppPur", "Expire Yealry Subscription Date : " + sdf.format(newDate));
        return sdf.format(newDate);
    }

    public static String getExpireMonthlySibscriptionDate(long mills, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mills);
        calendar.add(Calendar.MONTH, month);
        Date newDate = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        DebugLog.debug("InAppPur", "Expire Monthly Subscription Date : " + sdf.format(newDate));
        return sdf.format(newDate);
    }
    public static String getExpireThreeMonthSibscriptionDate(long mills, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mills);

        calendar.add(Calendar.MONTH, day);
        Date newDate = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        DebugLog.debug("InAppPur", "Expire Three Subscription Date : " + sdf.format(newDate));
        return sdf.format(newDate);
    }
    private void onBackClicked(View view) {
        onBackPressed();
    }

    @Override
    public void F(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        try {
            Toast toast = null;
            switch (BillingResponses.fromResponseCode(billingResult.b())) {
                case BILLING_RESPONSE_RESULT_OK:
                    // Log analytics event
                    try {
                        for (int i = 0; i < purchases.get(0).g().size(); i++) {
                            Bundle params = new Bundle();
                            MyApplication.getInstance().logAnalyticsEvent("Subscripation_" + purchases.get(0).g().get(i), params);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    // Update User Subscripation Status
                    if (purchases == null || purchases.isEmpty()
                            || purchases.get(0).c() != Purchase.PurchaseState.PURCHASED) {
                        break;
                    }
                    RemoteConfig remoteConfig = RemoteConfig.getInstance(this.context);

                    for (int i = 0; i < purchases.get(0).g().size(); i++) {
                        if (purchases.get(0).g().get(i).equalsIgnoreCase(yearlySku)) {
                            // Year
                            String expireDate = getExpireYearlySibscriptionDate(purchases.get(0).d(), 1);

                            remoteConfig.putString("tag_beely_sub_active_pur_token", purchases.get(0).e());
                            remoteConfig.putString("tag_beely_sub_active", "1");
                            remoteConfig.putString("tag_beely_sub_active_name", purchases.get(0).g().get(i));
                            remoteConfig.putString("tag_beely_sub_order_id", purchases.get(0).a());
                            remoteConfig.putString("tag_social_sub_parchase_date", "" + purchases.get(0).d());
                            remoteConfig.putString("tag_beely_sub_auto_renew_date", expireDate);

                        } else if (purchases.get(0).g().get(i).equalsIgnoreCase(monthlySku)) {

                            // Monthly
                            String expireDate = getExpireMonthlySibscriptionDate(purchases.get(0).d(), 1);

                            remoteConfig.putString("tag_beely_sub_active_pur_token", purchases.get(0).e());
                            remoteConfig.putString("tag_beely_sub_active", "1");
                            remoteConfig.putString("tag_beely_sub_active_name", purchases.get(0).g().get(i));
                            remoteConfig.putString("tag_beely_sub_order_id", purchases.get(0).a());
                            remoteConfig.putString("tag_social_sub_parchase_date", "" + purchases.get(0).d());
                            remoteConfig.putString("tag_beely_sub_auto_renew_date", expireDate);
                        }else  if(purchases.get(0).g().get(i).equalsIgnoreCase(threeMonthSku)){
                            // Three Month
                            String expireDate = getExpireThreeMonthSibscriptionDate(purchases.get(0).d(), 3);

                            remoteConfig.putString("tag_beely_sub_active_pur_token", purchases.get(0).e());
                            remoteConfig.putString("tag_beely_sub_active", "1");
                            remoteConfig.putString("tag_beely_sub_active_name", purchases.get(0).g().get(i));
                            remoteConfig.putString("tag_beely_sub_order_id", purchases.get(0).a());
                            remoteConfig.putString("tag_social_sub_parchase_date", "" + purchases.get(0).d());
                            remoteConfig.putString("tag_beely_sub_auto_renew_date", expireDate);
                        }


                    }

                    toast = Toast.makeText(this.context, "Subscription Successfully, Enjoy Videoly VIP!", Toast.LENGTH_SHORT);
                    toast.show();
                    break;

                default:
                    break;

                case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE:
                case BILLING_RESPONSE_RESULT_ERROR:
                case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED:
                case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR:
                case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE:
                case BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE:
                    toast = Toast.makeText(this.context, "Something went to wrong try after sometime", Toast.LENGTH_SHORT);
                    toast.show();
                    break;
            }

            if (purchases != null && purchases.size() > 0 && !TextUtils.isEmpty(purchases.get(0).a())) {
                acknowledgePurchase(purchases.get(0));
            }
        } catch (Exception e) {
            DebugLog.error("InAppPur", "Error : " + e.getMessage());
            e.printStackTrace();
        }

    }

    public void startAutoScroll() {
        scrollPosition = Integer.MAX_VALUE / 2;

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (scrollPosition < Integer.MAX_VALUE) {
                    featureList.C1(scrollPosition++);
                    handler.postDelayed(this, 0);

                }
            }
        }, 0);
    }

    public final void onPlanSelected(int pos) {
    }

    public final void connectBilling() {

        billingClient = c_2.c(this.context)
                .b()
                .d(this)
                .a();

        billingClient.e(new e_2() {
            @Override
            public void a(@NonNull BillingResult billingResult) {
                if (billingResult.b() == 0) {
                    // The BillingClient is ready. You can query purchases here.
                    List<String> skuList = Arrays.asList(monthlySku, yearlySku,threeMonthSku);
                    j_2.a_2 params = j_2.c();
                    params.b(skuList).c("subs").a();

                    billingClient.d(params.a(), new k_2() {
                        @Override
                        public void a(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {

                            if (billingResult.b() == 0) {
                                if (!list.isEmpty()) {
                                    serverConnected = true;
                                    skuDetailsList = list;

                                    for (int i = 0; i < skuDetailsList.size(); i++) {
                                        SkuDetails skuDetails = list.get(i);
                                        if (threeMonthSku.equalsIgnoreCase(skuDetails.c())) {
                                            String price = "";
                                            price = skuDetails.b() + "  " + skuDetails.a() + " / 3 Month";
                                            price = price + " ( Recommended )";
                                            weeklyRadio.setText(price);
                                        } else if (monthlySku.equalsIgnoreCase(skuDetails.c())) {
                                            String price = "";
                                            price = skuDetails.b() + "  " + skuDetails.a() + " / Monthly";
                                            monthRadio.setText(price);
                                        } else if (yearlySku.equalsIgnoreCase(skuDetails.c())) {
                                            String price = "";
                                            price = skuDetails.b() + "  " + skuDetails.a() + " / Yearly";
                                            yearRadio.setText(price);
                                        }

                                    }
                                }
                            }
                        }
                    });

                }
            }

            @Override
            public void b() {
            }
        });
    }

    public final void consumePurchase(String purchaseToken) {
        DebugLog.error("InAppPur", "handelConsume call");
        f_2 consumeParams =
                f_2.b()
                        .b(purchaseToken)
                        .a();


        g_2 listener = new g_2() {
            @Override
            public void a(@NonNull BillingResult billingResult, @NonNull String s) {
                DebugLog.error("InAppPur", "Response Code : " + billingResult.b() + s);
                if (billingResult.b() == 0) {
                    // Handle the success of the consume operation.
                    DebugLog.error("InAppPur", "AllowMultiplePurchases success," + billingResult.b() + "  " + s);

                }
            }
        };

        billingClient.b(consumeParams, listener);

    }

    public void acknowledgePurchase(Purchase purchase) {
        if (purchase.c() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.h()) {
                a_2 acknowledgePurchaseParams =
                        a_2.b()
                                .b(purchase.e())
                                .a();

                b_2 listener = new b_2() {
                    @Override
                    public void a(@NonNull BillingResult billingResult) {
                        if (billingResult.b() == 0) {
                            consumePurchase(purchase.e());
                            DebugLog.error("InAppPur", "onAcknowledgePurchaseResponse");
                        }
                    }
                };
                billingClient.a(acknowledgePurchaseParams, listener);
            }
        }

    }

    @Override
    public void onBackPressed() {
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

    public final void setupFeaturesAndLinks() {
        // Features List
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
                LinearSmoothScroller smoothScroller = new LinearSmoothScroller(PremiumActivity.this.context) {
                    @Override
                    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return 4000.0f / displayMetrics.densityDpi;
                    }
                };
                smoothScroller.p(position);
                startSmoothScroll(smoothScroller);
            }
        };
        startAutoScroll();
        layoutManager.D2(RecyclerView.HORIZONTAL);
        int itemWidth = DisplayUtils.getScreenWidth(this.context) / 3;
        this.featureList.setLayoutManager(layoutManager);
        this.featureList.setAdapter(new ProFeatureAdapter(itemWidth));
        this.featureList.t1(Integer.MAX_VALUE / 3);

        // Creating and Configuring Span
        SpannableStringBuilder setting = new SpannableStringBuilder();
        setting.append("Terms of Service");
        setting.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                String url = "http://www.appmaker.example/terms-of-service.html";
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
        }, 0, setting.length(), 0);

        setting.append(" & ");
        setting.append("Privacy Policy");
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
        privacyPolicyView.setMovementMethod(LinkMovementMethod.getInstance());
        // Setting Text
        privacyPolicyView.setText(setting, TextView.BufferType.SPANNABLE);
    }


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
                if (billingClient == null || !serverConnected) {
                    Toast.makeText(context, "Sorry server not connected!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (monthRadio.isChecked()) {
                    for (int i = 0; i < skuDetailsList.size(); i++) {

                        if (monthlySku.equalsIgnoreCase(skuDetailsList.get(i).c())) {
                            DebugLog.debug("InAppPur", "Pur Subscripation : " + skuDetailsList.get(i).c());
                            onPlanSelected(i);
                            return;
                        }

                    }
                } else if (yearRadio.isChecked()) {
                    for (int i = 0; i < skuDetailsList.size(); i++) {

                        if (yearlySku.equalsIgnoreCase(skuDetailsList.get(i).c())) {
                            DebugLog.debug("InAppPur", "Pur Subscripation : " + skuDetailsList.get(i).c());
                            onPlanSelected(i);
                            return;
                        }

                    }
                }else if(weeklyRadio.isChecked()){
                    for (int i = 0; i < skuDetailsList.size(); i++) {

                        if (threeMonthSku.equalsIgnoreCase(skuDetailsList.get(i).c())) {
                            DebugLog.debug("InAppPur", "Pur Subscripation : " + skuDetailsList.get(i).c());
                            onPlanSelected(i);
                            return;
                        }

                    }
                } else {
                    Toast.makeText(PremiumActivity.this.context, "Please choose your subscripation plan!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

}
