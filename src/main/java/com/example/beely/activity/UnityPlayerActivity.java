package com.example.beely.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.beely.Lyrics.videomaker.videoeditor.R;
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

import java.util.ArrayList;

import ads.BannerAdController;
import ads.interstitial.AdEventListener;
import ads.interstitial.InterstitialMediator;
import app.bundle.PrefsHelper;
import app.dialogs.AdCallback;
import app.log.Logger;
import base.BaseActivity;

/**
 * The activity that hosts the Unity player (the editor and renderer). The Android screens open
 * over it and hand their results to Unity through its methods; it keeps the editor state those
 * screens share, shows and hides its own panels, and runs the interstitials between the steps.
 * The Unity scene opens the home screen on start; here onCreate does that.
 */
public class UnityPlayerActivity extends BaseActivity {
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

    public String songTitle = "", songArtist = "", currentText = "", currentStyleName = "none", currentThemeId = "";
    public String selectedTheme = "", selectedTheme2 = "", selectedFilter = "", pendingAssetName = "", pendingThemeCategory = "";
    public String lyricsPath = "", bundlePath = "", particleData = "", transitionData = "", projectName = "";
    public String launchType = "", audioMode = "", aspectRatio = "", outputPath = "", exportPath = "";
    public String currentParticleName = "", assetFileName = "", settingsMode = "";
    public boolean isFilterOrTransitionShown, isLayoutLoaded, firstLaunch, adPending, isInterstitialShown, isPreviewShown, rewardDialogClosed;
    public int previewThemeClickCount;

    public ArrayList<String> defaultParticleNames = new ArrayList<>(), defaultVideoEffectNames = new ArrayList<>(),
            itemNames = new ArrayList<>(), labelList = new ArrayList<>(), defaultStyleNames = new ArrayList<>();
    public ArrayList<ParticleModel> currentParticleList = new ArrayList<>(), defaultStyles = new ArrayList<>(), defaultParticles = new ArrayList<>();
    public ArrayList<ParticalModel> audioStories = new ArrayList<>(), audioStoryTemplates = new ArrayList<>(),
            effectParticalModels = new ArrayList<>(), selectedVideoModels = new ArrayList<>(), allParticleModels = new ArrayList<>();
    public ArrayList<OnlineThemeModel> themeList = new ArrayList<>(), bundleList = new ArrayList<>();

