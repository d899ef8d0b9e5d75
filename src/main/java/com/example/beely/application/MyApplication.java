package com.example.beely.application;

import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.Lyricsgallary.activity.LyricsGallaryActivity;
import com.example.beely.Trimer.activity.VideoTrimActivityByTime;
import com.example.beely.activity.AudioStoryActivity;
import com.example.beely.activity.FavoriteSlideshowActivity;
import com.example.beely.activity.FavoriteVideoActivity;
import com.example.beely.activity.HomeActivity;
import com.example.beely.activity.LocalMusicPagerActivity;
import com.example.beely.activity.LyricalAnimationActivity;
import com.example.beely.activity.MainActivity;
import com.example.beely.activity.NewNotificationActivity;
import com.example.beely.activity.OfflineSearchActivity;
import com.example.beely.activity.SettingsActivity;
import com.example.beely.activity.SlideshowActivity;
import com.example.beely.activity.SongActivity;
import com.example.beely.activity.SongSearchActivity;
import com.example.beely.activity.SongSearchBaseActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.activity.VideoStoryActivity;
import com.example.beely.drafdatabase.AudioDraf;
import com.example.beely.drafdatabase.LyricsDraf;
import com.example.beely.drafdatabase.SlideDraf;
import com.example.beely.drafdatabase.TemplateDraf;
import com.example.beely.drafdatabase.VideoEditorDraf;
import com.example.beely.foldergallery.activity.SampleCropActivityold;
import com.example.beely.foldergallery.activity.SlideshowGallaryActivity;
import com.example.beely.general_my_creation.activity.VideoCreationActivity;
import com.example.beely.model.CropPathMap;
import com.example.beely.model.ImageData;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.internal.settings.AdInternalSettings;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import cf.AdLoader;

import ads.BannerAdController;

import ads.interstitial.InterstitialMediator;

import app.ffmpeg.FFmpegBinary;

import app.particle.ParticleAdapter;

import nativeads.AdEventListener;
import nativeads.DialogAdTemplate;
import nativeads.DownloadAdTemplate;

import app.media.AudioPlayer;

import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.log.FontReplacer;
import app.log.Logger;

import t5.CrashHandler;

import app.slideshow.select.ImageSelectionFragment;

import media.MediaLoader;

