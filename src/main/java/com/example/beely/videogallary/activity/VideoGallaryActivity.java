/*
 * Hosts a two-tab media picker, images first and videos second, in a custom view pager under a
 * toolbar whose back arrow acts like the Back key. onCreate registers the activity with the
 * application and may place a banner ad. It then binds views, builds the tabs and wires
 * navigation, in that order, because the later steps read the bound fields. The inner adapter
 * holds no data of its own: it appends to and reads from the activity's tabTitles and tabFragments
 * lists. Leaving sends a no-changes message to the Unity player before finishing.
 */
package com.example.beely.videogallary.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.log.Logger;
import ads.BannerAdController;
import app.bundle.PrefsHelper;
import app.imageselect.LocalVideoFragment;
import app.slideshow.select.ImageSelectionFragment;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.View.CustomViewPager;
import com.example.beely.application.MyApplication;
import com.google.android.material.tabs.TabLayout;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class VideoGallaryActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public CustomViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Parallel lists: the title at index i labels the fragment at index i. Both are filled only
     * through TabPagerAdapter.addTab.
     */
    public ArrayList<String> tabTitles = new ArrayList();
    public ArrayList<Fragment> tabFragments = new ArrayList();
    public FrameLayout adContainer;

    public final void setupNavigation() {
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                VideoGallaryActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Must run before setupTabs and setupNavigation, which dereference these fields.
     */
    public final void bindViews() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.viewPager = (CustomViewPager) findViewById(R.id.viewPager_wa);
        this.tabLayout = (TabLayout) findViewById(R.id.tab_layout_wa);
    }

    public final void setupTabs() {
        // A limit of one keeps the neighbouring page alive, so with two tabs both fragments stay
        // created.
        viewPager.setOffscreenPageLimit(1);
        setupViewPager(this.viewPager);
        // The custom pager's paging switch is turned off after the adapter is attached; tab taps
        // still change the page through setupWithViewPager.
        viewPager.setPagingEnabled(false);
    }

    public final void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        tabPagerAdapter.addTab("Image", ImageSelectionFragment.newInstance());
        tabPagerAdapter.addTab("Video", LocalVideoFragment.newInstance());
        viewPager.setAdapter(tabPagerAdapter);
        // After the adapter is set, so tabs are built from its titles.
        this.tabLayout.setupWithViewPager(viewPager);

        // Each default tab gets an inflated label view. Tab i and adapter position i share an
        // index, so the title lookup lines up.
        for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
            this.tabLayout.getTabAt(i).setCustomView(tabPagerAdapter.createTabView(i));
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        public int getCount() {
            return VideoGallaryActivity.this.tabFragments.size();
        }

        public CharSequence getPageTitle(int i) {
            return VideoGallaryActivity.this.tabTitles.get(i);
        }

        public Fragment getItem(int i) {
            return VideoGallaryActivity.this.tabFragments.get(i);
        }

        /**
         * Clearing the shared lists makes a newly built adapter start empty instead of inheriting
         * earlier tabs, so addTab must be called only after construction.
         */
        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            VideoGallaryActivity.this.tabFragments.clear();
            VideoGallaryActivity.this.tabTitles.clear();
        }

        public void addTab(String title, Fragment fragment) {
            VideoGallaryActivity.this.tabFragments.add(fragment);
            VideoGallaryActivity.this.tabTitles.add(title);
        }

        public View createTabView(int i) {
            // Inflated with no parent, so the root layout parameters in the item layout are not
            // applied.
            View inflate = LayoutInflater.from(VideoGallaryActivity.this).inflate(R.layout.main_category_items, null);
            ((TextView) inflate.findViewById(R.id.tvThemeName)).setText(VideoGallaryActivity.this.tabTitles.get(i));
            return inflate;
        }
    }

    /**
     * Sends the message with an empty payload to the LoadTemplate object, then finishes.
     */
    public void onBackPressed() {
        super.onBackPressed();
        UnityPlayer.UnitySendMessage("LoadTemplate", "ReturnWithoutAnyChanges", "");
        finish();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_gallary);

        MyApplication.currentActivity = this;
        this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        try {
            // Only for banner method "0": the per-screen preference holds an ad unit value,
            // default "0", and "off" hides the container instead of adding a banner. Any
            // exception, including one from a null bannerMethod, is printed and setup continues.
            if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                String bannerAdId = PrefsHelper.getInstance(this).getString("tag_banner_img_selection", "0");
                if (!bannerAdId.equalsIgnoreCase("off")) {
                    ((FrameLayout) findViewById(R.id.ad_view_container)).setVisibility(View.VISIBLE);
                    ((FrameLayout) findViewById(R.id.ad_view_container)).addView(new BannerAdController(this, MyApplication.bannerAdId, getString(R.string.fb_banner_ad_id), bannerAdId).detachBannerView());
                } else {
                    ((FrameLayout) findViewById(R.id.ad_view_container)).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.bindViews();
        setupTabs();
        setupNavigation();
    }

    public void onResume() {
        super.onResume();
        Logger.log("BannerAds", "On Resume Call : " + MyApplication.bannerMethod);

        // For every other banner method, the application's shared banner view is moved here, after
        // removeAllViews, so only one banner remains. A null view leaves the container visible
        // with its old content.
        if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
            ((LinearLayout) findViewById(R.id.llAdContainer)).setVisibility(View.VISIBLE);
            View view = MyApplication.getInstance().facebookBannerAd.detachBannerView();
            this.adContainer.setVisibility(View.VISIBLE);
            if (view != null) {
                Logger.log("BannerAds", "adptiveBannerObj Not null");
                this.adContainer.removeAllViews();
                this.adContainer.addView(view);
            }
        }
    }
}
