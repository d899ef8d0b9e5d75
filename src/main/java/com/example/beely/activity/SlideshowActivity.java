/*
 * Shows slideshow theme categories as tabs over a ViewPager, one ThemeGridFragment page per
 * category. It builds the category list from the JSON that ThemeFileStore holds, puts a fixed
 * "Trending" entry first, and shows a retry layout when no JSON is stored or parsing fails.
 * onCreate runs the steps in a set order: banner setup, view binding, manager setup, listeners,
 * then loading, because loading reads the prefs field set during manager setup. The activity
 * registers itself in MyApplication.slideshowActivity so theme download callbacks can reach it,
 * and it passes each one to every page fragment it can find. The banner is either attached at once
 * or deferred to onResume, depending on MyApplication.bannerMethod.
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

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.CategoryModel;
import com.google.android.material.tabs.TabLayout;

import ads.BannerAdController;
import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;
import app.category.ThemeGridFragment;
import app.log.Logger;
import base.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class SlideshowActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static and assigned in initManagers; loadCategories reads it, so initManagers must run
     * before any load.
     */
    public static PrefsHelper prefs;
    public TextView headingText, oopsText;
    public ViewPager viewPager;
    public Button retryButton;
    public FrameLayout adContainer;
    public TabLayout tabLayout;
    /**
     * Index i in this list is both the pager position and the tab index; loadCategories replaces
     * the list on each load.
     */
    public ArrayList<CategoryModel> categories;
    public LinearLayout retryLayout;
    public FragmentManager fragmentManager;
    public ImageView backButton, favoriteButton;
    public int selectedTab = 0;
    public RelativeLayout loadingLayout;
    /**
     * Set when banner attachment is deferred; onResume checks it to attach the shared banner view.
     */
    public boolean pendingAdRefresh;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before setupBannerAd and bindViews call findViewById, or
        // every lookup returns null.
        setContentView(R.layout.activity_slideshow);

        MyApplication.slideshowActivity = this;
        pendingAdRefresh = false;
        setupBannerAd();
        bindViews();
        initManagers();
        setListeners();
        loadCategories(true);
    }

    /**
     * INVISIBLE rather than GONE keeps the ad's layout space, so the content below does not shift
     * while it is hidden.
     */
    public  void setAdHidden(boolean hidden) {
       FrameLayout frameLayout = adContainer;
       if(frameLayout == null) {
            return;
        }
       frameLayout.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }

    public  void setupBannerAd() {
        try {
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            // A value of "off" (in any case) removes the banner; any other value, "0" by default,
            // is passed unchanged as the controller's last argument.
            String string = PrefsHelper.obtain ( this ).getString ( "tag_bly_blk_bg_see_all_slideshow_bnr","0" );
            if(!string.equalsIgnoreCase("off")) {
                if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {

                    BannerAdController admobAdaptiveBanner = new BannerAdController(this, PrefsHelper.getInstance(this).getString("admob_adptive_bnr_id_for_all", getString(R.string.admob_adptive_bnr_id_for_all)), getString(R.string.fb_banner_ad_id),
                            string);
                    View view = admobAdaptiveBanner.detachBannerView();
                    if(view != null) {
                        // Clearing first stops a second banner from stacking on one already in the
                        // container.
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                    }
                } else {
                    if(!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        // The banner is attached later, in onResume
                        pendingAdRefresh = true;
                    }
                }

            }else {
                adContainer.setVisibility ( View.GONE );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindViews() {
        retryLayout = (LinearLayout) findViewById(R.id.llRetry);
        backButton = (ImageView) findViewById(R.id.ivBack);
        headingText = (TextView) findViewById(R.id.tvHeading);
        retryButton = (Button) findViewById(R.id.btnRetry);
        oopsText = (TextView) findViewById(R.id.tvOoops);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_pager);
        favoriteButton = (ImageView) findViewById(R.id.ivFavoriteSlidshow);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        tabLayout = (TabLayout) findViewById(R.id.mTabLayout);
    }

    public final void initManagers() {
        fragmentManager = getSupportFragmentManager();
        prefs = PrefsHelper.obtain(this);
    }

    public final void setListeners() {
        retryButton.setOnClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        favoriteButton.setOnClickListener(this::openFavorites);
    }

    private void openFavorites(View v) {
        startActivity(new Intent(this, FavoriteSlideshowActivity.class));
        // Finishing means the favorites screen replaces this one instead of stacking above it.
        finish();
    }

    /**
     * Rebuilds the list from scratch on every call, including retries, so the Trending entry is
     * added once per load and not duplicated.
     */
    public final void loadCategories(boolean isSvcCall) {
        String slideshowJson = ThemeFileStore.loadSlideshowTabJson();
        this.categories = new ArrayList<>();
        this.categories.clear();
        // When no slideshow JSON is stored, the list stays empty and loadCachedCategories shows
        // the retry layout.
        if (slideshowJson != null) {
            // The Trending entry uses "-1" for both id and total count and always sits at position
            // 0, so parsed categories start at position 1.
            CategoryModel categoryModel = new CategoryModel();
            categoryModel.setCat_Name("Trending");
            categoryModel.setId("-1");
            categoryModel.setThemes_total_count("-1");
            this.categories.add(categoryModel);
            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            Logger.error("curTimeStamp", "" + curTimeStamp);

            // Long.parseLong below throws NumberFormatException if the stored preference is not a
            // plain number.
            String prevTimeStamp = prefs.getString("pref_last_load_time", "1570007491990");
            Date date1 = new Date(Long.parseLong(curTimeStamp));
             Date date2 = new Date(Long.parseLong(prevTimeStamp));
            long diff = date1.getTime() - date2.getTime();

            // Conversion truncates toward zero: a 125000 ms difference gives 2 minutes.
            long elapsedMinutes = TimeUnit.MILLISECONDS.toMinutes(diff);

        }
        // Runs whether or not JSON was found; that method decides between the pager and the retry
        // layout.
        loadCachedCategories();
    }

    /**
     * Reads the JSON again and appends to the list built by loadCategories, so calling it on its
     * own would add the parsed categories a second time.
     */
    public final void loadCachedCategories() {
        String slideshowJson = ThemeFileStore.loadSlideshowTabJson();
        if (slideshowJson != null) {
            ArrayList<CategoryModel> categoryModels = ThemeFileStore.parseCategoryModels(slideshowJson);
            // If parsing fails, the loading layout is swapped for the retry layout.
            if(categoryModels == null) {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
                return;
            }
            categories.addAll(categoryModels);
            // Seeds the shared map only while it is empty, once per process, with 0 for each
            // category name; if two categories share a name, they share one key.
            if (MyApplication.videoIndexMap.size() == 0) {
                for (CategoryModel category : categories) {
                    MyApplication.videoIndexMap.put(category.getCat_Name(), 0);
                }
            }
            setupViewPager();
        }else {
            loadingLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setupViewPager() {
        Logger.debug("FFF", "setLayout() called");
        SlideshowPagerAdapter adapter = new SlideshowPagerAdapter(fragmentManager, SlideshowActivity.this);
        // With the limit equal to the page count, every page fragment stays attached, so the
        // refresh loops below can find each one by tag.
        viewPager.setOffscreenPageLimit(categories.size());
        viewPager.setAdapter(adapter);
        // This creates one tab per adapter page with plain titles; the loop then gives each tab
        // the custom view.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            Objects.requireNonNull(tab);
            tab.setCustomView(adapter.createTabView(i));
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stores the position application-wide so the same tab is selected again the next
                // time the pager is built.
                MyApplication.selectedLyricIndex = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });
        // -1 means no tab has been stored yet, so the first page (Trending) is shown.
        if (MyApplication.selectedLyricIndex != -1) {
            viewPager.setCurrentItem(MyApplication.selectedLyricIndex);
        } else {
            viewPager.setCurrentItem(0);
        }
        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount++;
        // Back always opens HomeActivity rather than returning to whatever screen was below.
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRetry) {
            MyApplication.getInstance().clickCount++;
            // Shows the loading layout again before reloading; a load that fails again hides it
            // and brings back the retry layout.
            loadingLayout.setVisibility(View.VISIBLE);
            retryLayout.setVisibility(View.GONE);
            loadCategories(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // onResume also runs after onCreate, so a deferred banner is attached on first show
            // and reattached on every return.
            if(pendingAdRefresh) {
                View view = MyApplication.getInstance().facebookBannerAd.detachBannerView();
                if(view != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance that has
        // already registered stays registered.
        if (MyApplication.slideshowActivity == this) {
            MyApplication.slideshowActivity = null;
        }
        super.onDestroy();
    }

    /**
     * The null check covers calls that arrive before loadCategories has built the list. Pages
     * whose fragment is not found are skipped, and each fragment found is treated as a
     * ThemeGridFragment, which is what getItem creates.
     */
    public void refreshFragmentsWithProgress(String name, long progress) {
        if(categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            // Tag under which the pager adapter stores the page fragment at position i
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:2131296989:" + i);
            if (fragment != null) {
                ((ThemeGridFragment) fragment).updateDownloadProgress(name, progress);
            }
        }
    }

    public void refreshFragmentsWithError(String name) {
        if(categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:2131296989:" + i);
            if (fragment != null) {
                ((ThemeGridFragment) fragment).markNotDownloaded(name);
            }
        }
    }

    /**
     * Each page only marks the theme as downloaded; the path is not passed on to the fragments.
     */
    public void refreshFragmentsWithDownloaded(String name, String path) {
        if(categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:2131296989:" + i);
            if (fragment != null) {
                ((ThemeGridFragment) fragment).markDownloaded(name);
            }
        }
    }

    public void refreshFragmentsWithStart(String name) {
        if(categories == null) {
            return;
        }
        for (int i = 0; i < categories.size(); i++) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:2131296989:" + i);
            if (fragment != null) {
                ((ThemeGridFragment) fragment).onDownloadProgress(name);
            }
        }
    }

    // The names the theme adapters call
    public void setBusy(boolean busy) {
        setAdHidden(busy);
    }

    /**
     * Each download callback passes its arguments straight to the matching refresh loop, which
     * updates every page showing the theme.
     */
    public void onThemeDownloadStart(String name) {
        refreshFragmentsWithStart(name);
    }

    public void onThemeDownloadProgress(String name, long progress) {
        refreshFragmentsWithProgress(name, progress);
    }

    public void onThemeDownloadComplete(String name, String path) {
        refreshFragmentsWithDownloaded(name, path);
    }

    public void onThemeDownloadError(String name) {
        refreshFragmentsWithError(name);
    }

    /**
     * Reads the outer activity's categories list directly, so the count and titles follow that
     * list when the pager asks for them. FragmentPagerAdapter calls getItem only when the
     * FragmentManager has no fragment yet for a position.
     */
    public class SlideshowPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public SlideshowPagerAdapter(FragmentManager fragmentManager, Context ctx) {
            super(fragmentManager);
            this.context = ctx;
        }

        @Override
        public Fragment getItem(int position) {
            // Every page gets the same selectedTab value along with its category and position.
            return ThemeGridFragment.newInstance(categories.get(position), position, selectedTab);
        }

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getCat_Name();
        }

        public View createTabView(int index) {
            // Inflating with a null parent ignores the root's layout params; the tab sets its own
            // when the view is set as its custom view.
            View view = LayoutInflater.from(SlideshowActivity.this).inflate(R.layout.items_wallpaper, null);
            ((TextView) view.findViewById(R.id.textView1)).setText(categories.get(index).getCat_Name());
            return view;
        }

    }
}
