/*
 * Hosts a two-page gallery picker: image selection at position 0 and local videos at position 1,
 * in a CustomViewPager with paging disabled. Two custom tab buttons switch between the pages.
 * onCreate reads launch extras into static and instance flags, binds views and builds the pager
 * before wiring listeners. It then opens the video page with a banner when launched from the
 * editor, or the image page otherwise. Going back tells Unity's "LoadTemplate" object that nothing
 * changed, finishes, and opens HomeActivity if an image selection was completed. The inner adapter
 * fills the activity's fragments and tabTitles lists, which are read by the same index.
 */
package com.example.beely.foldergallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.View.CustomViewPager;
import com.example.beely.activity.HomeActivity;
import com.example.beely.application.MyApplication;
import com.google.android.material.tabs.TabLayout;
import com.unity3d.player.UnityPlayer;

import ads.BannerAdController;
import app.bundle.PrefsHelper;
import app.imageselect.LocalVideoFragment;
import app.log.Logger;
import app.slideshow.select.ImageSelectionFragment;

import java.util.ArrayList;

public class SlideshowGallaryActivity extends AppCompatActivity {


    /**
     * Static, so it keeps the value from the most recent onCreate across instances. It is set from
     * the "preview" extra with a default of false.
     */
    public static boolean isPreview;

    /**
     * True whenever the "extra_from_home" extra is present, whatever its value.
     */
    public static boolean isFromHome;

    /**
     * onCreate overwrites this with the "extra_from_editor" extra, whose default is false, so the
     * initializer only matters before onCreate runs.
     */
    public boolean isFromEditor=true;
    //banner
    public boolean bannerPending;
    public FrameLayout adContainer;

    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public LinearLayout onlineTab,storageTab;
    public ImageView backImage;
    public Toolbar toolbar;
    public TextView catTextView;

    public RelativeLayout contentLayout;

    /**
     * The adapter constructor clears both lists. Building a second adapter therefore discards
     * earlier entries, and index i pairs a title with a fragment.
     */
    public ArrayList<String> tabTitles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * FragmentPagerAdapter tags each fragment "android:switcher:" + pager id + ":" + item id, and
     * the item id defaults to the position. This returns null until the page at position 1 has
     * been instantiated, or if another type sits there.
     */
    public LocalVideoFragment getVideoFragment() {
        // tag under which the pager adapter stores the fragment at position 1
        Fragment fragment = this.getSupportFragmentManager().findFragmentByTag
                ("android:switcher:" + R.id.viewPager_wa + ":1");
        if (fragment != null && fragment instanceof LocalVideoFragment) {
            return (LocalVideoFragment) fragment;
        }
        return null;
    }

