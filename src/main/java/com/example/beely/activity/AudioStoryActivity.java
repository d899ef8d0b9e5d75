/*
 * Shows audio-status theme categories as tabs in a ViewPager, with a banner ad area, and forwards
 * download events to the tab fragments. onCreate runs a fixed order: ad setup, view binding, field
 * setup, click listeners, then category loading; initFields must come before initCategories
 * because initCategories reads the static prefs it assigns. initCategories puts a synthetic
 * "Trending" entry first, and populateCategories appends the categories parsed from the stored
 * JSON and builds the pager, or shows the retry layout, whose button runs initCategories again.
 * The activity registers itself in MyApplication.audioStoryActivity so that other code can reach
 * the notifyFragments* methods.
 */
package com.example.beely.activity;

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

import ads.BannerAdController;
import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;
import app.category.CategoryThemesFragment;
import app.log.Logger;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.CategoryModel;
import com.google.android.material.tabs.TabLayout;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class AudioStoryActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout llRetry;
    public ImageView ivBack;
    public TextView tvHeading, tvOoops;
    public Button btnRetry;


    public FragmentManager fragmentManager;
    public ArrayList<CategoryModel> categories;
    public FrameLayout adContainer;


    /**
     * Static, so it is shared by all instances; it is assigned in initFields and read by
     * initCategories, so it is null until initFields has run.
     */
    public static PrefsHelper prefs;
    /**
     * Passed unchanged to every CategoryThemesFragment; this class never reassigns it, so it stays
     * 0 here.
     */
    public int startPosition = 0;

    /**
     * Set true when the banner method is not "0"; onResume then attaches the application's shared
     * banner view instead of a controller built here.
     */
    public boolean adShown;

    public RelativeLayout loadingLayout;
    public ViewPager viewPager;
    public TabLayout tabLayout;


    public AudioStoryActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_story);
        // Cleared in onDestroy only if it still points to this instance.
        MyApplication.audioStoryActivity = this;
        adShown = false;

        // setupAd looks up its own container, so it does not depend on bindViews running first.
        setupAd();

        bindViews();
        initFields();
        setClickListeners();
        initCategories(true);

    }

    public final void setClickListeners() {
        btnRetry.setOnClickListener(this);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public final void bindViews() {
        llRetry = findViewById(R.id.llRetry);
        ivBack = findViewById(R.id.ivBack);
        tvHeading = findViewById(R.id.tvHeading);
        btnRetry = findViewById(R.id.btnRetry);
        tvOoops = findViewById(R.id.tvOoops);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        viewPager = findViewById(R.id.mViewPager);
        tabLayout = findViewById(R.id.mTabLayout);
    }

    public final void initFields() {
        fragmentManager = getSupportFragmentManager();
        prefs = PrefsHelper.obtain(AudioStoryActivity.this);
    }

    /**
     * Rebuilds the category list from scratch on every call, including retries, so tabs are never
     * duplicated. When the JSON is missing, the list stays empty and populateCategories shows retry.
     */
    public final void initCategories(final boolean ignoreInCache) {


        // The JSON is read here only to decide whether to add the Trending entry;
        // populateCategories reads it again to parse it.
        String jsonString = ThemeFileStore.loadAudioStatusTabJson();

        categories = new ArrayList<>();
        categories.clear();

        if (jsonString != null) {
            // When JSON exists, this synthetic entry with id and count "-1" takes index 0 and the
            // parsed categories follow it, so tab 0 is always Trending.
            CategoryModel cm = new CategoryModel();
            cm.setCat_Name("Trending");
            cm.setId("-1");
            cm.setThemes_total_count("-1");

            categories.add(cm);

            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            Logger.error("curTimeStamp", "" + curTimeStamp);

            long diffInMinute = 0;
            // If no load time is stored, the fixed default string is used, and both values are
            // parsed as epoch milliseconds.
            String themeLoadTime = prefs.getString("pref_last_load_time", "1570007491990");
            Date currentDate = new java.util.Date(Long.parseLong(curTimeStamp));
            Date pastDate = new java.util.Date(Long.parseLong(themeLoadTime));


            // calculate the difference between the two dates
            long diff = currentDate.getTime() - pastDate.getTime();

            // Converts the millisecond gap to whole minutes, truncating: a gap of 150,000 ms gives
            // 2.
            TimeUnit tu = TimeUnit.MILLISECONDS;
            diffInMinute = tu.toMinutes(diff);
        }

        // Runs even when the JSON was null; populateCategories then finds no JSON and shows the
        // retry layout.
        populateCategories();
    }

    public void setupAd() {
        try {
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            PrefsHelper preferences = PrefsHelper.obtain(AudioStoryActivity.this);

            // The same value decides visibility ("off" in any case hides the container) and is
            // passed on to BannerAdController.
            String tag_bly_blk_bg_local_see_all_video_bnr = preferences.getString("tag_bly_blk_bg_local_see_all_video_bnr", "0");

            if (!tag_bly_blk_bg_local_see_all_video_bnr.equalsIgnoreCase("off")) {
                // With bannerMethod "0" a new controller supplies the view; otherwise only adShown
                // is set and onResume attaches the shared banner.
                if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                    BannerAdController bannerAdController = new BannerAdController(this, PrefsHelper.getInstance(AudioStoryActivity.this)
                            .getString("admob_adptive_bnr_id_for_all", getString(R.string.admob_adptive_bnr_id_for_all)), getString(R.string.fb_banner_ad_id), tag_bly_blk_bg_local_see_all_video_bnr);

                    // A null view leaves the container unchanged.
                    View bannerAdView = bannerAdController.detachBannerView();
                    if (bannerAdView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(bannerAdView);
                    }

                } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {

                    adShown = true;

                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure in ad setup is logged and swallowed, so the rest of onCreate still runs.
            e.printStackTrace();
        }
    }


    public final void populateCategories() {
        String jsonString = ThemeFileStore.loadAudioStatusTabJson();

        if (jsonString != null) {
            // A null parse result is handled the same way as missing JSON: the loader is hidden
            // and retry is shown.
            ArrayList<CategoryModel> categoryList = ThemeFileStore.parseCategoryModels(jsonString);
            if (categoryList != null) {
                categories.addAll(categoryList);
                // The map is seeded with 0 for each category name only when it is empty, so
                // indices kept in MyApplication survive the activity being recreated; repeated
                // names share one key.
                if (MyApplication.lyricIndexMap.size() == 0) {
                    for (CategoryModel category : categories) {
                        MyApplication.lyricIndexMap.put(category.getCat_Name(), 0);
                    }
                }
                setupViewPager();
            } else {
                loadingLayout.setVisibility(View.GONE);
                llRetry.setVisibility(View.VISIBLE);
            }
        } else {
            loadingLayout.setVisibility(View.GONE);
            llRetry.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Each notify method walks positions 0 to size-1, builds the fragment tag from a fixed prefix
     * plus the position, and skips positions whose fragment does not exist. Each fragment found is
     * cast to CategoryThemesFragment. This one forwards the message to onThemeDownloaded.
     */
    public void notifyFragmentsFilter(String msg, String action) {
        if (categories == null) return;

        for (int i = 0; i < categories.size(); i++) {
            int tabIndex = i;
            // pager fragments are tagged with the container id and their position
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:2131296989:" + tabIndex);
            if (fragment != null) {
                CategoryThemesFragment themeFragment = (CategoryThemesFragment) fragment;
                themeFragment.onThemeDownloaded(msg);
            }
        }
    }

    /**
     * Same lookup as notifyFragmentsFilter; it hands the theme id and progress to every live
     * fragment, and each fragment decides whether the id is one of its own.
     */
    public void notifyFragmentsProgress(String themeId, long progress) {
        if (categories == null) return;

        for (int i = 0; i < categories.size(); i++) {
            int tabIndex = i;
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:2131296989:" + tabIndex);

            if (fragment != null) {
                CategoryThemesFragment themeFragment = (CategoryThemesFragment) fragment;
                themeFragment.updateDownloadProgress(themeId, progress);
            }
        }
    }

    /**
     * Same lookup; it forwards a failure message to onThemeDownloadFailed.
     */
    public void notifyFragmentsStatus(String msg) {
        if (categories == null) return;
        for (int i = 0; i < categories.size(); i++) {
            int tabIndex = i;
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:2131296989:" + tabIndex);

            if (fragment != null) {
                CategoryThemesFragment themeFragment = (CategoryThemesFragment) fragment;
                themeFragment.onThemeDownloadFailed(msg);
            }
        }
    }

    public void setupViewPager() {

        final CategoryPagerAdapter mAdapter = new CategoryPagerAdapter(
                fragmentManager,
                this
        );

        // The limit equals the number of tabs, so every tab's fragment stays alive and the notify
        // methods can find all of them by tag.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(mAdapter);

        // setupWithViewPager rebuilds the tabs from the adapter titles, so the custom views must
        // be set afterwards, as the loop does.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            Objects.requireNonNull(tab);
            tab.setCustomView(mAdapter.createTabView(i));
        }


        // The selected position is stored in MyApplication, and the next call to setupViewPager
        // restores it below; -1 means none is stored, and then tab 0 is used.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MyApplication.selectedImageIndex = tab.getPosition();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        if (MyApplication.selectedImageIndex != -1) {
            viewPager.setCurrentItem(MyApplication.selectedImageIndex);
        } else {
            viewPager.setCurrentItem(0);
        }

        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);

    }

    /**
     * Same lookup; it tells every live fragment that a download started.
     */
    public void notifyFragmentsRefresh(String msg) {
        if (categories == null) return;

        for (int i = 0; i < categories.size(); i++) {
            int tabIndex = i;
            Fragment fragment = getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:2131296989:" + tabIndex);

            if (fragment != null) {
                CategoryThemesFragment themeFragment = (CategoryThemesFragment) fragment;
                themeFragment.onThemeDownloadStarted(msg);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns to HomeActivity and closes this screen, and it counts as a click.
        super.onBackPressed();
        MyApplication.getInstance().clickCount++;
        startActivity(new Intent(AudioStoryActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Shows the loader and hides retry before reloading, so a second failure shows retry
            // again.
            case R.id.btnRetry:
                MyApplication.getInstance().clickCount++;
                loadingLayout.setVisibility(View.VISIBLE);
                llRetry.setVisibility(View.GONE);
                initCategories(true);
                break;

        }
    }

    /**
     * Reads the outer categories list on each call, so the count and titles follow whatever that
     * list holds at that moment.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public CategoryPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
            this.context = context;
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getCat_Name();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment with this position's tag
            // exists yet, and after that it reuses the existing fragment.
            return CategoryThemesFragment.newInstance(categories.get(position), position, startPosition);
        }

        public View createTabView(int pos) {
            // Inflated with no parent because TabLayout attaches it as the tab's custom view.
            View v = LayoutInflater.from(AudioStoryActivity.this).inflate(R.layout.items_wallpaper, null);
            TextView textView1 = (TextView) v.findViewById(R.id.textView1);
            textView1.setText(categories.get(pos).getCat_Name());
            return v;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Another instance may have registered since this one, so the reference is cleared only if
        // it still points to this instance.
        if (MyApplication.audioStoryActivity == this) {
            MyApplication.audioStoryActivity = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-attaches the shared banner on every resume; a null view leaves the container as it
        // was.
        if (adShown) {
            View bannerAdView = MyApplication.getInstance().facebookBannerAd.detachBannerView();
            if (bannerAdView != null) {
                adContainer.removeAllViews();
                adContainer.addView(bannerAdView);
            }
        }
    }
}
