/*
 * Shows a tabbed list of song categories. The data comes from stored tab JSON when it exists;
 * otherwise the home API is called, and the response is saved, parsed and then read back from
 * storage. onCreate sets up a native ad slot, then after 500 ms finds the views, creates the
 * player holders and calls loadData(true). When there is no stored JSON and a fresh fetch is not
 * allowed, loadData shows the retry layout instead. PageChangeListener writes the selected page
 * into a static field of CategoryFragment, while onPause and onResume stop the shared player and
 * reset the static track indices in AudioPlayer.
 */
package com.example.beely.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;
import app.bundle.ThemeListParser;
import app.category.CategoryFragment;
import app.log.ConnectionChecker;
import app.log.Logger;
import app.media.AudioPlayer;
import app.media.PlaybackHolder;
import com.example.beely.application.MyApplication;
import com.example.beely.model.CategoryModel;
import com.example.beely.retrofit.APIClient;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import nativeads.AdEventListener;
import nativeads.DialogAdTemplate;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles taps on the back, search, retry and language buttons itself. The view fields stay null
 * until findViews runs, 500 ms after onCreate, so any code that reads them earlier sees null.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    public LinearLayout retryLayout;
    public Button retryButton;
    public ImageView searchButton;
    public TextView errorText;
    public RelativeLayout loadingLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;


    /**
     * Set by loadOfflineData with the Trending entry at index 0, followed by the parsed
     * categories. The pager adapter reads this list directly, so it must be filled before
     * setupViewPager runs.
     */
    public ArrayList<CategoryModel> categories;
    public ImageView languageButton;
    public ImageView backButton;
    public boolean dataInitialized = false;
    public boolean isSongDownloading = false;


    /**
     * Filled in setupViewPager from the JSON string array stored under pref_key_tag_liste. It
     * stays empty when that value is empty or "[]".
     */
    public ArrayList<String> tagList = new ArrayList<>();

    public PageChangeListener pageChangeListener;
    public FrameLayout adViewContainer;
    public PlaybackHolder categoryModelStore;
    public AudioPlayer categoryRepository;
    public DialogAdTemplate nativeAdManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Publishes this instance for other code. onDestroy clears it only if it still points
        // here, so a newer MainActivity registered in the meantime is not wiped out.
        MyApplication.mainActivity = MainActivity.this;
        hideAdContainer();

        ConnectionChecker connectionChecker = new ConnectionChecker();
        // The native ad is requested only when the connectivity check passes. Otherwise its
        // container is collapsed so that no empty slot shows.
        if (connectionChecker.checkConnectivity2(this, false))
            setupNativeAd();
        else
            findViewById(R.id.llNativeAdContainerChild).setVisibility(View.GONE);

        Logger.debug("Loading", "OnCreate Call");

        // View lookup, data loading and listener setup are deferred on a Handler. The order
        // matters: loadData can touch loadingLayout, retryLayout and searchButton, which findViews
        // must assign first, and the listeners need non-null buttons.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViews();
                initData();
                setClickListeners();
            }
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MyApplication.mainActivity == MainActivity.this)
            MyApplication.mainActivity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases the static player held by AudioPlayer whenever the screen leaves the
        // foreground.
        stopPlayer(AudioPlayer.mediaPlayer);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Clears the highlight on the last playing row before the indices are reset. This must
            // come first, because resetSelectedTrack reads both indices and does nothing once
            // currentIndex is -1.
            resetSelectedTrack();
            AudioPlayer.savedIndex = -1;
            AudioPlayer.currentIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupNativeAd() {
        try {
            // Guarded so the ad template is built only once per activity instance.
            if (nativeAdManager == null) {

                try {
                    // A non-numeric stored value throws NumberFormatException here. It is caught
                    // and printed, so ad setup continues.
                    int nativeLayTag = Integer.parseInt(PrefsHelper
                            .getInstance(this)
                            .getString("tag_bly_blk_bg_home_big_native", "2"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both ad unit ids are read from PrefsHelper with string resources as defaults, so
                // stored values override the built-in ids.
                nativeAdManager = new DialogAdTemplate(
                        this,
                        2,
                        PrefsHelper.getInstance(this).getString("admob_native_id_for_song_new", getString(R.string.admob_native_id_for_song_new)),
                        PrefsHelper.getInstance(this).getString("admob_native_ad_id_for_home_big", getString(R.string.admob_native_ad_id_for_home_big)),

                        new AdEventListener() {
                            @Override
                            public void onLoaded(String network) {
                                LinearLayout container =
                                        findViewById(R.id.llNativeAdContainerChild);

                                // The ad view is detached from the template and moved into the
                                // container. A null view collapses the container instead of
                                // leaving it empty.
                                View nativeView = nativeAdManager != null ? nativeAdManager.detachView() : null;

                                if (nativeView != null) {
                                    container.setVisibility(View.VISIBLE);
                                    // Clears any earlier ad view, so repeated onLoaded calls leave
                                    // a single ad in the container.
                                    container.removeAllViews();
                                    container.addView(nativeView);
                                } else {
                                    container.setVisibility(View.GONE);

                                }
                            }

                            @Override
                            public void onFailed(String reason) {
                                LinearLayout container =
                                        findViewById(R.id.llNativeAdContainerChild);
                                container.setVisibility(View.GONE);
                            }

                            @Override
                            public void onClicked(String name) {
                            }
                        }
                );

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs each time focus comes back, so the system UI is hidden again after it has been
        // shown.
        if (hasFocus)
            MyApplication.getInstance().hideSystemUi(this);
    }

    /**
     * Creates fresh player holders, then starts loading with permission to call the API if no
     * stored tab JSON exists.
     */
    public final void initData() {
        dataInitialized = true;
        this.categoryModelStore = new PlaybackHolder();
        this.categoryRepository = new AudioPlayer();
        loadData(true);
    }

    public final void setClickListeners() {

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        languageButton.setOnClickListener(this);
    }

    public final void findViews() {
        this.loadingLayout = findViewById(R.id.rl_load_sound_activity);
        this.tabLayout = findViewById(R.id.tab_layout);
        this.errorText = findViewById(R.id.tvOoops);
        this.retryLayout = findViewById(R.id.llRetry);
        errorText.setTypeface(errorText.getTypeface(), Typeface.BOLD);
        this.retryButton = findViewById(R.id.btnRetry);
        this.searchButton = findViewById(R.id.iv_search);
        this.backButton = findViewById(R.id.iv_back);
        this.languageButton = findViewById(R.id.iv_language);
    }

    /**
     * Stored tab JSON always wins: when it is present, the data is built offline whatever
     * isLoadFresh says. With nothing stored, true triggers one API fetch and false shows the retry
     * layout. Every API callback passes false, so a failed fetch ends on the retry screen instead
     * of looping.
     */
    public final void loadData(boolean isLoadFresh) {
        if (ThemeFileStore.loadAssetThemeTabJson() != null) {
            loadOfflineData();
        } else {
            if (isLoadFresh) {
                loadHomeDataFromApi();
            } else {
                this.loadingLayout.setVisibility(View.GONE);
                this.retryLayout.setVisibility(View.VISIBLE);
                this.searchButton.setVisibility(View.GONE);
            }
        }
    }

    public void hideAdContainer() {
        try {
            adViewContainer = findViewById(R.id.ad_view_container);
            adViewContainer.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads the stored tab JSON again instead of taking it from loadData. If it has become null in
     * between, nothing happens and the loading layout stays visible.
     */
    public final void loadOfflineData() {
        String tabjson = ThemeFileStore.loadAssetThemeTabJson();
        if (tabjson != null) {
            // A made-up first tab whose id and count are both "-1", which sets it apart from
            // server categories. For example, three parsed categories give four tabs, with
            // Trending at index 0.
            CategoryModel trendingCategory = new CategoryModel();
            trendingCategory.setCat_Name("Trending");
            trendingCategory.setId("-1");
            trendingCategory.setThemes_total_count("-1");
            Logger.debug("APICALL", "loadOfflineData Cate From Main : " + tabjson);
            ArrayList<CategoryModel> tabJsonBeans = ThemeFileStore.parseCategories(tabjson);
            categories = new ArrayList<>();
            categories.clear();
            // A null parse result shows the retry layout. An empty list still builds the pager,
            // with only the Trending tab.
            if (tabJsonBeans != null) {
                categories.add(trendingCategory);
                categories.addAll(tabJsonBeans);
                setupViewPager();
            } else {
                Logger.error("tabJsonBeans", "tabJsonBeans == null");
                this.loadingLayout.setVisibility(View.GONE);
                this.retryLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void loadHomeDataFromApi() {
        // BundleFiles.numericCode is sent twice: at the front of the comma-separated id list and
        // as its own parameter. The stored language list goes with it and defaults to
        // BundleFiles.indexList.
        APIClient.ApiInterface apiInterface = APIClient.createV7Client().create(APIClient.ApiInterface.class);
        String deviceLanguage = PrefsHelper.obtain(MainActivity.this).getString("pref_key_language_list", BundleFiles.indexList);
        String appIds = BundleFiles.numericCode + ",58,59,30,61,62,63,64,67";
        Call<JsonObject> call = apiInterface.getHomeDataV6(appIds, BundleFiles.numericCode, deviceLanguage);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        // The Gson body is serialized again into org.json form so that
                        // ThemeFileStore and ThemeListParser can work with it.
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                        ThemeFileStore.saveHomeApiJson(jsonObject.toString(), "home_data");
                        new ThemeListParser().parseAll(jsonObject, MainActivity.this);
                        PrefsHelper.obtain(MainActivity.this)
                                .putStringChecked("pref_last_load_time_home", String.valueOf(System.currentTimeMillis()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Also reached after a JSONException, in which case the save and timestamp are
                    // skipped. Passing false keeps this from calling the API again: if there is
                    // still no stored tab JSON, the retry layout is shown. Non-2xx responses take
                    // the same path below.
                    loadData(false);
                } else {
                    loadData(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network and conversion failures end on the same path as an unsuccessful
                // response.
                loadData(false);
            }
        });
    }

    /**
     * Needs categories to be filled and tabLayout to be found. Each call builds a new adapter and
     * a new page listener for the pager.
     */
    public void setupViewPager() {
        String txtArr = PrefsHelper.obtain(MainActivity.this).getString("pref_key_tag_liste", "");
        tagList=new ArrayList<>();
        tagList.clear();
        // Both an empty string and the literal "[]" count as no tags, so Gson only parses a
        // non-empty array string.
        if (!txtArr.equals("") && !txtArr.equals("[]")) {
            tagList = new Gson().fromJson(txtArr, new TypeToken<ArrayList<String>>() {
            }.getType());
        }
        viewPager = findViewById(R.id.viewpager);
        CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager(), this);
        this.pageChangeListener = new PageChangeListener();
        viewPager.addOnPageChangeListener(this.pageChangeListener);
        viewPager.setAdapter(categoryPagerAdapter);
        // setupWithViewPager creates one tab per adapter page, titled by getPageTitle. The loop
        // after it swaps each tab's view for the inflated layout, so the loop must run after this
        // call.
        tabLayout.setupWithViewPager(viewPager);
        Logger.error("beforeSetLayout", "" + tabLayout.getTabCount());
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View view = categoryPagerAdapter.getTabView(i);
            tabLayout.getTabAt(i).setCustomView(view);
        }
        tabLayout.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);
        this.retryLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
    }

    /**
     * stop and release are tried separately. A failing stop, such as an IllegalStateException from
     * a player in the wrong state, still lets release run.
     */
    public void stopPlayer(MediaPlayer mediaPlayer) {
        Logger.error("stopPlaying", "" + mediaPlayer);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                Logger.debug("ERR", "stopPlaying() = " + e.getMessage());
            }
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                Logger.debug("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Each handled tap first adds one to the shared clickCount in MyApplication, then acts.
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        // Back always opens HomeActivity and finishes this screen, instead of returning to
        // whatever was below it.
        startActivity(new Intent(MainActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            case R.id.btnRetry:
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // Retry fetches again only when online. Offline, a toast is shown and the retry
                // layout stays on screen.
                if (ConnectionChecker.isOnline(MainActivity.this)) {
                    this.loadingLayout.setVisibility(View.VISIBLE);
                    this.retryLayout.setVisibility(View.GONE);
                    this.searchButton.setVisibility(View.GONE);
                    // loadData(true) still prefers stored tab JSON if some has appeared since.
                    // Otherwise it calls the API again.
                    loadData(true);
                    return;
                }
                Toast.makeText(MainActivity.this, getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                this.loadingLayout.setVisibility(View.GONE);
                this.retryLayout.setVisibility(View.VISIBLE);
                this.searchButton.setVisibility(View.GONE);
                return;
            case R.id.iv_language:
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                intent = new Intent(MainActivity.this, SelectCountryAndLanguage.class)
                        .putExtra("isPreview", true)
                        .putExtra("isFromMain", true)
                        .putExtra("isFromLyrics", true);
                break;
            case R.id.iv_search:
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                MyApplication.getInstance().logAnalyticsEvent("home_song_search", new Bundle());
                try {
                    // If an activity is registered in MyApplication.unityPlayerActivity, its
                    // mainLayout is hidden before search opens. Any failure there is printed, and
                    // search opens anyway.
                    UnityPlayerActivity unityPlayerActivity = MyApplication.unityPlayerActivity;
                    if (unityPlayerActivity != null) {
                        unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent = new Intent(MainActivity.this, SongSearchBaseActivity.class);
                break;
            default:
                return;
        }
        // Only the language and search paths reach this point, and both finish this activity. Back
        // and retry return earlier.
        startActivity(intent);
        finish();
    }

    /**
     * Finds the fragment for page currentIndex by the tag FragmentPagerAdapter gives its
     * fragments, "android:switcher:<pager id>:<position>". It then maps savedIndex to a visible
     * child by subtracting the first visible position: savedIndex 7 with first visible 5 gives
     * child 2. A row that is off screen yields null and is left untouched.
     */
    public void resetSelectedTrack() {
        if (AudioPlayer.currentIndex != -1) {
            try {
                CategoryFragment categoryFragment = (CategoryFragment) getSupportFragmentManager().findFragmentByTag(("android:switcher:" + R.id.viewpager) + ":" + AudioPlayer.currentIndex);
                if (categoryFragment != null) {
                    int lastSelectedPosition = AudioPlayer.savedIndex;
                    if (lastSelectedPosition != -1) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) categoryFragment.recyclerView.getLayoutManager();
                        View childAt = categoryFragment.recyclerView.getChildAt(lastSelectedPosition - layoutManager.findFirstVisibleItemPosition());
                        if (childAt == null)
                            return;
                        // Resets the adapter's playing track, then undoes the selected states,
                        // text colour and play icon on the visible row.
                        categoryFragment.songAdapter.playingTrack = "";
                        childAt.findViewById(R.id.image_content).setSelected(false);
                        ((TextView) childAt.findViewById(R.id.tvMusicName)).setTextColor(getResources().getColor(R.color.white));
                        ((ImageView) childAt.findViewById(R.id.ivPopularPlayPause)).setImageResource(R.drawable.ic_play);
                        childAt.findViewById(R.id.ivNextbtn).setSelected(false);
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * getCount and getPageTitle read the activity's categories list directly, so that list must be
     * non-null before the adapter is attached.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public CategoryPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            Logger.error("CategorySize", "" + categories.size());
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getCat_Name();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives the whole category list plus its own position.
            if (categories != null && categories.size() > 0) {
                return new CategoryFragment(categories, position);
            }
            return null;
        }


        /**
         * Inflated with no parent, so the root layout's params are not applied until TabLayout
         * hosts the view.
         */
        public View getTabView(int position) {
            View inflate = LayoutInflater.from(MainActivity.this).inflate(R.layout.main_category_items, null);
            ((TextView) inflate.findViewById(R.id.tvThemeName)).setText(categories.get(position).getCat_Name());
            return inflate;
        }
    }

    /**
     * Declared static, so it holds no reference to the activity. Only page selection is used: the
     * selected index goes into the static CategoryFragment.selectedPosition.
     */
    public static class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            CategoryFragment.selectedPosition = position;
        }
    }
}
