/*
 * Runs the app's home screen: it shows a banner ad, fills four horizontal theme rows from a cached
 * home data file or from the home API, animates a rate-us star strip while it is in view, and
 * sends taps and deeplinks to the editor and list screens. Data moves from loadHomeData to
 * fetchHomeDataFromApi when the cache is stale, then back into loadHomeData with fetching off,
 * then to showCachedHomeData, the update*Flags methods and setupRecyclerAdapters. Permission
 * handling is spread over onResume, handlePermissions, onRequestPermissionsResult and
 * openAppSettings, which coordinate through the permissionDenied, permissionRecheckPending and
 * settingsOpened flags; FFmpegLoader.init runs once access is held, or at once before Android M.
 * Most navigation resets static state on MyApplication and UnityPlayerActivity before it starts
 * the next screen.
 */
package com.example.beely.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.bundle.StarRatingAnimator;
import app.bundle.ThemeFileStore;
import app.bundle.ThemeListParser;
import app.lyrics.theme.LyricsThemeAdapter;
import app.lyrics.theme.ThemeAdapter;
import app.lyrics.theme.ThemeListAdapter;
import app.lyrics.theme.ThemeListAdapter2;
import app.log.DisplayUtils;
import app.log.FFmpegLoader;
import app.log.Logger;
import app.log.NetworkUtil;
import app.media.AudioPlayer;
import app.slideshow.select.ImageSelectionFragment;
import ads.BannerAdController;
import ads.interstitial.InterstitialMediator;
import nativeads.AdEventListener;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.DBHelper;
import com.example.beely.drafdatabase.SlideDraf;
import com.example.beely.foldergallery.activity.SlideshowGallaryActivity;
import com.example.beely.general_my_creation.activity.VideoCreationActivity;
import com.example.beely.model.OnlineThemeModel;
import com.example.beely.retrofit.APIClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.root.bridge.AndroidPluginClass;
import com.unity3d.player.UnityPlayer;

