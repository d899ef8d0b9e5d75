/*
 * Hosts a three-tab status screen (videos, photos, saved) that is built once storage access is
 * available, with banner and interstitial ads around it. onCreate sets up the banner, prepares the
 * interstitial and binds views. It then either builds the tabs at once or asks for access and
 * builds them from onRequestPermissionsResult. Back and the toolbar's up arrow both go through
 * showInterstitialOrMain, which reaches MainActivity either directly or after the interstitial is
 * dismissed. When bannerMethod is not "0", the shared banner is attached in onResume instead of
 * onCreate.
 */
package com.example.beely.wsstatus.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import ads.BannerAdController;
import app.bundle.PrefsHelper;
import ads.interstitial.InterstitialMediator;
import ads.interstitial.AdEventListener;
import core.media.app.status.adapter.StatusPagerAdapter;
import core.media.app.status.util.FolderSetup;
import core.media.app.status.util.StoragePermissions;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.MainActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.wsstatus.fragments.ImageFragment;
import com.example.beely.wsstatus.fragments.SavedFragment;
import com.example.beely.wsstatus.fragments.VideoFragment;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

public class MainStatusActivity extends AppCompatActivity {

    public Context context;
    public Toolbar toolbar;
    public ViewPager viewPager;
    public ImageFragment imageFragment;
    public VideoFragment videoFragment;
    public SavedFragment savedFragment;
    public TabLayout tabLayout;
    public LinearLayout loaderLayout;


    public FrameLayout adContainer;
    /**
     * Stays null when the preference is "off" or is not a number; showInterstitialOrMain checks
     * for null before using it.
     */
    public InterstitialMediator interstitialAd;

    public MainStatusActivity() {
        context = this;
    }