    public final void setupClickListeners() {
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Each tab button counts a click, marks itself selected and clears the other. Index 0 is
        // the Image page and index 1 the Video page, matching the order in setupViewPager.
        this.onlineTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().clickCount += 1;
                storageTab.setSelected(false);
                onlineTab.setSelected(true);
                viewPager.setCurrentItem(0);
            }
        });
        this.storageTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyApplication.getInstance().clickCount += 1;
                storageTab.setSelected(true);
                onlineTab.setSelected(false);
                viewPager.setCurrentItem(1);
            }
        });
    }
    
    /**
     * Must run before initTabs and setupClickListeners, which dereference these fields.
     */
    public final void bindViews() {
        this.catTextView = findViewById(R.id.tvCatText);
        contentLayout = findViewById(R.id.rlt);
        this.toolbar = findViewById(R.id.toolbar);
        this.viewPager = findViewById(R.id.viewPager_wa);
        this.tabLayout = findViewById(R.id.tab_layout_wa);
        this.onlineTab = findViewById(R.id.linerOnline);
        this.storageTab = findViewById(R.id.linerStorage);
        this.backImage = findViewById(R.id.img_back);
    }

    /**
     * The preference defaults to "0". A value of "off", in any case, hides both ad containers.
     * Otherwise a banner is built here only when bannerMethod is "0". Any exception is printed and
     * the screen continues without a banner.
     */
    public void setupBannerAd() {
        try {
            this.adContainer = findViewById(R.id.ad_view_container);
            String bannerState = PrefsHelper.obtain(this).getString
                    ("tag_bly_blk_bg_img_seletion_bnr", "0");
            if (!bannerState.equalsIgnoreCase("off")) {
                if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                    Logger.debug("BannerAd", "Screen Wise Load : " + MyApplication.bannerMethod);
                    BannerAdController bannerAdController=new BannerAdController(this, PrefsHelper.getInstance(this)
                            .getString("admob_adptive_bnr_id_for_all",
                                    getString(R.string.admob_adptive_bnr_id_for_all)),
                            getString(R.string.fb_banner_ad_id),bannerState);
                    // A null view leaves the container as it was.
                    View bannerAdView=bannerAdController.detachBannerView();
                    if(bannerAdView!=null){
                        this.adContainer.removeAllViews();this.adContainer.addView(bannerAdView);
                    }
                } else {
                    if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        Logger.debug("BannerAd", "MyApplication.bannerMethod : " + MyApplication.bannerMethod);
                        bannerPending = true;
                    }
                }
            } else {
                findViewById(R.id.llAdContainer).setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public final void setupViewPager(ViewPager viewPager) {
        // The order of addFragment calls fixes the positions, 0 Image and 1 Video, on which
        // getVideoFragment's ":1" tag and the tab buttons depend.
        SlideshowGallaryActivity.SlideshowPagerAdapter slideshowPagerAdapter = new SlideshowGallaryActivity.SlideshowPagerAdapter(this.getSupportFragmentManager());
        slideshowPagerAdapter.addFragment("Image", ImageSelectionFragment.newInstance());
        slideshowPagerAdapter.addFragment("Video", LocalVideoFragment.newInstance());
        viewPager.setAdapter(slideshowPagerAdapter);
        this.tabLayout.setupWithViewPager(viewPager);
        // Custom views are set after setupWithViewPager, because that call creates the tabs from
        // the adapter.
        for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
            this.tabLayout.getTabAt(i).setCustomView(slideshowPagerAdapter.createTabView(i));
        }
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount++;
        // The flag is read before finish so the HomeActivity decision uses the state at the moment
        // of leaving. finish does not return early, so the startActivity below still runs.
        boolean isSelectionDone=ImageSelectionFragment.isSelectionDone;
        UnityPlayer.UnitySendMessage("LoadTemplate", "ReturnWithoutAnyChanges","");
        finish();
        if (isSelectionDone) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_gallary);
        MyApplication.slideshowGallaryActivity=this;
        ImageSelectionFragment.fromPreview=getIntent().getBooleanExtra("extra_from_preview", false);
        isFromHome=getIntent().hasExtra("extra_from_home");
        isPreview=getIntent().getBooleanExtra("preview", false);
        Log.i("TAG", "SlideshowGallaryActivity.isPreview"+isPreview);
        isFromEditor=getIntent().getBooleanExtra("extra_from_Editor", false);

        bannerPending=false;
        // The container stays hidden unless the editor branch below shows it. bindViews does not
        // touch this field.
        this.adContainer =findViewById(R.id.ad_view_container);
        this.adContainer.setVisibility(View.GONE);

        
        this.bindViews();
        this.initTabs();
        this.setupClickListeners();

        // When launched from the editor, the video page opens and the banner is loaded. Otherwise
        // the image page opens with no banner setup.
        if(isFromEditor){
            this.adContainer.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            catTextView.setText("Add video");
            viewPager.setCurrentItem(1);
            setupBannerAd();
        }else{
            toolbar.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
            catTextView.setText("Photo Gallery");
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void initTabs() {
        this.storageTab.setSelected(false);
        this.onlineTab.setSelected(true);
        // With two pages and a limit of 1, the page not shown stays instantiated next to the
        // current one.
        this.viewPager.setOffscreenPageLimit(1);
        setupViewPager(this.viewPager);
        // Paging is disabled after the adapter is attached, leaving setCurrentItem calls, such as
        // those from the tab buttons, to change pages.
        this.viewPager.setPagingEnabled(false);
    }

    /**
     * A non-static inner class, so it reads and writes the enclosing activity's fragments and
     * tabTitles lists.
     */
    public class SlideshowPagerAdapter extends FragmentPagerAdapter {
        public SlideshowPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragments.clear();
            tabTitles.clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(String title, Fragment fragment) {
            fragments.add(fragment);
            tabTitles.add(title);
        }

        public View createTabView(int position) {
            // Inflating with a null parent means the root's XML layout params are not applied
            // until TabLayout attaches the view.
            View inflate = LayoutInflater.from(SlideshowGallaryActivity.this).inflate(R.layout.main_category_items, null);
            ((TextView) inflate.findViewById(R.id.tvThemeName)).setText(tabTitles.get(position));
            return inflate;
        }
    }
}