import base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Theme lists behind the home rows. showCachedHomeData replaces each one from ThemeFileStore
     * and then updates it in place through the matching update*Flags method. The update*Item
     * methods index these lists with adapter positions, so a list's order must match the order of
     * its row.
     */
    public ArrayList<OnlineThemeModel> reelsThemes, lyricalThemes, slideshowThemes, videoStoryThemes, audioStoryThemes;
    /**
     * Loading overlay. It is shown while data loads, hidden by showCachedHomeData on success or
     * failure, and hidden by loadHomeData when that method switches to the retry layout.
     */
    public RelativeLayout loadingLayout;
    public static int selectedItemIndex = -1;

    public FrameLayout adContainer;
    public DBHelper dbHelper;
    public LinearLayout retryLayout, bottomLayout;

    public ThemeListAdapter2 videoStoryAdapter;
    public ThemeListAdapter reelsAdapter;
    public LyricsThemeAdapter lyricalAdapter;
    public ThemeAdapter slideshowAdapter;
    public RecyclerView reelsRecycler, lyricalRecycler, videoStoryRecycler, audioStoryRecycler, slideshowRecycler;
    public ScrollView mainScrollView;
    public ImageView starOne, starTwo, starThree, starFour, starFive;
    public RadioButton radioBad, radioGood, radioExcellent;
    /**
     * loadBannerAd sets this when MyApplication.bannerMethod is not "0". onResume then attaches
     * the shared facebookBannerAd view into adContainer on every resume, instead of this activity
     * building a controller of its own.
     */
    public boolean adViewReady;
    /**
     * nativeAdListener.onClicked raises this flag and onAdClosed clears it, so the block in
     * onAdClosed runs only for a close that follows a click.
     */
    public boolean adClickPending;
    /**
     * onRequestPermissionsResult sets this to true once a denial can no longer be asked again.
     * While it is true and permissionRecheckPending is false, onResume and handleDeeplink stop
     * calling handlePermissions, so the settings dialog is not shown over and over.
     */
    public boolean permissionDenied = false;
    /**
     * Lets exactly one permission check through despite permissionDenied. onResume sets it when it
     * finds settingsOpened, and the check it lets through clears it again.
     */
    public boolean permissionRecheckPending = false;
    /**
     * openAppSettings sets this flag. onResume turns it into permissionRecheckPending, and every
     * permission check that runs from onResume or handleDeeplink resets it to false.
     */
    public boolean settingsOpened = false;
    /**
     * Makes updateRateUsAnimation start the stars once each time the rate-us block comes fully
     * into view, not on every scroll event.
     */
    public boolean rateAnimationStarted = false;
    public StarRatingAnimator starRatingHelper;
    /** The bottom tab bar of the screens that extend this one (see onCreateWithLayout). */
    public TextView firstTabText, secondTabText, thirdTabText, fourthTabText, fifthTabText;
    public ImageView firstTabIcon, secondTabIcon, thirdTabIcon, fourthTabIcon, fifthTabIcon;

    /**
     * This activity as a Context for the intents, adapters, DBHelper and preference calls below.
     * Other code reads it through getAppContext, which returns null until onCreate assigns it.
     */
    public Context appContext;

    /**
     * Ad callbacks that log analytics events through MyApplication. onClicked and onAdClosed share
     * adClickPending, so only a close that comes after a click reaches the guarded block.
     */
    public AdEventListener nativeAdListener = new AdEventListener() {
        @Override
        public void onLoaded(String att) {
        }

        @Override
        public void onClicked(String eventName) {
            HomeActivity.this.adClickPending = true;
            // Any exception from the logging call is printed and dropped, and adClickPending stays
            // set either way.
            try {
                MyApplication.getInstance().logAnalyticsEvent(eventName, new Bundle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onAdClosed(String eventName) {
            MyApplication.getInstance().logAnalyticsEvent(eventName, new Bundle());
            HomeActivity activity = HomeActivity.this;
            if (activity.adClickPending) {
                activity.adClickPending = false;
                try {
                    Objects.requireNonNull(activity);
                    // Always fails; the exception is only logged below.
                    throw null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(String error) {
            Logger.debug("NativeAdTag", "nativeAdClickError : " + error);
            // The error text goes under "native_error", so the analytics event carries the reason
            // for the failure.
            Bundle bundle = new Bundle();
            bundle.putString("native_error", error);
            MyApplication.getInstance().logAnalyticsEvent("our_native_ad_click_error_for_song_list", bundle);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Static reference to the current home screen; the update dialog's update button finishes
        // the home screen through this field.
        MyApplication.homeActivity = HomeActivity.this;

        appContext = this;
        dbHelper = new DBHelper(appContext);
        AndroidPluginClass.returnHomeFlag = "no";


        if (MyApplication.getInstance().headerSliderNativeId.equalsIgnoreCase("off")) {
        }
        // The llContainer block is hidden on every creation, whatever the header slider setting
        // above holds.
        findViewById(R.id.llContainer).setVisibility(View.GONE);
        // MyApplication.isAdsInitialized is static and is set before the update check runs, so
        // checkForAppUpdate runs only on the first HomeActivity creation while that flag stays
        // true. Later creations take the else branch.
        if (!MyApplication.isAdsInitialized)
        {
            MyApplication.isAdsInitialized = true;

            checkForAppUpdate();
        }
        else {
            if (MyApplication.unityPlayerActivity != null && !PrefsHelper.getInstance(this).getString("tag_bly_blk_bg_exit_int", "off").equalsIgnoreCase("off")) {

                InterstitialMediator interstitialMediator = MyApplication.getInstance().interstitialAdManager;
            }
        }


        // loadBannerAd looks up its own views, so it can run before bindViews. The three calls
        // after it must keep their order: initHomeState uses loadingLayout, bottomLayout and the
        // star views that bindViews sets, and bindClickListeners needs mainScrollView and, once
        // scrolling starts, the starRatingHelper that initHomeState builds.
        loadBannerAd();
        bindViews();
        initHomeState();
        bindClickListeners();
        // getNetworkCountryIso returns an ISO country code, which can be an empty string when no
        // network is registered. The value is only logged here.
        String countryCode = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
        Logger.error("countryCodeValue", countryCode);

        // The deeplink is handled after the views are bound, because handleDeeplink may request
        // permissions, show dialogs or leave this screen.
        if (getIntent().hasExtra("deeplinkurl")) {
            handleDeeplink(getIntent().getStringExtra("deeplinkurl"));
        }

        // Resets the Unity-side selections. When MyApplication.unityPlayerActivity is null, the
        // NullPointerException is caught and ignored.
        try {
            MyApplication.unityPlayerActivity.selectedFilter = "None";
            UnityPlayerActivity.selectedTemplateIndex = -1;
            MyApplication.unityPlayerActivity.currentStyleName = "None";
        } catch (Exception e) {
        }
    }



    /**
     * The onCreate of the screens that extend this one: the activity's own set-up without the
     * home's ads, Unity and data work, their layout, and the bottom tab bar that it holds.
     */
    public void onCreateWithLayout(Bundle savedInstanceState, int layoutId) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        // Each of these ids must exist in layoutId. Otherwise findViewById returns null and the
        // field stays null for the subclass.
        firstTabText = findViewById(R.id.tvFirstTab);
        secondTabText = findViewById(R.id.tvSecondTab);
        thirdTabText = findViewById(R.id.tvThirdTab);
        fourthTabText = findViewById(R.id.tvFourthTab);
        fifthTabText = findViewById(R.id.tvFifthTab);
        firstTabIcon = findViewById(R.id.ivFirstTab);
        secondTabIcon = findViewById(R.id.ivSecondTab);
        thirdTabIcon = findViewById(R.id.ivThirdTab);
        fourthTabIcon = findViewById(R.id.ivFourthTab);
        fifthTabIcon = findViewById(R.id.ivFifthTab);
    }

    public final void initHomeState() {
        // The loading overlay stays visible and the bottom area hidden until showCachedHomeData
        // shows the bottom or loadHomeData switches to the retry layout.
        loadingLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        // Passing true allows a network fetch when the cache is missing or stale.
        loadHomeData(true);
        // Sends the device SDK level as a string, for example "33" on Android 13, to the Unity
        // object "SettingController" through its checkAndroidVersion method.
        UnityPlayer.UnitySendMessage("SettingController", "checkAndroidVersion", String.valueOf(Build.VERSION.SDK_INT));
        try {
            // The list order fixes what setRating's index means: index 0 is starOne and index 4 is
            // starFive, which matches the values onClick passes.
            List<ImageView> stars = new ArrayList<>();
            stars.add(starOne);
            stars.add(starTwo);
            stars.add(starThree);
            stars.add(starFour);
            stars.add(starFive);
            starRatingHelper = new StarRatingAnimator();
            starRatingHelper.setStars(stars);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindViews() {
        // Only looks the views up. Any method below that uses these fields finds them null if it
        // runs before this one.
        loadingLayout = findViewById(R.id.rl_loading_pager);
        mainScrollView = findViewById(R.id.scrollView2);
        reelsRecycler = findViewById(R.id.rvReelsStatus);
        lyricalRecycler = findViewById(R.id.rvLyricalStatus);
        videoStoryRecycler = findViewById(R.id.rvVideoStoryTemplet);
        audioStoryRecycler = findViewById(R.id.rvAudioStory);
        slideshowRecycler = findViewById(R.id.rvPhotoSlideshow);
        retryLayout = findViewById(R.id.llRetry);
        radioBad = findViewById(R.id.rbBad);
        radioGood = findViewById(R.id.rbGood);
        radioExcellent = findViewById(R.id.rbExcellent);
        starOne = findViewById(R.id.ivStartOne);
        starTwo = findViewById(R.id.ivStarTwo);
        starThree = findViewById(R.id.ivStarThree);
        starFour = findViewById(R.id.ivStarFour);
        starFive = findViewById(R.id.ivStarFive);
        bottomLayout = findViewById(R.id.llbottomview);
    }

    public final void bindClickListeners() {
        // Every listener is this activity, so onClick dispatches on the view id.
        findViewById(R.id.tvLyricalStatusSeeAll).setOnClickListener(this);
        findViewById(R.id.tvVideoStoryTempletAll).setOnClickListener(this);
        findViewById(R.id.tvAudioStoryAll).setOnClickListener(this);
        findViewById(R.id.tvPhotoSlideshowAll).setOnClickListener(this);
        findViewById(R.id.btnRetry).setOnClickListener(this);
        findViewById(R.id.ivDrawer).setOnClickListener(this);
        findViewById(R.id.ivPrimium).setOnClickListener(this);
        findViewById(R.id.ivMyCreation).setOnClickListener(this);
        findViewById(R.id.ivLanguage).setOnClickListener(this);
        findViewById(R.id.llLyrical).setOnClickListener(this);
        findViewById(R.id.llVideoEditor).setOnClickListener(this);
        findViewById(R.id.llSlideshow).setOnClickListener(this);
        findViewById(R.id.llAudioStory).setOnClickListener(this);
        findViewById(R.id.ivStartOne).setOnClickListener(this);
        findViewById(R.id.ivStarTwo).setOnClickListener(this);
        findViewById(R.id.ivStarThree).setOnClickListener(this);
        findViewById(R.id.ivStarFour).setOnClickListener(this);
        findViewById(R.id.ivStarFive).setOnClickListener(this);

        // The listener fires on every scroll change in the view tree, so updateRateUsAnimation
        // runs many times per gesture. The rateAnimationStarted guard keeps those repeated calls
        // from restarting the stars.
        mainScrollView.getViewTreeObserver().addOnScrollChangedListener(
                this::updateRateUsAnimation
        );
    }

    private void updateRateUsAnimation() {
        View rateUsLayout = findViewById(R.id.llRateUs);
        // Starting needs the block fully inside the viewport, while resetting needs it to be
        // completely out of view. A block that is only partly visible does neither, so the
        // animation does not flicker while the user scrolls across its edge.
        if (isViewVisibleInScroll(rateUsLayout)) {
            if (!rateAnimationStarted) {
                rateAnimationStarted = true;
                starRatingHelper.start();
                Logger.info("startAnimationRate", "startAnimationRate == > true");
            }
        } else {
            Rect scrollBounds = new Rect();
            mainScrollView.getHitRect(scrollBounds);
            // getLocalVisibleRect overwrites the rectangle with the visible part of the view and
            // returns false only when no part of the view is on screen.
            if (!rateUsLayout.getLocalVisibleRect(scrollBounds)) {
                Logger.info("startAnimationRate", "startAnimationRate == > false");
                rateAnimationStarted = false;
                starRatingHelper.reset();
            }
        }
    }

    public final boolean isViewVisibleInScroll(View view) {
        // getDrawingRect gives the scroll window in content coordinates, and view.getY gives the
        // view's top within its parent. With scrollY 500 and a scroll view 1000 pixels high, the
        // window runs from 500 to 1500. A view at y 800 with height 300 spans 800 to 1100 and
        // counts as visible. The comparisons are strict, so a view whose top sits exactly at 500
        // does not count.
        Rect scrollBounds = new Rect();
        mainScrollView.getDrawingRect(scrollBounds);
        float top = view.getY();
        float bottom = top + view.getHeight();
        return scrollBounds.top < top && scrollBounds.bottom > bottom;
    }

    public void loadBannerAd() {
        try {
            adContainer = findViewById(R.id.ad_view_container);
            // If this preference is "off", in any letter case, the whole banner area is hidden.
            // Any other value, including the default "0", shows the area and is passed on to
            // BannerAdController.
            String per = PrefsHelper.obtain(this).getString("tag_bly_blk_bg_home_screen_bnr", "0");
            if (!per.equalsIgnoreCase("off")) {

                findViewById(R.id.llAdContainer).setVisibility(View.VISIBLE);

                // When bannerMethod is "0", a BannerAdController is built here and its view is
                // attached at once. Any other value only sets adViewReady and leaves the attaching
                // to onResume.
                if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                    // The AdMob id comes from preferences and falls back to the string resource of
                    // the same name. The Facebook id always comes from resources.
                    BannerAdController bannerAdController = new BannerAdController(this, PrefsHelper.getInstance(this).getString("admob_adptive_bnr_id_for_all", getString(R.string.admob_adptive_bnr_id_for_all)), getString(R.string.fb_banner_ad_id), per);

                    View bannerView = bannerAdController.detachBannerView();

                    if (bannerView != null) {
                        // Removing the old children first keeps a single banner in the container.
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);
                    }
                } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                    adViewReady = true;
                }
            } else {
                findViewById(R.id.llAdContainer).setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while setting up the banner is printed and ignored, so the rest of
            // onCreate still runs without an ad.
            e.printStackTrace();
        }
    }

    public void setAdContainerVisible(boolean visible) {
        if (adContainer == null) {
            return; // No NPE
        }
        adContainer.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {

            // This runs on every resume, so the banner view is fetched again each time. A null
            // view leaves whatever the container already holds.
            if (adViewReady) {
                View view = MyApplication.getInstance().facebookBannerAd.detachBannerView();
                if (view != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(view);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        PrefsHelper.obtain(this).getBoolean("pref_is_video_editor_new", false);
        PrefsHelper.obtain(this).getBoolean("pref_is_audio_story_new", false);

        // The intent keeps its deeplinkurl extra for the life of this activity, so a screen opened
        // from a deeplink never checks permissions here. handleDeeplink did that once, from
        // onCreate.
        if (!getIntent().hasExtra("deeplinkurl")) {
            // Before Android M permissions are granted at install time, so FFmpegLoader is set up
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The check runs while no permanent denial is known, or once after
                // permissionRecheckPending was set by an earlier resume.
                if (!permissionDenied || permissionRecheckPending) {
                    permissionRecheckPending = false;
                    settingsOpened = false;
                    handlePermissions(false);
                }
            } else {
                FFmpegLoader.init(this);
            }
        }

        // This comes after the check above. On the resume right after a return from the settings
        // screen, that check is skipped while permissionDenied holds, and only
        // permissionRecheckPending is set here. The check then runs on the following resume.
        if (settingsOpened) {
            permissionRecheckPending = true;
        }

    }

    /**
     * Shows the update dialog when a newer app version is stored in the preferences
     */
    public final void checkForAppUpdate() {
        PackageInfo pInfo;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName and the stored value are compared as floats, so "2.5" against a stored
            // "2.6" shows the dialog. Because the comparison is numeric, "1.10" reads as 1.1 and
            // ranks below "1.9". When either does not parse as a number, the check is skipped.
            // With nothing stored, the default is the current version, so no dialog
            // appears.
            float versionCode = Float.parseFloat(pInfo.versionName);
            String newVersionCode = PrefsHelper.obtain(this).getString("pref_key_latest_app_version", "" + versionCode);
            if (Float.parseFloat(newVersionCode) > versionCode) {
                showUpdateDialog();
            }
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Show update dialog if new version available
     */
    public final void showUpdateDialog() {

        // The stored description is split on '?': segment 0 picks the mode, segment 1 is the
        // title, and each segment from 2 onward becomes one "- " line of the body. For "0?New
        // version?Faster export?Bug fixes" the title is "New version", the body holds the lines "-
        // Faster export" and "- Bug fixes", and the dialog is optional. An empty description shows
        // nothing.
        String description = PrefsHelper.obtain(this).getString("pref_key_description", "");

        Logger.error("checkForUpdate", "showUpdateDialog call");
        if (!description.equals("")) {

            if (description.length() > 0) {
                // split drops trailing empty segments, so "1?" yields just ["1"]. Reading data[1]
                // then throws, and the catch below sets the fixed title instead.
                String data[] = description.split("\\?");


                StringBuilder text = new StringBuilder();

                // With fewer than three segments the loop does not run and the body stays empty.
                for (int i = 2; i < data.length; i++) {
                    text.append("- ").append(data[i]).append("\n");
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialogExit);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.update_dialog, null);
                builder.setView(dialogView);
                final AlertDialog dialog = builder.create();
                Button btnUpdate = dialogView.findViewById(R.id.btnUpdate);
                Button btnExit = dialogView.findViewById(R.id.btnExit);
                TextView tvDescription = dialogView.findViewById(R.id.tvNew);
                try {
                    ((TextView) dialogView.findViewById(R.id.tvTitleUpdateDialog)).setText(data[1]);
                } catch (Exception e) {
                    ((TextView) dialogView.findViewById(R.id.tvTitleUpdateDialog)).setText("Update Beely");
                    e.printStackTrace();
                }
                tvDescription.setText(text);
                // The dialog cannot be cancelled, so back presses and outside taps do nothing.
                // Only the two buttons close it.
                dialog.setCancelable(false);
                // A first segment of "0" makes the update optional: the second button reads
                // "NO,THANKS" and only dismisses the dialog. Any other value forces the update:
                // the second button reads "Exit" and closes every activity in the task through
                // finishAffinity.
                if (data[0].equals("0")) {

                    btnExit.setText("NO,THANKS");
                    btnUpdate.setOnClickListener(v -> {
                        // Each button counts a click, dismisses the dialog, opens the store and
                        // then finishes the Unity screen and the home screen through their static
                        // references. Both references are checked for null, since either screen
                        // may not exist.
                        MyApplication.getInstance().clickCount++;
                        dialog.dismiss();
                        openPlayStore(HomeActivity.this);
                        if (MyApplication.unityPlayerActivity != null) {
                            MyApplication.unityPlayerActivity.finish();
                        }
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.finish();
                        }
                    });
                    btnExit.setOnClickListener(v -> {
                        MyApplication.getInstance().clickCount++;
                        dialog.dismiss();
                    });
                } else {

                    btnExit.setText("Exit");
                    btnUpdate.setOnClickListener(v -> {
                        MyApplication.getInstance().clickCount++;
                        dialog.dismiss();
                        openPlayStore(HomeActivity.this);
                        if (MyApplication.unityPlayerActivity != null) {
                            MyApplication.unityPlayerActivity.finish();
                        }
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.finish();
                        }
                    });
                    btnExit.setOnClickListener(v -> {
                        MyApplication.getInstance().clickCount++;
                        dialog.dismiss();
                        finishAffinity();
                    });
                }
                dialog.show();
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so this activity stays in the stack behind ExitAct instead of
        // finishing.
        MyApplication.getInstance().clickCount++;
        Intent i = new Intent(this, ExitAct.class);
        startActivity(i);
    }

    public static void openPlayStore(Context context) {
        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }
    }



    @Override
    public void onClick(View v) {
        // Every click on a view bound in bindClickListeners increments the shared click counter,
        // including ids that the switch does not handle.
        MyApplication.getInstance().clickCount++;
        switch (v.getId()) {
            // Star taps pass zero-based indexes to setRating, so the third star gives 2. Only the
            // fifth star also logs an event and opens the store page.
            case R.id.ivStartOne:
                starRatingHelper.setRating(0);
                break;
            case R.id.ivStarTwo:
                starRatingHelper.setRating(1);
                break;
            case R.id.ivStarThree:
                starRatingHelper.setRating(2);
                break;
            case R.id.ivStarFour:
                starRatingHelper.setRating(3);
                break;
            case R.id.ivStarFive:
                starRatingHelper.setRating(4);
                Bundle b = new Bundle();
                MyApplication.getInstance().logAnalyticsEvent("tap_experience_share_excellent", b);
                openPlayStore(appContext);
                break;
            case R.id.llLyrical:
                // Each editor entry clears the MyApplication selection strings and the theme ids
                // of the other drafts, so that state left by an earlier flow does not carry into
                // the new one.
                MyApplication.lyricalSelection = "";
                MyApplication.themeSelection = "";
                MyApplication.textSelection = "";
                MyApplication.lyricalTextSelection = "";
                MyApplication.storySelection = "";
                MyApplication.lyricalStyleSelection = "";
                MyApplication.lyricalEffectSelection = "";
                MyApplication.lyricalBackgroundSelection = "";
                MyApplication.songSelection = "";
                MyApplication.editorSelection = "";
                // Unity-side fields are set only when the static unityPlayerActivity reference is
                // non-null. The draft resets and the navigation below run either way.
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.isFilterOrTransitionShown = false;
                    MyApplication.unityPlayerActivity.showSettingsMode("livebg");
                }
                MyApplication.templateDraft.setThemeId("");
                MyApplication.slideDraft.setThemeId("");
                MyApplication.audioDraft.setThemeId("");
                MyApplication.videoEditorDraft.setThemeId("");
                MyApplication.getInstance().logAnalyticsEvent("slideshow_click", new Bundle());
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.songTitle = "BLS";
                }
                // Finishing after startActivity removes the home screen from the back stack. Most
                // entries below do the same, except llAudioStory, which keeps home underneath.
                startActivity(new Intent(HomeActivity.this, MainActivity.class));
                finish();
                break;
            case R.id.llVideoEditor:
                MyApplication.textSelection = "";
                MyApplication.mediaSelection = "";
                MyApplication.clipSelection = "";
                MyApplication.editorSelection = "";
                MyApplication.lyricsDraft.setThemeId("");
                MyApplication.templateDraft.setThemeId("");
                MyApplication.slideDraft.setThemeId("");
                MyApplication.audioDraft.setThemeId("");
                // The video editor path needs the Unity activity. When it exists, the editor state
                // is reset and the gallery opens with both extra_from_home and extra_from_Editor.
                // When it is null, "Theme_Click_Error" is logged and UnityPlayerActivity is
                // started with NEW_TASK and CLEAR_TOP instead.
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.songTitle = "VE";
                    MyApplication.getInstance().isTimerRunning = true;
                    MyApplication.getInstance().isLoadingFirstTime = false;
                    MyApplication.getInstance().logAnalyticsEvent("videoeditor_click", new Bundle());
                    try {
                        if (MyApplication.unityPlayerActivity != null) {
                            MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This preference marks the first visit: it reads false on the first tap, is
                    // set to true then, and is left alone afterward.
                    boolean firstTimeVideoEditorPref = PrefsHelper.obtain(this).getBoolean("pref_is_video_editor_new", false);
                    if (!firstTimeVideoEditorPref) {
                        Logger.info("VVB", "PREF_IS_VIDEO_EDITOR_NEW");
                        PrefsHelper.obtain(this).putBoolean("pref_is_video_editor_new", true);
                    }
                    MyApplication.unityPlayerActivity.resetEditorPanels();
                    // All three image collections are cleared, so the gallery starts with nothing
                    // selected.
                    MyApplication.getInstance().getAllImages().clear();
                    MyApplication.selectedImageUris.clear();
                    MyApplication.allImages.clear();
                    MyApplication.unityPlayerActivity.loadAdBanner();
                    ImageSelectionFragment.isSelectionDone = true;
                    MyApplication.isCropping = false;
                    UnityPlayerActivity.selectedPanelIndex = -1;
                    MyApplication.unityPlayerActivity.showCropInterstitialAd();
                    MyApplication.getInstance().homeNativeAdId = "Btn_VideoEdit_Video_Create";
                    Intent intent = new Intent(HomeActivity.this, SlideshowGallaryActivity.class);
                    intent.putExtra("extra_from_home", true);
                    intent.putExtra("extra_from_Editor", true);
                    startActivity(intent);
                    finish();
                    // Passing 0 and 0 turns off the transition animation for this switch of
                    // screens.
                    overridePendingTransition(0, 0);
                } else {
                    MyApplication.getInstance().logAnalyticsEvent("Theme_Click_Error", new Bundle());
                    try {
                        Intent intent = new Intent(getApplicationContext(), UnityPlayerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.llSlideshow:
                MyApplication.themeSelection = "";
                MyApplication.editorSelection = "";
                MyApplication.slideshowSelection = "";
                MyApplication.slideshowFrameSelection = "";
                MyApplication.slideshowFilterSelection = "";
                MyApplication.slideshowTransitionSelection = "";
                MyApplication.clipSelection = "";
                MyApplication.slideshowMusicSelection = "";
                MyApplication.slideshowTransitionSelection = "";
                // As with the video editor, the slideshow path needs the Unity activity and falls
                // back to starting UnityPlayerActivity when the reference is null. Here the
                // gallery gets extra_from_home without extra_from_Editor.
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.songTitle = "PSS";
                    MyApplication.getInstance().isTimerRunning = false;
                    MyApplication.getInstance().isLoadingFirstTime = false;
                    MyApplication.getInstance().logAnalyticsEvent("slideshow_click", new Bundle());
                    try {
                        if (MyApplication.unityPlayerActivity != null) {
                            MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MyApplication.unityPlayerActivity.resetEditorState();
                    MyApplication.getInstance().getAllImages().clear();
                    MyApplication.selectedImageUris.clear();
                    MyApplication.allImages.clear();
                    MyApplication.unityPlayerActivity.loadAdBanner();
                    ImageSelectionFragment.isSelectionDone = true;
                    MyApplication.isCropping = false;
                    UnityPlayerActivity.selectedPanelIndex = -1;
                    MyApplication.unityPlayerActivity.showCropInterstitialAd();
                    MyApplication.getInstance().homeNativeAdId = "Btn_Slideshow_Video_Create";
                    MyApplication.slideshowSelection = "";
                    MyApplication.slideshowFrameSelection = "";
                    MyApplication.themeSelection = "";
                    MyApplication.mediaSelection = "";
                    MyApplication.slideshowMusicSelection = "";
                    MyApplication.editorSelection = "";
                    MyApplication.slideshowTransitionSelection = "";
                    MyApplication.slideshowFilterSelection = "";
                    MyApplication.clipSelection = "";
                    MyApplication.lyricsDraft.setThemeId("");
                    MyApplication.templateDraft.setThemeId("");
                    MyApplication.audioDraft.setThemeId("");
                    MyApplication.videoEditorDraft.setThemeId("");
                    // A new SlideDraf replaces the old one, where the other entries only clear a
                    // draft's theme id.
                    MyApplication.slideDraft = new SlideDraf();
                    // The draft key is the current time formatted as hours, minutes, seconds and
                    // milliseconds. At 14:05:09.123 it is "140509123".
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HHmmssSSS", Locale.getDefault());
                    String key = simpleDateFormat.format(new Date());
                    MyApplication.slideDraft.setThemeId(key);
                    MyApplication.slideDraft.setThemeImage("");
                    Intent intent = new Intent(HomeActivity.this, SlideshowGallaryActivity.class);
                    intent.putExtra("extra_from_home", true);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                } else {
                    MyApplication.getInstance().logAnalyticsEvent("Theme_Click_Error", new Bundle());
                    try {
                        Intent intent = new Intent(HomeActivity.this, UnityPlayerActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.llAudioStory:
                // The audio story path does not need the Unity activity, and it does not finish
                // home, so back from SongActivity returns to this screen.
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.songTitle = "Audio";
                    MyApplication.unityPlayerActivity.songArtist = "Audio";
                }
                MyApplication.themeSelection = "";
                MyApplication.storySelection = "";
                MyApplication.songSelection = "";
                MyApplication.editorSelection = "";
                MyApplication.lyricsDraft.setThemeId("");
                MyApplication.templateDraft.setThemeId("");
                MyApplication.slideDraft.setThemeId("");
                MyApplication.videoEditorDraft.setThemeId("");
                try {
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.loadAdBanner();
                        MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyApplication.getInstance().getAllImages().clear();
                MyApplication.selectedImageUris.clear();
                MyApplication.allImages.clear();
                boolean audioStoryNewStatus = PrefsHelper.obtain(this).getBoolean("pref_is_audio_story_new", false);
                if (!audioStoryNewStatus) {
                    PrefsHelper.obtain(this).putBoolean("pref_is_audio_story_new", true);
                }
                MyApplication.getInstance().lastArtist = "";
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.currentStyleName = "none";
                }
                // This intent local belongs to the scope of the whole switch block, and the
                // see-all cases below assign the same variable. Moving or renaming this
                // declaration breaks those cases.
                Intent intent = new Intent(appContext, SongActivity.class);
                intent.putExtra("extra_from_AudioStory", true);
                intent.putExtra("extra_from_preview", false);
                startActivity(intent);
                break;
            case R.id.tvLyricalStatusSeeAll:
                // Each see-all link opens the full list screen for its section and finishes home.
                intent = new Intent(appContext, LyricalAnimationActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tvPhotoSlideshowAll:
                intent = new Intent(appContext, SlideshowActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tvAudioStoryAll:
                intent = new Intent(appContext, AudioStoryActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tvVideoStoryTempletAll:
                intent = new Intent(appContext, VideoStoryActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btnRetry:
                // Retry shows the loading overlay again and calls loadHomeData with fetching
                // allowed, which chooses between cache and network as usual.
                loadingLayout.setVisibility(View.VISIBLE);
                retryLayout.setVisibility(View.GONE);
                loadHomeData(true);
                break;

            case R.id.ivDrawer:
                startActivity(new Intent(appContext, SettingsActivity.class));
                // R.anim.enter and R.anim.exit replace the default transition.
                // overridePendingTransition takes effect only when it is called right after
                // startActivity or finish.
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;

            case R.id.ivLanguage:
                // The three boolean extras tell SelectCountryAndLanguage it was opened from home:
                // isPreview and isFromMain are true, isFromLyrics is false.
                startActivity(new Intent(appContext, SelectCountryAndLanguage.class)
                        .putExtra("isPreview", true).putExtra("isFromMain", true).putExtra("isFromLyrics", false));
                finish();
                break;
            case R.id.ivMyCreation:
                startActivity(new Intent(appContext, VideoCreationActivity.class).putExtra("isHome", true));
                finish();
                break;
            case R.id.ivPrimium:
                // PremiumActivity's back returns to a new home screen.
                startActivity(new Intent(appContext, PremiumActivity.class));
                finish();
                break;
        }
    }

    /**
     * Decides between the cache and the network. A cached "home_data" file is reused unless it is
     * older than MyApplication.dataApiCallInterval, isOnline is true and a network is available. For
     * example, with homeCacheMinutes at 30, a file written 45 minutes ago is fetched again, while
     * one written 20 minutes ago is shown as it is. With no cache, isOnline true goes to the
     * network and isOnline false shows the retry layout. Callers that have just finished a fetch
     * pass false, so this never loops back into another request.
     */
    public final void loadHomeData(boolean isOnline) {
        if (ThemeFileStore.loadHomeApiJson("home_data") != null) {
            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            Logger.error("curTimeStamp", "" + curTimeStamp);
            // The last load time is stored as a millisecond string. When none is stored, the fixed
            // default string is parsed instead.
            String lastLoadTime = PrefsHelper.obtain(appContext).getString("pref_last_load_time_home", "1570007491990");
            Date curTime = new Date(Long.parseLong(curTimeStamp));
            Date lastLoadTimeDate = new Date(Long.parseLong(lastLoadTime));
            long diff = curTime.getTime() - lastLoadTimeDate.getTime();
            // toMinutes truncates, so a gap of 89,999 ms counts as 1 minute. Because the test
            // below is strictly greater than, a gap exactly equal to the interval still uses the
            // cache.
            long diffInMins = TimeUnit.MILLISECONDS.toMinutes(diff);
            // When the cache is stale, a fetch is allowed and a network is up, the empty branch
            // falls through to fetchHomeDataFromApi. Every other case that has a cache file shows
            // it and returns.
            if (diffInMins > MyApplication.dataApiCallInterval && isOnline && NetworkUtil.isNetworkAvailable(HomeActivity.this)) {
            } else {
                showCachedHomeData();
                return;
            }
        } else if (!isOnline) {
            // With no cache and fetching not allowed, only the retry layout is shown.
            bottomLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
            return;
        }
        fetchHomeDataFromApi();
    }

    public final void showCachedHomeData() {
        // The bottom area is shown before parsing starts, and it stays visible even if parsing
        // fails and the retry layout appears.
        bottomLayout.setVisibility(View.VISIBLE);
        // The file is checked again because this public method can be called without going through
        // loadHomeData. With no file it does nothing, and the loading overlay stays as it was.
        if (ThemeFileStore.loadHomeApiJson("home_data") != null) {
            try {

                // Each list is parsed and then passed to its update*Flags method before
                // setupRecyclerAdapters runs, so the rows are built with the favorite and offline
                // flags already set.
                reelsThemes = ThemeFileStore.parseOnlineThemesByThumbnail(ThemeFileStore.loadAssetThemeJson("newRelease"), "data");
                updateReelsFlags();
                lyricalThemes = ThemeFileStore.parseOnlineThemesByBundle(ThemeFileStore.loadLyricalAnimationJson("newRelease"), "data");
                updateLyricalFlags();
                slideshowThemes = ThemeFileStore.parseOnlineThemesByBundle(ThemeFileStore.loadSlideshowJson("newRelease"), "data");
                updateSlideshowFlags();
                videoStoryThemes = ThemeFileStore.parseOnlineThemesByBundle(ThemeFileStore.loadVideoStoryJson("newRelease"), "data");
                Logger.info("arrGrideData", " Size : " + videoStoryThemes.size());
                updateVideoStoryFlags();
                audioStoryThemes = new ArrayList<>();
                audioStoryThemes = ThemeFileStore.parseOnlineThemesByBundle(ThemeFileStore.loadAudioStoryJson("Audio Story"), "data");
                Logger.info("arrGrideData", " Size : " + audioStoryThemes.size());
                updateAudioStoryFlags();
                setupRecyclerAdapters();

                loadingLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                // Any parsing or flag failure hides the loading overlay and shows retry. Lists
                // assigned before the failure keep their new values.
                e.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void setupRecyclerAdapters() {
        DisplayUtils.init(appContext);
        // Four rows each get a horizontal LinearLayoutManager, a SpacingItemDecoration and a new
        // adapter that receives this activity. The lyrics, slideshow and video story adapters also
        // get 0 as a second argument.
        reelsAdapter = new ThemeListAdapter(this);

        reelsRecycler.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
        reelsRecycler.addItemDecoration(new SpacingItemDecoration());
        reelsRecycler.setAdapter(reelsAdapter);
        lyricalAdapter = new LyricsThemeAdapter(this, 0);
        lyricalRecycler.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
        lyricalRecycler.addItemDecoration(new SpacingItemDecoration());
        lyricalRecycler.setAdapter(lyricalAdapter);
        slideshowAdapter = new ThemeAdapter(this, 0);
        slideshowRecycler.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
        slideshowRecycler.addItemDecoration(new SpacingItemDecoration());
        slideshowRecycler.setAdapter(slideshowAdapter);
        videoStoryAdapter = new ThemeListAdapter2(this, 0);
        videoStoryRecycler.setLayoutManager(new LinearLayoutManager(appContext, LinearLayoutManager.HORIZONTAL, false));
        videoStoryRecycler.addItemDecoration(new SpacingItemDecoration());
        videoStoryRecycler.setAdapter(videoStoryAdapter);

    }

    /**
     * Spacing for the home rows. The item for which parent.getChildAdapterPosition(view) is 0 gets no left inset and
     * the rest get 6; every item gets 4 on top and 6 on the right, all passed through
     * AudioPlayer.dpToPixels. Adjacent items are therefore 12 units apart (6 right plus 6 left).
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = 0;
            // getChildAdapterPosition returns RecyclerView.NO_POSITION, which is -1, for a view
            // that is being removed. Such a view gets the left inset like any item that is not
            // first.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = 0;
            } else {
                outRect.left = AudioPlayer.dpToPixels(6);
            }
            outRect.top = AudioPlayer.dpToPixels(4);
            outRect.right = AudioPlayer.dpToPixels(6);
        }
    }

    public final void updateReelsFlags() {
        File catchFile;
        // A reel theme counts as available offline when either its zip catch path or its zip local
        // path exists as a file. The flag is recomputed for every item on each call, so a deleted
        // file clears it. Reels have no favorites.
        for (int i = 0; i < reelsThemes.size(); i++) {
            catchFile = new File(reelsThemes.get(i).getZipCatchPath());
            if (catchFile.exists() || new File(reelsThemes.get(i).getZipLocalPath()).exists()) {
                reelsThemes.get(i).setAvailableOffline(true);
            } else {
                reelsThemes.get(i).setAvailableOffline(false);
            }
            Logger.debug("TTT", "isAvailableOffline : " + reelsThemes.get(i).isAvailableOffline());
        }
    }

    public final void updateAudioStoryFlags() {
        File catchFile;
        // Same offline check as updateReelsFlags, applied to the audio story list. Audio stories
        // have no favorites either.
        for (int i = 0; i < audioStoryThemes.size(); i++) {
            catchFile = new File(audioStoryThemes.get(i).getZipCatchPath());
            if (catchFile.exists() || new File(audioStoryThemes.get(i).getZipLocalPath()).exists()) {
                audioStoryThemes.get(i).setAvailableOffline(true);
            } else {
                audioStoryThemes.get(i).setAvailableOffline(false);
            }
            Logger.debug("TTT", "isAvailableOffline : " + audioStoryThemes.get(i).isAvailableOffline());
        }
    }

    public final void updateVideoStoryFlags() {
        File catchFile;
        // Favorites come from dbHelper.getData("videoId"), read once before the loop. A theme is
        // marked favorite when that list contains its id; List.contains compares with equals.
        ArrayList<Integer> videoIdList = dbHelper.getData("videoId");
        for (int i = 0; i < videoStoryThemes.size(); i++) {
            catchFile = new File(videoStoryThemes.get(i).getZipCatchPath());
            if (videoIdList.contains(videoStoryThemes.get(i).getId())) {
                videoStoryThemes.get(i).setFavorite(true);
                Logger.info("All Id", "All Id==>   " + videoStoryThemes.get(i).getId());
            } else {
                videoStoryThemes.get(i).setFavorite(false);
            }
            if (catchFile.exists() || new File(videoStoryThemes.get(i).getZipLocalPath()).exists()) {
                videoStoryThemes.get(i).setAvailableOffline(true);
            } else {
                videoStoryThemes.get(i).setAvailableOffline(false);
            }
            Logger.debug("TTT", "isAvailableOffline : " + videoStoryThemes.get(i).isAvailableOffline());
        }
    }

    public final void updateLyricalFlags() {
        File catchFile;
        // Same favorite and offline rules as updateVideoStoryFlags, with the favorite ids read
        // from the "statusId" data.
        ArrayList<Integer> lyricalIdList = dbHelper.getData("statusId");
        for (int i = 0; i < lyricalThemes.size(); i++) {
            catchFile = new File(lyricalThemes.get(i).getZipCatchPath());
            if (lyricalIdList.contains(lyricalThemes.get(i).getId())) {
                lyricalThemes.get(i).setFavorite(true);
            } else {
                lyricalThemes.get(i).setFavorite(false);
            }
            if (catchFile.exists() || new File(lyricalThemes.get(i).getZipLocalPath()).exists()) {
                lyricalThemes.get(i).setAvailableOffline(true);
            } else {
                lyricalThemes.get(i).setAvailableOffline(false);
            }
            Logger.debug("TTT", "isAvailableOffline : " + lyricalThemes.get(i).isAvailableOffline());
        }
    }

    public final void updateSlideshowFlags() {
        File catchFile;
        // Same favorite and offline rules as updateVideoStoryFlags, with the favorite ids read
        // from the "slideShowId" data.
        ArrayList<Integer> slideShowIdList = dbHelper.getData("slideShowId");
        for (int i = 0; i < slideshowThemes.size(); i++) {
            catchFile = new File(slideshowThemes.get(i).getZipCatchPath());
            if (slideShowIdList.contains(slideshowThemes.get(i).getId())) {
                slideshowThemes.get(i).setFavorite(true);
            } else {
                slideshowThemes.get(i).setFavorite(false);
            }
            if (catchFile.exists() || new File(slideshowThemes.get(i).getZipLocalPath()).exists()) {
                slideshowThemes.get(i).setAvailableOffline(true);
            } else {
                slideshowThemes.get(i).setAvailableOffline(false);
            }
            Logger.debug("TTT", "isAvailableOffline : " + slideshowThemes.get(i).isAvailableOffline());
        }
    }

    public final void fetchHomeDataFromApi() {
        APIClient.ApiInterface apiInterface = APIClient.createV7Client().create(APIClient.ApiInterface.class);
        // The language list saved in preferences is sent as the third argument. When none is
        // saved, BundleFiles.indexList is used.
        String allcat = PrefsHelper.obtain(this).getString("pref_key_language_list", BundleFiles.indexList);
        // The first argument is BundleFiles.numericCode followed by a fixed comma-separated list
        // of further codes. The second argument is numericCode alone.
        Call<JsonObject> callHomeData = apiInterface.getHomeDataV6(BundleFiles.numericCode + ",58,59,30,61,62,63,64,67", BundleFiles.numericCode, allcat);
        // enqueue runs the request off the main thread. On Android, Retrofit delivers onResponse
        // and onFailure on the main thread, so refreshHomeData can update views from them.
        callHomeData.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        Logger.error("homeResponce", response.body().toString());
                        // The Gson JsonObject is round-tripped through Gson into an org.json
                        // JSONObject for saveHomeApiJson and ThemeListParser. Any exception in this
                        // block is swallowed and the refresh below still runs.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        ThemeFileStore.saveHomeApiJson(jsonObject.toString(), "home_data");
                        new ThemeListParser().parseAll(jsonObject, HomeActivity.this);
                        // The timestamp is stored only after saveHomeApiJson and parseAll both succeed.
                        // If parsing throws, the new file is already on disk but the old timestamp
                        // remains, so the next loadHomeData call with isOnline true can fetch
                        // again.
                        PrefsHelper.obtain(HomeActivity.getAppContext(HomeActivity.this)).putStringChecked("pref_last_load_time_home", String.valueOf(System.currentTimeMillis()));
                    } catch (Exception ee) {
                    }
                    // Passing false makes loadHomeData show whatever file now exists, or the retry
                    // layout when there is none, without starting another request. A response that
                    // is not successful takes the same path below.
                    refreshHomeData(HomeActivity.this, false);
                } else {
                    refreshHomeData(HomeActivity.this, false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network errors and timeouts also fall back to the cache or the retry layout
                // through the same call with false.
                refreshHomeData(HomeActivity.this, false);
            }
        });

    }

    public static Context getAppContext(HomeActivity homeActivity) {
        return homeActivity.appContext;
    }

    public static void refreshHomeData(HomeActivity homeActivity, boolean needFetch) {
        // The Retrofit callbacks use this static bridge. With needFetch false, loadHomeData never
        // starts a new request.
        homeActivity.loadHomeData(needFetch);
    }

    public void handleDeeplink(String deeplinkUrl) {
        // This is the same permission step as in onResume. It runs here because onResume skips it
        // for intents that carry deeplinkurl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!permissionDenied || permissionRecheckPending) {
                permissionRecheckPending = false;
                settingsOpened = false;
                handlePermissions(false);
            }
        } else {
            FFmpegLoader.init(this);
        }
        // The branches are tested with contains, in this order, and only the first match runs. A
        // URL containing both "audiostory" and "videoeditor" opens the audio story flow. A URL
        // that matches none leaves the user on home.
        if (deeplinkUrl.contains("audiostory")) {
            try {
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.loadAdBanner();
                    MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MyApplication.getInstance().getAllImages().clear();
            MyApplication.selectedImageUris.clear();
            MyApplication.allImages.clear();
            boolean audioStoryNewStatus = PrefsHelper.obtain(this).getBoolean("pref_is_audio_story_new", false);
            if (!audioStoryNewStatus) {
                PrefsHelper.obtain(this).putBoolean("pref_is_audio_story_new", true);
            }
            MyApplication.getInstance().lastArtist = "";
            Intent intent = new Intent(appContext, SongActivity.class);
            intent.putExtra("extra_from_AudioStory", true);
            intent.putExtra("extra_from_preview", false);
            startActivity(intent);
        } else if (deeplinkUrl.contains("photoslideshow")) {
            // This path needs the Unity activity and starts UnityPlayerActivity when the reference
            // is null. It clears the image lists but leaves the MyApplication selection strings,
            // songTitle and slideDraft as they are.
            if (MyApplication.unityPlayerActivity != null) {
                MyApplication.getInstance().isTimerRunning = false;
                MyApplication.getInstance().isLoadingFirstTime = false;
                MyApplication.getInstance().logAnalyticsEvent("slideshow_click", new Bundle());
                try {
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.loadAdBanner();
                        MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MyApplication.unityPlayerActivity.resetEditorState();
                MyApplication.getInstance().getAllImages().clear();
                MyApplication.selectedImageUris.clear();
                MyApplication.allImages.clear();
                MyApplication.unityPlayerActivity.loadAdBanner();
                ImageSelectionFragment.isSelectionDone = true;
                MyApplication.isCropping = false;
                UnityPlayerActivity.selectedPanelIndex = -1;
                MyApplication.unityPlayerActivity.showCropInterstitialAd();
                Intent intent = new Intent(HomeActivity.this, SlideshowGallaryActivity.class);
                intent.putExtra("extra_from_home", true);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            } else {
                MyApplication.getInstance().logAnalyticsEvent("Theme_Click_Error", new Bundle());
                try {
                    Intent intent = new Intent(HomeActivity.this, UnityPlayerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (deeplinkUrl.contains("videoeditor")) {
            // This mirrors the video editor tap: the Unity activity is required, the first-visit
            // preference is set, and the gallery opens with extra_from_Editor.
            if (MyApplication.unityPlayerActivity != null) {
                MyApplication.getInstance().isTimerRunning = true;
                MyApplication.getInstance().isLoadingFirstTime = false;
                MyApplication.getInstance().logAnalyticsEvent("videoeditor_click", new Bundle());
                try {
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.loadAdBanner();
                        MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean firstTimeVideoEditorPref = PrefsHelper.obtain(this).getBoolean("pref_is_video_editor_new", false);
                if (!firstTimeVideoEditorPref) {
                    Logger.info("VVB", "PREF_IS_VIDEO_EDITOR_NEW");
                    PrefsHelper.obtain(this).putBoolean("pref_is_video_editor_new", true);
                }
                MyApplication.unityPlayerActivity.resetEditorPanels();
                MyApplication.getInstance().getAllImages().clear();
                MyApplication.selectedImageUris.clear();
                MyApplication.allImages.clear();
                MyApplication.unityPlayerActivity.loadAdBanner();
                ImageSelectionFragment.isSelectionDone = true;
                MyApplication.isCropping = false;
                UnityPlayerActivity.selectedPanelIndex = -1;
                MyApplication.unityPlayerActivity.showCropInterstitialAd();
                Intent intent = new Intent(HomeActivity.this, SlideshowGallaryActivity.class);
                intent.putExtra("extra_from_home", true);
                intent.putExtra("extra_from_Editor", true);
                startActivity(intent);
                finish();
                overridePendingTransition(0, 0);
            } else {
                MyApplication.getInstance().logAnalyticsEvent("Theme_Click_Error", new Bundle());
                try {
                    Intent intent = new Intent(getApplicationContext(), UnityPlayerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (deeplinkUrl.contains("lyricalvideostatus")) {
            // The lyrical status link logs its own event and opens MainActivity, without touching
            // the Unity activity or the drafts.
            MyApplication.getInstance().logAnalyticsEvent("lyricalvideostatus_from_deeplink", new Bundle());
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public void updateSlideshowItem(int position) {
        // The two blocks below run in order, and the second always overrides the first. In the
        // end, a downloading theme shows the progress view at getProgress with the icon hidden.
        // Otherwise the progress view is hidden, and the download icon shows only when the theme
        // is not available offline. A row that is off screen has no view holder and is skipped;
        // the adapter sets its state when it is bound.
        if (slideshowAdapter != null) {
            ThemeAdapter.ThemeViewHolder ThemeViewHolder = (ThemeAdapter.ThemeViewHolder) slideshowRecycler.findViewHolderForAdapterPosition(position);
            if (ThemeViewHolder != null) {
                // position must be valid for slideshowThemes, or get throws
                // IndexOutOfBoundsException.
                if (slideshowThemes.get(position).isAvailableOffline()) {
                    ThemeViewHolder.progressView.setVisibility(View.GONE);
                    ThemeViewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    ThemeViewHolder.progressView.setVisibility(View.GONE);
                    ThemeViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                if (slideshowThemes.get(position).isDownloading()) {
                    ThemeViewHolder.progressView.setVisibility(View.VISIBLE);
                    ThemeViewHolder.progressView.setProgress(slideshowThemes.get(position).getProgress());
                    ThemeViewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    ThemeViewHolder.progressView.setVisibility(View.GONE);
                    if (!slideshowThemes.get(position).isAvailableOffline()) {
                        ThemeViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    } else {
                        ThemeViewHolder.downloadIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void updateReelsItem(int position) {
        // The border ends up selected exactly when the reel is neither downloading nor available
        // offline. A reel that is not offline and not downloading gets a selected border and a
        // hidden ring. One downloading at 40 shows the ring at 40 and an unselected border.
        if (reelsAdapter != null) {
            ThemeListAdapter.ThemeViewHolder reelsViewHolder = (ThemeListAdapter.ThemeViewHolder) reelsRecycler.findViewHolderForAdapterPosition(position);
            if (reelsViewHolder != null) {
                if (reelsThemes.get(position).isAvailableOffline()) {
                    reelsViewHolder.donutProgress.setVisibility(View.GONE);
                    reelsViewHolder.border.setSelected(false);
                } else {
                    reelsViewHolder.donutProgress.setVisibility(View.GONE);
                    reelsViewHolder.border.setSelected(true);
                }
                if (reelsThemes.get(position).isDownloading()) {
                    reelsViewHolder.donutProgress.setVisibility(View.VISIBLE);
                    reelsViewHolder.donutProgress.setProgress(reelsThemes.get(position).getProgress());
                    reelsViewHolder.border.setSelected(false);
                } else {
                    reelsViewHolder.donutProgress.setVisibility(View.GONE);
                    if (!reelsThemes.get(position).isAvailableOffline()) {
                        reelsViewHolder.border.setSelected(true);
                    } else {
                        reelsViewHolder.border.setSelected(false);
                    }
                }
            }
        }
    }

    public void updateLyricalItem(int position) {
        // Same rules as updateSlideshowItem, applied to the lyrical row and lyricalThemes.
        if (lyricalAdapter != null) {
            LyricsThemeAdapter.ThemeViewHolder LyricsThemeViewHolder = (LyricsThemeAdapter.ThemeViewHolder) lyricalRecycler.findViewHolderForAdapterPosition(position);
            if (LyricsThemeViewHolder != null) {
                if (lyricalThemes.get(position).isAvailableOffline()) {
                    LyricsThemeViewHolder.progressView.setVisibility(View.GONE);
                    LyricsThemeViewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    LyricsThemeViewHolder.progressView.setVisibility(View.GONE);
                    LyricsThemeViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                if (lyricalThemes.get(position).isDownloading()) {
                    LyricsThemeViewHolder.progressView.setVisibility(View.VISIBLE);
                    LyricsThemeViewHolder.progressView.setProgress(lyricalThemes.get(position).getProgress());
                    LyricsThemeViewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    LyricsThemeViewHolder.progressView.setVisibility(View.GONE);
                    if (!lyricalThemes.get(position).isAvailableOffline()) {
                        LyricsThemeViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    } else {
                        LyricsThemeViewHolder.downloadIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void updateVideoStoryItem(int position) {
        // Same rules as updateSlideshowItem, applied to the video story row and videoStoryThemes.
        if (videoStoryAdapter != null) {
            ThemeListAdapter2.ThemeViewHolder ThemeViewHolder = (ThemeListAdapter2.ThemeViewHolder) videoStoryRecycler.findViewHolderForAdapterPosition(position);
            if (ThemeViewHolder != null) {
                if (videoStoryThemes.get(position).isAvailableOffline()) {
                    ThemeViewHolder.progressView.setVisibility(View.GONE);
                    ThemeViewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    ThemeViewHolder.progressView.setVisibility(View.GONE);
                    ThemeViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }
                if (videoStoryThemes.get(position).isDownloading()) {
                    ThemeViewHolder.progressView.setVisibility(View.VISIBLE);
                    ThemeViewHolder.progressView.setProgress(videoStoryThemes.get(position).getProgress());
                    ThemeViewHolder.downloadIcon.setVisibility(View.GONE);
                } else {
                    ThemeViewHolder.progressView.setVisibility(View.GONE);
                    if (!videoStoryThemes.get(position).isAvailableOffline()) {
                        ThemeViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    } else {
                        ThemeViewHolder.downloadIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    public void handlePermissions(boolean isFromDialog) {
        String[] permissions;
        String per_30_32[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,};
        String per_33[] = {Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS};
        // From Android 13 (TIRAMISU) the three media read permissions and POST_NOTIFICATIONS are
        // requested, and all four must be granted. On earlier versions both storage permissions
        // are requested, but only WRITE_EXTERNAL_STORAGE is checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = per_33;
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED) && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED && (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // FFmpegLoader.init runs only once the checked permissions are held.
                FFmpegLoader.init(this);
            } else if (!isFromDialog) {
                // Request code 123 links the user's answer to onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissions, 123);
            } else {
                // isFromDialog true follows a permanent denial, when the system prompt can no
                // longer be shown. This dialog offers the app's settings screen or closes the
                // whole task.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Necessary permission");
                builder.setCancelable(false);
                builder.setMessage("Allow Required Permission");
                builder.setPositiveButton("settings", (dialog, which) -> openAppSettings());
                builder.setNegativeButton("Exit", (dialog, which) -> {
                    finishAffinity();
                });
                builder.show();
            }
        } else {
            permissions = per_30_32;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                FFmpegLoader.init(this);
            } else if (!isFromDialog) {
                ActivityCompat.requestPermissions(this, permissions, 123);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Necessary permission");
                builder.setCancelable(false);
                builder.setMessage("Allow Required Permission");
                builder.setPositiveButton("settings", (dialog, which) -> openAppSettings());
                builder.setNegativeButton("Exit", (dialog, which) -> {
                    finishAffinity();
                });
                builder.show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 123) {
            if (grantResults.length > 0) {
                // The first denied entry is examined, or the last entry when all are granted. A
                // grant needs no action here, because the next
                // onResume runs handlePermissions again and reaches FFmpegLoader.init.
                int idx = 0;
                // For results [granted, denied, granted] the loop stops at index 1, and that
                // permission's rationale is read. For [granted, granted] it stops at the last
                // index, 1, which is granted.
                while (idx < grantResults.length - 1 && grantResults[idx] == PackageManager.PERMISSION_GRANTED) {
                    idx++;
                }
                if (grantResults[idx] == PackageManager.PERMISSION_GRANTED) {
                } else if (grantResults[idx] == PackageManager.PERMISSION_DENIED) {
                    // shouldShowRequestPermissionRationale returns false after a denial when the
                    // system will not show the prompt for that permission again. That case sets
                    // permissionDenied and shows the settings dialog. When it returns true,
                    // nothing happens here, and the next onResume asks again because
                    // permissionDenied is still false.
                    boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(HomeActivity.this, permissions[idx]);
                    if (!shouldShowRequestPermissionRationale) {
                        permissionDenied = true;
                        handlePermissions(true);
                    }
                }
            }
        }
    }

    public final void openAppSettings() {
        // Opens this app's system details page, where the user can grant the permissions.
        // settingsOpened records the trip so that a later onResume sets permissionRecheckPending
        // and checks again. The request code is 111.
        settingsOpened = true;
        Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(i, 111);
    }


}
