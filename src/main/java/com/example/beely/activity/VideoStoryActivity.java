/*
 * Shows video story categories as swipeable tabs, with one CategoryFragment2 per page, and relays
 * theme download events to those pages. onCreate loads the banner ad, binds the views, sets the
 * static prefsHelper and the listeners, then calls loadCategories. loadCategories builds the
 * category list and hands it to populateTabs and setupLayout, which fill the pager. The category
 * list is the single source for the page count, the tab titles and the page fragments. The
 * instance registers itself in MyApplication.videoStoryActivity. Download callbacks reach each
 * attached page fragment through its pager tag.
 */
package com.example.beely.activity;

import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;
import app.category.CategoryFragment2;
import app.log.Logger;
import ads.BannerAdController;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.CategoryModel;
import com.google.android.material.tabs.TabLayout;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class VideoStoryActivity extends BaseActivity implements View.OnClickListener {

    private static final String LOG_TAG = "FFF";
    /**
     * Static, so all instances share it. initFields sets it and loadCategories reads it, so
     * initFields must run first.
     */
    public static PrefsHelper prefsHelper;
    public FrameLayout adContainer;
    /**
     * True when the banner comes from MyApplication's shared banner rather than being built here.
     * onResume then attaches that banner each time the screen resumes.
     */
    public boolean adPending;
    /**
     * Position i in this list is tab i and page i. The adapter and every notify loop read it live,
     * so it must be fully built before setupLayout runs.
     */
    public ArrayList<CategoryModel> categories;
    public FragmentManager fragmentManager;
    public ImageView backButton, favoriteButton;
    public TextView headingText, oopsText;
    public Button retryButton;
    public LinearLayout retryLayout;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public RelativeLayout loadingLayout;

    /**
     * Passed unchanged as the third argument to every page fragment; it starts at 0.
     */
    public int startIndex = 0;

    public final void defineViews() {
        this.retryLayout = (LinearLayout) findViewById(R.id.llRetry);
        this.backButton = (ImageView) findViewById(R.id.ivBack);
        this.headingText = (TextView) findViewById(R.id.tvHeading);
        this.retryButton = (Button) findViewById(R.id.btnRetry);
        this.oopsText = (TextView) findViewById(R.id.tvOoops);
        this.loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_pager);
        this.favoriteButton = (ImageView) findViewById(R.id.ivFavoriteVideo);


        this.viewPager = (ViewPager) findViewById(R.id.mViewPager);
        this.tabLayout = (TabLayout) findViewById(R.id.mTabLayout);
    }


    /**
     * Rebuilds the list from scratch, with a "Trending" entry first and the parsed categories
     * appended by populateTabs. When the tab JSON is null the list stays empty and
     * populateTabs shows the retry layout.
     */
    public final void loadCategories(boolean z) {


        // populateTabs reads the same JSON again on its own, so this read only decides whether the
        // Trending entry is added.
        String tabJson = ThemeFileStore.loadVideoStoryTabJsonFromFolder();

        this.categories = new ArrayList();
        this.categories.clear();


        if (tabJson != null) {

            // The Trending entry uses -1 for its id and its count. It is added first, so it is tab
            // 0 whenever the JSON loads.
            CategoryModel categoryModel = new CategoryModel();
            categoryModel.setCat_Name("Trending");
            categoryModel.setId("-1");
            categoryModel.setThemes_total_count("-1");
            this.categories.add(categoryModel);


            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            Logger.error("curTimeStamp", curTimeStamp + "");
            // Reads the stored load time, with a fixed fallback when none is stored. A stored
            // value that is not a number makes parseLong throw.
            String prevTimeStamp = prefsHelper.getString("pref_last_load_time", "1570007491990");
            Date date = new Date(Long.parseLong(curTimeStamp));
            long time = date.getTime() - new Date(Long.parseLong(prevTimeStamp)).getTime();
            TimeUnit.MILLISECONDS.toMinutes(time);

        }
        populateTabs();

    }

    /**
     * Does nothing until loadBannerAd has found the container. INVISIBLE, unlike GONE, keeps the
     * banner's space in the layout.
     */
    public void setAdHidden(boolean hidden) {
        if (this.adContainer == null) {
            return;
        }
        if (hidden) {
            this.adContainer.setVisibility(View.INVISIBLE);
        } else {
            this.adContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ends in one of three ways. The flag "off", in any case, removes the banner with GONE.
     * bannerMethod "0" builds a banner here. Any other value leaves the banner to onResume through
     * adPending. Any exception, such as a missing container, is printed and leaves the screen
     * without a banner.
     */
    public void loadBannerAd() {
        try {
            this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            final PrefsHelper obtain = PrefsHelper.obtain(this);

            String string = obtain.getString("tag_bly_blk_bg_local_see_all_video_bnr", "0");
            if (string.equalsIgnoreCase("off")) {
                this.adContainer.setVisibility(View.GONE);
                return;
            }


            if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {

                // The adaptive banner id comes from preferences, with the string resource as
                // fallback, and the flag value read above is passed along.
                BannerAdController bannerAdController = new BannerAdController(VideoStoryActivity.this, PrefsHelper.getInstance(this).getString("admob_adptive_bnr_id_for_all", getString(R.string.admob_adptive_bnr_id_for_all)), getString(R.string.fb_banner_ad_id), string);
                View detachBannerView = bannerAdController.detachBannerView();
                if (detachBannerView != null) {
                    // Old children are removed first, so the container holds only the new banner.
                    this.adContainer.removeAllViews();
                    this.adContainer.addView(detachBannerView);
                }

            } else {
                if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                    adPending = true;

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setListeners() {
        // Retry is routed to onClick, which matches it by view id.
        this.retryButton.setOnClickListener(this);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.favoriteButton.setOnClickListener(view -> {
            open_favor(view);
        });
    }

    /**
     * Opens the favourites screen and finishes this one, so this screen leaves the back stack
     * instead of staying under the new one.
     */
    private void open_favor(View view) {
        Intent in = new Intent(VideoStoryActivity.this, FavoriteVideoActivity.class);
        startActivity(in);
        finish();
    }

    public final void initFields() {
        this.fragmentManager = getSupportFragmentManager();
        prefsHelper = PrefsHelper.obtain(this);
    }

    /**
     * Parses the tab JSON and appends its categories after any entry loadCategories added. A
     * missing file or a null parse result hides the loader, shows the retry layout and skips
     * setupLayout.
     */
    public final void populateTabs() {

        String tabJson = ThemeFileStore.loadVideoStoryTabJsonFromFolder();


        if (tabJson != null) {
            ArrayList<CategoryModel> categoryModels = ThemeFileStore.parseCategoryModels(tabJson);
            if (categoryModels != null) {
                categories.addAll(categoryModels);

                // Seeds an index of 0 for each category name, but only while the map is empty, so
                // later reloads keep the indexes already stored. Categories with the same name
                // share one key.
                if (MyApplication.imageIndexMap.size() == 0) {
                    Iterator it = this.categories.iterator();
                    while (it.hasNext()) {
                        MyApplication.imageIndexMap.put(((CategoryModel) it.next()).getCat_Name(), Integer.valueOf(0));
                    }
                }
                setupLayout();
            } else {
                this.loadingLayout.setVisibility(View.GONE);
                this.retryLayout.setVisibility(View.VISIBLE);
            }
        } else {
            this.loadingLayout.setVisibility(View.GONE);
            this.retryLayout.setVisibility(View.VISIBLE);
        }
    }

    public void notifyOfflineAvailable(String videoId, String item_path) {

        // Returns early if loadCategories has not built the list yet.
        if (this.categories == null) return;
        for (int i = 0; i < this.categories.size(); i++) {
            // The pager adapter tags each page fragment with the pager id and the page position
            Fragment homeFragmentByIndex = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);


            // A page whose fragment has not been created has no tag match and is skipped. Every
            // page from getItem is a CategoryFragment2, so the cast holds.
            if (homeFragmentByIndex != null)
                ((CategoryFragment2) homeFragmentByIndex).markAvailableOffline(videoId);


        }
    }

    /**
     * Uses the same tag lookup as notifyOfflineAvailable. Each attached page receives the progress
     * value for the video id.
     */
    public void notifyDownloadProgress(String videoId, long progress) {

        if (this.categories == null) return;
        for (int i = 0; i < this.categories.size(); i++) {
            Fragment homeFragmentByIndex = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);


            if (homeFragmentByIndex != null)
                ((CategoryFragment2) homeFragmentByIndex).updateDownloadProgress(videoId, progress);

        }
    }

    /**
     * Clears the video's offline mark in every attached page. onThemeDownloadFailed calls it.
     */
    public void notifyUnavailableOffline(String videoId) {

        if (this.categories == null) {
            return;
        }
        for (int i = 0; i < this.categories.size(); i++) {
            Fragment homeFragmentByIndex = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);


            if (homeFragmentByIndex != null)
                ((CategoryFragment2) homeFragmentByIndex).markUnavailableOffline(videoId);


        }
    }

    /**
     * The offscreen limit equals the page count, so every page fragment stays attached. The notify
     * methods depend on this to find each page by its tag.
     */
    // The names the theme download listeners call
    public void setDownloadDialogShown(boolean shown) {
        // Hides the banner while the download dialog is open and shows it again when the dialog
        // closes.
        setAdHidden(shown);
    }

    /**
     * These callbacks only forward to the notify methods; itemPath is passed along with the id.
     */
    public void onThemeDownloaded(String videoId, String itemPath) {
        notifyOfflineAvailable(videoId, itemPath);
    }

    public void onThemeDownloadProgress(String videoId, long progress) {
        notifyDownloadProgress(videoId, progress);
    }

    public void onThemeDownloadFailed(String videoId) {
        notifyUnavailableOffline(videoId);
    }

    public void onThemeDownloadStarted(String videoId) {
        notifyDownloading(videoId);
    }

    public void setupLayout() {
        Logger.debug(LOG_TAG, "setLayout() called");
        // The adapter reads categories live for its count, its titles and its pages.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(fragmentManager, this);

        this.viewPager.setOffscreenPageLimit(this.categories.size());
        this.viewPager.setAdapter(tabPagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);

        // Custom tab views are set after setupWithViewPager, which rebuilds the tabs from the
        // adapter. requireNonNull throws on a null tab before setCustomView() is called.
        for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = this.tabLayout.getTabAt(i);
            Objects.requireNonNull(tabAt);
            tabAt.setCustomView(tabPagerAdapter.createTabView(i));
        }


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            // Stores the tab position from getPosition() in MyApplication.selectedVideoIndex. The
            // setCurrentItem call below reads it when the screen is rebuilt.
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MyApplication.selectedVideoIndex = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });


        // -1 means no tab has been chosen yet, so page 0 opens. A stored index is restored.
        // ViewPager clamps an index past the last page, so index 4 with 3 pages opens page 2.
        if (MyApplication.selectedVideoIndex != -1) {

            viewPager.setCurrentItem(MyApplication.selectedVideoIndex);
        } else {
            viewPager.setCurrentItem(0);
        }
        // The tabs appear and the loader hides only once the pager has its adapter.
        this.tabLayout.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.GONE);

    }

    /**
     * Marks the video as downloading in every attached page, using the same tag lookup as the
     * other notify methods.
     */
    public void notifyDownloading(String id) {

        if (this.categories == null) return;
        for (int i = 0; i < this.categories.size(); i++) {
            Fragment homeFragmentByIndex = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + i);


            if (homeFragmentByIndex != null) ((CategoryFragment2) homeFragmentByIndex).markDownloading(id);

        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super. It counts the click, opens HomeActivity and finishes this screen.
        MyApplication.getInstance().clickCount++;
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {
        // Handles only the retry button. The loader reappears, the retry layout hides and the
        // categories are rebuilt from scratch.
        if (view.getId() == R.id.btnRetry) {
            MyApplication.getInstance().clickCount++;
            this.loadingLayout.setVisibility(View.VISIBLE);
            this.retryLayout.setVisibility(View.GONE);
            loadCategories(true);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_story);
        // Registers this instance so the theme download listeners can reach it through
        // MyApplication; onDestroy clears it.
        MyApplication.videoStoryActivity = this;
        this.adPending = false;
        // loadBannerAd looks up its own container, so it can run before defineViews. initFields
        // must come before loadCategories because loadCategories reads prefsHelper.
        loadBannerAd();
        defineViews();
        initFields();
        setListeners();
        loadCategories(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Set only when loadBannerAd left the banner to the shared instance. The view is
            // reattached on every resume, and any failure is printed.
            if (this.adPending) {
                View detachBannerView = MyApplication.getInstance().facebookBannerAd.detachBannerView();
                if (detachBannerView != null) {
                    this.adContainer.removeAllViews();
                    this.adContainer.addView(detachBannerView);
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the shared reference only if it still points here, so a newer instance that has
        // already registered is not lost.
        if (MyApplication.videoStoryActivity == this) {
            MyApplication.videoStoryActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Builds one CategoryFragment2 per category. FragmentPagerAdapter calls getItem only when no
     * fragment with that page's tag exists, so existing pages are reused.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public TabPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
            this.context = context;
        }

        @Override
        public int getCount() {
            return VideoStoryActivity.this.categories.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return VideoStoryActivity.this.categories.get(i).getCat_Name();
        }

        @Override
        public Fragment getItem(int i) {
            // Each page gets its category, its position and startIndex.
            return CategoryFragment2.newInstance(VideoStoryActivity.this.categories.get(i), i, VideoStoryActivity.this.startIndex);
        }

        public View createTabView(int i) {
            // Inflated with no parent; setupLayout sets the result as the tab's custom view.
            View inflate = LayoutInflater.from(VideoStoryActivity.this).inflate(R.layout.items_wallpaper, null);
            ((TextView) inflate.findViewById(R.id.textView1)).setText(VideoStoryActivity.this.categories.get(i).getCat_Name());

            return inflate;
        }


    }
}