    public void loadInterstitialAd() {

        // The value is either "off" or a number passed on as the mediator's position. For example,
        // "2" gives position 2, while "x" throws NumberFormatException, which is caught and leaves
        // interstitialAd null.
        String val = PrefsHelper.getInstance(this).getString("tag_whatsapp_int_ad","0");
        if(!val.equalsIgnoreCase("off")){
            try{
                int position = Integer.parseInt(val);

                interstitialAd = new InterstitialMediator(this, getString(R.string.admob_interstitial_whatsapp_saver_id), getString(R.string.fb_interstitial_whatsapp_saver_id), position, new AdEventListener() {
                    // The move to MainActivity waits until the ad is closed, instead of happening
                    // when the ad is shown.
                    @Override
                    public void onAdDismissed() {
                        startActivity(new Intent(MainStatusActivity.this, MainActivity.class));
                        finish();
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public void showInterstitialOrMain() {

        // Without a mediator the user goes straight to MainActivity; otherwise the mediator's
        // dismiss callback does it.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            startActivity(new Intent(MainStatusActivity.this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        showInterstitialOrMain();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_status);

        adContainer = findViewById(R.id.ad_view_container);

        try{
            // This banner is built only when bannerMethod equals "0", ignoring case. A preference
            // value of "off" hides the container, and any other value, including the default "0",
            // is passed to BannerAdController. Exceptions are caught so that the setup below still
            // runs.
            if(MyApplication.bannerMethod.equalsIgnoreCase("0")){
                String val = PrefsHelper.getInstance(this).getString("tag_banner_whatsapp_saver","0");
                if(!val.equalsIgnoreCase("off")){
                    BannerAdController bannerAdLoader = new BannerAdController(this, MyApplication.bannerAdId, getString(R.string.fb_banner_ad_id), val);
                    ((FrameLayout) findViewById(R.id.ad_view_container)).addView(bannerAdLoader.detachBannerView());
                }else {
                    FrameLayout adcontainer = (FrameLayout)findViewById(R.id.ad_view_container);
                    adcontainer.setVisibility(View.GONE);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }


        loadInterstitialAd();

        initViews();
        initStatusScreen();
        initExtras();
    }

    public final void initViews() {
        toolbar = findViewById(R.id.toolbarStatus);
        viewPager = findViewById(R.id.viewPager_wa);
        tabLayout = findViewById(R.id.tab_layout_wa);
        loaderLayout = findViewById(R.id.llLoader);
    }

    /**
     * FolderSetup and StoragePermissions.prepare run before hasAccess is checked.
     * getSupportActionBar is called only after setSupportActionBar, so it returns this toolbar's
     * bar.
     */
    public final void initStatusScreen() {
        FolderSetup.setup(this);
        StoragePermissions.prepare(this);
        setSupportActionBar(toolbar);
        resizeTitleText();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0f);
        if (StoragePermissions.hasAccess(this)) {
            setupTabs();
        } else {
            // Without access the tabs are not built, and the loader stays visible until a grant
            // arrives under code 11001.
            StoragePermissions.requestAccess(this, 11001);
        }
    }

    public final void initExtras() {

    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions,
                                              final int[] grantResults) {
        // Codes 123 and 201 share one path: a grant shows a toast and builds the tabs. An empty
        // grantResults, as when the request is interrupted, leads to no action under any code.
        if (requestCode == 123
                || requestCode == 201) {
            if (grantResults.length > 0) {
                final boolean denied = grantResults[0] != PackageManager.PERMISSION_GRANTED;
                if (!denied) {
                    Toast.makeText(getApplicationContext(), R.string.perm_granted, Toast.LENGTH_SHORT).show();
                    setupTabs();
                }
            }
        } else if (requestCode == 11001) {
            if (grantResults.length > 0) {
                final boolean denied = grantResults[0] != PackageManager.PERMISSION_GRANTED;
                if (!denied) {
                    setupTabs();
                }else {
                    // When shouldExplain returns false, a dialog's OK button calls
                    // requestCameraAccess on API 23 and up, and that answer comes back under code
                    // 201. When it returns true, the same access request is made again with 11001.
                    if (!StoragePermissions.shouldExplain(this))
                        showPermissionDialog("You need to allow access permissions", new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestCameraAccess();
                                }
                            }
                        });
                    else
                        StoragePermissions.requestAccess(this, 11001);
                }
            }

        }
    }

    /**
     * mkdir creates only the last folder of the path and does nothing if the parent is missing.
     * Tabs are added as Videos, Photos and Saved, at indexes 0, 1 and 2. An offscreen limit of 2
     * keeps all three fragments alive whichever one is shown.
     */
    public final void setupTabs() {
        loaderLayout.setVisibility(View.GONE);
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/Lumora/Lumora Status Saver");

        if (!folder.exists()) {
            folder.mkdir();
        }

        imageFragment = new ImageFragment();
        videoFragment = new VideoFragment();
        savedFragment = new SavedFragment();
        viewPager.setOffscreenPageLimit(2);
        StatusPagerAdapter adapter = new StatusPagerAdapter(getSupportFragmentManager(), this);
        adapter.addFragment("Videos", videoFragment);
        adapter.addFragment("Photos", imageFragment);
        adapter.addFragment("Saved", savedFragment);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // After setupWithViewPager has created the tabs, each tab's text is set again from the
        // adapter's title for the same index.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i)
                    .setText(adapter.getPageTitle(i));
        }
        tabLayout.setVisibility(View.VISIBLE);
    }

    public final void requestCameraAccess() {
        final String[] accessPermissions = new String[]{Manifest.permission.CAMERA};
        ActivityCompat.requestPermissions(this, accessPermissions,
                201);
    }

    public void resizeTitleText() {
        // Finds the first toolbar child TextView whose text equals the title and sets it to 18sp.
        // If no child matches, nothing changes.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTextSize(18f);
                    break;
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow reuses the back path, so it can also show the interstitial before leaving.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public final void showPermissionDialog(String text,
                                         DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(text);
        builder.setPositiveButton(R.string.btn_ok, listener);
        builder.setNegativeButton(R.string.cancel_btn, null);
        builder.create().show();
    }


    @Override
    public void onResume() {
        super.onResume();

        try{
            // Runs on every resume. The application's banner view is fetched again and replaces
            // whatever the container held; a null view leaves the container unchanged.
            if(!MyApplication.bannerMethod.equalsIgnoreCase("0")){
                View ad = MyApplication.getInstance().facebookBannerAd.detachBannerView();
                if (ad != null) {
                    adContainer.removeAllViews();
                    adContainer.addView(ad);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
