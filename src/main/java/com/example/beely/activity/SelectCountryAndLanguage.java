/*
 * Shows a grid of selectable languages, lets the user pick some, and saves the chosen ids as one
 * comma-separated preference before moving to the next screen. onCreate binds the views, reads the
 * intent extras (which also starts the fetch) and wires the buttons. fetchLanguages asks the
 * server through Retrofit and falls back to a locally stored JSON copy when the request fails. One
 * of two pre-check methods then rebuilds the shared languages list, which both the adapter and the
 * done button read. The isPreview extra chooses between two flows: without it, the screen logs
 * analytics events and reuses the application's home ad; with it, the screen loads its own ad,
 * shows a waiting dialog, counts clicks, and returns to MainActivity or HomeActivity.
 */
package com.example.beely.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.LanguageDetails;
import com.example.beely.retrofit.APIClient;
import com.google.gson.Gson;


import base.BaseActivity;

import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;
import app.dialogs.SongSelectAdsWaitingDialog;
import app.log.Logger;
import app.log.NetworkUtil;
import app.media.AudioPlayer;
import app.particle.LanguageAdapter;
import nativeads.AdEventListener;
import nativeads.DialogAdTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectCountryAndLanguage extends BaseActivity {

    public RecyclerView languageList;
    /**
     * Rebuilt by applyDefaultCountry or applySavedLanguages each time data arrives; it stays null
     * until a response or a cached copy is applied, and while it is null the done button does
     * nothing.
     */
    public ArrayList<LanguageDetails.Languages> languages;
    public ImageView backButton;
    public Button doneButton;
    /**
     * isPreview is set in bindViews from the "isPreview" extra, while isFromMain and isFromLyrics
     * are set in readIntentExtras; isFromMain picks saved versus country-based pre-checking, and
     * isFromLyrics picks the preview-mode destination.
     */
    public boolean isPreview = false, isFromMain = false, isFromLyrics = false;
    public LinearLayout retryLayout;
    public Button retryButton;
    public RelativeLayout loadingLayout;
    /**
     * Created at most once by loadNativeAd; the null check there stops a repeat call from building
     * a second loader.
     */
    public DialogAdTemplate nativeAdLoader;
    /**
     * Shown by onCreate in preview mode only, and dismissed by whichever request callback runs.
     */
    public SongSelectAdsWaitingDialog loadingDialog;


    /**
     * Returns without loading when there is no network. Otherwise it builds one loader whose
     * listener moves the detached ad view into the container, or hides the container when no view
     * is available or loading fails.
     */
    public void loadNativeAd() {
        try {
            AudioPlayer audioPlayer = new AudioPlayer();
            if (!audioPlayer.isNetworkAvailable(SelectCountryAndLanguage.this)) {
                Logger.debug("IntMediation", "=====Ads Not Load Because No Internet Connection====");
                return;
            }
            if (nativeAdLoader == null) {
                PrefsHelper firebaseRemoteConfig = PrefsHelper.getInstance(this);
                String native_Id = "";
                try {
                    // The string resource acts as the default for the lookup and is also used when
                    // the lookup throws.
                    native_Id = firebaseRemoteConfig.getString("admob_native_id_for_song_lang_new", getString(R.string.admob_native_id_for_song_lang_new));

                } catch (Exception e) {
                    native_Id = getString(R.string.admob_native_id_for_song_lang_new);
                    e.printStackTrace();
                }

                nativeAdLoader = new DialogAdTemplate(
                        this,
                        0,
                        native_Id,
                        native_Id,
                        new AdEventListener() {
                            @Override
                            public void onLoaded(String providerName) {
                                // The container is looked up when the callback runs rather than
                                // captured earlier.
                                LinearLayout nativeAdContainer = findViewById(R.id.llNativeAdContainerChild);

                                // The loader may report before it has been assigned to the field
                                View nativeAdView = nativeAdLoader != null ? nativeAdLoader.detachView() : null;
                                // A null view hides the container, so no empty ad slot is left
                                // visible.
                                if (nativeAdView != null) {
                                    nativeAdContainer.setVisibility(View.VISIBLE);
                                    nativeAdContainer.removeAllViews();
                                    nativeAdContainer.addView(nativeAdView);
                                } else {
                                    nativeAdContainer.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailed(String providerName) {
                                findViewById(R.id.llNativeAdContainerChild).setVisibility(View.GONE);
                            }

                            @Override
                            public void onClicked(String providerName) {}
                        }
                );

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before bindViews, because bindViews calls findViewById.
        // bindViews must run before readIntentExtras, because readIntentExtras starts
        // fetchLanguages, which uses the bound layouts, and the request callbacks read isPreview,
        // which bindViews sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country_and_language);
        bindViews();
        readIntentExtras();
        setupClickListeners();

        // In preview mode with a network, the ad starts loading and the waiting dialog opens; the
        // request callbacks later dismiss it. Without a network, no dialog is shown, and
        // fetchLanguages has already switched to the retry panel.
        if (isPreview) {
            AudioPlayer audioPlayer = new AudioPlayer();
            boolean ifNetworkAvailable = audioPlayer.isNetworkAvailable(SelectCountryAndLanguage.this);
            if (ifNetworkAvailable) {
                loadNativeAd();
                try {
                    loadingDialog = new SongSelectAdsWaitingDialog();
                    loadingDialog.show(getSupportFragmentManager(), "adsWaitingDailog");

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        else {
            MyApplication.getInstance().logAnalyticsEvent("Lang_Selection_Screen_Display", new Bundle());
        }

    }

    public final void setupClickListeners() {
        // Retry swaps the retry panel for the loading panel and fetches again; only preview mode
        // counts the click.
        retryButton.setOnClickListener(view -> {
            if (isPreview){
                MyApplication.getInstance().clickCount += 1;
            }
            retryLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            fetchLanguages();
        });

        backButton.setOnClickListener(v -> onBackPressed());

        doneButton.setOnClickListener(v -> {
            if (isPreview){
                MyApplication.getInstance().clickCount += 1;
            }
            else {
                MyApplication.getInstance().logAnalyticsEvent("Next_From_Lang_Selection_Screen", new Bundle());
            }
            // The network check comes before any preference is written, so an offline tap changes
            // nothing.
            if (!NetworkUtil.isNetworkAvailable(SelectCountryAndLanguage.this)) {
                Toast.makeText(this, "No internet connection !!!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                if (this.languages != null) {
                    StringBuilder langStringBuilder = new StringBuilder();
                    // Collects the ids of checked entries, each followed by a comma. For example,
                    // if ids 3 and 7 are checked the builder holds "3,7,", and the substring below
                    // drops the trailing comma to give "3,7".
                    for (LanguageDetails.Languages language : this.languages)
                        if (language.isChecked()) {
                            langStringBuilder.append(language.getLangId());
                            langStringBuilder.append(",");
                        }
                    Logger.error("btnDone", langStringBuilder.length() + "");
                    // An empty builder means no entry is checked, so the toast is shown and
                    // nothing is saved.
                    if (langStringBuilder.length() != 0) {
                        String langList = PrefsHelper.obtain(SelectCountryAndLanguage.this).getString("pref_key_language_list", "1,2,3,4");
                        // Compared with the stored list (default "1,2,3,4"). Only a changed
                        // selection finishes the registered main activity and deletes the cached
                        // asset and home API folders; saving the same list skips that cleanup.
                        if (!langList.equals(langStringBuilder.substring(0, (langStringBuilder.length() - 1)))) {
                            if (MyApplication.mainActivity != null) {
                                MyApplication.mainActivity.finish();
                            }
                            Logger.error("btnDone", "btnDone");
                            ThemeFileStore.deleteAssetFolder();
                            ThemeFileStore.deleteHomeApiFolder();
                        }
                        PrefsHelper.getInstance(SelectCountryAndLanguage.this).setBoolean("tag_is_first_time_new",true);
                        // The trimmed id list is stored, and the flag below marks the language
                        // choice as made.
                        PrefsHelper.obtain(SelectCountryAndLanguage.this).putStringChecked("pref_key_language_list", langStringBuilder.substring(0, (langStringBuilder.length() - 1)));
                        PrefsHelper.obtain(SelectCountryAndLanguage.this).putBoolean("pref_key_is_language_set", true);
                        // The entry flow always goes to HomeActivity. Preview mode goes to
                        // MainActivity when opened from lyrics and to HomeActivity otherwise.
                        if (!isPreview) {
                            startActivity(new Intent(SelectCountryAndLanguage.this, HomeActivity.class));
                            finish();

                        } else {
                            if (isFromLyrics) {
                                startActivity(new Intent(SelectCountryAndLanguage.this, MainActivity.class));
                            } else {
                                startActivity(new Intent(SelectCountryAndLanguage.this, HomeActivity.class));
                            }
                            finish();

                        }
                    } else {
                        Toast.makeText(this, "Please select atleast one language", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Logger.error("LangError", "Error : " + e.getMessage());
                e.printStackTrace();
            }
        });
    }

    public final void bindViews() {
        languageList = findViewById(R.id.rvLanguageList);
        backButton = findViewById(R.id.ivback);
        doneButton = findViewById(R.id.img_btn_done);
        retryLayout = findViewById(R.id.llRetry);
        retryButton = findViewById(R.id.btnRetry);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        try{
            isPreview = getIntent().getBooleanExtra("isPreview", false);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // In preview mode the ad container starts hidden, and loadNativeAd's listener shows it
        // once an ad view arrives; the back button is offered only in this mode.
        if (isPreview){
            findViewById(R.id.llNativeAdContainerChild).setVisibility(View.GONE);
        }
        if (isPreview)
            backButton.setVisibility(View.VISIBLE);
        else
            backButton.setVisibility(View.GONE);
    }

    public final void fetchLanguages() {
        // With no network no request is made, and the loading panel is replaced by the retry
        // panel.
        AudioPlayer audioPlayer = new AudioPlayer();
        if (audioPlayer.isNetworkAvailable(this))
            requestLanguages();
        else {
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A successful response fills the list. Other status codes are handled like a failed request.
     */
    public final void requestLanguages() {
        // Builds the call with BundleFiles.numericCode as the request argument; enqueue runs it
        // asynchronously and delivers the callbacks on the main thread.
        Call<LanguageDetails> languageDetailsCall = APIClient.createV3Client().create(APIClient.ApiInterface.class).getLanguages(BundleFiles.numericCode);
        languageDetailsCall.enqueue(new Callback<LanguageDetails>() {
            @Override
            public void onResponse(@NonNull Call<LanguageDetails> call, @NonNull Response<LanguageDetails> response) {
                Logger.debug("Lang", "Reposn : " + response);
                if (response.isSuccessful()) {
                    // The entry flow fills the grid at once and then moves the application-wide
                    // home ad view into this screen's container.
                    if (!isPreview) {
                        if (isFromMain) {
                            applySavedLanguages(response.body().getData());
                        } else {
                            applyDefaultCountry(response.body().getData());
                        }
                        // A three-column grid; the adapter receives the same languages list that
                        // the done button later scans for checked entries.
                        languageList.setLayoutManager(new GridLayoutManager(SelectCountryAndLanguage.this, 3));
                        languageList.setAdapter(new LanguageAdapter(SelectCountryAndLanguage.this, languages));
                        loadingLayout.setVisibility(View.GONE);
                        LinearLayout nativeAdContainer = findViewById(R.id.llNativeAdContainerChild);
                        View nativeAdView ;
                        // If no shared ad exists, or it has no view to detach, the container is
                        // hidden.
                        if (MyApplication.getInstance().homeNativeAd != null) {
                             nativeAdView= MyApplication.getInstance().homeNativeAd.detachView();
                            if (nativeAdView != null) {
                                nativeAdContainer.setVisibility(View.VISIBLE);
                                nativeAdContainer.removeAllViews();
                                nativeAdContainer.addView(nativeAdView);
                            } else {
                                nativeAdContainer.setVisibility(View.GONE);
                            }
                        } else {
                            nativeAdContainer.setVisibility(View.GONE);
                        }
                    } else {
                        // Close the waiting dialog and show the list after a short delay
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The dialog is closed only when it exists and is added. Any
                                    // exception here is swallowed so the list is still filled.
                                    if (loadingDialog != null && loadingDialog.isAdded()) {
                                        loadingDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (isFromMain) {
                                    applySavedLanguages(response.body().getData());
                                } else {
                                    applyDefaultCountry(response.body().getData());
                                }
                                languageList.setLayoutManager(new GridLayoutManager(SelectCountryAndLanguage.this, 3));
                                languageList.setAdapter(new LanguageAdapter(SelectCountryAndLanguage.this, languages));
                                loadingLayout.setVisibility(View.GONE);
                            }
                        }, 2000);

                    }

                } else {
                    // Any non-2xx status is passed to onFailure as an exception such as "HTTP
                    // 500", so it follows the cached-copy path.
                    onFailure(call, new Exception("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<LanguageDetails> call, @NonNull Throwable t) {
                // Reads the stored JSON copy of the language data; null means there is nothing
                // stored.
                String langData = ThemeFileStore.loadLanguageJson();
                // Unlike the success path, the waiting dialog is closed at once, with no delay.
                if (isPreview) {
                    try {
                        if (loadingDialog != null && loadingDialog.isAdded()) {
                            loadingDialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (langData != null) {
                    // The stored JSON is parsed into the same model with Gson and goes through the
                    // same pre-check and grid setup as a live response.
                    LanguageDetails languageDetails = new Gson().fromJson(langData, LanguageDetails.class);
                    if (isFromMain) {
                        applySavedLanguages(languageDetails.getData());
                    } else {
                        applyDefaultCountry(languageDetails.getData());
                    }
                    languageList.setLayoutManager(new GridLayoutManager(SelectCountryAndLanguage.this, 3));
                    languageList.setAdapter(new LanguageAdapter(SelectCountryAndLanguage.this, languages));
                } else {
                    // With no data at all, the ad container is hidden and the retry panel is
                    // shown.
                    findViewById(R.id.llNativeAdContainerChild).setVisibility(View.GONE);
                    retryLayout.setVisibility(View.VISIBLE);
                }
                // The loading panel is hidden in both branches.
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Pre-checks entries by the stored default country (default "US"), compared without regard to
     * case. An entry whose country matches is checked. An entry whose country is "default" is also
     * checked unless the default country is "in". An entry with no country is unchecked, and any
     * other entry keeps its current checked state. With "US", entries "us" and "default" are
     * checked; with "IN", "in" is checked but "default" is not.
     */
    public final void applyDefaultCountry(ArrayList<LanguageDetails.Languages> data) {
        languages = new ArrayList<>();
        String defaultCountry = PrefsHelper.obtain(this).getString("pref_key_default_country", "US");
        for (LanguageDetails.Languages language : data) {
            if (language.getLangCountry() != null) {
                if (defaultCountry.equalsIgnoreCase(language.getLangCountry().toString())) {
                    language.setChecked(true);
                }
                if (language.getLangCountry().toString().equalsIgnoreCase("default")) {
                    if (!defaultCountry.equalsIgnoreCase("in")) {
                        language.setChecked(true);
                    }
                }
            } else {
                language.setChecked(false);
            }
            languages.add(language);
        }
        // Comparing rhs to lhs puts checked entries first. Collections.sort is stable, so each
        // group keeps the server's order.
        Collections.sort(languages, new Comparator<LanguageDetails.Languages>() {
            @Override
            public int compare(LanguageDetails.Languages lhs, LanguageDetails.Languages rhs) {
                return Boolean.compare(rhs.isChecked(), lhs.isChecked());
            }
        });
    }

    /**
     * Checks exactly those entries whose id, as a string, appears in the stored comma-separated
     * list (default "28,31"); every entry is set explicitly. For example, with a stored "3,7", id
     * 7 becomes checked and id 12 becomes unchecked.
     */
    public final void applySavedLanguages(ArrayList<LanguageDetails.Languages> data) {
        String oldLanguages = PrefsHelper.obtain(this).getString("pref_key_language_list", "28,31");
        String[] langArray = oldLanguages.split(",");
        languages = new ArrayList<>();
        for (String language : langArray)
            Logger.error("oldLanguage", language);
        for (LanguageDetails.Languages language : data) {
            if (Arrays.asList(langArray).contains(String.valueOf(language.getLangId())))
                language.setChecked(true);
            else
                language.setChecked(false);
            languages.add(language);
        }
        Collections.sort(languages, new Comparator<LanguageDetails.Languages>() {
            @Override
            public int compare(LanguageDetails.Languages lhs, LanguageDetails.Languages rhs) {
                return Boolean.compare(rhs.isChecked(), lhs.isChecked());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In the entry flow, back finishes the registered unityPlayerActivity and this screen
        // without opening anything. Preview mode opens the same destination the done button would.
        if (isPreview){
            MyApplication.getInstance().clickCount += 1;
        }
        if(!isPreview){
            if(MyApplication.unityPlayerActivity!=null){
                MyApplication.unityPlayerActivity.finish();
            }
            finish();
        } else {
            if (isFromLyrics) {
                startActivity(new Intent(SelectCountryAndLanguage.this, MainActivity.class));
            } else {
                startActivity(new Intent(SelectCountryAndLanguage.this, HomeActivity.class));
            }
            finish();
        }
    }

    /**
     * Any exception while reading the extras is swallowed, leaving the flags false, and
     * fetchLanguages still runs afterwards.
     */
    public final void readIntentExtras() {
        try {
            if (getIntent().getExtras() != null) {
                isFromMain = getIntent().getExtras().getBoolean("isFromMain");
            }
            isFromLyrics = getIntent().getExtras().getBoolean("isFromLyrics");


        } catch (Exception e) {

        }
        fetchLanguages();
    }
}