public class MyApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    public static String defaultVideoDuration = "30";
    public static String appFolderName = "Beely";
    public static int selectedSongIndex = -1;
    public static int selectedLyricIndex = -1;
    public static int selectedVideoIndex = -1;
    public static int selectedImageIndex = -1;
    public static boolean isSongSelected;
    public static boolean isLyricSelected;
    public static boolean isVideoSelected;
    public static boolean isImageSelected;
    public static HashMap<String, Integer> songIndexMap = new HashMap<>();
    public static HashMap<String, Integer> lyricIndexMap = new HashMap<>();
    public static HashMap<String, Integer> videoIndexMap = new HashMap<>();
    public static HashMap<String, Integer> imageIndexMap = new HashMap<>();
    public static ArrayList<Uri> selectedImageUris = new ArrayList<>();
    public static int maxSelectionCount = 3;
    public static boolean isTrackDownloading = false;
    public static boolean isSongDownloading = false;
    public static boolean isInterstitialShown;
    public static MyApplication instance;
    public static boolean isVideoTemplateDownloading;
    public static Activity currentActivity;
    public InterstitialMediator interstitialAdManager;
    public boolean isAdCachingEnabled;
    public static boolean isThemeDownloading;
    public static Context appContext;
    public static VideoTrimActivityByTime videoTrimActivity;
    public static LyricalAnimationActivity lyricalAnimationActivity;
    public static SlideshowGallaryActivity slideshowGallaryActivity;
    public static SlideshowActivity slideshowActivity;
    public static VideoCreationActivity videoCreationActivity;
    public static VideoStoryActivity videoStoryActivity;
    public static AudioStoryActivity audioStoryActivity;
    public static LocalMusicPagerActivity localMusicActivity;
    public static FavoriteVideoActivity favoriteVideoActivity;
    public static FavoriteSlideshowActivity favoriteSlideshowActivity;
    public static SongActivity songActivity;
    public static SongSearchActivity songSearchActivity;
    public static SongSearchBaseActivity songSearchBaseActivity;
    public static NewNotificationActivity notificationActivity;
    public static MainActivity mainActivity;
    public static SettingsActivity settingsActivity;
    public static HomeActivity homeActivity;
    public static OfflineSearchActivity offlineSearchActivity;
    public static LyricsGallaryActivity lyricsGallaryActivity;
    public static UnityPlayerActivity unityPlayerActivity;
    public static Activity sampleCropActivity;
    public static ImageSelectionFragment imageSelectionFragment;
    public static FFmpegBinary ffmpegBinary;
    public static PrefsHelper sharedHelper;
    public static String bannerType;
    public static String bannerAdId;
    public static boolean isAdLoading;
    public static String currentAdTag;
    public static String bannerMethod;
    public static String bannerMediation;
    public static boolean isAdsReady;
    public static LyricsDraf lyricsDraft = new LyricsDraf();
    public static int dataApiCallInterval = 3;
    public static int transitionApiCallInterval = 3;
    public String headerSliderNativeId;
    public static boolean isSplashFinished;
    public String lastSearchQuery = "";
    public String lastCategory = "";
    public String lastTitle = "";
    public String lastArtist = "";
    public boolean isTimerRunning = false;
    public static boolean isRewardedAdEnabled = false;
    public static boolean isLyricalThemeDownloading = false;
    public static boolean isSlideshowThemeDownloading;
    public boolean isLoadingFirstTime = false;

    public static boolean isPreviewShown;
    public static SlideDraf slideDraft = new SlideDraf();
    public static TemplateDraf templateDraft = new TemplateDraf();
    public static VideoEditorDraf videoEditorDraft = new VideoEditorDraf();
    public static boolean isCropping;
    public static AudioDraf audioDraft = new AudioDraf();
    public static int adClickCount;
    public static int themeClickCount;
    public static int selectedPosition;
    public static String lastCropPath;
    public static boolean isDialogShowing;
    public static boolean isImagesLoaded;
    public static boolean isTemplateDownloading;
    public static boolean isPreview;
    public AppOpenAdManager appOpenAdManager;

    /**
     * Only builds with Logger.enabled switch Audience Network into test mode.
     */
    public static void enableTestAds() {
        if (Logger.enabled){
            AdInternalSettings.setTestMode(Logger.enabled);

            AdSettings.setTestAdType(AdSettings.TestAdType.valueOf(AdSettings.TestAdType.DEFAULT.getAdTypeString()));

        }

    }

    public String getSelectedPath() {
        return selectedPath;
    }

    public static String appUpdateAction = "com.master.pkmaster.custom_action_app_update";

    public static void setTransparentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        Drawable background = activity.getResources().getDrawable(R.drawable.gradiant_bg);

        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
        window.setNavigationBarColor(activity.getResources().getColor(android.R.color.black));
        window.setBackgroundDrawable(background);
    }

    public static String cachePath = "";
    public static String musicPath = "";
    public static String videoPath = "";
    public static String audioPath = "";
    public static String lyricsPath = "";
    public static String slidePath = "";
    public static String templatePath = "";
    public static String thumbnailPath = "";
    public static String outputPath = "";
    public static String tempPath = "";
    public static String fontPath = "";
    public static String backgroundPath = "";
    public static String stickerPath = "";
    public static String exportPath = "";
    public static String logoPath = "";
    public static String previewPath = "";
    public static String coverPath = "";
    public static String watermarkPath = "";
    public static String musicFolderPath = "";
    public static String imageFolderPath = "";
    public static String frameFolderPath = "";
    public static String shareFolderPath = "";
    public static String trimPath = "";
    public static String unknownFolderId = "?";
    public static File externalFilesDir = new File("/storage/emulated/0/Android/data/com.beely.Lyrics.videomaker.videoeditor/files");
    public static File appDataDir = new File(externalFilesDir, appFolderName);
    public static String mainFolderPath = "/storage/emulated/0/Android/data/com.beely.Lyrics.videomaker.videoeditor/files"
            + File.separator + MyApplication.appFolderName;
    /**
     * appFolderName is joined a second time, giving ".../files/Beely/Beely/cut__audio.mp3".
     */
    public static String cutAudioPath = mainFolderPath + File.separator + appFolderName + File.separator + "cut__audio.mp3";
    public static HashMap<String, Integer> indexMap = new HashMap<>();

    public static boolean isAdDisplayed;

    public ArrayList<ImageData> getAllImages() {
        return allImages;
    }

    public void hideSystemUi(Activity contextActivity) {
        // Sticky immersive mode hides the navigation bar; a swipe shows it briefly, and it hides
        // again on its own.
        contextActivity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public class AppOpenAdManager {
        public final String adUnitId = "ca-app-pub-0000000000000000/0000000001";
        public AppOpenAd appOpenAd = null;
        public boolean isLoadingAd = false;
        public boolean isShowingAd = false;
        public long loadTime = 0;

        public final void showAdIfAvailable(final Activity activity) {
            showAdWithCallback(activity, () -> {
            });
        }

        public final boolean isAdAvailable() {
            // An ad loaded more than four hours ago counts as unavailable, which also lets
            // requestAd replace it.
            return appOpenAd != null && isAdFresh(4);
        }

        public final void requestAd(Context context) {
            // onCreate sets isAdmobInitialized to false, and in this class only reloadAppOpenAd
            // sets it to true, so no app-open ad loads before that call.
            if (!isAdmobInitialized) {
                Logger.debug("AppOpenAdManager", "Admob Not Initialize So App Open Not Load");
                return;
            }
            // Skips when a load is in flight or a fresh ad is already held, so at most one load
            // runs at a time.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            isLoadingAd = true;
            AppOpenAd.load(context, adUnitId, new AdRequest.Builder().build(),
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {

                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoadingAd = false;
                            loadTime = new Date().getTime();

                            Logger.debug("AppOpenAdManager", "onAdLoaded.");
                        }


                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            isLoadingAd = false;
                            Logger.debug("AppOpenAdManager", "onAdFailedToLoad: " + loadAdError.getMessage());
                        }
                    });
        }

        /**
         * Shows the cached app-open ad. If none is ready, it completes the listener at once and
         * starts a load, subject to the per-session cap.
         */
        public final void showAdWithCallback(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
            if (isShowingAd) {
                Logger.debug("AppOpenAdManager", "The app open ad is already showing.");
                return;
            }
            if (!isAdAvailable()) {
                Logger.debug("AppOpenAdManager", "The app open ad is not ready yet.");
                // A cap of 0 means no per-session limit, and a failed parse in onCreate also
                // yields 0. Otherwise appOpenAdsShownCount rises each time this path or a
                // dismissal passes the check. Once it reaches the cap, the method returns without
                // calling the listener or requesting another ad. With a cap of 2, the first two
                // passes raise the count to 1 and 2, and the third stops.
                if (maxAppOpenAdsPerSession == 0){
                }else {
                    if (appOpenAdsShownCount >= maxAppOpenAdsPerSession) {
                        Logger.debug("AppOpenAdManager", "during App Session AppOpenAd Over and Not Load");
                        return;
                    } else {
                        Logger.debug("AppOpenAdManager", "during App Session AppOpenAd Conitue to Load");
                        appOpenAdsShownCount++;
                    }
                }
                onShowAdCompleteListener.onComplete();
                requestAd(activity);
                return;
            }
            Logger.debug("AppOpenAdManager", "Will show ad.");
            // Only a mode of "1" shows the ad. onCreate sets "0", so until something sets "1", a
            // loaded ad is kept but never shown and the listener is not called.
            if (appOpenAdMode.equalsIgnoreCase("1")) {
                appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        // Dropping the used ad makes isAdAvailable false, so the requestAd call
                        // below is allowed to load a new one.
                        appOpenAd = null;
                        isShowingAd = false;
                        Logger.debug("AppOpenAdManager", "onAdDismissedFullScreenContent.");

                        if (maxAppOpenAdsPerSession == 0){
                        }else {
                            if (appOpenAdsShownCount >= maxAppOpenAdsPerSession) {
                                Logger.debug("AppOpenAdManager", "during App Session AppOpenAd Over and Not Load");
                                return;
                            } else {
                                Logger.debug("AppOpenAdManager", "during App Session AppOpenAd Conitue to Load");
                                appOpenAdsShownCount++;
                            }
                        }
                        onShowAdCompleteListener.onComplete();
                        requestAd(activity);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        appOpenAd = null;
                        isShowingAd = false;
                        Logger.debug("AppOpenAdManager", "onAdFailedToShowFullScreenContent: " + error.getMessage());

                        if (maxAppOpenAdsPerSession == 0){
                        }else {
                            if (appOpenAdsShownCount >= maxAppOpenAdsPerSession) {
                                Logger.debug("AppOpenAdManager", "during App Session AppOpenAd Over and Not Load");

                                return;
                            } else {
                                Logger.debug("AppOpenAdManager", "during App Session AppOpenAd Conitue to Load");

                                appOpenAdsShownCount++;
                            }
                        }
                        onShowAdCompleteListener.onComplete();
                        requestAd(activity);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Logger.debug("AppOpenAdManager", "onAdShowedFullScreenContent.");


                    }
                });


                // Set before show() so that onActivityStarted skips the activity the ad opens and
                // currentActivity keeps pointing at the app's own screen. The dismissal and
                // failure callbacks clear it again.
                isShowingAd = true;
                appOpenAd.show(activity);
            } else {
                Logger.debug("AppOpenAdManager", "Not Suitable Place For Display AppOpen Ads");

            }

        }

        /**
         * Age check against loadTime, in hours. There are 3,600,000 ms per hour, so isAdFresh(4)
         * accepts an ad younger than 14,400,000 ms.
         */
        public final boolean isAdFresh(long time) {
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * time));
        }
    }

    public interface OnShowAdCompleteListener {
        void onComplete();
    }

    public static final ArrayList<ImageData> allImages = new ArrayList<>();
    public static ArrayList<CropPathMap> cropPathMaps = new ArrayList<>();
    public ArrayList<String> folderIdList;
    public HashMap<String, ArrayList<ImageData>> folderImagesMap;
    public boolean isAdCached = false;
    public MediaLoader adCacheManager;
    public DialogAdTemplate shareScreenNativeAd;
    public FirebaseAnalytics firebaseAnalytics;
    public static String cameraBucketId = null;
    public static String whatsappBucketId = null;
    public static String xenderBucketId = null;
    public static String screenshotBucketId = null;
    public static String lastBucketId = null;
    /**
     * Same key that loadImagesFromMediaStore uses for the recent-images list.
     */
    public static String recentBucketId = "-2";
    public FirebaseRemoteConfig remoteConfig;
    public int selectionLimit = Integer.MAX_VALUE;

    public void setAdmobTestDevices() {
        if (Logger.enabled) {
            // The device's ANDROID_ID is hashed and upper-cased so that this device joins the test
            // device list. This only happens in builds with Logger.enabled.
            final String android_id = md5Hash(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();

            List<String> testDeviceIds = new ArrayList<>();
            testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
            testDeviceIds.add(getString(R.string.test_device_ashush));
            testDeviceIds.add(getString(R.string.test_moto_rola));
            testDeviceIds.add(getString(R.string.test_vivo));
            testDeviceIds.add(android_id);

            RequestConfiguration configuration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDeviceIds)
                    .build();
            MobileAds.setRequestConfiguration(configuration);

        }
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files before classes in them are needed. On API 21 and later the
        // runtime handles this and the call does nothing.
        MultiDex.install(this);
    }

    public static long adTimeoutSeconds = 10;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        try {
            AppOpenAdManager manager = appOpenAdManager;
            // While an app-open ad is showing, the activity it starts is not recorded. When
            // app-open ads are off, the manager is null and currentActivity is never updated.
            if (manager != null && !manager.isShowingAd) {
                currentActivity = activity;
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        isAdCachingEnabled = false;
        currentTag = "";
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // With mode "0", app-open ads load but are not shown until the mode is changed to "1".
        appOpenAdMode = "0";
        isAdmobInitialized = false;
        showAdCount = 0;
        isAdsInitialized = false;
        isNativeAdShown = false;

        // A failure while constructing the crash handler aborts application start.
        try {
            if (PrefsHelper.getInstance(this).getString("is_handle_crash", "no").equalsIgnoreCase("yes")) {
                new CrashHandler(this);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // "tag_is_first_time_beely" stays "0" until applyRemoteConfig first runs after a fetch
        // that changed values, so every launch before that counts as a first run.
        if (PrefsHelper.getInstance(this).getString("tag_is_first_time_beely", "0").equalsIgnoreCase("0")) {
            isFirstTime = true;
        } else {
            isFirstTime = false;
        }

        try {
            maxThemeClickAds = Integer.parseInt(PrefsHelper.getInstance(this).getString("tag_bly_blk_bg_display_max_ads_for_theme_click", "2"));
        } catch (NumberFormatException e) {
            maxThemeClickAds = 2;
            e.printStackTrace();
        }

        homeNativeAdId = "";
        // Only this field follows the real directory. appDataDir, mainFolderPath and cutAudioPath
        // were built from the literal path when the class loaded and are not recomputed.
        externalFilesDir = getExternalFilesDir(null);
        adCacheManager = new MediaLoader(this);
        removeWatermarkFlag = PrefsHelper.getInstance(this).getString("pref_remove_watermark_on_off", "0");
        appContext = this;

        try {
            if (PrefsHelper.getInstance(this).getString("is_handle_crash", "no").equalsIgnoreCase("yes")) {
                new CrashHandler(this);
            }
            // Both intervals share one try, so a non-numeric first value skips the second, and
            // both keep their previous values (3 in a fresh process).
            dataApiCallInterval = Integer.parseInt(PrefsHelper.obtain(this).getString("pref_data_api_call_time_interval", "3"));
            transitionApiCallInterval = Integer.parseInt(PrefsHelper.obtain(this).getString("pref_transition_api_call_interval", "3"));
            Logger.debug("ApiCallTime", "My Application data calling api : " + dataApiCallInterval);
            Logger.debug("ApiCallTime", "My Application Transition calling api : " + transitionApiCallInterval);

        } catch (NumberFormatException e) {
            Logger.debug("ApiCallTime", "Error " + e.getMessage());
            e.printStackTrace();
        }
        loadCustomFonts();
        instance = this;
        isAdDisplayed = false;
        isInterstitialShown = false;
        isAdLoading = false;
        currentAdTag = "";
        isAdsReady = false;
        isSplashFinished = false;
        bannerType = PrefsHelper.getInstance(this).getString("pref_admob_banner_type", "0");
        bannerAdId = PrefsHelper.getInstance(this).getString("pref_admob_banner_id", getString(R.string.admob_adptive_bnr_id_for_all));
        bannerMethod = PrefsHelper.getInstance(this).getString("pref_admob_banner_method", "0");
        bannerMediation = PrefsHelper.getInstance(this).getString("pref_single_banner_mediation", "2");
        headerSliderNativeId = PrefsHelper.getInstance(this).getString("tag_bly_blk_bg_header_slider_native", "2");
        try {
            clickAdThreshold = Integer.parseInt(PrefsHelper.getInstance(this).getString("after_how_many_click_show_ad", "2"));
        } catch (NumberFormatException e) {
            clickAdThreshold = 2;
            e.printStackTrace();
        }


        try {
            appOpenAdsShownCount = 0;
            // A non-numeric cap falls back to 0, which showAdWithCallback treats as no per-session
            // limit.
            maxAppOpenAdsPerSession = Integer.parseInt(PrefsHelper.getInstance(this).getString("pref_how_many_time_display_during_app_seesion", "2"));
        } catch (NumberFormatException e) {
            maxAppOpenAdsPerSession = 0;
            e.printStackTrace();
        }
        Logger.debug("AppOpenAdManager", "mHowManyTimeAppOpenDisplayDuringSession : " + maxAppOpenAdsPerSession);

        // "off" disables app-open ads; any other value must be a number and is used below as the
        // launch threshold.
        appOpenAdSwitch = PrefsHelper.getInstance(this).getString("pref_app_open_ad_on_off", "0");
        Logger.debug("AppOpenAdManager", "isAppOpenAdOn : " + appOpenAdSwitch);

        initAds();
        try {
            if (appOpenAdSwitch.equalsIgnoreCase("off")) {
                Logger.debug("AppOpenAdManager", "AppOpenAd Off");
            } else {
                Logger.debug("AppOpenAdManager", "AppOpenAd on");

                int hitCount = Integer.parseInt(PrefsHelper.getInstance(this).getString("pref_app_open_ad_session", "0"));

                // Launch-count gate for app-open ads. pref_app_open_ad_session counts launches,
                // and appOpenAdSwitch says how many must pass first. With a switch of "3" and a
                // stored 0, launches one to three store 1, 2 and 3, and the fourth finds 3 >= 3
                // and enables the ads. A switch of "0" enables them on the first launch. A value
                // that is neither "off" nor a number throws here, is caught below, and leaves
                // appOpenAdManager null.
                if (hitCount >= Integer.parseInt(appOpenAdSwitch)) {
                    Logger.debug("AppOpenAdManager", "AppOpenAd Initilize");
                    // A stored count above the threshold is pulled back down to it. For example, a
                    // stored 5 with a switch of "2" becomes 2; if the switch later rises to "4",
                    // two more launches are needed.
                    if (hitCount > Integer.parseInt(appOpenAdSwitch)) {
                        PrefsHelper.getInstance(this).putString("pref_app_open_ad_session", String.valueOf(Integer.parseInt(appOpenAdSwitch)));
                    }
                    // The foreground observer is only registered together with the manager, which
                    // is why onMoveToForeground uses appOpenAdManager without a null check.
                    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
                    appOpenAdManager = new AppOpenAdManager();
                } else {
                    PrefsHelper.getInstance(this).putString("pref_app_open_ad_session", String.valueOf(hitCount + 1));
                    Logger.debug("AppOpenAdManager", "AppOpenAd Sesstion : " + hitCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each step has its own try so that one failure does not skip the rest. deleteFolder does
        // nothing, so the cache and old-folder steps currently remove nothing.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    deleteFolder(getExternalCacheDir());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    FirebaseApp.initializeApp(MyApplication.this);
                    setFirebaseAnalytics(MyApplication.this, FirebaseAnalytics.getInstance(MyApplication.this));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    PrefsHelper.getInstance(MyApplication.this).getString("tag_is_first_time_beely", "0").equalsIgnoreCase("1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    setRemoteConfig(MyApplication.this, FirebaseRemoteConfig.getInstance());
                    // Local values are refreshed only when the fetch task reports true; an
                    // unchanged fetch leaves the stored values as they were.
                    getRemoteConfig(MyApplication.this).fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                boolean updated = task.getResult().booleanValue();
                                Logger.debug("RemoteConfige", "Config params updated: " + updated);

                                if (updated) {
                                    applyRemoteConfig();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    cleanOldFiles(MyApplication.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        new AdLoader(this, true);

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // Runs on each process ON_START, when the app returns to the foreground.
        appOpenAdManager.showAdIfAvailable(currentActivity);
    }

    public static void cleanOldFiles(MyApplication myApplication) {
        myApplication.deleteOldFolders();
    }

    public static FirebaseAnalytics setFirebaseAnalytics(MyApplication myApplication, FirebaseAnalytics firebaseAnalytics) {
        myApplication.firebaseAnalytics = firebaseAnalytics;
        return firebaseAnalytics;
    }


    public static FirebaseRemoteConfig getRemoteConfig(MyApplication myApplication) {
        return myApplication.remoteConfig;
    }

    public static FirebaseRemoteConfig setRemoteConfig(MyApplication myApplication, FirebaseRemoteConfig remoteConfig) {
        myApplication.remoteConfig = remoteConfig;
        return remoteConfig;
    }

    public boolean isFirstTime;

    /**
     * Returns the MD5 of the string's bytes in the platform default charset as 32 lowercase hex
     * digits, or "" if MD5 is unavailable.
     */
    public String md5Hash(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
                // "ffffffff". A byte of 10 gives "a", which the loop pads to "0a" so every byte
                // takes two digits.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }

    public void initAds() {
        // Test device setup runs in the completion callback, after the SDK has initialized.
        MobileAds.initialize(this, (initializationStatus) -> {
            Logger.debug("AdmobInitialise", "onInitializationComplete : " + MobileAds.getInitializationStatus().toString());
            setAdmobTestDevices();
            reloadAppOpenAd();
        });

        try {
            AudienceNetworkAds.initialize(this);
            enableTestAds();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final void loadCustomFonts() {
        FontReplacer.replaceSystemFont(this, "DEFAULT", "fonts/rubik_light.ttf");
        FontReplacer.replaceSystemFont(this, "MONOSPACE", "fonts/rubik_light.ttf");
        FontReplacer.replaceSystemFont(this, "SERIF", "fonts/rubik_regular.ttf");
    }

    /**
     * Copies fetched remote values into the local stores that later reads use. maxThemeClickAds,
     * bannerAdId, headerSliderNativeId and clickAdThreshold are refreshed here. bannerType,
     * bannerMethod, bannerMediation, appOpenAdSwitch, maxAppOpenAdsPerSession, removeWatermarkFlag
     * and the API intervals are read only in onCreate, so their new values apply from the next
     * launch.
     */
    public void applyRemoteConfig() {
        PrefsHelper prefs = PrefsHelper.getInstance(this);
        PrefsHelper.obtain(this).putString("pref_data_api_call_time_interval", remoteConfig.getString("tag_beely_data_api_calling_time"));
        PrefsHelper.obtain(this).putString("pref_transition_api_call_interval", remoteConfig.getString("tag_beely_transition_api_calling_time"));
        prefs.putString("pref_splash_waiting_time", remoteConfig.getString("tag_beely_splash_waiting_time"));
        try {

            prefs.putString("is_handle_crash", remoteConfig.getString("is_handle_crash"));
            // The crash handler is installed as soon as the flag turns "yes", without waiting for
            // the next launch.
            if (prefs.getString("is_handle_crash", "no").equalsIgnoreCase("yes")) {
                new CrashHandler(this);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        prefs.putString("tag_bly_blk_bg_song_ad_display", remoteConfig.getString("tag_bly_blk_bg_song_ad_display"));
        prefs.putString("tag_bly_blk_bg_display_max_ads_for_theme_click", remoteConfig.getString("tag_bly_blk_bg_display_max_ads_for_theme_click"));

        try {
            maxThemeClickAds = Integer.parseInt(PrefsHelper.getInstance(this).getString("tag_bly_blk_bg_display_max_ads_for_theme_click", "2"));
        } catch (NumberFormatException e) {
            maxThemeClickAds = 2;
            e.printStackTrace();
        }

        prefs.putString("pref_admob_banner_type", remoteConfig.getString("tag_bly_blk_bg_admob_banner_type"));
        prefs.putString("pref_admob_banner_id", remoteConfig.getString("tag_bly_blk_bg_admob_banner_id"));
        bannerAdId = PrefsHelper.getInstance(this).getString("pref_admob_banner_id", getString(R.string.admob_adptive_bnr_id_for_all));
        prefs.putString("pref_admob_banner_method", remoteConfig.getString("tag_bly_blk_bg_admob_banner_method"));
        prefs.putString("pref_single_banner_mediation", remoteConfig.getString("tag_bly_blk_bg_single_bnr"));

        prefs.putString("tag_bly_blk_bg_home_screen_bnr", remoteConfig.getString("tag_bly_blk_bg_home_screen_bnr"));
        prefs.putString("tag_bly_blk_bg_lyric_main_screen_bnr", remoteConfig.getString("tag_bly_blk_bg_lyric_main_screen_bnr"));
        prefs.putString("tag_bly_blk_bg_local_music_bnr", remoteConfig.getString("tag_bly_blk_bg_local_music_bnr"));
        prefs.putString("tag_bly_blk_bg_video_trimmer_screen_bnr", remoteConfig.getString("tag_bly_blk_bg_video_trimmer_screen_bnr"));
        prefs.putString("tag_bly_blk_bg_online_song_bnr", remoteConfig.getString("tag_bly_blk_bg_online_song_bnr"));
        prefs.putString("tag_bly_blk_bg_photo_crop_bnr", remoteConfig.getString("tag_bly_blk_bg_photo_crop_bnr"));
        prefs.putString("tag_bly_blk_bg_song_search_bnr", remoteConfig.getString("tag_bly_blk_bg_song_search_bnr"));
        prefs.putString("tag_bly_blk_bg_img_seletion_bnr", remoteConfig.getString("tag_bly_blk_bg_img_seletion_bnr"));
        prefs.putString("tag_bly_blk_bg_mycreation_screen_bnr", remoteConfig.getString("tag_bly_blk_bg_mycreation_screen_bnr"));
        prefs.putString("tag_bly_blk_bg_fb_screen_bnr", remoteConfig.getString("tag_bly_blk_bg_fb_screen_bnr"));
        prefs.putString("tag_bly_blk_bg_insta_saver_bnr", remoteConfig.getString("tag_bly_blk_bg_insta_saver_bnr"));
        prefs.putString("tag_bly_blk_bg_whatsapp_saver_bnr", remoteConfig.getString("tag_bly_blk_bg_whatsapp_saver_bnr"));
        prefs.putString("tag_bly_blk_bg_lang_selection_bnr", remoteConfig.getString("tag_bly_blk_bg_lang_selection_bnr"));
        prefs.putString("tag_bly_blk_bg_share_video_screen_bnr", remoteConfig.getString("tag_bly_blk_bg_share_video_screen_bnr"));


        prefs.putString("tag_bly_blk_bg_see_all_lyrics_bnr", remoteConfig.getString("tag_bly_blk_bg_see_all_lyrics_bnr"));
        prefs.putString("tag_bly_blk_bg_see_all_slideshow_bnr", remoteConfig.getString("tag_bly_blk_bg_see_all_slideshow_bnr"));
        prefs.putString("tag_bly_blk_bg_local_see_all_video_bnr", remoteConfig.getString("tag_bly_blk_bg_local_see_all_video_bnr"));

        prefs.putString("tag_bly_blk_bg_home_screen_int", remoteConfig.getString("tag_bly_blk_bg_home_screen_int"));
        prefs.putString("tag_bly_blk_bg_back_from_creation_int", remoteConfig.getString("tag_bly_blk_bg_back_from_creation_int"));
        prefs.putString("tag_bly_blk_bg_photo_crop_int", remoteConfig.getString("tag_bly_blk_bg_photo_crop_int"));
        prefs.putString("tag_bly_blk_bg_after_save_video_int", remoteConfig.getString("tag_bly_blk_bg_after_save_video_int"));
        prefs.putString("tag_bly_blk_bg_splash_int", remoteConfig.getString("tag_bly_blk_bg_splash_int"));
        prefs.putString("tag_bly_blk_bg_exit_int", remoteConfig.getString("tag_bly_blk_bg_exit_int"));
        prefs.putString("tag_bly_blk_bg_notification_int", remoteConfig.getString("tag_bly_blk_bg_notification_int"));
        prefs.putString("tag_bly_blk_bg_song_search_int", remoteConfig.getString("tag_bly_blk_bg_song_search_int"));
        prefs.putString("tag_bly_blk_bg_lyrics_click_int", remoteConfig.getString("tag_bly_blk_bg_lyrics_click_int"));
        prefs.putString("tag_bly_blk_bg_back_from_whatsapp_int", remoteConfig.getString("tag_bly_blk_bg_back_from_whatsapp_int"));
        prefs.putString("tag_bly_blk_bg_back_from_instagram_int", remoteConfig.getString("tag_bly_blk_bg_back_from_instagram_int"));
        prefs.putString("tag_bly_blk_bg_back_from_fb_int", remoteConfig.getString("tag_bly_blk_bg_back_from_fb_int"));

        prefs.putString("tag_on_off_exit_dialog_tamplate_ad", remoteConfig.getString("tag_bly_blk_bg_exit_native"));
        prefs.putString("tag_on_off_create_video_native_ad", remoteConfig.getString("tag_bly_blk_bg_after_create_native"));
        prefs.putString("pref_native_ad_for_song_list", remoteConfig.getString("tag_bly_blk_bg_song_list_native"));
        prefs.putString("pref_native_ad_for_video_list", remoteConfig.getString("tag_bly_blk_bg_video_list_native"));
        prefs.putString("pref_native_ad_for_video_list", remoteConfig.getString("tag_bly_blk_bg_main_lyrics_list_native"));
        prefs.putString("tag_bly_blk_bg_home_big_native", remoteConfig.getString("tag_bly_blk_bg_home_big_native"));
        prefs.putString("tag_bly_blk_bg_download_theme_dialog_native", remoteConfig.getString("tag_bly_blk_bg_download_theme_dialog_native"));
        prefs.putString("pref_remove_watermark_on_off", remoteConfig.getString("tag_remove_watermark_on_off"));
        prefs.putString("tag_bly_blk_bg_premium_theme_rewared", remoteConfig.getString("tag_bly_blk_bg_premium_theme_rewared"));
        prefs.putString("tag_bly_blk_bg_header_slider_native", remoteConfig.getString("tag_bly_blk_bg_header_slider_native"));

        headerSliderNativeId = PrefsHelper.getInstance(this).getString("tag_bly_blk_bg_header_slider_native", "2");
        prefs.putString("pref_app_open_ad_on_off", remoteConfig.getString("pref_app_open_ad_on_off"));
        prefs.putString("pref_how_many_time_display_during_app_seesion", remoteConfig.getString("pref_how_many_time_display_during_app_seesion"));
        prefs.putString("how_many_ads_show_in_session_for_preview_theme_click", remoteConfig.getString("how_many_ads_show_in_session_for_preview_theme_click"));
        prefs.putString("is_show_int_preview_theme_change", remoteConfig.getString("is_show_int_preview_theme_change"));
        prefs.putString("after_how_many_preview_theme_change_show_int", remoteConfig.getString("after_how_many_preview_theme_change_show_int"));
        prefs.putString("tag_bly_blk_bg_preview_theme_change_int", remoteConfig.getString("tag_bly_blk_bg_preview_theme_change_int"));

        prefs.putString("after_how_many_click_show_ad", remoteConfig.getString("after_how_many_click_show_ad"));

        // Read back from the local store just written, so a non-numeric value gives 2.
        try {
            clickAdThreshold = Integer.parseInt(prefs.getString("after_how_many_click_show_ad", "2"));
        } catch (NumberFormatException e) {
            clickAdThreshold = 2;
            e.printStackTrace();
        }

        prefs.putString("pref_fb_link_json", remoteConfig.getString("tag_beely_fb_downloader_url"));
        // Marks the first run as over; the next onCreate reads "1" and sets isFirstTime to false.
        if (prefs.getString("tag_is_first_time_beely", "0").equalsIgnoreCase("0")) {
            prefs.putString("tag_is_first_time_beely", "1");
        }

        Logger.debug("RemoteConfige", "tag_beely_admob_banner_type : " + remoteConfig.getString("tag_beely_admob_banner_type"));
        Logger.debug("RemoteConfige", "tag_beely_admob_banner_method : " + remoteConfig.getString("tag_beely_admob_banner_method"));
        Logger.debug("RemoteConfige", "tag_beely_single_banner_mediation : " + remoteConfig.getString("tag_beely_single_banner_mediation"));
        prefs.putString("admob_rewared_video_ad_for_premium_theme", remoteConfig.getString("admob_rewared_video_ad_for_premium_theme"));
        prefs.putString("admob_rewared_int_ad_for_premium_item", remoteConfig.getString("admob_rewared_int_ad_for_premium_item"));
        prefs.putString("admob_interstitial_for_home_new", remoteConfig.getString("admob_interstitial_for_home_new"));
        prefs.putString("admob_interstitial_for_back_from_creation_new", remoteConfig.getString("admob_interstitial_for_back_from_creation_new"));
        prefs.putString("admob_native_id_for_gellary_new", remoteConfig.getString("admob_native_id_for_gellary_new"));
        prefs.putString("admob_native_id_for_gellary_new", remoteConfig.getString("admob_native_id_for_gellary_new"));
        prefs.putString("admob_native_id_for_song_lang_new", remoteConfig.getString("admob_native_id_for_song_lang_new"));
        prefs.putString("admob_native_id_for_song_new", remoteConfig.getString("admob_native_id_for_song_new"));
        prefs.putString("admob_rewared_id_for_remove_watermark_new", remoteConfig.getString("admob_rewared_id_for_remove_watermark_new"));
        prefs.putString("admob_rewared_id_for_quality_new", remoteConfig.getString("admob_rewared_id_for_quality_new"));
        prefs.putString("admob_interstitial_splash_id", remoteConfig.getString("admob_interstitial_splash_id"));
        prefs.putString("admob_interstitial_exit_id", remoteConfig.getString("admob_interstitial_exit_id"));
        prefs.putString("admob_interstitial_home_screen_id", remoteConfig.getString("admob_interstitial_home_screen_id"));
        prefs.putString("admob_interstitial_crop_photo_id", remoteConfig.getString("admob_interstitial_crop_photo_id"));
        prefs.putString("admob_interstitial_after_create_video_id", remoteConfig.getString("admob_interstitial_after_create_video_id"));
        prefs.putString("admob_interstitial_search_theme_id", remoteConfig.getString("admob_interstitial_search_theme_id"));
        prefs.putString("admob_interstitial_notification_id", remoteConfig.getString("admob_interstitial_notification_id"));
        prefs.putString("admob_interstitial_preview_item_change_id", remoteConfig.getString("admob_interstitial_preview_item_change_id"));
        prefs.putString("admob_native_ad_id_for_share_screen", remoteConfig.getString("admob_native_ad_id_for_share_screen"));
        prefs.putString("admob_adptive_bnr_id_for_all", remoteConfig.getString("admob_adptive_bnr_id_for_all"));
        prefs.putString("admob_native_ad_id_for_create_video", remoteConfig.getString("admob_native_ad_id_for_create_video"));

        prefs.putString("admob_native_ad_id_for_header_slider", remoteConfig.getString("admob_native_ad_id_for_header_slider"));
        prefs.putString("admob_native_ad_id_for_home_big", remoteConfig.getString("admob_native_ad_id_for_home_big"));
        prefs.putString("admob_native_ad_id_for_download_theme_dialog", remoteConfig.getString("admob_native_ad_id_for_download_theme_dialog"));
        Log.d("RemoteConfige", "admob_native_ad_id_for_download_theme_dialog : " + remoteConfig.getString("admob_native_ad_id_for_download_theme_dialog"));
    }

    public static boolean isAdsInitialized;
    public int showAdCount;
    public int clickAdThreshold;
    public int maxThemeClickAds;
    public boolean isAdmobInitialized;
    public String currentTag;
    public static String appOpenAdSwitch;
    public static String appOpenAdMode;
    public static int maxAppOpenAdsPerSession;
    public static int appOpenAdsShownCount;

    public void reloadAppOpenAd() {
        Logger.debug("GDPR", "LoadAppOpenAgain Call");
        // This is what unblocks requestAd; until this runs, every load request returns early.
        this.isAdmobInitialized = true;

        AppOpenAdManager manager = appOpenAdManager;
        if (manager != null) {
            manager.requestAd(currentActivity != null ? currentActivity : this);
        }

    }

    public BannerAdController facebookBannerAd;

    public void loadFacebookBanner(Context context) {
        try {
            // Runs only when bannerMethod is "1". bannerMethod is read only in onCreate, so remote
            // changes apply from the next launch.
            if (bannerMethod.equalsIgnoreCase("1")) {
                facebookBannerAd = new BannerAdController(context, bannerAdId, getString(R.string.fb_banner_ad_id), bannerMediation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadHomeNativeAd() {
        try {
            // Builds the home ad once; later calls do nothing while homeNativeAd is set.
            if (homeNativeAd == null) {
                try {
                    Integer.parseInt(PrefsHelper.getInstance(this).getString("tag_bly_blk_bg_home_big_native", "2"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String id;
                try {
                    id = PrefsHelper.getInstance(MyApplication.getAppContext()).getString("admob_native_id_for_song_lang_new",
                            getString(R.string.admob_native_id_for_song_lang_new));
                } catch (Exception e) {

                    id = getString(R.string.admob_native_id_for_song_lang_new);
                    e.printStackTrace();
                }
                homeNativeAd = new DialogAdTemplate(this, 0, id, id, new AdEventListener() {
                    @Override
                    public void onFailed(String id) {
                    }

                    @Override
                    public void onLoaded(String id) {
                    }

                    @Override
                    public void onClicked(String id) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String homeNativeAdId;
    public boolean isNativeAdShown;
    public LinearLayout downloadThemeAdLayout;
    public DownloadAdTemplate downloadThemeNativeAd;
    public DialogAdTemplate homeNativeAd;
    public boolean isDownloadAdLoaded = false;

    public void loadDownloadThemeAd() {
        try {
            // "off" hides the layout. Any other value is parsed as the height argument, and a
            // non-numeric one gives 0.
            if (PrefsHelper.getInstance(this).getString("tag_bly_blk_bg_download_theme_dialog_native", "2")
                    .equalsIgnoreCase("off")) {
                try {
                    if (downloadThemeAdLayout != null) {
                        downloadThemeAdLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                if (!isDownloadAdLoaded) {
                    int height;
                    try {
                        height = Integer.parseInt(PrefsHelper.getInstance(this).getString("tag_bly_blk_bg_download_theme_dialog_native", "2"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        height = 0;
                    }
                    downloadThemeNativeAd = new DownloadAdTemplate(this, height,
                            PrefsHelper.getInstance(getAppContext()).getString("admob_native_ad_id_for_download_theme_dialog",
                                    getString(R.string.admob_native_ad_id_for_download_theme_dialog)),
                            getString(R.string.admob_native_ad_id_for_download_theme_dialog),
                            new AdEventListener() {
                        @Override
                        public void onFailed(String id) {
                            isDownloadAdLoaded = false;
                            try {
                                if (downloadThemeAdLayout != null) {
                                    downloadThemeAdLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoaded(String id) {
                            isDownloadAdLoaded = true;
                            try {
                                if (downloadThemeAdLayout != null) {

                                    View ad = downloadThemeNativeAd.detachView();
                                    if (ad != null) {
                                        downloadThemeAdLayout.setVisibility(View.VISIBLE);
                                        // Old children are removed so that the layout holds only
                                        // the latest ad view.
                                        downloadThemeAdLayout.removeAllViews();

                                        downloadThemeAdLayout.addView(ad);
                                    } else {
                                        downloadThemeAdLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    downloadThemeAdLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onClicked(String id) {

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the text after the last "/". With no slash, lastIndexOf gives -1 and the whole
     * string is returned. "a/b/c.mp3" gives "c.mp3", and "a/b/" gives "".
     */
    public static String getFileNameFromPath(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    public void setSelectedPath(String selectedPath) {
        this.selectedPath = selectedPath;
    }

    public String selectedPath = "";

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Valid only after onCreate has set instance; earlier calls throw NullPointerException.
     */
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public void loadShareNativeAd(Activity activity) {
        try {
            new AudioPlayer();
            // With no network the share-screen ad is not built, and shareScreenNativeAd keeps its
            // previous value.
            if (!AudioPlayer.isNetworkAvailable(activity)) {
                Logger.debug("IntMediation", "=====Ads Not Load Because No Internet Connection====");
                return;
            }
            String id;
            try {
                id = PrefsHelper.getInstance(activity).getString("admob_native_ad_id_for_share_screen",
                        activity.getString(R.string.admob_native_ad_id_for_share_screen));
            } catch (Exception e) {
                e.printStackTrace();
                // This fallback id is used only when the config lookup itself throws.
                id = "ca-app-pub-0000000000000000/0000000002";
            }
            shareScreenNativeAd = new DialogAdTemplate(activity, 0, id,
                    id, new AdEventListener() {
                @Override
                public void onFailed(String id) {
                    Logger.debug("IntMediation", "=====nativeAdFailedToLoad Share Screen====");
                }

                @Override
                public void onLoaded(String id) {
                    Logger.debug("IntMediation", "=====nativeAdLoadedSuccessfully Share Screen====");
                }

                @Override
                public void onClicked(String id) {
                }


            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * allImages and selectedImageUris grow together. Adding the same ImageData twice puts it in
     * both lists twice and raises its imageCount by 2.
     */
    public void addImage(ImageData imageData) {
        allImages.add(imageData);
        selectedImageUris.add(imageData.imagePath);
        imageData.imageCount++;
    }

    /**
     * Both selection lists are emptied together, which keeps them the same length.
     */
    public void clearImages() {
        folderImagesMap = null;
        getAllImages().clear();
        selectedImageUris.clear();
    }


    /**
     * Before the first load or after clearImages, this returns a new empty map that is not stored,
     * so entries put into it are lost.
     */
    public HashMap<String, ArrayList<ImageData>> getFolderImagesMap() {
        HashMap<String, ArrayList<ImageData>> folderMap = folderImagesMap;
        if (folderMap != null) {
            return folderMap;
        } else {
            return new HashMap<>();
        }
    }


    /**
     * Rebuilds folderIdList and folderImagesMap from MediaStore images, keyed by bucket id, plus
     * up to 50 recent images under "-2".
     */
    public void loadImagesFromMediaStore() {
        Cursor cursor = null;
        try {
            folderIdList = new ArrayList<>();
            folderImagesMap = new HashMap<>();
            Uri EXTERNAL_CONTENT_URI;


            // MediaStore.VOLUME_EXTERNAL exists from API 29; older releases use the fixed external
            // URI.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                EXTERNAL_CONTENT_URI = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
            } else {
                EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            final String[] PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
            // Leaves out anything under a CropTempImg folder, so temporary crop files never appear
            // in the gallery lists.
            final String WHERE = MediaStore.Files.FileColumns.DATA + " not like '%/CropTempImg/%'";
            // Sorted newest first, so the recent list holds the 50 newest images and folderIdList
            // follows the order in which folders first appear.
            cursor = getContentResolver().query(EXTERNAL_CONTENT_URI, PROJECTION, WHERE, null, "date_added DESC");
        } catch (Exception e) {
            Logger.debug("Excepation", "Error : " + e.getMessage());
            e.printStackTrace();
        }
        ArrayList<ImageData> recentImages = new ArrayList<>();
        // If the query threw, cursor stays null and the maps stay empty but non-null.
        if (cursor != null) {
            try {

                if (cursor.moveToFirst()) {
                    int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

                    String cameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera";
                    String whatsAppFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "WhatsApp" + File.separator + "Media" + File.separator + "WhatsApp Images";
                    String xendersAppFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Xender" + File.separator + "image";
                    Environment.getExternalStorageDirectory().getAbsolutePath();
                    Objects.toString(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));

                    do {
                        String data = cursor.getString((cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

                        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                        ImageData imageData = new ImageData();
                        // Separate objects for the folder list and the recent list, so setting
                        // folderName on one does not change the other.
                        ImageData imageDataRecent = new ImageData();
                        imageData.imagePath = uri;
                        imageData.imageThumbnail = uri;
                        imageDataRecent.imagePath = uri;
                        imageDataRecent.imageThumbnail = uri;
                        // GIFs are skipped by a case-sensitive ".gif" suffix on the file path;
                        // files ending in ".GIF" are kept.
                        if (data != null && !data.endsWith(".gif")) {

                            String folderName = cursor.getString(nameColumn);
                            String folderId = cursor.getString(bucketIdColumn);

                            if (!folderIdList.contains(folderId)) {
                                folderIdList.add(folderId);
                            }
                            ArrayList<ImageData> folderImages = folderImagesMap.get(folderId);
                            if (folderImages == null) {
                                folderImages = new ArrayList<>();
                            }

                            imageDataRecent.folderName = "Recent Photos";
                            if (recentImages.size() < 50) {
                                recentImages.add(imageDataRecent);
                            }
                            imageData.folderName = folderName;
                            folderImages.add(imageData);

                            // Each matching row overwrites the stored bucket id, so with
                            // newest-first order the oldest matching image decides. The checks are
                            // exclusive and run in this order, and "Screenshot" matches anywhere
                            // in the path.
                            if (data.contains(cameraPath)) {
                                cameraBucketId = folderId;
                            } else if (data.contains(whatsAppFolderPath)) {
                                whatsappBucketId = folderId;
                            } else if (data.contains(xendersAppFolderPath)) {
                                xenderBucketId = folderId;
                            } else if (data.contains("Screenshot")) {
                                screenshotBucketId = folderId;
                            }

                            if (folderImages.size() > 0) {
                                folderImagesMap.put(folderId, folderImages);
                            }

                        }
                    } while (cursor.moveToNext());
                    // The catch below also stores the list if a row fails part way. The key
                    // matches recentBucketId.
                    folderImagesMap.put("-2", recentImages);


                }
            } catch (Exception e) {
                Logger.debug("Excepation", "Error : " + e.getMessage());
                e.printStackTrace();
                folderImagesMap.put("-2", recentImages);
            } finally {
                cursor.close();
            }
        }


    }

    public ArrayList<ImageData> getImagesForFolder(String folderId) {
        HashMap<String, ArrayList<ImageData>> imagesMap = getFolderImagesMap();
        ArrayList<ImageData> imageDataList = imagesMap.get(folderId);

        // Return an empty list if the folder ID is not found or the list is null
        if (imageDataList == null) {
            imageDataList = new ArrayList<>();
        }

        return imageDataList;
    }

    public void deleteFolder(File path) {
        // Deletion is disabled; folders are left in place.
    }

    public final void deleteOldFolders() {
        // Paths under the app's /data/data directory. deleteFolder is a no-op, so these checks
        // currently remove nothing.
        File libraryFolder = new File("/data/data/" + getInstance().getPackageName() + File.separator + "unzip");
        File zipFolder = new File("/data/data/" + getInstance().getPackageName() + "/zip");
        File configFolder = new File("/data/data/" + getInstance().getPackageName() + "/DefaultStyleData");

        if (libraryFolder.exists()) {
            deleteFolder(libraryFolder);
        }
        if (zipFolder.exists()) {
            deleteFolder(zipFolder);
        }
        if (configFolder.exists()) {
            deleteFolder(configFolder);
        }


    }

    /**
     * Decrypts assets/<folder>/<assetName>.mbit with Blowfish under the key from
     * BundleFiles.getSignatureKey, and writes the plain bytes to destinationFile, replacing it.
     * The whole file is held in memory.
     */
    public static void decryptAssetFile(Context context, String assetName, File destinationFile, String folder) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        try (InputStream input = context.getAssets().open(folder + "/" + assetName + ".mbit")) {
            byte[] data = new byte[input.available()];
            input.read(data);
            byte[] result = cipher.doFinal(data);
            try (FileOutputStream fileOutputStream = new FileOutputStream(destinationFile)) {
                fileOutputStream.write(result);
            }
        }


    }

    /**
     * mode is the Cipher mode, ENCRYPT_MODE or DECRYPT_MODE. The whole source is read
     * into one buffer sized by its length, and the result is then written over destinationFile.
     */
    public static void processCipherFile(int mode, File sourceFile, File destinationFile) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(BundleFiles.getSignatureKey(getInstance()).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, secretKeySpec);
        try (FileInputStream fileInputStream = new FileInputStream(sourceFile)) {
            byte[] data = new byte[(int) sourceFile.length()];
            fileInputStream.read(data);
            byte[] result = cipher.doFinal(data);
            try (FileOutputStream fileOutputStream = new FileOutputStream(destinationFile)) {
                fileOutputStream.write(result);
            }
        }


    }

    /**
     * The first file is read and the second written. Encryption happens only when the second file
     * does not exist yet; an existing one is left as it is, and the message prints either way.
     */
    public static void encryptFile(File sourceFile, File destinationFile) throws Exception {
        if (!destinationFile.exists()) {
            MyApplication.processCipherFile(Cipher.ENCRYPT_MODE, sourceFile, destinationFile);
        }
        System.out.println("File encrypted successfully!");
    }

    /**
     * Adds the event name to the caller's bundle under "mbit_event_name", so the bundle is
     * changed. Creates the analytics instance if the start-up task has not set it yet. A null
     * bundle throws inside the try, and the event is dropped.
     */
    public void logAnalyticsEvent(String name, Bundle innerBundle) {
        try {
            innerBundle.putString("mbit_event_name", name);
            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            }
            firebaseAnalytics.logEvent(name, innerBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String removeWatermarkFlag = "0";

    /** Taps counted across screens; compared with clickAdThreshold before an interstitial. */
    public int clickCount;
    public boolean isPrivacyAccepted;
    public boolean lyricsImagesUpdated;
    public static int activeSessionCount;
    public static int noOfImages;
    public static int counterValue;
    public static int adCounter;
    public static int editMode;
    public static int selectionMode;
    public static int screenFlag;
    public static boolean isHomeAdLoaded;
    public static boolean isLiveBgDownloading;
    public static boolean isSplashAdShown;
    public static boolean isPremiumEnabled;
    public static boolean downloadRunning;
    public static boolean isThemeReady;
    public static boolean isKiller;
    public static boolean isEntered;
    public static boolean isPermissionSet;
    public static boolean canAdShow;
    public static boolean didsPaused;
    public static boolean isValue;
    public static boolean cantBack;
    public static String permission = "";
    public static String datafor = "";
    public static String selectedSongPath = "";
    public static String selectedEffect = "";
    public static String editorSelection = "";
    public static String themeSelection = "";
    public static String textSelection = "";
    public static String storySelection = "";
    public static String songSelection = "";
    public static String clipSelection = "";
    public static String mediaSelection = "";
    public static String slideshowSelection = "";
    public static String slideshowFrameSelection = "";
    public static String slideshowFilterSelection = "";
    public static String slideshowTransitionSelection = "";
    public static String slideshowMusicSelection = "";
    public static String lyricalSelection = "";
    public static String lyricalTextSelection = "";
    public static String lyricalStyleSelection = "";
    public static String lyricalEffectSelection = "";
    public static String lyricalBackgroundSelection = "";
    public static Activity imageSelectionActivity;
    public static Activity myCreationActivity;
    public static Activity runningInstance;
    public static app.imageselect.ImageSelectFragment adConfigHelper;

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /** The analytics instance behind logAnalyticsEvent, created on first use. */
    public static FirebaseAnalytics getAnalytics() {
        if (instance.firebaseAnalytics == null) {
            instance.firebaseAnalytics = FirebaseAnalytics.getInstance(instance);
        }
        return instance.firebaseAnalytics;
    }

    /** A downloaded sound waiting for the write-settings permission before it becomes the ringtone. */
    public static String pendingSound;

    /** Sets the pending sound as the phone's ringtone once the app may write the system settings. */
    public static void onWriteSettingsGranted(String soundPath, Context context) {
        if (soundPath == null || !new File(soundPath).exists()) {
            return;
        }
        // The ringtone is the sound's entry in the phone's audio store, which knows its type.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, new File(soundPath).getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            Log.e("Ringtone", "Media insert returned no entry for " + soundPath);
            return;
        }
        try (InputStream in = new FileInputStream(soundPath); OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            ParticleAdapter.copyStream(in, out);
            android.media.RingtoneManager.setActualDefaultRingtoneUri(context, android.media.RingtoneManager.TYPE_RINGTONE, uri);
        } catch (Exception e) {
            e.printStackTrace();
            context.getContentResolver().delete(uri, null, null);
            return;
        }
        pendingSound = null;
    }

    /** Rebuilds the app folder paths from the real external files folder (the fields start from a fixed path). */
    public static void updateData() {
        externalFilesDir = instance.getExternalFilesDir(null);
        appDataDir = new File(externalFilesDir, appFolderName);
        mainFolderPath = appDataDir.getAbsolutePath();
        cutAudioPath = mainFolderPath + File.separator + appFolderName + File.separator + "cut__audio.mp3";
    }

    /** Clears the ad state of the last screen, as the player starts with no ad pending or shown. */
    public void returnFromVideoPlayer() {
        isAdDisplayed = false;
        isInterstitialShown = false;
        isAdLoading = false;
        currentAdTag = "";
    }
}
