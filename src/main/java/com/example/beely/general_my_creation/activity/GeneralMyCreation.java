/*
 * Hosts a four-tab pager of creation lists and saver screens under the shared bottom tab bar, with
 * the fifth bar tab marked as current. While alive it registers itself in
 * MyApplication.myCreationActivity and clears that on destroy. An AdLoader is built on the first
 * onStart, reloaded on onStop when it reports it needs it, and destroyed with the activity. The
 * inner TabPagerAdapter keeps its pages and titles in the activity's own lists, and back
 * navigation always returns to MainActivity.
 */
package com.example.beely.general_my_creation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.HomeActivity;
import com.example.beely.activity.MainActivity;
import com.example.beely.application.MyApplication;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import cf.AdLoader;
import core.common.app.creation.fragment.MyCreationFragment;
import core.common.app.creation.fragment.SaverFragment;

public class GeneralMyCreation extends HomeActivity {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Filled only through TabPagerAdapter.addTab, which keeps titles and fragments at matching
     * indexes.
     */
    public ArrayList<String> tabTitles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public AdLoader adLoader;
    /**
     * Keeps the AdLoader from being rebuilt when onStart runs again after the screen returns from
     * the background.
     */
    public boolean isFirstStart = true;

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_general_my_creation);
        // Static reference through which other code can reach this screen; onDestroy clears it
        // only if it still points here.
        MyApplication.myCreationActivity = this;
        applyTextColors();
        bindScreenViews();
        setupTabs();
        setupHook();
    }

    private void setupHook() {

    }

    private void bindScreenViews() {
        viewPager = findViewById(R.id.viewPager_wa);
        tabLayout = findViewById(R.id.tab_layout_wa);
    }

    private void setupTabs() {
        // Open the second tab when a path is given that is not the lyrical video folder
        int selectedPosition = 0;
        if (getIntent().hasExtra("path")) {
            // Substring match: a path containing Beely_Lyrics selects tab 0, any other path
            // selects tab 1, and no path extra keeps tab 0, so the saver tabs are never
            // preselected.
            String path = getIntent().getStringExtra("path");
            if (path.contains("Beely_Lyrics")) {
                selectedPosition = 0;
            } else {
                selectedPosition = 1;
            }
        }
        // With two pages kept on each side, four tabs mean at most one page is dropped, for
        // example page 3 while page 0 is shown.
        viewPager.setOffscreenPageLimit(2);
        // The constructor empties the shared lists, so it must run before the addTab calls;
        // building another adapter later would discard these tabs.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        tabPagerAdapter.addTab("Lyrical Video", MyCreationFragment.newInstance("Beely_Lyrics"));
        tabPagerAdapter.addTab("Slideshow Video", MyCreationFragment.newInstance("Beely_Slideshow"));
        tabPagerAdapter.addTab("WhatsApp Saver", SaverFragment.newInstance(0));
        tabPagerAdapter.addTab("Insta Saver", SaverFragment.newInstance(1));
        viewPager.setAdapter(tabPagerAdapter);
        viewPager.setCurrentItem(selectedPosition);
        // setupWithViewPager creates the tabs from getPageTitle, so the custom views can only be
        // attached after it runs.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(tabPagerAdapter.createTabView(i));
        }
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isFirstStart) {
            adLoader = new AdLoader(this);
            isFirstStart = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // adLoader is set in the first onStart, which precedes onStop.
        if (adLoader.needsReload()) {
            reloadAds();
        }
    }

    public final void reloadAds() {
        // reset comes before load so the new request starts from a cleared loader.
        adLoader.reset();
        adLoader.load();
    }

    public void applyTextColors() {
        firstTabText.setTextColor(getResources().getColor(R.color.white));
        secondTabText.setTextColor(getResources().getColor(R.color.white));
        thirdTabText.setTextColor(getResources().getColor(R.color.white));
        fourthTabText.setTextColor(getResources().getColor(R.color.white));
        fifthTabText.setTextColor(getResources().getColor(R.color.centre_button_color));
        firstTabIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        secondTabIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        thirdTabIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        fourthTabIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_IN);
        fifthTabIcon.setColorFilter(androidx.core.content.ContextCompat.getColor(this, R.color.centre_button_color), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; MainActivity is always started and this screen
        // finished without an animation.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance that is being destroyed from clearing a newer
        // instance's registration.
        if (MyApplication.myCreationActivity == this) {
            MyApplication.myCreationActivity = null;
        }
        // onDestroy can run without onStart having run, and then adLoader is still null.
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            GeneralMyCreation.this.fragments.clear();
            GeneralMyCreation.this.tabTitles.clear();
        }

        @Override
        public int getCount() {
            return GeneralMyCreation.this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return GeneralMyCreation.this.tabTitles.get(i);
        }

        @Override
        public Fragment getItem(int position) {
            return GeneralMyCreation.this.fragments.get(position);
        }

        public void addTab(String title, Fragment fragment) {
            GeneralMyCreation.this.fragments.add(fragment);
            GeneralMyCreation.this.tabTitles.add(title);
        }

        public View createTabView(int index) {
            // Inflated with no parent; index must be within tabTitles, which holds one title per
            // added tab.
            View view = LayoutInflater.from(GeneralMyCreation.this).inflate(R.layout.main_category_items, null);
            TextView titleView = view.findViewById(R.id.tvThemeName);
            titleView.setText(tabTitles.get(index));
            return view;
        }
    }
}