    /** Told when the interstitial before a preview ends (trim, crop and slideshow screens). */
    public AdEventListener adCallbackHandler;
    /** Told of the reward of the rewarded interstitial. */
    public AdCallback adSequencer;
    /** Back-from-creation interstitial, and the one between the picker screens and the editor. */
    public InterstitialMediator interstitialAd, interstitialAd2;
    public RewardedInterstitialAd rewardedInterstitialAd;
    public BannerAdController bannerAdController;
    /** What runs when the interstitial now showing is dismissed. */
    Runnable afterAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unity_player);
        MyApplication.unityPlayerActivity = this;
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
        interstitialAd = newInterstitial("admob_interstitial_for_back_from_creation_new", R.string.admob_interstitial_for_back_from_creation_new,
                R.string.fb_interstitial_after_create_video_id, "tag_bly_blk_bg_back_from_creation_int");
        interstitialAd2 = newInterstitial("admob_interstitial_home_screen_id", R.string.admob_interstitial_home_screen_id,
                R.string.fb_interstitial_home_screen_id, "tag_bly_blk_bg_home_screen_int");
        if (savedInstanceState == null) {
            // The first screen over the editor; a deep link's "deeplinkurl" goes on to it.
            startActivity(new Intent(this, HomeActivity.class).putExtras(getIntent()));
        }
    }

    @Override
    public void onDestroy() {
        if (MyApplication.unityPlayerActivity == this) {
            MyApplication.unityPlayerActivity = null;
        }
        super.onDestroy();
    }

    /** An interstitial whose ids and mediation order come from the store; null when switched "off". */
    InterstitialMediator newInterstitial(String idKey, int idRes, int fbRes, String flagKey) {
        PrefsHelper prefs = PrefsHelper.getInstance(this);
        String flag = prefs.getString(flagKey, "0");
        if (flag.equalsIgnoreCase("off")) {
            return null;
        }
        int mediation;
        try {
            mediation = Integer.parseInt(flag);
        } catch (NumberFormatException e) {
            mediation = 0;
        }
        return new InterstitialMediator(this, prefs.getString(idKey, getString(idRes)), getString(fbRes), mediation, new AdEventListener() {
            @Override
            public void onAdDismissed() {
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
        if (ad == null || host == null) {
            next.run();
            return;
        }
        adPending = true;
        afterAd = () -> {
            adPending = false;
            next.run();
        };
        ad.show(host);
    }

    static Activity activityOf(Context context) {
        return context instanceof Activity ? (Activity) context : null;
    }

    void finishCaller(Context context) {
        Activity activity = activityOf(context);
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
        runAfterAd(interstitialAd2, activityOf(context), () -> {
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
                    UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);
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
                    isMusicAdding = false;
                    break;
                default:
                    UnityPlayer.UnitySendMessage("LoadTemplate", "LoadAssetBundleWithSongBundleLyricAndTemplate", data);
                    UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);
                    break;
            }
            finishCaller(context);
        });
    }

    /**
     * The gallery screens' results: "1" the slideshow images, "4" the lyrics images (a JSON object
     * for several, a path for one), "2" opens the crop screen, "3" the video trimmer.
     */
    public void handleGalleryAction(Context context, String payload, String code, Intent intent) {
        switch (code) {
            case "1":
            case "4":
                if (payload != null && payload.startsWith("{")) {
                    UnityPlayer.UnitySendMessage("SelectImage", "LoadNewImages", payload);
                } else {
                    UnityPlayer.UnitySendMessage("SelectImage", "ReceiveSelectedSingleImagePath", payload);
                }
                Activity gallery = code.equals("1") ? MyApplication.slideshowGallaryActivity : MyApplication.lyricsGallaryActivity;
                if (gallery != null) {
                    gallery.finish();
                }
                break;
            case "2":
                context.startActivity(intent);
                finishCaller(context);
                break;
            default:
                context.startActivity(intent);
                break;
        }
    }

    public void launchIntent(Activity activity, String payload, String code, Intent intent) {
        handleGalleryAction(activity, payload, code, intent);
    }

    /** Sends a picked item to Unity: 0 lyrics style, 1 particle, 2 live background, 3 transition, 4 filter. */
    public void previewThemeAndSend(String path, Context context, int mode) {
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
            default:
                UnityPlayer.UnitySendMessage("LyricsTransition", "ImageFilterData", path);
                break;
        }
    }

    /** The interstitial before a preview; the handler set by the calling screen goes on after it. */
    public void showAdBeforePreview(Context context, String tag) {
        runAfterAd(interstitialAd2, activityOf(context), () -> {
            if (adCallbackHandler != null) {
                adCallbackHandler.onAdDismissed();
            }
        });
    }

    /** The back-from-creation interstitial, then the home screen. */
    public void showAdThenHome(final Activity activity) {
        runAfterAd(interstitialAd, activity, () -> {
            startActivity(new Intent(this, HomeActivity.class));
            activity.finish();
        });
    }

    public void showInterstitialAd() {
        runAfterAd(interstitialAd2, this, () -> { });
    }

    public void showCropInterstitialAd() {
        runAfterAd(interstitialAd2, this, () -> { });
    }

    /** Loads the shared banner into the editor's banner slot. */
    public void loadAdBanner() {
        try {
            if (bannerAdController == null) {
                bannerAdController = new BannerAdController(this, MyApplication.bannerAdId, getString(R.string.fb_banner_ad_id), MyApplication.bannerMediation);
            }
            View banner = bannerAdController.detachBannerView();
            if (banner != null) {
                bannerContainer.removeAllViews();
                bannerContainer.addView(banner);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadRewardedInterstitialAd() {
        String id = PrefsHelper.getInstance(this).getString("admob_rewared_int_ad_for_premium_item", getString(R.string.admob_rewared_video_ad_for_premium_theme));
        RewardedInterstitialAd.load(this, id, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd ad) {
                rewardedInterstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                rewardedInterstitialAd = null;
                Logger.debug("IntMediation", "rewarded interstitial failed: " + error.getMessage());
            }
        });
    }

    /** Shows the loaded rewarded interstitial; the listener hears of the reward. */
    public void showRewardedInterstitialAd(Activity activity, final AdCallback listener) {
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

    /** Rewarded ad that removes the watermark of the export. */
    public void showRewardedAd() {
        String id = PrefsHelper.getInstance(this).getString("admob_rewared_id_for_remove_watermark_new", getString(R.string.admob_rewared_video_ad_for_premium_theme));
        RewardedInterstitialAd.load(this, id, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd ad) {
                ad.setFullScreenContentCallback(new FullScreenContentCallback() { });
                ad.show(UnityPlayerActivity.this, rewardItem ->
                        UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemoved", "true"));
            }
        });
    }

    /** Closes the editor's panels before the export starts. */
    public void prepareExport() {
        hidePanels();
        showLoadingDialog();
    }

    // An audio-story template bundle is downloading: the loading view shows until it ends.

    public void onBundleDownloadStarted(String name) {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void onBundleDownloadProgress(String name, int percent) {
        Logger.debug("BundleDownload", name + " " + percent + "%");
    }

    public void onBundleDownloadComplete(String name) {
        loadingView.setVisibility(View.GONE);
    }

    public void onBundleDownloadFailed(String name) {
        loadingView.setVisibility(View.GONE);
    }

    // Panels of the editor: one shows at a time over the Unity view.

    void hidePanels() {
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

    public void setVolumeProgress(String volume) {
        try {
            colorSeekBar.setProgress(Integer.parseInt(volume));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void showSettingsMode(String mode) {
        settingsMode = mode;
        showPanel(settingsPanel);
    }

    public void showAudioStoryBar(boolean show) {
        audioStoryBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showAudioStoryTemplateBar() {
        showPanel(audioStoryBar);
    }

    public void showAudioPanels() {
        showAudioStoryBar(true);
        showOverlayLayouts();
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
    }

    public void showTemplateEditor() {
        showPanel(templatePanel);
    }

    public void selectTemplateTab() {
        selectedPanelIndex = 0;
        templatePanel.setSelected(true);
    }

    public void resetVideoTemplateTabs() {
        selectedPanelIndex = -1;
        templatePanel.setSelected(false);
    }

    public void showLyricsSettingPanel() {
        showPanel(lyricsSettingPanel);
    }

    public void showHomePanel() {
        showPanel(homePanel);
    }

    public void showVideoEditorPanel() {
        showPanel(videoEditorPanel);
    }

    public void showLoadingDialog() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideSongSelection() {
        mainLayout.setVisibility(View.GONE);
    }

    public void refreshLayout() {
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

    /** Forgets the picks of the last theme before another one opens (the caller sets the new theme's names). */
    public void resetState() {
        selectedFilter = "";
        currentText = "";
        currentStyleName = "none";
        isFilterOrTransitionShown = false;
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
    }

    public void refreshThemeList() {
        isFilterOrTransitionShown = false;
    }

    public void applyDefaultStyle() {
        currentStyleName = "none";
    }

    public void defaultStyleMap() {
        applyDefaultStyle();
    }

    public void loadFilters() {
        selectedFilter = "";
    }

    public void loadAudioStories() {
        isAudioStoryMode = true;
        audioStoryIndex = -1;
    }

    public void loadAudioStoryTemplates() {
        audioStoryTemplateIndex = -1;
    }

    public void loadThemeCategories() {
        pendingThemeCategory = "";
    }

    public void loadParticleCategories() {
        currentParticleName = "";
    }

    public void loadSecondaryThemes() {
        showVideoTemplatePanel();
    }

    public void loadSelectedTemplate() {
        showTemplateEditor();
    }

    public void prepareTheme() {
        isLayoutLoaded = false;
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
        isLyrical = false;
        showLyricsSettingPanel();
    }

    public void sampleFileLocation() {
        outputPath = MyApplication.mainFolderPath;
    }

    public void copyBundleFiles() {
        bundlePath = currentText;
    }

    public void createCopiedFolderToDest() {
        exportPath = bundlePath;
    }
}
