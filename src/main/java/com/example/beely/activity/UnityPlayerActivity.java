/*
 * Hosts the Unity player view and serves as the hub for the Android screens around it. onCreate
 * puts the UnityPlayer under the layout's other views, binds the panels and their horizontal
 * lists, builds two interstitials and, on a fresh start, opens HomeActivity over itself. The
 * lifecycle callbacks pass pause, resume, focus and destroy on to the player. Other screens reach
 * the activity through MyApplication.unityPlayerActivity and call its public methods, which either
 * send results to Unity with UnitySendMessage or switch which panel shows. Ads go through
 * runAfterAd, which parks the next step in afterAd until the dismiss callback runs it.
 */
package com.example.beely.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.Lyricsgallary.activity.LyricsGallaryActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.foldergallery.activity.SlideshowGallaryActivity;
import com.example.beely.model.OnlineThemeModel;
import com.example.beely.model.ParticalModel;
import com.example.beely.model.ParticleModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import ads.BannerAdController;
import ads.interstitial.AdEventListener;
import ads.interstitial.InterstitialMediator;
import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;
import app.dialogs.AdCallback;
import app.dialogs.AdsWaitingDialog;
import app.dialogs.DateTextDialog;
import app.dialogs.DraftDialogFragment;
import app.dialogs.ExportQualityDialog;
import app.dialogs.RemoveWatermarkDialog;
import app.dialogs.SoundSourceDialog;
import app.log.Logger;
import app.particle.CategoryAdapter;
import app.particle.CategoryAdapter2;
import app.particle.CategoryAdapter3;
import app.particle.CategoryAdapter4;
import app.particle.EffectAdapter;
import app.particle.ParticleAdapter;
import app.particle.ParticleAdapter2;
import app.particle.ParticleAdapter3;
import app.particle.ParticleAdapter4;
import app.particle.ParticleAdapter5;
import app.particle.ParticleAdapter6;
import app.particle.ParticleAdapter7;
import app.particle.ParticleCategoryAdapter;
import app.particle.ThemeAdapter4;
import app.particle.ThemeAdapter5;
import base.BaseActivity;

/**
 * The activity that hosts the Unity player (the editor and renderer). The Android screens open
 * over it and hand their results to Unity through its methods; it keeps the editor state those
 * screens share, shows and hides its own panels, and runs the interstitials between the steps.
 * The Unity scene opens the home screen on start; here onCreate does that.
 */
public class UnityPlayerActivity extends BaseActivity {
    /**
     * Static, so the values outlive this instance and other screens can read them without a
     * reference to it; -1 stands for no selection, as the reset methods restore it.
     */
    public static int selectedIndex = -1;
    public static int selectedTemplateIndex = -1;
    public static int selectedPanelIndex = -1;
    public static int selectedParticlePosition = -1;
    public static int selectedThemePosition = -1;
    public static int audioStoryIndex = -1;
    public static int audioStoryTemplateIndex = -1;
    public static int lastEditedIndex = -1;
    public static boolean isMusicAdding;
    public static boolean isLyrical;
    public static boolean isLyricsGalleryMode;
    public static boolean isLoadNewImages;
    public static boolean isGalleryPreview;
    public static boolean isAudioStoryMode;
    public static boolean isSlideshowMode;

    public UnityPlayer unityPlayer;
    public View mainLayout, instaLayout, youtubeLayout, optionsPanel, motionOffLayout;
    public View overlayLayout, audioStoryBar, templatePanel, lyricsSettingPanel, homePanel, videoEditorPanel, settingsPanel, loadingView;
    public FrameLayout bannerContainer;
    public SeekBar colorSeekBar, opacitySeekBar2, greenSeekBar;

    /**
     * The strings start as "" (currentStyleName as "none") rather than null, so reads made before
     * any theme opens get a value.
     */
    public String songTitle = "", songArtist = "", currentText = "", currentStyleName = "none", currentThemeId = "";
    public String selectedTheme = "", openedThemeName = "", selectedFilter = "", pendingAssetName = "", pendingThemeCategory = "";
    public String lyricsPath = "", bundlePath = "", particleData = "", transitionData = "", projectName = "";
    public String launchType = "", audioMode = "", aspectRatio = "", outputPath = "", exportPath = "";
    public String currentParticleName = "", assetFileName = "", settingsMode = "";
    /**
     * adPending is true only between runAfterAd showing an ad and that ad's dismiss callback.
     */
    public boolean isFilterOrTransitionShown, isBundleDownloading, firstLaunch, adPending, isAudioStoryDownloading, isPreviewShown, rewardDialogClosed;
    /**
     * Incremented by every previewThemeAndSend call; resetPreview sets it back to 0.
     */
    public int previewThemeClickCount;

    /**
     * These lists back the panel adapters. refill clears and refills them in place, so the list
     * objects themselves never change.
     */
    public ArrayList<String> defaultParticleNames = new ArrayList<>(), defaultVideoEffectNames = new ArrayList<>(),
            itemNames = new ArrayList<>(), labelList = new ArrayList<>(), defaultStyleNames = new ArrayList<>();
    public ArrayList<ParticleModel> currentParticleList = new ArrayList<>(), defaultStyles = new ArrayList<>(), defaultParticles = new ArrayList<>();
    public ArrayList<ParticalModel> audioStories = new ArrayList<>(), audioStoryTemplates = new ArrayList<>(),
            effectParticalModels = new ArrayList<>(), selectedVideoModels = new ArrayList<>(), allParticleModels = new ArrayList<>();
    public ArrayList<OnlineThemeModel> themeList = new ArrayList<>(), bundleList = new ArrayList<>();
    /** The video-story themes by category, behind labelList and themeList. */
    LinkedHashMap<String, ArrayList<OnlineThemeModel>> templateThemes = new LinkedHashMap<>();

