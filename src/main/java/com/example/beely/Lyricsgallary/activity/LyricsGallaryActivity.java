/*
 * Builds a two-tab gallery over a ViewPager: an image page and a video page, each a fragment, with
 * TabLayout tabs titled in the same order. On create the screen stores itself in
 * MyApplication.lyricsGallaryActivity so other screens can reach it;
 * UnityPlayerActivity.handleGalleryAction finishes it through that field once images are sent. The
 * field is cleared on destroy only while it still points at this instance. Fragments the fragment
 * manager restores after a recreation replace the fresh ones, so the pager and getVideoFragment
 * hand out the same objects.
 */
package com.example.beely.Lyricsgallary.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.google.android.material.tabs.TabLayout;

import app.imageselect.ImageSelectFragment;
import app.imageselect.LocalVideoFragment;
import base.BaseActivity;

/**
 * The gallery of the lyrics editor: an "Image" page (ImageSelectFragment, which reads this
 * screen's extras "NoOfImages" and "extra_from_preview") and a "Video" page (LocalVideoFragment,
 * whose folder pages fetch it through getVideoFragment).
 */
public class LyricsGallaryActivity extends BaseActivity {
    public ImageSelectFragment imageFragment;
    public LocalVideoFragment videoFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics_gallary);
        MyApplication.lyricsGallaryActivity = this;
        // Fresh fragments are made first and then swapped for any the manager restored. Without
        // the swap, after a recreation the pager would find and show the restored fragments by
        // tag, while these fields pointed at copies that were never attached.
        imageFragment = ImageSelectFragment.newInstance();
        videoFragment = LocalVideoFragment.newInstance();
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof ImageSelectFragment) {
                imageFragment = (ImageSelectFragment) restored;
            } else if (restored instanceof LocalVideoFragment) {
                videoFragment = (LocalVideoFragment) restored;
            }
        }
        // The array order fixes the tab order: position 0 is the image page and position 1 the
        // video page, matching the titles array by index.
        final Fragment[] pages = {imageFragment, videoFragment};
        final String[] titles = {"Image", "Video"};
        ViewPager viewPager = findViewById(R.id.lyricsViewPager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed; the other
        // page stays started, so its onResume runs each time its tab is chosen.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((TabLayout) findViewById(R.id.lyricsTabs)).setupWithViewPager(viewPager);
    }

    /**
     * Returns the instance the pager actually shows, whether it was freshly made or restored after
     * a recreation.
     */
    public LocalVideoFragment getVideoFragment() {
        return videoFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps a newer instance of this screen, registered before this one is
        // destroyed, from being cleared out of the shared field.
        if (MyApplication.lyricsGallaryActivity == this) {
            MyApplication.lyricsGallaryActivity = null;
        }
    }
}
