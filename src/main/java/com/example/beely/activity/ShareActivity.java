/*
 * Shows one video file and lets the user share or rate it. onCreate resets global ad and editor
 * state on MyApplication, places any prepared native ad, binds the views, reads the video URI,
 * index and preview flag from the intent extras, and fills in the name, duration, size and
 * thumbnail before wiring listeners. onResume builds a new star animator over the five star views
 * each time the screen returns. Share taps go through onClick, which sends the video to one named
 * app via shareVideo, opens an open system chooser, or reopens the video in the player; rating
 * taps either show a rating dialog or open the store listing.
 */
package com.example.beely.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.example.beely.application.MyApplication;
import com.example.beely.general_my_creation.activity.MyCreationPlayer;
import com.example.beely.model.VideoPlayerFolderModel;
import com.root.bridge.AndroidPluginClass;

import ads.interstitial.InterstitialMediator;
import app.dialogs.RateUsDialog;
import app.log.Logger;
import app.bundle.StarRatingAnimator;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    public ArrayList<VideoPlayerFolderModel> videoFolders;
    public TextView videoName, videoSize;
    public ImageView shareWhatsAppButton, shareFacebookButton, shareInstaButton, shareYoutubeButton, shareMoreButton;
    public ImageView starFiveView;
    /**
     * Parsed from the "videoPath" extra; its path part is read as a local file path for the size,
     * the FileProvider URI and the file name, so it must point at a real file.
     */
    public Uri videoUri = null;
    public String videoDurationText = "";
    public ImageView backButton;
    public RateUsDialog ratingDialog;
    public boolean pendingFlag = false;
    public ImageView thumbImage;
    public int videoIndex = 0;
    public ImageView starOneView, starTwoView, starThreeView, starFourView;
    public RadioButton badRadio, goodRadio, excellentRadio;
    public StarRatingAnimator ratingHelper;
    /**
     * Read from the "is_from_preview" extra; decides whether going back reopens HomeActivity and
     * is passed on to the player.
     */
    public boolean fromPreview = false;

    /**
     * Converts milliseconds to "mm:ss", or "hh:mm:ss" once there is at least one hour; hours wrap
     * at 24. Example: 3,725,000 ms gives 3725 s, so s = 5, m = 62 % 60 = 2, h = 1, giving
     * "01:02:05"; 65,000 ms gives "01:05".
     */
    static public String formatDuration(final long t) {
        final long h,m,s = (t / 1000) % 60;
        m = (t / 1000 / 60) % 60;
        h = (t / 1000 / 3600) % 24;
        if (h > 0)
            return String.format("%02d:%02d:%02d", h, m, s);
        return String.format("%02d:%02d",m,s);
    }

    /**
     * Picks the unit from the base-1024 logarithm, then divides by that power of 1024 and keeps at
     * most one decimal. Example: 1536 gives log 1.058, group 1, 1536/1024 = 1.5, so "1.5 KB"; 500
     * gives "500 B". Zero or negative sizes return "0" with no unit, and sizes of 1024^5 bytes or
     * more would index past the unit array.
     */
    static public String formatFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * NEW_TASK lets the intent start from any Context, not only an Activity. If no app handles the
     * market scheme, a toast is shown instead of throwing.
     */
    public static void openPlayStoreListing(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(com.beely.Lyrics.videomaker.videoeditor.R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run after bindViews, since every listener is set on a bound field.
     */
    public final void setupListeners() {
        shareWhatsAppButton.setOnClickListener(this);
        shareFacebookButton.setOnClickListener(this);
        shareInstaButton.setOnClickListener(this);
        shareYoutubeButton.setOnClickListener(this);
        shareMoreButton.setOnClickListener(this);
        findViewById(R.id.llTopPanel).setOnClickListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        badRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each radio is unchecked again right after acting, so the same choice can fire
                // again; that unchecking calls the listener with isChecked false, which the guard
                // ignores.
                if (isChecked) {
                    MyApplication.getInstance().logAnalyticsEvent("tap_experience_share_bad", new Bundle());
                    // Ratings 1 and 2 open the in-app dialog, while "excellent" goes straight to
                    // the store listing.
                    ratingDialog = RateUsDialog.newInstance(1);
                    ratingDialog.show(getSupportFragmentManager(), "LanguageDialog");
                    badRadio.setChecked(false);
                }
            }
        });

        goodRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MyApplication.getInstance().logAnalyticsEvent("tap_experience_share_good", new Bundle());
                    ratingDialog = RateUsDialog.newInstance(2);
                    ratingDialog.show(getSupportFragmentManager(), "LanguageDialog");
                    goodRadio.setChecked(false);
                }
            }
        });

        excellentRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    MyApplication.getInstance().logAnalyticsEvent("tap_experience_share_excellent", new Bundle());
                    openPlayStoreListing(ShareActivity.this);
                    excellentRadio.setChecked(false);
                }
            }
        });

        // Tapping the nth star sets rating n-1 and selects stars two through n; star one's
        // selection is never changed here. These handlers read ratingHelper when tapped, so they
        // use the instance built by the latest onResume.
        starOneView.setOnClickListener(this::clearStars);
        starTwoView.setOnClickListener(this::highlightOneStar);
        starThreeView.setOnClickListener(this::highlightTwoStars);
        starFourView.setOnClickListener(this::highlightThreeStars);
        // The fifth star selects stars two to four like rating 3, sets rating 4 and then leads to
        // the store listing, the same as the "excellent" radio.
        starFiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ratingHelper.setRating(4);
                starTwoView.setSelected(true);
                starThreeView.setSelected(true);
                starFourView.setSelected(true);
                MyApplication.getInstance().logAnalyticsEvent("tap_experience_share_excellent", new Bundle());
                openPlayStoreListing(ShareActivity.this);
                excellentRadio.setChecked(false);
            }
        });
    }

    private void highlightThreeStars(View view) {
        ratingHelper.setRating(3);
        starTwoView.setSelected(true);
        starThreeView.setSelected(true);
        starFourView.setSelected(true);
    }

    private void highlightTwoStars(View view) {
        ratingHelper.setRating(2);
        starTwoView.setSelected(true);
        starThreeView.setSelected(true);
        starFourView.setSelected(false);
    }

    private void highlightOneStar(View view) {
        ratingHelper.setRating(1);
        starTwoView.setSelected(true);
        starThreeView.setSelected(false);
        starFourView.setSelected(false);
    }

    private void clearStars(View view) {
        ratingHelper.setRating(0);
        starTwoView.setSelected(false);
        starThreeView.setSelected(false);
        starFourView.setSelected(false);
    }

    public final void bindViews() {
        videoName = findViewById(R.id.videoName);
        videoSize = findViewById(R.id.videoSize);
        shareWhatsAppButton = findViewById(R.id.ivVideoShareWhatsApp);
        shareFacebookButton = findViewById(R.id.ivVideoShareFb);
        shareInstaButton = findViewById(R.id.ivVideoShareInsta);
        shareYoutubeButton = findViewById(R.id.ivVideoShareYoutube);
        shareMoreButton = findViewById(R.id.ivVideoShareMore);
        starFiveView = findViewById(R.id.ivStarFive);
        thumbImage = findViewById(R.id.img_thumb);
        backButton = findViewById(R.id.img_back);
        starOneView = findViewById(R.id.ivStartOne);
        starTwoView = findViewById(R.id.ivStarTwo);
        starThreeView = findViewById(R.id.ivStarThree);
        starFourView = findViewById(R.id.ivStarFour);
        badRadio = findViewById(R.id.rbBad);
        goodRadio = findViewById(R.id.rbGood);
        excellentRadio = findViewById(R.id.rbExcellent);
    }

    /**
     * If the duration metadata is missing, parseLong throws, and the retriever is still released.
     * initData catches that exception.
     */
    public final String getVideoDurationText(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        long duration;
        try {
            // setDataSource with a Context accepts both content and file URIs; the duration
            // metadata is a millisecond string.
            retriever.setDataSource(this, uri);
            duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                //Ignore
            }
        }
        return formatDuration(duration);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Every back press counts as a click on the shared counter. When the screen was opened from a
     * preview, HomeActivity is started with the video URI as the "path" extra; in all cases this
     * activity finishes.
     */
    public void onBackPressed() {
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        if (this.fromPreview) {
            Logger.error("MediaPlayerErr", "isFromPriview");
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("is_from_preview", true);
            intent.putExtra("path", this.videoUri);
            intent.putExtra("isHome", false);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.beely.Lyrics.videomaker.videoeditor.R.layout.activity_share);
        // Clears shared ad and editor flags on MyApplication so later screens start from a reset
        // state.
        MyApplication.getInstance().isPrivacyAccepted = false;
        MyApplication.isAdDisplayed = false;
        MyApplication.isInterstitialShown = false;
        MyApplication.isAdLoading = false;
        MyApplication.currentAdTag = "";
        if (MyApplication.unityPlayerActivity != null) {
            MyApplication.unityPlayerActivity.currentStyleName = "none";
            MyApplication.unityPlayerActivity.currentText = "";
        }
        UnityPlayerActivity.selectedIndex = -1;
        if (AndroidPluginClass.interstitialAd == null && MyApplication.unityPlayerActivity != null) {
            InterstitialMediator interstitialMediator = MyApplication.unityPlayerActivity.homeScreenInterstitialAd;
        }
        // Order matters: initData writes into views that bindViews looks up, and setupListeners
        // attaches to the same fields.
        loadNativeAd();
        bindViews();
        initData();
        setupListeners();

    }

    @Override
    public void onResume() {
        // A new StarRatingAnimator is built on every resume over all five stars in order,
        // replacing the previous one; any failure is only logged so the screen still opens.
        super.onResume();
        try {
            List<ImageView> stars = new ArrayList<ImageView>();
            stars.add(starOneView);
            stars.add(starTwoView);
            stars.add(starThreeView);
            stars.add(starFourView);
            stars.add(starFiveView);
            ratingHelper = new StarRatingAnimator();
            ratingHelper.setStars(stars);
            ratingHelper.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the hidden system UI each time the window regains focus, for example after the
        // rating dialog or the share chooser closes.
        if (hasFocus) {
            MyApplication.getInstance().hideSystemUi(this);
        }
    }

    public final void initData() {
        this.videoFolders = new ArrayList<>();
        this.videoFolders.clear();
        // Every step shares one try block. videoIndex and fromPreview are read before the
        // duration, so a duration failure does not leave them at their defaults.
        try {
            if (getIntent().getExtras() != null) {
                this.videoUri = Uri.parse(getIntent().getExtras().getString("videoPath"));
            }
            Logger.error("VideoPath", this.videoUri.toString());
            this.videoIndex = getIntent().getExtras().getInt("video_index");
            this.fromPreview = getIntent().getExtras().getBoolean("is_from_preview");
            this.videoDurationText = getVideoDurationText(this.videoUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the file name and "duration(size)", for example "01:05(1.5 MB)". The size comes
        // from File.length, which is 0 for a missing file, so such a file shows "0".
        videoName.setText(MyApplication.getFileNameFromPath(videoUri.getPath()));
        videoSize.setText(videoDurationText + "(" + formatFileSize(new File(videoUri.getPath()).length()) + ")");
        // Glide loads a frame of the video URI as the thumbnail.
        Glide.with(this).load(this.videoUri).into(thumbImage);
    }

    /**
     * Presence is tested by asking PackageManager for the package info; NameNotFoundException
     * means it is not installed.
     */
    public final boolean isPackageInstalled(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    public void loadNativeAd() {

        // The container is visible only when a prepared native ad yields a view; otherwise it is
        // hidden.
        LinearLayout llNativeAdContainerChild = findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.llNativeAdContainerChild);

        if (MyApplication.getInstance().shareScreenNativeAd != null) {
            View nativeAdView = MyApplication.getInstance().shareScreenNativeAd.detachView();
            if (nativeAdView != null) {
                llNativeAdContainerChild.setVisibility(View.VISIBLE);
                // Clears the container first so it holds only this one ad view.
                llNativeAdContainerChild.removeAllViews();
                llNativeAdContainerChild.addView(nativeAdView);
            } else {
                llNativeAdContainerChild.setVisibility(View.GONE);
            }
        } else {
            llNativeAdContainerChild.setVisibility(View.GONE);
        }
    }

    public void onClick(View view) {
        // Every click counts on the shared counter, even for ids that fall to the default branch.
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        String packageName;
        String appName;
        switch (view.getId()) {

            // The four named-app branches only pick a package and a label, then fall through the
            // switch to shareVideo below.
            case R.id.ivVideoShareFb:
                packageName = getResources().getString(com.beely.Lyrics.videomaker.videoeditor.R.string.facebook_package);
                appName = getResources().getString(com.beely.Lyrics.videomaker.videoeditor.R.string.facebook);
                break;
            case R.id.ivVideoShareInsta:
                packageName = getResources().getString(com.beely.Lyrics.videomaker.videoeditor.R.string.instagram_package);
                appName = getResources().getString(com.beely.Lyrics.videomaker.videoeditor.R.string.instagram);
                break;
            case R.id.ivVideoShareMore:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_free_) + "  Beely™ : Black BG Lyrical Video Status 🇮🇳 - Made in India - 🇮🇳 https://play.google.com/store/apps/details?id=" + getPackageName());
                // The FileProvider authority is the app's package name, so it must match the
                // provider declared for the app and the file must sit under one of its configured
                // paths, or getUriForFile throws.
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName(), new File(videoUri.getPath())));
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, getString(com.beely.Lyrics.videomaker.videoeditor.R.string.share_vdo)));
                return;
            case R.id.ivVideoShareWhatsApp:
                packageName = getResources().getString(com.beely.Lyrics.videomaker.videoeditor.R.string.whatsapp_package);
                appName = getResources().getString(com.beely.Lyrics.videomaker.videoeditor.R.string.whatsapp);
                break;
            case R.id.ivVideoShareYoutube:
                packageName = getResources().getString(com.beely.Lyrics.videomaker.videoeditor.R.string.youtube_package);
                appName = getResources().getString(com.beely.Lyrics.videomaker.videoeditor.R.string.youtube);
                break;

            // Opens the video in MyCreationPlayer with the preview flag and index nested in a
            // "video_info" bundle, then closes this screen.
            case R.id.llTopPanel:
                Intent player = new Intent(this, MyCreationPlayer.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_from_preview" , this.fromPreview);
                bundle.putInt("video_index", this.videoIndex);
                player.putExtra("video_info", bundle);
                startActivity(player);
                finish();
                return;
            default:
                return;
        }
        shareVideo(packageName, appName);
    }

    /**
     * packageName is the target package and may be null, in which case the chooser is not
     * restricted. appName is only the app label shown when that package is missing.
     */
    public void shareVideo(String packageName, String appName) {
        Logger.error("VideoPath", videoUri.getPath());
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_free_) + "  Beely™ : Black BG Lyrical Video Status 🇮🇳 - Made in India - 🇮🇳 https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_TITLE, "Beely Music : Particle.ly Video Status Maker");
        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName(), new File(videoUri.getPath())));
        // Lets the receiving app read the video URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            // When the target app is missing, a toast of "please install" plus the app label is
            // shown and nothing is shared.
            if (!isPackageInstalled(packageName, this)) {
                StringBuilder sb = new StringBuilder();
                sb.append(getString(com.beely.Lyrics.videomaker.videoeditor.R.string.please_install));
                sb.append(" ");
                sb.append(appName);
                Toast.makeText(this, sb.toString(), Toast.LENGTH_LONG).show();
                return;
            }
            // setPackage limits the chooser to the named app's activities.
            shareIntent.setPackage(packageName);
        }
        startActivity(Intent.createChooser(shareIntent, getString(com.beely.Lyrics.videomaker.videoeditor.R.string.share_vdo)));
    }
}
