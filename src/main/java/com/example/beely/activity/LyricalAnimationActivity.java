/*
 * Shows lyrical animation theme categories as ViewPager tabs, one CategoryThemesFragment2 per
 * category, with a banner ad in a container. onCreate sets up the banner and looks up the views.
 * loadCategories then starts a list with a Trending entry, and populateCategories appends the
 * categories parsed from ThemeFileStore's JSON before setupViewPager wires the adapter and tabs. A
 * null JSON or a null parse result shows the retry layout instead. The categories list is shared
 * with the inner pager adapter and bounds the loops that forward download and offline events to
 * live pager fragments.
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
import app.category.CategoryThemesFragment2;
import app.log.Logger;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.CategoryModel;
import com.google.android.material.tabs.TabLayout;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class LyricalAnimationActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout errorLayout;
    public RelativeLayout loadingLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public FragmentManager fragmentManager;
    /**
     * Static, assigned in initFields and read in loadCategories, so initFields must run before any
     * category load.
     */
    public static PrefsHelper prefs;
    /**
     * Passed unchanged to every fragment the adapter creates; nothing shown here changes it from
     * 0.
     */
    public int filterMode = 0;
    public TextView headingText;
    public ImageView backButton;
    public ImageView favoriteButton;
    public Button retryButton;
    /**
     * Rebuilt by each loadCategories call; the adapter reads it live, so the tab count and titles
     * follow its current contents.
     */
    public ArrayList<CategoryModel> categories;
    public FrameLayout adContainer;
    /**
     * Set when MyApplication.bannerMethod is not "0"; onResume then takes the banner view from the
     * application-wide facebookBannerAd instead of a per-activity controller.
     */
    public boolean adLoadFailed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrical_animation);
        // Stores this instance in a static MyApplication field, which keeps it reachable from
        // there until another instance replaces it or this one is destroyed.
        MyApplication.lyricalAnimationActivity = this;

        adLoadFailed = false;

        // setupBannerAd looks up adContainer itself, so it does not depend on findViews having run
        // first.
        setupBannerAd();
        findViews();
        // Must precede loadCategories, which reads prefs; running it later would fail on a null
        // prefs.
        initFields();
        setClickListeners();

        loadCategories(true);

    }

    public final void findViews() {
        errorLayout = findViewById(R.id.llRetry);
        backButton = findViewById(R.id.ivBack);
        headingText = findViewById(R.id.tvHeading);
        retryButton = findViewById(R.id.btnRetry);
        TextView ooopsText = findViewById(R.id.tvOoops);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        viewPager = findViewById(R.id.mViewPager);
        tabLayout = findViewById(R.id.mTabLayout);
        favoriteButton = findViewById(R.id.ivFavoriteData);
    }

    public final void initFields() {
        fragmentManager = getSupportFragmentManager();
        prefs = PrefsHelper.obtain(this);
    }

    public final void setClickListeners() {
        retryButton.setOnClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both this and back navigation finish the activity after starting the next
                // screen, so it is not kept on the back stack.
                Intent intent = new Intent(LyricalAnimationActivity.this, FavoriteStatusActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Counts this navigation in the shared click counter, as the retry button also does.
        MyApplication.getInstance().clickCount++;
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance that
        // already replaced it is not wiped when this older one is destroyed.
        if (MyApplication.lyricalAnimationActivity == this) {
            MyApplication.lyricalAnimationActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btnRetry) {
            MyApplication.getInstance().clickCount++;
            loadingLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            // Retry rebuilds the category list from scratch and, on success, builds a new adapter
            // and tab setup.
            loadCategories(true);

        }

    }

    public final void loadCategories(boolean first) {

        // Only the null check matters here; populateCategories reads and parses the JSON again
        // itself.
        String json = ThemeFileStore.loadLyricalAnimationTabJson();

        categories = new ArrayList<>();
        categories.clear();

        // Trending is added before the parsed categories so it is always tab 0. populateCategories
        // appends after it. When the JSON is null here, populateCategories shows the retry
        // layout.
        if (json != null) {
            //Adding trending Category at first index
            CategoryModel trendingCategoryModel = new CategoryModel();
            trendingCategoryModel.setCat_Name("Trending");
            trendingCategoryModel.setId("-1");
            trendingCategoryModel.setThemes_total_count("-1");
            categories.add(trendingCategoryModel);
            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            Logger.error("curTimeStamp", "" + curTimeStamp);
            String lastLoaded = prefs.getString("pref_last_load_time", "1570007491990");
            Date currentDate = new Date(Long.parseLong(curTimeStamp));
            Date spcDate = new Date(Long.parseLong(lastLoaded));
            currentDate.getTime();
            spcDate.getTime();

        }
        populateCategories();
    }

    public void setAdContainerVisible(boolean visible) {
        if (adContainer == null)
            return;
        // A true argument sets INVISIBLE, which hides the ad but keeps its layout space; false
        // shows it. A null container, when setupBannerAd failed before the lookup, makes this a
        // no-op.
        if (visible) {
            adContainer.setVisibility(View.INVISIBLE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }
    }

    // The name ThemeGridAdapter calls
    public void setLoading(boolean loading) {
        setAdContainerVisible(loading);
    }

    public void setupBannerAd() {
        try {

            adContainer = findViewById(R.id.ad_view_container);
            // A stored value of "off" (any case) hides the banner entirely; otherwise the value,
            // default "0", is also handed to BannerAdController.
            String key = "tag_bly_blk_bg_see_all_lyrics_bnr";
            String value = PrefsHelper.obtain(this).getString(key, "0");
            if (value.equalsIgnoreCase("off")) {
                adContainer.setVisibility(View.GONE);
                return;
            }

            // Only bannerMethod "0" builds a controller here; any other value defers to the shared
            // banner attached in onResume.
            if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                String bannerAdmobID = getString(R.string.admob_adptive_bnr_id_for_all);
                // A stored AdMob ID overrides the one from resources; the resource string is used
                // only when the preference is absent.
                String admobAdID = PrefsHelper.obtain(this).getString("admob_adptive_bnr_id_for_all", bannerAdmobID);

                String FBAdID = getString(R.string.fb_banner_ad_id);
                BannerAdController bannerAdController = new BannerAdController(this, admobAdID, FBAdID, value);
                View view = bannerAdController.detachBannerView();
                if (view != null) {
                    // Clearing first keeps the container holding at most one banner view.
                    adContainer.removeAllViews();
                    adContainer.addView(view);
                }
            } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                adLoadFailed = true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Runs on every resume, so the shared banner view is moved back into this container
            // each time the activity returns to the foreground.
            if (adLoadFailed) {
                View view = MyApplication.getInstance().facebookBannerAd.detachBannerView();
                if (view != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(view);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void populateCategories() {

        String json = ThemeFileStore.loadLyricalAnimationTabJson();

        if (json != null) {
            ArrayList<CategoryModel> list = ThemeFileStore.parseCategoryModels(json);
            if (list != null) {
                categories.addAll(list);
                // Fills the shared song index map only when it is empty, giving each category name
                // a starting index of 0; later loads keep existing entries, and duplicate names
                // share one key.
                if (MyApplication.songIndexMap.size() == 0) {
                    for (CategoryModel model : categories) {
                        MyApplication.songIndexMap.put(model.getCat_Name(), 0);
                    }
                }
                setupViewPager();
            } else {
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

    }

    public void setupViewPager() {
        CategoriesPagerAdapter adapter = new CategoriesPagerAdapter(fragmentManager, this);
        // A limit equal to the category count keeps every page's fragment alive. For example, with
        // 6 tabs all 6 fragments stay attached, so the updateFragments methods can find each one
        // by tag.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // Custom views are set after setupWithViewPager, because that call creates the tabs from
        // the adapter's page titles.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab Tab = tabLayout.getTabAt(i);
            Objects.requireNonNull(Tab).setCustomView(adapter.createTabView(i));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Remembers the last selected tab in application state so a later setupViewPager
                // can reopen it.
                MyApplication.selectedSongIndex = position;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // -1 means no tab has been remembered, and the pager falls back to the first tab,
        // Trending.
        if (MyApplication.selectedSongIndex != -1) {
            viewPager.setCurrentItem(MyApplication.selectedSongIndex);
        } else {
            viewPager.setCurrentItem(0);
        }

        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);

    }

    // Pager fragments are looked up by the tag FragmentPagerAdapter gives them (pager id and position)
    public void updateFragmentsWithTime(String itemId, long needed) {
        if (categories == null)
            return;
        for (int i = 0; i < categories.size(); i++) {
            // Position i maps to the tag built from the pager id and i; pages whose fragment is
            // not attached give null and are skipped.
            Fragment f = getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.mViewPager + ":" + i);
            if (f != null) {
                ((CategoryThemesFragment2) f).onDownloadProgress(itemId, needed);
            }
        }
    }

    public void updateFragmentsByKey(String itemId) {
        if (categories == null)
            return;
        for (int i = 0; i < categories.size(); i++) {
            Fragment f = getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.mViewPager + ":" + i);
            if (f != null) {
                ((CategoryThemesFragment2) f).onOfflineRemoved(itemId);
            }
        }
    }

    public void updateFragmentsByTitle(String title) {
        if (categories == null)
            return;
        for (int i = 0; i < categories.size(); i++) {
            Fragment f = getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.mViewPager + ":" + i);
            if (f != null) {
                ((CategoryThemesFragment2) f).onDownloadStart(title);
            }
        }

    }

    /**
     * Forwards only categoryKey to each fragment's onDownloadComplete.
     */
    public void updateFragmentsPair(String categoryKey, String songName) {
        if (categories == null)
            return;
        for (int i = 0; i < categories.size(); i++) {
            Fragment f = getSupportFragmentManager().findFragmentByTag(
                    "android:switcher:" + R.id.mViewPager + ":" + i);
            if (f != null) {
                ((CategoryThemesFragment2) f).onDownloadComplete(categoryKey);
            }
        }

    }

    public class CategoriesPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public CategoriesPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Counts the Trending entry as well, so a JSON with 4 categories gives 5 pages.
            return categories.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets its category, its page position and the current filterMode at
            // creation; FragmentPagerAdapter calls this only when no fragment exists yet for that
            // position.
            return CategoryThemesFragment2.newInstance(categories.get(position), position, filterMode);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getCat_Name();
        }

        public View createTabView(int position) {
            // Inflated without a parent, because TabLayout attaches the returned view as the tab's
            // custom view.
            View view = LayoutInflater.from(LyricalAnimationActivity.this).inflate(R.layout.items_wallpaper, null);
            TextView textView = view.findViewById(R.id.textView1);
            textView.setText(categories.get(position).getCat_Name());
            return view;
        }
    }

}