    // The panels' adapters, one over each list above; settingsPanel shows the pair of its mode.
    public CategoryAdapter particleCategoryAdapter;
    public ParticleAdapter7 particleAdapter;
    public ParticleCategoryAdapter styleCategoryAdapter;
    public ParticleAdapter6 styleAdapter;
    public CategoryAdapter2 effectCategoryAdapter;
    public EffectAdapter effectAdapter;
    public CategoryAdapter3 liveBgCategoryAdapter;
    public ThemeAdapter5 liveBgAdapter;
    public CategoryAdapter4 templateCategoryAdapter;
    public ThemeAdapter4 templateAdapter;
    public ParticleAdapter audioStoryAdapter;
    public ParticleAdapter2 audioStoryTemplateAdapter;
    public ParticleAdapter3 filterAdapter;
    public ParticleAdapter4 stickerAdapter;
    public ParticleAdapter5 transitionAdapter;
    /**
     * The two settings lists get their adapters only when showSettingsMode picks a mode.
     */
    public RecyclerView settingsCategoryList, settingsList;

    /** Told when the interstitial before a preview ends (trim, crop and slideshow screens). */
    public AdEventListener adCallbackHandler;
    /** Told of the reward of the rewarded interstitial. */
    public AdCallback adSequencer;
    /** Back-from-creation interstitial, and the one between the picker screens and the editor. */
    public InterstitialMediator interstitialAd, homeScreenInterstitialAd;
    /**
     * Set by loadRewardedInterstitialAd's callback and consumed by a single
     * showRewardedInterstitialAd call.
     */
    public RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Created on the first loadAdBanner call and reused after that.
     */
    public BannerAdController bannerAdController;
    /** What runs when the interstitial now showing is dismissed. */
    Runnable afterAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unity_player);
        MyApplication.unityPlayerActivity = this;
        // The player view is added at index 0 of the container, so the panels declared in the
        // layout draw over it.
        unityPlayer = new UnityPlayer(this);
        ((ViewGroup) findViewById(R.id.unity_container)).addView(unityPlayer, 0);
        mainLayout = findViewById(R.id.mainLayout);
        instaLayout = findViewById(R.id.instaLayout);
        youtubeLayout = findViewById(R.id.youtubeLayout);
        optionsPanel = findViewById(R.id.optionsPanel);
        motionOffLayout = findViewById(R.id.motionOffLayout);
        overlayLayout = findViewById(R.id.overlayLayout);
        audioStoryBar = findViewById(R.id.audioStoryBar);
        templatePanel = findViewById(R.id.templatePanel);
        lyricsSettingPanel = findViewById(R.id.lyricsSettingPanel);
        homePanel = findViewById(R.id.homePanel);
        videoEditorPanel = findViewById(R.id.videoEditorPanel);
        settingsPanel = findViewById(R.id.settingsPanel);
        loadingView = findViewById(R.id.loadingView);
        bannerContainer = findViewById(R.id.bannerContainer);
        colorSeekBar = findViewById(R.id.colorSeekBar);
        opacitySeekBar2 = findViewById(R.id.opacitySeekBar2);
        greenSeekBar = findViewById(R.id.greenSeekBar);
        // setupPanels runs after the views are found because it binds lists from the layout; its
        // adapters must exist before any load method calls notifyDataSetChanged on them.
        setupPanels();
        // Each interstitial reads its ad id and switch from the store: a stored id wins over the
        // string resource, and the flag gives the mediation order or turns the ad off.
        interstitialAd = newInterstitial("admob_interstitial_for_back_from_creation_new", R.string.admob_interstitial_for_back_from_creation_new,
                R.string.fb_interstitial_after_create_video_id, "tag_bly_blk_bg_back_from_creation_int");
        homeScreenInterstitialAd = newInterstitial("admob_interstitial_home_screen_id", R.string.admob_interstitial_home_screen_id,
                R.string.fb_interstitial_home_screen_id, "tag_bly_blk_bg_home_screen_int");
        // Skipped when the activity is recreated from saved state, so a recreation does not open a
        // second home screen.
        if (savedInstanceState == null) {
            // The first screen over the editor; a deep link's "deeplinkurl" goes on to it.
            startActivity(new Intent(this, HomeActivity.class).putExtras(getIntent()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is resumed and paused together with the activity, so it does not keep running
        // while the activity is hidden.
        unityPlayer.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unityPlayer.pause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The player receives the window focus changes as well.
        unityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public void onDestroy() {
        // Cleared only while the field still points here, so a newer instance that already
        // registered itself is left in place.
        if (MyApplication.unityPlayerActivity == this) {
            MyApplication.unityPlayerActivity = null;
        }
        // The player is destroyed before super.onDestroy, while the activity is still alive.
        unityPlayer.destroy();
        super.onDestroy();
    }

    /** An interstitial whose ids and mediation order come from the store; null when switched "off". */
    InterstitialMediator newInterstitial(String idKey, int idRes, int fbRes, String flagKey) {
        PrefsHelper prefs = PrefsHelper.getInstance(this);
        // The flag defaults to "0" when nothing is stored.
        String flag = prefs.getString(flagKey, "0");
        // "off" in any letter case disables this ad; callers then receive null, which runAfterAd
        // treats as no ad and runs its step at once.
        if (flag.equalsIgnoreCase("off")) {
            return null;
        }
        int mediation;
        // A numeric flag is the mediation order, so "2" gives 2; any other text, such as "abc",
        // falls back to 0.
        try {
            mediation = Integer.parseInt(flag);
        } catch (NumberFormatException e) {
            mediation = 0;
        }
        // The AdMob id comes from the store with the resource as fallback; the FB id always comes
        // from resources.
        return new InterstitialMediator(this, prefs.getString(idKey, getString(idRes)), getString(fbRes), mediation, new AdEventListener() {
            @Override
            public void onAdDismissed() {
                // afterAd is cleared before the step runs: if that step calls runAfterAd itself,
                // the new afterAd it sets survives, whereas clearing afterwards would erase it.
                Runnable next = afterAd;
                afterAd = null;
                if (next != null) {
                    next.run();
                }
            }
        });
    }

    /** Shows the ad (when there is one) and runs next once it is gone; adPending holds the pickers meanwhile. */
    void runAfterAd(InterstitialMediator ad, Activity host, final Runnable next) {
        // With no ad object or no Activity to show it on, the step runs at once and adPending is
        // left untouched.
        if (ad == null || host == null) {
            next.run();
            return;
        }
        // Stays true until the dismiss callback runs the wrapped step, which sets it back to false
        // before anything else.
        adPending = true;
        // Only one pending step is held: a second runAfterAd before the first ad is dismissed
        // replaces the first step.
        afterAd = () -> {
            adPending = false;
            next.run();
        };
        ad.show(host);
    }

    static Activity activityOf(Context context) {
        // A context that is not an Activity gives null, which runAfterAd treats as having no host
        // and so shows no ad.
        return context instanceof Activity ? (Activity) context : null;
    }

    void finishCaller(Context context) {
        Activity activity = activityOf(context);
        // Only the calling screen is finished, never the editor itself.
        if (activity != null && activity != this) {
            activity.finish();
        }
    }

    /**
     * After an ad, hands a caller's choice to Unity or opens the next screen. Codes: 0, 1, 2 and 4 a
     * lyrical theme with its song, 3 a new audio story, 6 and 8 a slideshow theme (image gallery
     * next), 7 and 9 a video template (video gallery next), 10 and 11 back home, 12 a new song for
     * the audio story, 13 music for the video editor, 14 the lyrics song, 15 music for the slideshow.
     */
    public void navigateAfterExport(final String data, final Context context, final int code) {
        // Every code waits for the home-screen interstitial; the caller is finished after the
        // step, so it stays alive as the ad's host while the ad shows.
        runAfterAd(homeScreenInterstitialAd, activityOf(context), () -> {
            // Codes 0, 1, 2, 4 and any unlisted value take the default branch. For example, code 8
            // opens the image gallery with extra_from_home, while code 5 would load a lyrical
            // theme.
            switch (code) {
                case 3:
                    UnityPlayer.UnitySendMessage("AudioStory", "AudioStoryData", data);
                    break;
                case 6:
                case 8:
                    startActivity(new Intent(this, SlideshowGallaryActivity.class).putExtra("extra_from_home", true));
                    break;
                case 7:
                case 9:
                    startActivity(new Intent(this, SlideshowGallaryActivity.class).putExtra("extra_from_Editor", true));
                    break;
                case 10:
                case 11:
                    startActivity(new Intent(this, HomeActivity.class));
                    break;
                case 12:
                    UnityPlayer.UnitySendMessage("AudioStory", "LoadNewSong", data);
                    // The watermark flag is sent again with the new song, so the export controller
                    // learns whether the watermark can be removed.
                    UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);
                    // The home and creation screens are closed, so Back from the editor does not
                    // return to them.
                    if (MyApplication.homeActivity != null) {
                        MyApplication.homeActivity.finish();
                    }
                    if (MyApplication.videoCreationActivity != null) {
                        MyApplication.videoCreationActivity.finish();
                    }
                    break;
                case 13:
                    UnityPlayer.UnitySendMessage("SelectMusic", "LoadVideoEditMusic", data);
                    break;
                case 14:
                    UnityPlayer.UnitySendMessage("SelectMusic", "LoadMyLyricsAndSong", data);
                    break;
                case 15:
                    UnityPlayer.UnitySendMessage("SelectMusic", "LoadSlideshowMusic", data);
                    // Only this branch clears isMusicAdding.
                    isMusicAdding = false;
                    break;
                default:
                    UnityPlayer.UnitySendMessage("LoadTemplate", "LoadAssetBundleWithSongBundleLyricAndTemplate", data);
                    UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);
                    break;
            }
            // Runs after every code; when the context is this activity or not an Activity, nothing
            // is finished.
            finishCaller(context);
        });
    }

    /**
     * The gallery screens' results: "1" the slideshow images, "4" the lyrics images (a JSON object
     * for several, a path for one), "2" opens the crop screen, "3" the video trimmer.
     */
    public void handleGalleryAction(Context context, String payload, String code, Intent intent) {
        // Codes "1" and "4" differ only in which gallery is finished afterwards.
        switch (code) {
            case "1":
            case "4":
                // A payload starting with "{" is taken as the JSON of several images; any other
                // payload, null included, is sent as a single path.
                if (payload != null && payload.startsWith("{")) {
                    UnityPlayer.UnitySendMessage("SelectImage", "LoadNewImages", payload);
                } else {
                    UnityPlayer.UnitySendMessage("SelectImage", "ReceiveSelectedSingleImagePath", payload);
                }
                // The gallery is reached through its MyApplication field, so a gallery that is not
                // open is null and gets skipped.
                Activity gallery = code.equals("1") ? MyApplication.slideshowGallaryActivity : MyApplication.lyricsGallaryActivity;
                if (gallery != null) {
                    gallery.finish();
                }
                break;
            case "2":
                // Code "2" starts the crop screen and then closes the caller behind it.
                context.startActivity(intent);
                finishCaller(context);
                break;
            default:
                // Code "3" and any other code start the intent and leave the caller open.
                context.startActivity(intent);
                break;
        }
    }

    public void launchIntent(Activity activity, String payload, String code, Intent intent) {
        // The same handling for callers holding an Activity.
        handleGalleryAction(activity, payload, code, intent);
    }

    /** Sends a picked item to Unity: 0 lyrics style, 1 particle, 2 live background, 3 transition, 4 filter. */
    public void previewThemeAndSend(String path, Context context, int mode) {
        // Counted for every mode before the message goes out.
        previewThemeClickCount++;
        switch (mode) {
            case 0:
                UnityPlayer.UnitySendMessage("LyricsTransition", "LyricsStyleData", path);
                break;
            case 1:
                UnityPlayer.UnitySendMessage("ParticleEffect", "LoadParticleNow", path);
                break;
            case 2:
                UnityPlayer.UnitySendMessage("LyricsTransition", "LiveBGData", path);
                break;
            case 3:
                UnityPlayer.UnitySendMessage("LyricsTransition", "TransitionData", path);
                break;
            // Mode 4 and any unlisted value are sent as an image filter.
            default:
                UnityPlayer.UnitySendMessage("LyricsTransition", "ImageFilterData", path);
                break;
        }
    }

    /** The interstitial before a preview; the handler set by the calling screen goes on after it. */
    public void showAdBeforePreview(Context context, String tag) {
        // The handler is read when the ad ends, not at this call, so the calling screen may set it
        // after calling here.
        runAfterAd(homeScreenInterstitialAd, activityOf(context), () -> {
            if (adCallbackHandler != null) {
                adCallbackHandler.onAdDismissed();
            }
        });
    }

    /** The back-from-creation interstitial, then the home screen. */
    public void showAdThenHome(final Activity activity) {
        // With no ad this opens home and finishes the caller at once.
        runAfterAd(interstitialAd, activity, () -> {
            startActivity(new Intent(this, HomeActivity.class));
            activity.finish();
        });
    }

    public void showInterstitialAd() {
        // Only the ad; nothing runs after it, but adPending still returns to false on dismiss.
        runAfterAd(homeScreenInterstitialAd, this, () -> { });
    }

    public void showCropInterstitialAd() {
        runAfterAd(homeScreenInterstitialAd, this, () -> { });
    }

    /** Loads the shared banner into the editor's banner slot. */
    public void loadAdBanner() {
        try {
            // The controller is made once; each later call only moves its banner view into this
            // screen's slot.
            if (bannerAdController == null) {
                bannerAdController = new BannerAdController(this, MyApplication.bannerAdId, getString(R.string.fb_banner_ad_id), MyApplication.bannerMediation);
            }
            View banner = bannerAdController.detachBannerView();
            if (banner != null) {
                // The slot is emptied first so it holds only the one banner.
                bannerContainer.removeAllViews();
                bannerContainer.addView(banner);
            }
        } catch (Exception e) {
            // Any failure is printed and the slot is left as it is.
            e.printStackTrace();
        }
    }

    public void loadRewardedInterstitialAd() {
        // The stored id is used first, with the premium-theme resource id as fallback.
        String id = PrefsHelper.getInstance(this).getString("admob_rewared_int_ad_for_premium_item", getString(R.string.admob_rewared_video_ad_for_premium_theme));
        RewardedInterstitialAd.load(this, id, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd ad) {
                // Kept for one later showRewardedInterstitialAd call.
                rewardedInterstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // Cleared on failure, so a later show call finds nothing and returns.
                rewardedInterstitialAd = null;
                Logger.debug("IntMediation", "rewarded interstitial failed: " + error.getMessage());
            }
        });
    }

    /** Shows the loaded rewarded interstitial; the listener hears of the reward. */
    public void showRewardedInterstitialAd(Activity activity, final AdCallback listener) {
        // Taken and cleared before showing, so one loaded ad is shown at most once; when none is
        // loaded, the call does nothing and the listener is never told.
        RewardedInterstitialAd ad = rewardedInterstitialAd;
        rewardedInterstitialAd = null;
        if (ad == null) {
            return;
        }
        ad.show(activity, rewardItem -> {
            if (listener != null) {
                listener.onRewarded();
            }
        });
    }

    /**
     * Rewarded ad that removes the watermark of the export; the waiting sheet shows while it loads.
     * Asked by the export quality sheet, the reward also starts the 720 export.
     */
    public void showRewardedAd() {
        // Read when the ad is requested, so the 720 export follows what was open at that moment,
        // even if the sheet closes while the ad loads.
        final boolean forQuality = getSupportFragmentManager().findFragmentByTag("ExportQualityDialog") != null;
        final AdsWaitingDialog waiting = new AdsWaitingDialog();
        // The waiting sheet stays up until the load either succeeds or fails.
        waiting.show(getSupportFragmentManager(), "adsWaitingDailog");
        String id = PrefsHelper.getInstance(this).getString("admob_rewared_id_for_remove_watermark_new", getString(R.string.admob_rewared_video_ad_for_premium_theme));
        RewardedInterstitialAd.load(this, id, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd ad) {
                // Dismissed allowing state loss because the load callback can arrive after the
                // activity has saved its state.
                waiting.dismissAllowingStateLoss();
                // An empty callback: showing or dismissing this ad triggers nothing here.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() { });
                ad.show(UnityPlayerActivity.this, rewardItem -> {
                    UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemoved", "true");
                    // The reward is marked in MyApplication.slidePath; resetState sets it back to
                    // "".
                    MyApplication.slidePath = "true";
                    if (forQuality) {
                        // The order is: store the quality, close the panels and show loading, load
                        // the share ad, then tell Unity the quality and start the final export.
                        PrefsHelper.obtain(UnityPlayerActivity.this).putStringChecked("pref_export_qulity", "720");
                        prepareExport();
                        MyApplication.getInstance().loadShareNativeAd(UnityPlayerActivity.this);
                        UnityPlayer.UnitySendMessage("SettingController", "Export", "720");
                        UnityPlayer.UnitySendMessage("SettingController", "FinalExport", "");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failed load only closes the waiting sheet; the watermark stays and nothing is
                // exported.
                waiting.dismissAllowingStateLoss();
            }
        });
    }

    /** Closes the editor's panels before the export starts. */
    public void prepareExport() {
        // hidePanels also hides the loading view, so showLoadingDialog has to come after it.
        hidePanels();
        showLoadingDialog();
    }

    // An audio-story template bundle is downloading: the loading view shows until it ends.

    public void onBundleDownloadStarted(String name) {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void onBundleDownloadProgress(String name, int percent) {
        // Progress is only logged; the loading view does not show a percentage.
        Logger.debug("BundleDownload", name + " " + percent + "%");
    }

    public void onBundleDownloadComplete(String name) {
        loadingView.setVisibility(View.GONE);
        // Success and failure alike hide the loading view and redraw the template list.
        audioStoryTemplateAdapter.notifyDataSetChanged();
    }

    public void onBundleDownloadFailed(String name) {
        loadingView.setVisibility(View.GONE);
        audioStoryTemplateAdapter.notifyDataSetChanged();
    }

    // Panels of the editor: one shows at a time over the Unity view.

    /** Gives each panel's lists their adapters; a category tab fills the list beside it. */
    void setupPanels() {
        // Each category adapter gets a callback that refills the item list next to it.
        particleCategoryAdapter = new CategoryAdapter(this, this::selectParticleCategory);
        particleAdapter = new ParticleAdapter7(this);
        styleCategoryAdapter = new ParticleCategoryAdapter(this, this::selectStyleCategory);
        styleAdapter = new ParticleAdapter6(this);
        effectCategoryAdapter = new CategoryAdapter2(this, this::selectEffectCategory);
        effectAdapter = new EffectAdapter(this);
        liveBgCategoryAdapter = new CategoryAdapter3(this, this::selectLiveBgCategory);
        liveBgAdapter = new ThemeAdapter5(this);
        templateCategoryAdapter = new CategoryAdapter4(this, this::selectTemplateCategory);
        templateAdapter = new ThemeAdapter4(this);
        audioStoryAdapter = new ParticleAdapter(this);
        audioStoryTemplateAdapter = new ParticleAdapter2(this);
        filterAdapter = new ParticleAdapter3(this);
        stickerAdapter = new ParticleAdapter4(this);
        transitionAdapter = new ParticleAdapter5(this);
        list(R.id.rvAudioStory, audioStoryAdapter);
        list(R.id.rvAudioStoryTemplate, audioStoryTemplateAdapter);
        list(R.id.rvAudioFilter, filterAdapter);
        list(R.id.rvTemplateCategory, templateCategoryAdapter);
        list(R.id.rvTemplate, templateAdapter);
        list(R.id.rvStyleCategory, styleCategoryAdapter);
        list(R.id.rvStyle, styleAdapter);
        list(R.id.rvSlideParticleCategory, particleCategoryAdapter);
        list(R.id.rvSlideParticle, particleAdapter);
        list(R.id.rvSlideTransition, transitionAdapter);
        list(R.id.rvEffectCategory, effectCategoryAdapter);
        list(R.id.rvEffect, effectAdapter);
        // The particle category and item adapters are set on both the slideshow's lists and the
        // editor's lists, so one notify refreshes both.
        list(R.id.rvParticleCategory, particleCategoryAdapter);
        list(R.id.rvParticle, particleAdapter);
        list(R.id.rvSticker, stickerAdapter);
        // The settings lists start with no adapter; showSettingsMode sets them for each mode.
        settingsCategoryList = list(R.id.rvSettingsCategory, null);
        settingsList = list(R.id.rvSettings, null);
    }

    RecyclerView list(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = findViewById(id);
        // Every panel list scrolls horizontally.
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        return list;
    }

    static <T> void refill(ArrayList<T> list, List<T> items) {
        // Clears the list in place and then adds the items; null leaves the list empty. The list
        // object stays the same, so references held to it stay valid.
        list.clear();
        if (items != null) {
            list.addAll(items);
        }
    }

    static String first(ArrayList<String> names) {
        // An empty list gives "", which the select methods then use as the category name.
        return names.isEmpty() ? "" : names.get(0);
    }

    String readAsset(String name) {
        try {
            InputStream in = getAssets().open(name);
            // Reads available() bytes in a single read and decodes them as UTF-8; an IOException
            // returns null to the caller.
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A list of the bundles that ship in the assets, so each is on the phone. */
    ArrayList<ParticalModel> assetBundles(String name) {
        // Every bundle is marked available offline because it ships with the app; a null parse
        // returns null, which refill treats as empty.
        ArrayList<ParticalModel> models = ThemeFileStore.parseParticalModels(readAsset(name));
        if (models != null) {
            for (ParticalModel model : models) {
                model.setAvailableOffline(true);
            }
        }
        return models;
    }

    /** One category of a saved particle-style section (particles, lyrical styles, video effects). */
    ArrayList<ParticleModel> particleModels(String json) {
        // Null JSON (a category that was never saved) gives null, which refill turns into an empty
        // list.
        return json == null ? null : ThemeFileStore.parseParticleModels(json, this);
    }

    void selectParticleCategory(String name) {
        // The category name is stored before the list is refilled.
        currentParticleName = name;
        refill(defaultParticles, particleModels(ThemeFileStore.loadParticleJson(name)));
        particleAdapter.notifyDataSetChanged();
    }

    void selectStyleCategory(String name) {
        currentStyleName = name;
        refill(defaultStyles, particleModels(ThemeFileStore.loadLyricalStyleJson(name)));
        styleAdapter.notifyDataSetChanged();
    }

    void selectEffectCategory(String name) {
        assetFileName = name;
        refill(currentParticleList, particleModels(ThemeFileStore.loadVideoEffectJson(name)));
        effectAdapter.notifyDataSetChanged();
    }

    void selectLiveBgCategory(String name) {
        // The live-background category name is kept in exportPath.
        exportPath = name;
        refill(bundleList, ThemeFileStore.parseOnlineThemesByBundle(ThemeFileStore.loadLyricalAnimationJson(name), "data"));
        for (OnlineThemeModel theme : bundleList) {
            // Availability is computed again from the bundle file on disk each time a category
            // opens.
            theme.setAvailableOffline(new File(theme.getBundleLocalPath()).exists());
        }
        liveBgAdapter.notifyDataSetChanged();
    }

    void selectTemplateCategory(String name) {
        pendingThemeCategory = name;
        refill(themeList, templateThemes.get(name));
        for (OnlineThemeModel theme : themeList) {
            // A template counts as available when either its cached zip or its local zip exists.
            theme.setAvailableOffline(new File(theme.getZipCatchPath()).exists() || new File(theme.getZipLocalPath()).exists());
        }
        templateAdapter.notifyDataSetChanged();
    }

    void loadVideoEffects() {
        refill(defaultVideoEffectNames, ThemeFileStore.parseCategoryNames(ThemeFileStore.loadVideoEffectTabJson()));
        // Selecting the first category fills the item list before the category tabs refresh.
        selectEffectCategory(first(defaultVideoEffectNames));
        effectCategoryAdapter.notifyDataSetChanged();
    }

    void loadStickers() {
        refill(selectedVideoModels, assetBundles("asset_sticker_bundle.json"));
        stickerAdapter.notifyDataSetChanged();
    }

    void loadTransitions() {
        refill(allParticleModels, assetBundles("asset_transition_bundle.json"));
        transitionAdapter.notifyDataSetChanged();
    }

    void hidePanels() {
        // Every panel and the loading view are hidden; mainLayout is not in this set. showPanel
        // relies on this so that only one panel shows.
        for (View v : new View[]{overlayLayout, audioStoryBar, templatePanel, lyricsSettingPanel, homePanel, videoEditorPanel, settingsPanel, loadingView}) {
            v.setVisibility(View.GONE);
        }
    }

    void showPanel(View panel) {
        hidePanels();
        panel.setVisibility(View.VISIBLE);
    }

    public void showOverlayLayouts() {
        overlayLayout.setVisibility(View.VISIBLE);
    }

    public void showInstaTab() {
        selectPlatformTabs("insta");
    }

    public void selectPlatformTabs(String platform) {
        // "insta" or "youtube" (any case) selects that tab alone; any other value selects neither,
        // and the options panel is always deselected.
        instaLayout.setSelected(platform.equalsIgnoreCase("insta"));
        youtubeLayout.setSelected(platform.equalsIgnoreCase("youtube"));
        optionsPanel.setSelected(false);
    }

    public void selectPlatformTabsSimple(String platform) {
        selectPlatformTabs(platform);
    }

    public void selectMotionOption(String option) {
        motionOffLayout.setSelected(option.equalsIgnoreCase("off"));
    }

    public void selectAspectRatio(String ratio) {
        aspectRatio = ratio;
    }

    /**
     * The volume arrives as text; a non-numeric value is printed and leaves the bar unchanged.
     */
    public void setVolumeProgress(String volume) {
        try {
            colorSeekBar.setProgress(Integer.parseInt(volume));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /** The settings panel of a mode: "particle", "single" (filters), "multiple" (transitions), else live backgrounds. */
    public void showSettingsMode(String mode) {
        settingsMode = mode;
        showPanel(settingsPanel);
        // items is set in every branch; categories stays null for "single" and "multiple", so the
        // category list then shows nothing.
        RecyclerView.Adapter<?> categories = null, items;
        if (mode.equals("particle")) {
            // Each branch loads its data only the first time, judged by an empty list.
            if (defaultParticleNames.isEmpty()) {
                loadParticleCategories();
            }
            categories = particleCategoryAdapter;
            items = particleAdapter;
        } else if (mode.equals("single")) {
            if (effectParticalModels.isEmpty()) {
                loadFilters();
            }
            items = filterAdapter;
        } else if (mode.equals("multiple")) {
            if (allParticleModels.isEmpty()) {
                loadTransitions();
            }
            items = transitionAdapter;
        } else {
            if (itemNames.isEmpty()) {
                loadSecondaryThemes();
            }
            categories = liveBgCategoryAdapter;
            items = liveBgAdapter;
        }
        settingsCategoryList.setAdapter(categories);
        settingsList.setAdapter(items);
    }

    public void showAudioStoryBar(boolean show) {
        audioStoryBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showAudioStoryTemplateBar() {
        showPanel(audioStoryBar);
        // Loaded only once, and loadAudioStoryTemplates resets the template index.
        if (audioStoryTemplates.isEmpty()) {
            loadAudioStoryTemplates();
        }
    }

    public void showAudioPanels() {
        // Unlike showPanel, this adds the audio-story bar and overlay without hiding the other
        // panels.
        showAudioStoryBar(true);
        showOverlayLayouts();
        // Stories and filters each load on first use only.
        if (audioStories.isEmpty()) {
            loadAudioStories();
        }
        if (effectParticalModels.isEmpty()) {
            loadFilters();
        }
    }

    public void setAudioStoryMode(boolean on) {
        isAudioStoryMode = on;
        showAudioStoryBar(on);
    }

    public void openAudioStoryEditor() {
        setAudioStoryMode(true);
        showAudioPanels();
    }

    public void showVideoTemplatePanel() {
        showPanel(templatePanel);
        if (labelList.isEmpty()) {
            loadThemeCategories();
        }
    }

    public void showTemplateEditor() {
        showVideoTemplatePanel();
    }

    public void selectTemplateTab() {
        // Index 0 marks the template tab; resetVideoTemplateTabs puts back -1 for no tab.
        selectedPanelIndex = 0;
        templatePanel.setSelected(true);
    }

    public void resetVideoTemplateTabs() {
        selectedPanelIndex = -1;
        templatePanel.setSelected(false);
    }

    public void showLyricsSettingPanel() {
        showPanel(lyricsSettingPanel);
        // An empty defaultStyleNames means the styles were never loaded.
        if (defaultStyleNames.isEmpty()) {
            applyDefaultStyle();
        }
    }

    /** The slideshow's panel: its particles and transitions. */
    public void showHomePanel() {
        showPanel(homePanel);
        // Particles and transitions each load on the first open only.
        if (defaultParticleNames.isEmpty()) {
            loadParticleCategories();
        }
        if (allParticleModels.isEmpty()) {
            loadTransitions();
        }
    }

    /** The video editor's panel: video effects, particles and stickers. */
    public void showVideoEditorPanel() {
        showPanel(videoEditorPanel);
        // Effects, particles and stickers each load on the first open only; particles share their
        // lists with the slideshow panel.
        if (defaultVideoEffectNames.isEmpty()) {
            loadVideoEffects();
        }
        if (defaultParticleNames.isEmpty()) {
            loadParticleCategories();
        }
        if (selectedVideoModels.isEmpty()) {
            loadStickers();
        }
    }

    public void showLoadingDialog() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideSongSelection() {
        mainLayout.setVisibility(View.GONE);
    }

    public void refreshLayout() {
        // Hides the song selection and the loading view but leaves the panels as they are.
        mainLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public void refreshViews() {
        refreshLayout();
    }

    public void refreshExportOptions() {
        selectPlatformTabs("insta");
    }

    public void resetPreview() {
        previewThemeClickCount = 0;
    }

    /**
     * Forgets the picks of the last theme before another one opens (the caller sets the new theme's
     * names): its watermark reward (MyApplication.slidePath, which drafts keep), the lyrics gallery
     * mode and the gallery's pictures.
     */
    public void resetState() {
        // The static selection indexes are not touched here; resetEditorState adds those.
        selectedFilter = "";
        currentText = "";
        currentStyleName = "none";
        isFilterOrTransitionShown = false;
        isLyricsGalleryMode = false;
        MyApplication.slidePath = "";
        // The shared image collections are cleared in place.
        MyApplication.allImages.clear();
        MyApplication.selectedImageUris.clear();
        MyApplication.cropPathMaps.clear();
        resetPreview();
    }

    public void resetEditorState() {
        resetState();
        selectedIndex = -1;
        selectedTemplateIndex = -1;
        selectedParticlePosition = -1;
        selectedThemePosition = -1;
    }

    public void resetEditorPanels() {
        hidePanels();
        resetVideoTemplateTabs();
    }

    public void resetThemePanels() {
        resetEditorPanels();
    }

    public void resetLyricsState() {
        isLyrical = false;
        isLyricsGalleryMode = false;
    }

    public void resetSlideshowState() {
        isSlideshowMode = false;
        isLoadNewImages = false;
        isGalleryPreview = false;
    }

    public void resetAudioState() {
        isAudioStoryMode = false;
        audioStoryIndex = -1;
        audioStoryTemplateIndex = -1;
    }

    public void applyLyricsState() {
        isLyrical = true;
        showLyricsSettingPanel();
    }

    public void applyThemeSelection() {
        isLyrical = true;
        showLyricsSettingPanel();
    }

    public void applyLyricsSelection() {
        showLyricsSettingPanel();
    }

    public void reloadLyricsPreview() {
        showOverlayLayouts();
    }

    public void updateLyricsPreview() {
        showOverlayLayouts();
    }

    public void updateLyricsControls() {
        isFilterOrTransitionShown = false;
    }

    public void updateSlideshowPreview() {
        showOverlayLayouts();
    }

    public void updateSlideshowControls() {
        isFilterOrTransitionShown = false;
    }

    public void refreshAudioStoryList() {
        showOverlayLayouts();
        audioStoryAdapter.notifyDataSetChanged();
        audioStoryTemplateAdapter.notifyDataSetChanged();
    }

    public void refreshThemeList() {
        isFilterOrTransitionShown = false;
        templateAdapter.notifyDataSetChanged();
        liveBgAdapter.notifyDataSetChanged();
    }

    /** The lyrical styles saved from the home response, by category; the first category shows. */
    public void applyDefaultStyle() {
        refill(defaultStyleNames, ThemeFileStore.parseCategoryNames(ThemeFileStore.loadLyricalStyleTabJson()));
        selectStyleCategory(first(defaultStyleNames));
        styleCategoryAdapter.notifyDataSetChanged();
    }

    public void defaultStyleMap() {
        applyDefaultStyle();
    }

    public void loadFilters() {
        refill(effectParticalModels, assetBundles("asset_filter_bundle.json"));
        filterAdapter.notifyDataSetChanged();
    }

    public void loadAudioStories() {
        // Loading the stories also turns audio-story mode on and clears the story selection.
        isAudioStoryMode = true;
        audioStoryIndex = -1;
        refill(audioStories, assetBundles("asset_audio_story.json"));
        audioStoryAdapter.notifyDataSetChanged();
    }

    /** The audio-story templates saved from the home response; downloaded ones are on the phone. */
    public void loadAudioStoryTemplates() {
        audioStoryTemplateIndex = -1;
        // Templates from all categories go into one flat list in category order; a category whose
        // parse gives null adds nothing.
        audioStoryTemplates.clear();
        for (String category : ThemeFileStore.parseCategoryNames(ThemeFileStore.loadAudioStoryTabJson())) {
            ArrayList<ParticalModel> templates = ThemeFileStore.parseParticalModels(ThemeFileStore.loadAudioStoryJson(category));
            if (templates != null) {
                audioStoryTemplates.addAll(templates);
            }
        }
        for (ParticalModel model : audioStoryTemplates) {
            // Availability comes from the bundle file on disk at load time.
            model.setAvailableOffline(new File(model.getBundleLocalPath()).exists());
        }
        audioStoryTemplateAdapter.notifyDataSetChanged();
    }

    /** The video-story templates saved from the home response, by category. */
    public void loadThemeCategories() {
        LinkedHashMap<String, ArrayList<OnlineThemeModel>> themes = ThemeFileStore.parseVideoStoryThemes(ThemeFileStore.loadVideoStoryTabJson());
        // A null parse gives an empty map, so labelList and the template list both end up empty.
        templateThemes = themes == null ? new LinkedHashMap<>() : themes;
        refill(labelList, new ArrayList<>(templateThemes.keySet()));
        selectTemplateCategory(first(labelList));
        templateCategoryAdapter.notifyDataSetChanged();
    }

    /** The particles saved from the home response, by category. */
    public void loadParticleCategories() {
        refill(defaultParticleNames, ThemeFileStore.parseCategoryNames(ThemeFileStore.loadParticleTabJson()));
        // The first category is selected before the tabs are redrawn.
        selectParticleCategory(first(defaultParticleNames));
        particleCategoryAdapter.notifyDataSetChanged();
    }

    /** The live backgrounds: the lyrical themes' bundles saved from the home response, by category. */
    public void loadSecondaryThemes() {
        refill(itemNames, ThemeFileStore.parseCategoryNames(ThemeFileStore.loadLyricalAnimationTabJson()));
        // The first live-background category is selected before the tabs are redrawn.
        selectLiveBgCategory(first(itemNames));
        liveBgCategoryAdapter.notifyDataSetChanged();
    }

    public void loadSelectedTemplate() {
        showTemplateEditor();
    }

    public void prepareTheme() {
        // Clears the downloading flag and hides the song selection; the prepare variants that set
        // a mode flag do so first.
        isBundleDownloading = false;
        mainLayout.setVisibility(View.GONE);
    }

    public void prepareThemeViews() {
        prepareTheme();
    }

    public void prepareLiveTheme() {
        prepareTheme();
    }

    public void prepareLyricsTheme() {
        isLyrical = true;
        prepareTheme();
    }

    public void prepareSlideTheme() {
        isSlideshowMode = true;
        prepareTheme();
    }

    public void setupSlideTheme() {
        showHomePanel();
    }

    public void prepareThemeLoad() {
        prepareTheme();
    }

    public void prepareTemplatePreview() {
        prepareTheme();
    }

    public void prepareSlideShowAssets() {
        isSlideshowMode = true;
    }

    public void onLyricsImagesLoaded() {
        // Lyrics images loaded: isLyrical goes back to false and the lyrics panel opens.
        isLyrical = false;
        showLyricsSettingPanel();
    }

    public void sampleFileLocation() {
        // The output path is the app's main folder from MyApplication.
        outputPath = MyApplication.mainFolderPath;
    }

    public void copyBundleFiles() {
        // currentText becomes bundlePath, and createCopiedFolderToDest then passes it on to
        // exportPath, so the two are called in that order.
        bundlePath = currentText;
    }

    public void createCopiedFolderToDest() {
        exportPath = bundlePath;
    }

    // Requests of the engine: the Unity scene calls these when the user taps its buttons; each
    // shows its sheet or starts its screen, which sends the choice back through UnityPlayer.

    /** Export: the quality sheet (480, or 720 behind a rewarded ad). */
    public void showExportDialog() {
        // The tag "ExportQualityDialog" is what showRewardedAd looks up to decide whether the
        // reward also starts a 720 export.
        ExportQualityDialog.newInstance(this, 0, "").show(getSupportFragmentManager(), "ExportQualityDialog");
    }

    /** The watermark tapped: the sheet that removes it for a rewarded ad (showRewardedAd). */
    public void showRemoveWatermarkDialog() {
        RemoveWatermarkDialog.newInstance(this, 0, "").show(getSupportFragmentManager(), "RemoveWatermarkDialog");
    }

    /** Edit the texts: the engine hands them as {"data":[...],"_myTextData_Title":{"data":[...]}}. */
    public void showEditTextDialog(String json) {
        DateTextDialog.newInstance(json).show(getSupportFragmentManager(), "DateTextDialog");
    }

    /** Choose the sound: the template's song, the original sound or a song from the list. */
    public void showSoundDialog() {
        new SoundSourceDialog().show(getSupportFragmentManager(), "SoundSourceDialog");
    }

    /** Leave the editor: continue, leave, or save a draft and leave. */
    public void showDraftDialog() {
        new DraftDialogFragment().show(getSupportFragmentManager(), "DraftDialogFragment");
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the editor directly; the draft sheet decides.
        showDraftDialog();
    }

    /** The export has ended: its loading view goes, and the share screen opens on the video (the newest creation). */
    public void shareVideo(String videoPath) {
        // The loading view that prepareExport showed is hidden first.
        loadingView.setVisibility(View.GONE);
        startActivity(new Intent(this, ShareActivity.class).putExtra("videoPath", videoPath)
                .putExtra("video_index", 0).putExtra("is_from_preview", true));
    }

    /** Reorder the slideshow's images (MyApplication.cropPathMaps). */
    public void openImageSwap() {
        startActivity(new Intent(this, ImageSwapActivity.class));
    }

    /** Change the lyrics images: the gallery, whose crop screen hands them back to LyricsTransition. */
    public void changeLyricsImages() {
        // The mode is set before the gallery opens; resetState and resetLyricsState clear it.
        isLyricsGalleryMode = true;
        // activeSessionCount goes out as "NoOfImages", which the gallery's image page reads along
        // with "extra_from_preview".
        startActivity(new Intent(this, LyricsGallaryActivity.class)
                .putExtra("NoOfImages", MyApplication.activeSessionCount).putExtra("extra_from_preview", true));
    }
}
