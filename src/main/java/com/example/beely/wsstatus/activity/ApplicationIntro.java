/*
 * Runs a full-screen, swipeable introduction and then hands off to the status screen. onCreate
 * hides the system bars, binds the views, builds the pager, and then wires the buttons, in that
 * order because each step uses views found by the one before. The page listener decides which
 * buttons show: Next and Skip on ordinary pages, and Done only on the page at index 3. Skip, Done
 * and the back key all start MainStatusActivity and finish this activity, so the intro does not
 * stay on the back stack.
 */
package com.example.beely.wsstatus.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import core.media.app.status.adapter.IntroAdapter;
import core.media.app.status.util.TransitionConfig;

import com.beely.Lyrics.videomaker.videoeditor.R;

import me.relex.circleindicator.CircleIndicator;

public class ApplicationIntro extends AppCompatActivity {
    public ViewPager viewPager;
    public IntroAdapter introAdapter;
    public CircleIndicator pageIndicator;
    public Button skipButton, doneButton;
    public ImageButton nextButton;

    public final void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        skipButton = (Button) findViewById(R.id.btnSkip);

        doneButton = (Button) findViewById(R.id.btnDone);
        skipButton = (Button) findViewById(R.id.btnSkip);

        nextButton = (ImageButton) findViewById(R.id.ibNext);

        pageIndicator = (CircleIndicator) findViewById(R.id.indicator_default);
    }

    /**
     * The indicator is attached after setAdapter so it can read the adapter's pages.
     * setupPageListener runs last so that button visibility follows later page changes.
     */
    public final void setupPager() {
        introAdapter = new IntroAdapter(getSupportFragmentManager());
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(introAdapter);
        pageIndicator.setViewPager(viewPager);
        viewPager.setPageTransformer(true, new TransitionConfig(TransitionConfig.Mode.FLOW));
        setupPageListener();
    }

    public final void setupPageListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Index 3 is treated as the final page. For example, pressing Next on index 2
                // selects 3, which hides Next and Skip and shows Done; swiping back to 2 restores
                // them.
                if (position == 3) {
                    nextButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                    skipButton.setVisibility(View.GONE);
                    doneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            goToMainAndFinish();
                        }
                    });
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                    doneButton.setVisibility(View.GONE);
                    skipButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    public final void setupClickListeners() {
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                goToMainAndFinish();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                goToMainAndFinish();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // pageIndexOffset(1) gives the current index plus one (1 becomes 2), and true
                // animates the move. setOnPageChangeListener replaces the existing listener, so
                // calling setupPageListener again still leaves a single listener.
                viewPager.setCurrentItem(pageIndexOffset(1), true);
                setupPageListener();
            }

        });
    }

    /**
     * Adds offset to the current index with no range check. Its one caller passes 1, and Next is
     * hidden on index 3.
     */
    public final int pageIndexOffset(final int offset) {
        return viewPager.getCurrentItem() + offset;
    }

    public final void goToMainAndFinish() {
        startActivity(new Intent(this, MainStatusActivity.class));
        finish();

    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainStatusActivity.class));
        finish();
    }

    public void hideSystemUi() {
        // Below API 19 the immersive flag does not exist, so only the navigation bar is hidden.
        // From API 19 on, IMMERSIVE_STICKY lets a swipe reveal the bars briefly before they hide
        // again.
        if (Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen window flag is set before setContentView, so the layout is created
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        hideSystemUi();

        bindViews();
        setupPager();
        setupClickListeners();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes, such as a dialog closing or a return from another app, can bring the
        // system bars back, so the flags are applied again.
        hideSystemUi();
    }
}
