/*
 * Shows songs grouped by category in a tabbed pager and lets the user search, open local music, or
 * retry when nothing loads. Categories come from locally stored theme tab JSON. When that is
 * missing, one home-data request is made, its response is saved and parsed, and loading runs again
 * with fetching turned off, so there is never a second request. A fixed "Trending" entry is put
 * first, and each category becomes a CategorySongFragment page with a custom tab view. The static
 * AudioPlayer.currentIndex and savedIndex hold the highlighted page and row, and resetSelectedItem
 * clears that highlight before searching and on resume.
 */
package com.example.beely.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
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
import app.category.CategorySongFragment;
import app.log.ConnectionChecker;
import app.log.Logger;
import app.media.AudioPlayer;
import app.media.PlaybackHolder;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.CategoryModel;
import com.example.beely.retrofit.APIClient;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;

import base.BaseActivity;

import java.util.ArrayList;

import nativeads.AdEventListener;
import nativeads.DialogAdTemplate;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SongActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These flags are static, so each value outlives this activity instance until the next
     * onCreate reads the launching intent again.
     */
    public static boolean isFromAudioStory = false;
    public static boolean isFromEditor;
    public static boolean isFromPreview = false;
    /**
     * The search button sends this key as an extra set to true when it starts SongSearchActivity.
     */
    public static String previewExtraKey = "is_from_preview";
    public AudioPlayer audioPlayer;
    public ArrayList<CategoryModel> categories;
    public ViewPager viewPager;
    public boolean initialized = false;
    public RelativeLayout allSongLayout;
    public ImageView searchButton;
    public LinearLayout allLayout;
    public RelativeLayout loadingLayout;
    public PlaybackHolder playbackHolder;
    public TextView oopsText;
    public Button retryButton;
    public LinearLayout retryLayout;
    public LinearLayout onlineTab;
    public LinearLayout storageTab;
    /**
     * Replaced on every setupViewPager call with the list parsed from the "pref_key_tag_liste"
     * preference, or an empty list.
     */
    public ArrayList<String> tagList = new ArrayList<>();
    public TextView titleText;
    public PageChangeListener pageListener;
    public TabLayout tabLayout;
    public ImageView backButton;
    public FrameLayout adContainer;
    public boolean isBannerSingle;
    /**
     * Created at most once by loadNativeAd, and its own onLoaded callback reads it back to detach
     * the loaded ad view.
     */
    public DialogAdTemplate nativeAdLoader;

    /**
     * Static entry point used by the network callbacks. Passing false makes loadCategories show
     * the retry layout instead of starting another request when no categories are stored.
     */
    public static void  reloadCategories(SongActivity songActivity, boolean fetchApi){
        songActivity.loadCategories(fetchApi);
    }

    /**
     * Builds the native ad loader only when none exists, so repeated calls do not start a second
     * load. Ad unit ids are read from preferences, with string resources as defaults. Any
     * exception is printed and leaves the ad container as the layout defines it.
     */
    public void loadNativeAd() {
        try {


            if (nativeAdLoader == null) {

                // The parsed value is not used; the loader always gets 2
                try {
                    Integer.parseInt(PrefsHelper.getInstance(this).getString("tag_bly_blk_bg_home_big_native", "2"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                nativeAdLoader = new DialogAdTemplate(this, 2,
                        PrefsHelper.getInstance(this).getString("admob_native_id_for_song_new", getString(R.string.admob_native_id_for_song_new)),
                        PrefsHelper.getInstance(this).getString("admob_native_ad_id_for_home_big", getString(R.string.admob_native_ad_id_for_home_big)),
                        new AdEventListener() {
                            @Override
                            public void onFailed(String msg) {
                                // When the ad fails, the whole child container is hidden so no
                                // empty space is left.
                                LinearLayout llNativeAd = (LinearLayout) findViewById(R.id.llNativeAdContainerChild);
                                llNativeAd.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoaded(String msg) {
                                LinearLayout llNativeAd = (LinearLayout) findViewById(R.id.llNativeAdContainerChild);
                                // detachView can return null. In that case the container is hidden
                                // rather than shown empty.
                                View ad = nativeAdLoader != null ? nativeAdLoader.detachView() : null;
                                if (ad != null) {
                                    llNativeAd.setVisibility(View.VISIBLE);
                                    // Old children are removed first so that a later load replaces
                                    // the ad instead of stacking a second one.
                                    llNativeAd.removeAllViews();
                                    llNativeAd.addView(ad);
                                } else {
                                    llNativeAd.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onClicked(String msg) {

                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the highlighted row. It finds the page fragment by the tag FragmentPagerAdapter gives
     * it, "android:switcher:" + viewpager id + ":" + position, so currentIndex 2 looks up the tag
     * ending in ":2". The row is then found among the attached children: with savedIndex 7 and
     * first visible position 5, child 2 is reset. It returns without change when either index is
     * -1 or no fragment, layout manager or attached row exists.
     */
    public void resetSelectedItem() {

        if (AudioPlayer.currentIndex != -1) {
            try {
                StringBuilder sb = new StringBuilder();
                sb.append("android:switcher:");
                sb.append(R.id.viewpager);
                sb.append(":");
                sb.append(AudioPlayer.currentIndex);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(sb.toString());

                // The fragment is null when the pager has not created that page yet.
                if (fragment == null) return;

                CategorySongFragment categorySongFragment =
                        (CategorySongFragment) fragment;

                // A savedIndex of -1 means no row is selected on that page, so nothing needs
                // resetting.
                if (AudioPlayer.savedIndex != -1) {

                    if (categorySongFragment.recyclerView.getLayoutManager() == null) {
                        return;
                    }

                    // getChildAt indexes only the rows attached to the RecyclerView, so savedIndex
                    // is offset by the value from findFirstVisibleItemPosition() on its layout manager. An index outside the
                    // attached rows gives null, which ends the reset below.
                    View viewByPosition = categorySongFragment.recyclerView.getChildAt(AudioPlayer.savedIndex - ((LinearLayoutManager) categorySongFragment.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                    Logger.debug("UUU", "B IF index = " + AudioPlayer.savedIndex);

                    if (viewByPosition == null) {
                        return;
                    }
                    try {

                        // The adapter's current track name is cleared along with the row's look:
                        // image and next button deselected, name text white, play icon restored.
                        categorySongFragment.songAdapter.currentTrackName = "";

                        View imageView = viewByPosition.findViewById(R.id.image_content);
                        imageView.setSelected(false);
                        ((TextView) viewByPosition.findViewById(R.id.tvMusicName)).setTextColor(getResources().getColor(R.color.white));
                        ((ImageView) viewByPosition.findViewById(R.id.ivPopularPlayPause)).setImageResource(R.drawable.ic_new_play);
                        viewByPosition.findViewById(R.id.ivNextbtn).setSelected(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the theme tab JSON through ThemeFileStore. If the JSON parses, the list becomes
     * "Trending" followed by the parsed categories, and the pager is built. If the JSON is missing
     * and fetchApi is true, the home data is requested. Every other case ends with the retry
     * layout shown and search hidden.
     */
    public final void loadCategories(boolean fetchApi) {
        String offlineCat = ThemeFileStore.loadAssetThemeTabJson();
        Logger.error("offlineCat", "offlineCat : " + offlineCat);
        if (offlineCat != null) {


            // The synthetic Trending entry uses "-1" for both its id and its total count, and it
            // always sits at position 0 ahead of the parsed categories.
            CategoryModel model = new CategoryModel();
            model.setCat_Name("Trending");
            model.setId("-1");
            model.setThemes_total_count("-1");

            ArrayList<CategoryModel> tabJsonBeans = ThemeFileStore.parseCategories(offlineCat);
            categories = new ArrayList<>();
            categories.clear();
            // JSON that is present but does not parse ends in the same retry state as having no
            // data at all.
            if (tabJsonBeans != null) {
                categories.add(model);
                categories.addAll(tabJsonBeans);
                setupViewPager();
            } else {
                Logger.error("tabJsonBeans", "tabJsonBeans == null");
                loadingLayout.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // With fetchApi false, the chain stops here, which keeps a failed fetch from looping
            // into another request.
            if (fetchApi) {
                fetchHomeData();
            } else {
                loadingLayout.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Looks up the banner container on every call and hides it. A lookup or visibility failure is
     * printed and ignored.
     */
    public void hideAdContainer() {
        try {
            adContainer = findViewById(R.id.ad_view_container);
            adContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests home data through the v7 client. The language list comes from preferences,
     * defaulting to BundleFiles.indexList. The category type string is BundleFiles.numericCode
     * followed by a fixed comma-separated list of codes. The request is asynchronous, and every
     * outcome ends in reloadCategories with fetching turned off.
     */
    public final void fetchHomeData() {
        APIClient.ApiInterface v7 = APIClient.createV7Client().create(APIClient.ApiInterface.class);
        String selectedLanguages = PrefsHelper.obtain(this).getString("pref_key_language_list", BundleFiles.indexList);
        String category_type = BundleFiles.numericCode+",58,59,30,61,62,63,64,67";
        Call<JsonObject> call = v7.getHomeDataV6(category_type,BundleFiles.numericCode,selectedLanguages);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure goes straight to reloading from stored data, which shows retry
                // if none is present.
                SongActivity.reloadCategories(SongActivity.this, false);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An unsuccessful response reloads the categories without a second request.
                if (!response.isSuccessful()) {
                    SongActivity.reloadCategories(SongActivity.this, false);
                } else {

                    JSONObject testJsonObject = null;
                    try {
                        // The Gson body is serialized and re-read as an org.json object so it can
                        // be saved as text under "home_data" and handed to ThemeListParser. The
                        // last-load time is stored in milliseconds only after parsing succeeds.
                        testJsonObject = new JSONObject(new Gson().toJson(response.body()));
                        ThemeFileStore.saveHomeApiJson(testJsonObject.toString(), "home_data");

                        new ThemeListParser().parseAll(testJsonObject, SongActivity.this);
                        PrefsHelper.obtain(SongActivity.this).putStringChecked("pref_last_load_time_home", String.valueOf(System.currentTimeMillis()));

                        Logger.error("RetrofitResponce", testJsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The reload runs whether or not parsing succeeded, and because it passes
                    // false, no further request is made.
                    SongActivity.reloadCategories(SongActivity.this, false);
                }
            }
        });
    }

    /**
     * Parses the tag list from preferences; an empty string or "[]" leaves it empty. It then
     * attaches a new adapter and page listener to the pager. The offscreen limit equals the
     * category count, which keeps every page's fragment alive rather than recreating it. Finally
     * it shows the tabs and search button and hides the loading and retry layouts. It needs
     * categories to be set first.
     */
    public void setupViewPager() {
        String tagListString = PrefsHelper.obtain(this).getString("pref_key_tag_liste", "");
        tagList = new ArrayList<>();
        tagList.clear();

        if (!tagListString.equals("") && !tagListString.equals("[]")) {
            tagList = new Gson().fromJson(tagListString, new TypeToken<ArrayList<String>>() {
            }.getType());
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        CategoryPagerAdapter sectionsPagerAdapter =
                new CategoryPagerAdapter(getSupportFragmentManager(), this);
        pageListener = new PageChangeListener();
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(sectionsPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // setupWithViewPager has already created one tab per page from getPageTitle, so this loop
        // must come after it. It replaces each tab's view with the inflated custom layout.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(sectionsPagerAdapter.createTabView(i));

        }
        tabLayout.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);

    }

    /**
     * Stops and then releases the given player, each step in its own try block, so a failing stop
     * still reaches release. A null player is ignored.
     */
    public void stopPlayer(MediaPlayer mediaPlayer) {
        Logger.error("stopPlaying", "" + mediaPlayer);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e2) {
                Logger.debug("ERR", "stopPlaying() = " + e2.getMessage());
            }
            try {
                mediaPlayer.release();
            } catch (Exception e2) {
                Logger.debug("ERR", "stopPlaying() = " + e2.getMessage());
            }
        }
    }

    /**
     * Counts the click, tells the Unity "LoadTemplate" object to return without changes, finishes
     * the activity, and then tells "SelectMusic" that no song was chosen.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount++;
        UnityPlayer.UnitySendMessage("LoadTemplate", "ReturnWithoutAnyChanges", "");
        finish();
        UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong", "");
    }

    /**
     * Handles only the retry button and returns early for any other view. When online, it shows
     * loading and reloads with fetching allowed. When offline, it shows a toast and keeps the
     * retry state.
     */
    @Override
    public void onClick(View view) {

        MyApplication.getInstance().clickCount++;
        if (view.getId() != R.id.btnRetry) {
            return;
        }
        if (ConnectionChecker.isOnline(this)) {
            loadingLayout.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);
            loadCategories(true);
            return;
        }
        Toast.makeText(this, getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
        loadingLayout.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);

    }

    /**
     * The order matters. The static indices are reset and this instance is registered in
     * MyApplication before any page can use them. The intent extras are read before the title and
     * layout choice depend on them. loadCategories runs last because its branches use
     * loadingLayout, searchButton, retryLayout and tabLayout, which are bound above it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_song);

        isBannerSingle = false;

        // The native ad loads only when connectivity is reported. Otherwise its container is
        // hidden at once.
        if (new ConnectionChecker().checkConnectivity2(this, false)) {
            loadNativeAd();
        } else {
            LinearLayout llNativeAd = (LinearLayout) findViewById(R.id.llNativeAdContainerChild);
            llNativeAd.setVisibility(View.GONE);
        }

        // -1 means no page and no row is highlighted, and resetSelectedItem checks for that value.
        AudioPlayer.savedIndex = -1;
        AudioPlayer.currentIndex = -1;

        hideAdContainer();

        MyApplication.songActivity = this;


        // Only the presence of this extra matters; its value is never read.
        isFromEditor = getIntent().hasExtra("extra_from_Editor");

        try {

            isFromAudioStory = getIntent().getBooleanExtra("extra_from_AudioStory", false);

            isFromPreview = getIntent().getBooleanExtra("extra_from_preview", false);

        } catch (Exception e) {
            e.printStackTrace();
        }

        this.playbackHolder = new PlaybackHolder();
        this.audioPlayer = new AudioPlayer();
        this.oopsText = (TextView) findViewById(R.id.tvOoops);
        this.retryLayout = (LinearLayout) findViewById(R.id.llRetry);
        this.oopsText.setTypeface(this.oopsText.getTypeface(), Typeface.BOLD);
        this.retryButton = (Button) findViewById(R.id.btnRetry);
        this.titleText = (TextView) findViewById(R.id.tvTitle);
        this.allSongLayout = (RelativeLayout) findViewById(R.id.rlallsong);
        this.searchButton = (ImageView) findViewById(R.id.iv_search);
        this.allLayout = (LinearLayout) findViewById(R.id.all);

        this.onlineTab = (LinearLayout) findViewById(R.id.linerOnline);
        this.storageTab = (LinearLayout) findViewById(R.id.linerStorage);

        this.storageTab.setSelected(false);
        this.onlineTab.setSelected(true);

        // "Change Lyrics" shows only when music is not being added. Both other branches set the
        // same "Music" title.
        if (!UnityPlayerActivity.isMusicAdding) {
            this.titleText.setText("Change Lyrics");
        } else if (isFromAudioStory) {
            this.titleText.setText("Music");
        } else {
            this.titleText.setText("Music");
        }
        this.initialized = true;
        this.retryButton.setOnClickListener(this);

        // && binds tighter than ||. For example, with isFromAudioStory false, isMusicAdding false
        // and isFromEditor true, the test is false || (true && false), which is false, so
        // allLayout shows and the title hides.
        if (isFromAudioStory || !UnityPlayerActivity.isMusicAdding && !isFromEditor) {
            this.allLayout.setVisibility(View.GONE);
            this.titleText.setVisibility(View.VISIBLE);
        } else {
            this.allLayout.setVisibility(View.VISIBLE);
            this.titleText.setVisibility(View.GONE);
        }

        this.loadingLayout = (RelativeLayout) findViewById(R.id.rl_load_sound_activity);
        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBackPressed();
            }
        });
        this.onlineTab.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                (SongActivity.this).storageTab.setSelected(false);
                (SongActivity.this).onlineTab.setSelected(true);
            }
        });

        // Marks the storage tab selected before opening LocalMusicPagerActivity. onResume switches
        // the selection back to the online tab on return.
        this.storageTab.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                (SongActivity.this).storageTab.setSelected(true);
                (SongActivity.this).onlineTab.setSelected(false);
                startActivity(new Intent((SongActivity.this), LocalMusicPagerActivity.class));
            }
        });
        // Clears any highlighted row and resets both indices before opening search, so the
        // highlight is not stale when this screen resumes.
        searchButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                MyApplication.getInstance().clickCount++;

                try {

                    resetSelectedItem();

                    AudioPlayer.savedIndex = -1;
                    AudioPlayer.currentIndex = -1;
                } catch (Exception e) {
                    e.printStackTrace();
                }


                Intent intent = new Intent(SongActivity.this, SongSearchActivity.class);

                intent.putExtra(previewExtraKey, true);

                startActivity(intent);
            }
        });
        loadCategories(true);
    }

    /**
     * Clears the static reference only if it still points to this instance, so a newer instance
     * that registered in its own onCreate keeps its entry.
     */
    @Override
    public void onDestroy() {
        if (MyApplication.songActivity == this) {
            MyApplication.songActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Stops and releases the shared static player whenever the screen leaves the foreground. The
     * field itself is left as it was.
     */
    @Override
    public void onPause() {
        super.onPause();

        stopPlayer(AudioPlayer.mediaPlayer);
    }

    /**
     * On each resume it clears the row highlight, resets both indices to -1, and marks the online
     * tab selected again after any visit to local music.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            Logger.debug("BannerAd", "isDisplaySingleBanner : " + isBannerSingle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            resetSelectedItem();

            AudioPlayer.savedIndex = -1;
            AudioPlayer.currentIndex = -1;
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        onlineTab = (LinearLayout) findViewById(R.id.linerOnline);
        storageTab = (LinearLayout) findViewById(R.id.linerStorage);
        storageTab.setSelected(false);
        onlineTab.setSelected(true);
    }

    /**
     * Hides the system UI each time the window regains focus, because it may have reappeared while
     * focus was away.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            MyApplication.getInstance().hideSystemUi(this);
        }
    }

    /**
     * Stores the newly selected page position in the static
     * CategorySongFragment.lastSelectedIndex. The scroll callbacks do nothing.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            CategorySongFragment.lastSelectedIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Supplies one CategorySongFragment per category, passing the full list and the page position.
     * getCount and getPageTitle read categories directly, so the list must be set before the
     * adapter is attached.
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
            // A fragment is returned only while categories holds at least one entry.
            if (categories != null && categories.size() > 0) {
                return new CategorySongFragment(categories, position);
            }
            return null;
        }

        /**
         * Inflates the tab layout without a parent, which is why the lint warning is suppressed;
         * the TabLayout attaches the view afterwards. The category name at that position is set as
         * its text.
         */
        public View createTabView(final int position) {
            @SuppressLint("InflateParams") View tabImage = LayoutInflater.from(SongActivity.this).inflate(R.layout.main_category_items, null);
            TextView tvTabItem = tabImage.findViewById(R.id.tvThemeName);
            tvTabItem.setText(categories.get(position).getCat_Name());
            return tabImage;
        }

    }

}
