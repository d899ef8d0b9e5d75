/*
 * Crops a list of picked images one at a time with a uCrop fragment and hands the results to the
 * Unity player. onCreate reads the image Uris from the launching intent and starts the first crop.
 * Each finished crop goes through handleCropResult, handleCroppedUri and saveCroppedImage, which
 * copy it into a temp folder, record it in the shared MyApplication.cropPathMaps list, and then
 * either launch the next crop or call finishCropping. finishCropping builds a payload: a lyrics
 * string, an images JSON, or a slideshow JSON plus a randomly chosen particle bundle. The static
 * flags UnityPlayerActivity.isLyrical and isLoadNewImages pick which one, and sendResultAndFinish
 * delivers it either at once or after an interstitial ad is dismissed.
 */
package com.example.beely.foldergallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.example.beely.model.ParticalModel;
import app.bundle.ThemeFileStore;
import app.bundle.PrefsHelper;
import app.bundle.BundleFiles;
import assets.AssetCopyHelper;
import app.imageselect.LocalVideoFragment;
import app.log.Logger;
import android.graphics.BitmapFactory;
import com.example.beely.model.CropPathMap;
import ads.BannerAdController;
import ads.interstitial.InterstitialMediator;
import ads.interstitial.AdEventListener;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.videogallary.activity.VideoGallaryActivity;
import com.unity3d.player.UnityPlayer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SampleCropActivity extends AppCompatActivity implements UCropFragmentCallback {
    /**
     * The fragment for the image being cropped. It is replaced for every image, and both the crop
     * button and the rotate and scale menu items act on whichever fragment is current.
     */
    public UCropFragment cropFragment;
    public Toolbar toolbar;
    public int cancelIconRes;
    public int toolbarColor;
    public String title;
    public TextView titleView;
    /**
     * The picked image Uris, split from the "path" extra. It stays null when that extra is empty,
     * and onCreate then finishes the activity.
     */
    public String[] imagePaths;
    public String sequence;
    /**
     * Split the same way as imagePaths and indexed by currentIndex, so it must have at least as
     * many entries as imagePaths.
     */
    public String[] imageSeqs;
    public MyApplication myApp;
    /**
     * The three payloads below are filled in by prepareSlideShow or prepareImagesJson.
     * sendResultAndFinish reads them directly, and the ad listener reads them through the static
     * getters.
     */
    public String lyricalData;
    public String slideShowJson;
    public String particleData;
    public String tempDir;
    /**
     * Index into imagePaths of the image being cropped. It advances after each saved crop and
     * drives the toolbar counter.
     */
    public int currentIndex = 0;
    /**
     * While true, the options menu shows the loader icon instead of the crop button.
     */
    public boolean loading;
    public boolean fromPreview = false;
    public InterstitialMediator interstitialAd;
    /**
     * Replaced by the "isNew" intent extra. The value "1" makes back navigation in lyrics mode
     * send a Unity message instead of reopening the video gallery.
     */
    public String isNew = "0";
    /**
     * These limits serve twice: as uCrop's maximum result size and as the size threshold below
     * which a saved crop is re-encoded.
     */
    public int maxWidth = 720;
    public int maxHeight = 1280;

    @Override
    public
    void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_sample_crop);

        try {
            // A bannerMethod of "0" builds this screen's own banner from a preference. Any other
            // value reuses the application's shared Facebook banner view. Any failure here is only
            // logged, so the crop flow still starts.
            if (MyApplication.bannerMethod.equalsIgnoreCase("0")){
                String bannerAdId = PrefsHelper.getInstance(this).getString("tag_banner_photo_crop", "0");
                // The value "off" hides the banner container. Any other value is passed to the
                // banner controller as its ad type.
                if (!bannerAdId.equalsIgnoreCase("off")) {
                    BannerAdController bannerAdLoader = new BannerAdController(this, MyApplication.bannerAdId, getString(R.string.fb_banner_ad_id), bannerAdId);
                    ((FrameLayout) findViewById(R.id.ad_view_container)).addView(bannerAdLoader.detachBannerView());
                } else {
                    findViewById(R.id.ad_view_container).setVisibility(View.GONE);
                }
            }else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")){
                // The container is cleared only when a view is actually available, so a null
                // banner leaves the existing layout untouched.
                View bannerView = MyApplication.getInstance().facebookBannerAd.detachBannerView();
                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.ad_view_container);

                if (bannerView != null) {
                    frameLayout.removeAllViews();
                    frameLayout.addView(bannerView);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Kept so that back navigation can pass the same flag to the selection screen it reopens.
        fromPreview = getIntent().getBooleanExtra("extra_from_preview", false);
        try {
         isNew =  getIntent().getStringExtra("isNew");
            Logger.verbose("VVVV", "isNew : "+isNew);
        }catch (Exception e){

        }
        // The ad is created before cropping starts. Whether interstitialAd ends up null later
        // decides if delivery waits for the ad's dismissal.
        initInterstitialAd();

        myApp = MyApplication.getInstance();
        // Registers this instance globally. onDestroy clears the reference only if it still points
        // here, so a newer instance is not unregistered.
        MyApplication.sampleCropActivity = SampleCropActivity.this;
        // The temp folder must exist before saveCroppedImage copies the first crop into it.
        tempDir = createTempDir();


        parseIntentPaths();
        if (imagePaths == null) {
            finish();
            return;
        }
        // Cropping always begins with the first image, at index 0.
        launchCrop(Uri.parse(imagePaths[currentIndex]));
    }


    public
    void initInterstitialAd() {
        // The value "off" disables the interstitial. Any other value is parsed as the ad position,
        // and a non-numeric value throws into the catch below, which leaves interstitialAd null so
        // results are delivered without an ad.
        String tag_crop_photo_int_ad = PrefsHelper.getInstance(this).getString("tag_crop_photo_int_ad", "0");
        if (!tag_crop_photo_int_ad.equalsIgnoreCase("off")) {
            try {
                int photo_ad_position = Integer.parseInt(tag_crop_photo_int_ad);
                interstitialAd = new InterstitialMediator(this, getString(R.string.admob_interstitial_crop_photo_id), getString(R.string.fb_interstitial_crop_photo_id), photo_ad_position, new AdEventListener() {
                    @Override
                    public
                    void onAdDismissed() {
                        // This repeats the no-ad branch of sendResultAndFinish, but reads the
                        // payloads through the static getters.
                        Logger.verbose("VVVV", "isLyrical : "+UnityPlayerActivity.isLyrical);
                        // Lyrics mode is checked first, then the new-images mode, and the full
                        // slideshow template is the fallback.
                        if (UnityPlayerActivity.isLyrical){
                            UnityPlayer.UnitySendMessage("SelectImage", "LoadImageToLyrics", getLyricalData(SampleCropActivity.this));
                            MyApplication.getInstance().lyricsImagesUpdated  = true;
                            // Clearing the flag keeps a later run of this screen from taking the
                            // lyrics route again.
                            UnityPlayerActivity.isLyrical = false;
                            if (MyApplication.unityPlayerActivity != null) {
                                MyApplication.unityPlayerActivity.onLyricsImagesLoaded();
                            }

                            if (MyApplication.lyricalAnimationActivity != null) {
                                MyApplication.lyricalAnimationActivity.finish();
                            }
                        }else if (UnityPlayerActivity.isLoadNewImages){
                            UnityPlayer.UnitySendMessage("SelectImage", "LoadNewImages", getSlideShowJson(SampleCropActivity.this));
                            UnityPlayerActivity.isLoadNewImages = false;

                            if (MyApplication.imageSelectionActivity != null) {
                                MyApplication.imageSelectionActivity.finish();
                            }
                        }else {
                            UnityPlayer.UnitySendMessage("LoadTemplate", "LoadSlideShowData", getSlideShowJson(SampleCropActivity.this));
                            UnityPlayer.UnitySendMessage("ParticleEffect", "LoadParticleNow", getParticleData(SampleCropActivity.this));
                            UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);
                            if (MyApplication.unityPlayerActivity != null) {
                                MyApplication.unityPlayerActivity.particleData = getParticleData(SampleCropActivity.this);
                            }

                            if (MyApplication.imageSelectionActivity != null) {
                                MyApplication.imageSelectionActivity.finish();
                            }
                        }
                        // The activity finishes only after the data has been sent, so the ad's
                        // dismissal is what ends this screen.
                        SampleCropActivity.this.finish();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public
    void onResume() {
        super.onResume();
        setFullscreen();
    }

    @Override
    public
    void onDestroy() {
        super.onDestroy();
        if (MyApplication.sampleCropActivity == this) {
            MyApplication.sampleCropActivity = null;
        }
    }

    @Override
    public
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful crop request or a uCrop error is handled. A cancel or any other result
        // code is ignored. Both this path and onCropFinish feed the same two handlers.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            showCropError(data);
        }
    }

    @Override
    public
    void onCropFinish(UCropFragment.UCropResult result) {
        // Result codes other than OK and ERROR are ignored, which leaves the current crop on
        // screen.
        switch (result.mResultCode) {
            case Activity.RESULT_OK:
                handleCropResult(result.mResultData);
                break;
            case UCrop.RESULT_ERROR:
                showCropError(result.mResultData);
                break;
        }
    }

    @Override
    public
    boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);

        // Change crop & loader menu icons color to match the rest of the UI colors

        MenuItem menuItemLoader = menu.findItem(R.id.menu_loader);
        // mutate() gives this item its own drawable state, so the color filter does not tint other
        // users of the same icon resource.
        Drawable menuItemLoaderIcon = menuItemLoader.getIcon();
        if (menuItemLoaderIcon != null) {
            try {
                menuItemLoaderIcon.mutate();
                menuItemLoaderIcon.setColorFilter(toolbarColor, PorterDuff.Mode.SRC_ATOP);
                menuItemLoader.setIcon(menuItemLoaderIcon);
            } catch (IllegalStateException e) {
                Logger.verbose(SampleCropActivity.class.getName(), String.format("%s - %s", e.getMessage(), getString(R.string.ucrop_mutate_exception_hint)));
            }
            ((Animatable) menuItemLoader.getIcon()).start();
        }

        MenuItem menuItemCrop = menu.findItem(R.id.menu_crop);
        // The crop item uses a custom Button as its action view, so taps reach this listener
        // rather than onOptionsItemSelected.
        Button btnCrop = (Button) MenuItemCompat.getActionView(menuItemCrop);
        btnCrop.setGravity(Gravity.CENTER);
        btnCrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public
            void onClick(View v) {
                // The isAdded check keeps cropAndSaveImage from running on a fragment that is no
                // longer attached. The result comes back through onCropFinish.
                if (getCropFragment(SampleCropActivity.this) != null && getCropFragment(SampleCropActivity.this).isAdded()) {
                    getCropFragment(SampleCropActivity.this).cropAndSaveImage();
                }
            }
        });

        return true;
    }

    @Override
    public
    boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // This is consumed without action because the action view's own click listener does the
        // cropping.
        if (itemId == R.id.menu_crop) {
            return true;
        } else if (itemId == android.R.id.home) {

            // The Up button follows the same routing as onBackPressed, then finishes.
            if (UnityPlayerActivity.isLyrical) {
                if (isNew.equals("1")){
                    UnityPlayer.UnitySendMessage("SettingController", "LoadLyricsImageDataOnBack", "");
                } else {
                    Intent mGLImgIntent = new Intent(SampleCropActivity.this, VideoGallaryActivity.class);
                    mGLImgIntent.putExtra("NoOfImages", MyApplication.noOfImages);
                    mGLImgIntent.putExtra("extra_from_preview",fromPreview);
                    startActivity(mGLImgIntent);
                }
            } else {
                Intent imageSelectIntent = new Intent(SampleCropActivity.this, ImageSelectionActivity.class);
                imageSelectIntent.putExtra("NoOfImages", MyApplication.noOfImages);
                imageSelectIntent.putExtra("extra_from_preview",fromPreview);
                startActivity(imageSelectIntent);
            }

            finish();
            return true;
        } else if (itemId == R.id.menu_rotate) {
            if (cropFragment != null && cropFragment.isAdded()) {
                // The rotate and scale items switch the fragment's bottom widget, using state 1
                // and 0 as they stand.
                cropFragment.setWidgetState(1);
            }
            return true;
        } else if (itemId == R.id.menu_scale) {
            if (cropFragment != null && cropFragment.isAdded()) {
                cropFragment.setWidgetState(0);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public
    boolean onPrepareOptionsMenu(Menu menu) {
        // loadingProgress sets loading and invalidates the menu, which runs this method again, so
        // exactly one of the two items is visible.
        menu.findItem(R.id.menu_crop).setVisible(!loading);
        menu.findItem(R.id.menu_loader).setVisible(loading);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public
    void onBackPressed() {
        // In lyrics mode, isNew "1" tells Unity to reload its lyrics image data, and any other
        // value reopens the video gallery. Otherwise the image selection screen is reopened. Each
        // path carries the image count and fromPreview, and the activity finishes in all cases.
        if (UnityPlayerActivity.isLyrical) {
            if (isNew.equals("1")){
                UnityPlayer.UnitySendMessage("SettingController", "LoadLyricsImageDataOnBack", "");
            } else {
                Intent mGLImgIntent = new Intent(SampleCropActivity.this, VideoGallaryActivity.class);
                mGLImgIntent.putExtra("NoOfImages", MyApplication.noOfImages);
                mGLImgIntent.putExtra("extra_from_preview",fromPreview);
                startActivity(mGLImgIntent);
            }
            
        } else {
            Intent imageSelectIntent = new Intent(SampleCropActivity.this, ImageSelectionActivity.class);
            imageSelectIntent.putExtra("NoOfImages", MyApplication.noOfImages);
            imageSelectIntent.putExtra("extra_from_preview",fromPreview);
            startActivity(imageSelectIntent);
        }
        finish();
    }

    @Override
    public
    void loadingProgress(boolean isLoading) {
        loading = isLoading;
        supportInvalidateOptionsMenu();
    }

    public
    void setFullscreen() {
        int apiLevel = Build.VERSION.SDK_INT;
        // API levels 12 to 18 hide only the status bar. API 19 and later add sticky immersive mode
        // and hide the navigation bar. onResume calls this again.
        if (apiLevel > 11 && apiLevel < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public final
    UCrop applyAspectRatio(UCrop uCrop) {
        // The ratio preference defaults to "16:9". Any value other than "16:9" or "9:16" becomes a
        // 1:1 crop, so "4:3" yields a square.
        String tag_default_aspect_ratio = PrefsHelper.getInstance(this).getString("pref_key_crop_ratio", "16:9");
        try {
            float maxWidr = Float.valueOf(maxWidth);
            float maxHei = Float.valueOf(maxHeight);
            if (maxWidr > 0 && maxHei > 0) {
                if (tag_default_aspect_ratio.equals("16:9"))
                    uCrop.withAspectRatio(16, 9);
                else if (tag_default_aspect_ratio.equals("9:16"))
                    uCrop.withAspectRatio(9, 16);
                else
                    uCrop.withAspectRatio(1, 1);
            }
        } catch (NumberFormatException e) {
            Logger.verbose("SampleCropActivity", String.format("Number please: %s", e.getMessage()));
        }

        try {
            int maxWid = Integer.valueOf(maxWidth);
            int maxHe = Integer.valueOf(maxHeight);
            // With the defaults of 720 and 1280, uCrop is capped at withMaxResultSize(720, 1280).
            if (maxWid > 10 && maxHe > 10) {
                uCrop.withMaxResultSize(maxWid, maxHe);
            }
        } catch (NumberFormatException e) {
        }
        return uCrop;
    }

    public final
    UCrop applyCompressOptions(UCrop uCrop) {
        // Results are JPEG at quality 100 with free-style cropping on, so the user can resize the
        // crop frame even though a ratio was set above.
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(true);
        options.setHideBottomControls(false);
        uCrop.withOptions(options);
        return uCrop;
    }

    public final
    void launchCrop(Uri srcFileUri) {
        // Every crop writes the same cache file. This is safe only because saveCroppedImage copies
        // it into tempDir before the next launchCrop overwrites it.
        String name = "SampleCropImage" + ".jpg";

        Uri destFileUri = Uri.fromFile(new File(getCacheDir(), name));
        UCrop uCrop = UCrop.of(srcFileUri, destFileUri);
        uCrop = applyAspectRatio(uCrop);
        uCrop = applyCompressOptions(uCrop);
        setupCropFragment(uCrop);
    }

    public
    void setupCropFragment(UCrop uCrop) {
        // Each image's fragment replaces the previous one in the container. The toolbar is rebuilt each
        // time so its counter shows the current index.
        cropFragment = uCrop.getFragment(uCrop.getIntent(this).getExtras());

        // replace() discards the previous image's fragment, so the container only ever holds one
        // crop fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, cropFragment, "UCropFragment").commit();
        // The intent is built again here only to read its extras for the toolbar.
        readToolbarOptions(uCrop.getIntent(this).getExtras());
    }

    public
    void readToolbarOptions(Bundle bundle) {
        // Read toolbar options from bundle
        cancelIconRes = bundle.getInt("com.beely.Lyrics.videomaker.videoeditor.UcropToolbarCancelDrawable", R.drawable.ic_back);
        // If no title extra is present, the default edit-photo label is used.
        title = bundle.getString("com.beely.Lyrics.videomaker.videoeditor.UcropToolbarTitleText");
        title = (title == null) ? getResources().getString(R.string.ucrop_label_edit_photo) : title;

        setupToolbar();
        styleToolbarTitle();
    }

    public
    void styleToolbarTitle() {
        // The loop stops at the first TextView whose text matches the toolbar title, so only that
        // one is resized and given the custom font.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTextSize(18);
                    setTitleTypeface(this, textView);
                    break;
                }
            }
        }
    }

    public final
    void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        titleView = toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(title);
        // This line overrides the previous one. With title T, currentIndex 1 and five paths, the
        // text reads "T (2/5)".
        titleView.setText(title + " (" + (currentIndex + 1) + "/" + imagePaths.length + ")");
        Drawable dr = ContextCompat.getDrawable(getBaseContext(), cancelIconRes);
        if (dr != null) {
            dr.mutate();
            dr.setColorFilter(toolbarColor, PorterDuff.Mode.SRC_ATOP);

            // Set drawable color and add it to toolbar
            toolbar.setNavigationIcon(dr);
        }

        // The action bar's built-in title is hidden because the custom titleView already shows the
        // text.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    public
    void parseIntentPaths() {
        String mImgPath = getIntent().getStringExtra("path");
        sequence = getIntent().getStringExtra("seq");
        Logger.info("ConcatPathdata", mImgPath);
        // An empty path only shows a toast and leaves imagePaths null, which makes onCreate
        // finish.
        if (!mImgPath.equals("")) {
            // The separator is prefixed with a backslash, so its first character is matched
            // literally by the regex split.
            imagePaths = mImgPath.split("\\" + MyApplication.unknownFolderId);
            imageSeqs = sequence.split("\\" + MyApplication.unknownFolderId);
        } else {

            Toast.makeText(SampleCropActivity.this, getString(R.string.no_image_found), Toast.LENGTH_SHORT).show();
        }
    }

    public final
    void handleCropResult(Intent result) {
        // UCrop.getOutput reads the output Uri from the result intent. A null Uri gets a toast and
        // no save.
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            Logger.verbose("VB", "handleCropResult");
            handleCroppedUri(resultUri);
        } else {
            Toast.makeText(SampleCropActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    public final
    String getAppFolderName() {
        return MyApplication.appFolderName;
    }

    public final
    String getExternalFolder() {
        // Builds the root of external storage plus the app folder name and a trailing separator.
        // The folder is created if missing, and the result of mkdirs is not checked.
        String extState = Environment.getExternalStorageDirectory().toString();
        String appFolder = extState + File.separator + getAppFolderName() + File.separator;
        File appFolderDir = new File(appFolder);
        if (!appFolderDir.exists()) {
            appFolderDir.mkdirs();
        }
        return appFolder;
    }

    public final
    String createTempDir() {
        // The result ends in a separator, so buildCropFileName can append a file name to it
        // directly.
        String TEMP_DIR_NAME = "CropTempImg";
        String tempsDirectory = getExternalFolder() + TEMP_DIR_NAME + File.separator;
        File image_directory = new File(tempsDirectory);
        if (!image_directory.exists()) {
            image_directory.mkdirs();
        }
        return tempsDirectory;
    }

    /**
     * Builds a name such as "<tempDir>yyyyMMdd_HHmmss_2_.png" from image index 2 and the picked
     * image's Uri, whose file (read from the media store) is "photo.png".
     * The timestamp has only one-second resolution, so the index keeps crops made in the same
     * second apart.
     */
    public String buildCropFileName(String imagePath, int index) {
        // A file name with no dot makes lastIndexOf return -1 and substring throw.
        // handleCroppedUri catches that and shows the exception message.
        File dir = new File(LocalVideoFragment.getRealPathFromUri(this, Uri.parse(imagePath)));
        String imgName = dir.getName();
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String extension = imgName.substring(imgName.lastIndexOf("."));
        return tempDir + timeStamp + "_" + index + "_" + extension;
    }

    public final
    void handleCroppedUri(Uri resultUri) {
        String errMsg = getString(R.string.toast_unexpected_error);
        // Only "file" Uris are saved. Any other scheme, or any exception thrown while saving, ends
        // in a toast and the crop flow does not advance.
        if (resultUri != null && resultUri.getScheme().equals("file")) {
            try {
                saveCroppedImage(resultUri);
                return;
            } catch (Exception e) {
                errMsg = e.getMessage();
            }
        }
        Toast.makeText(SampleCropActivity.this, errMsg, Toast.LENGTH_SHORT).show();
    }

    public final
    void saveBitmap(Bitmap bitmap, File imageFile) {
        String path = imageFile.getAbsolutePath();
        FileOutputStream fOut = null;
        File file = new File(path);
        // An existing file is deleted first. If compression then fails, the error is only printed
        // and the file stays deleted.
        if (file.exists()) {
            file.delete();
        }
        try {
            fOut = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final
    void saveCroppedImage(Uri resultUri) throws Exception {
        // The destination is named after the original pick at currentIndex, not after the cache
        // file.
        File destFile = new File(buildCropFileName(imagePaths[currentIndex], currentIndex));

        CropPathMap entry = new CropPathMap();
        entry.setSelectionPath(Uri.parse(imagePaths[currentIndex]));
        entry.setCropPath(destFile.getAbsolutePath());
        // The entry is added before the copy, so a failed copy still leaves its path in the shared
        // list that prepareSlideShow and prepareImagesJson read.
        MyApplication.cropPathMaps.add(entry);
        Logger.debug("CropPath", currentIndex + " Image Crop Set : " + imageSeqs[currentIndex]);

        Logger.debug("CropPath", currentIndex + " Image Crop Set : " + imageSeqs[currentIndex]);

        try (FileInputStream fis = new FileInputStream(new File(resultUri.getPath()));
             FileOutputStream fos = new FileOutputStream(destFile)) {
            FileChannel src = fis.getChannel();
            FileChannel dest = fos.getChannel();
            // This copies the whole cache file in one channel transfer. Try-with-resources closes
            // both streams, even if the copy throws.
            src.transferTo(0, src.size(), dest);
        }

        // This runs before the next crop or the hand-off is started. The copy is re-encoded at
        // JPEG 90 only when its height is under 1280 or its width is under 720.
        Bitmap outBitmap = BitmapFactory.decodeFile(destFile.getAbsolutePath());
        // For example, a 600x1000 crop is re-encoded because both sides fall below 720x1280, while
        // a 720x1280 crop is kept as copied. A file that cannot be decoded is left as it is.
        if (outBitmap != null && (outBitmap.getHeight() < maxHeight || outBitmap.getWidth() < maxWidth)) {

            saveBitmap(outBitmap, destFile);
        }

        // A valid next index starts the next image, and its new fragment and toolbar counter show
        // that index.
        currentIndex++;
        if (currentIndex < imagePaths.length) {
            launchCrop(Uri.parse(imagePaths[currentIndex]));
            if (currentIndex == imagePaths.length - 1) {
                Logger.verbose("VVV","Back Press");
            }

        } else {
            // The index is pulled back to the last valid position, so later uses of
            // imagePaths[currentIndex] stay in range.
            currentIndex = imagePaths.length - 1;
            finishCropping();
        }
    }

    public final
    void finishCropping() throws JSONException {
        // The new-images mode needs only the image list and size. Every other mode builds the full
        // slideshow payload with bundles and a song.
        if (UnityPlayerActivity.isLoadNewImages){
            prepareImagesJson();
        }else {
            prepareSlideShow();
        }
    }

    public
    void prepareSlideShow() throws JSONException {

        ArrayList<ParticalModel> listTransition = new ArrayList<>();
        ArrayList<ParticalModel> listParticle = new ArrayList<>();


        // Both lists come from bundled asset JSON. readAssetText returns null if an asset cannot
        // be read.
        listTransition.addAll(ThemeFileStore.parseParticalModels(readAssetText("asset_transition_bundle.json")));
        listParticle.addAll(ThemeFileStore.parseParticalModels(readAssetText("asset_particle_bundle.json")));

        Random rand = new Random();
        // nextInt requires a non-empty particle list, or it throws IllegalArgumentException. The
        // transition list likewise needs at least one element for get(0).
        int randomNumber = rand.nextInt(listParticle.size());

        // A bundle shipped in assets is decrypted to its cache path, which is the path later sent
        // to Unity. A failure is only printed, and the path is still sent.
        if (listTransition.get(0).isFromAsset()) {

            try {
                decryptAssetToFile(this, listTransition.get(0).getBundleLocalPath(), new File(listTransition.get(0).getBundleCatchPath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (listParticle.get(randomNumber).isFromAsset()) {

            try {
                decryptAssetToFile(this, listParticle.get(randomNumber).getBundleLocalPath(), new File(listParticle.get(randomNumber).getBundleCatchPath()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }



        // The particle payload has the form "<cache path>?<prefab name>".
        String concatParticle = listParticle.get(randomNumber).getBundleCatchPath() + "?" + listParticle.get(randomNumber).getPrefbName();

        String filePath = MyApplication.mainFolderPath + File.separator + ".asset_bundle";
        // The song is copied into a hidden ".asset_bundle" folder under the main folder, and the
        // returned path goes into the JSON.
        String songPath = AssetCopyHelper.copyAsset("song.mp3", filePath, this);


        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        String tag_default_aspect_ratio = PrefsHelper.getInstance(this).getString("pref_key_crop_ratio", "16:9");


        // If no crops were recorded, only a toast is shown. Nothing is sent and the activity stays
        // open.
        if (MyApplication.cropPathMaps.size() != 0) {
            Logger.debug("mCropPathMap", "mCropPathMap.size : " + MyApplication.cropPathMaps.size());
            if (UnityPlayerActivity.isLyrical){
                // The lyrics payload uses only the first recorded crop. With the default "16:9" it
                // reads "1?<crop path>?<isNew>?<seq>". slideShowJson and particleData stay unset
                // in this branch.
                lyricalData = getVideoSizeCode(tag_default_aspect_ratio)+"?"+MyApplication.cropPathMaps.get(0).getCropPath()+"?"+isNew+"?"+sequence;
                Logger.verbose("VVVVV","afterAdStringLyrical : "+lyricalData);
            } else {
                // Entries without a crop path are skipped, so the JSON array can be shorter than
                // the list.
                for (int i = 0; i < MyApplication.cropPathMaps.size(); i++) {
                    if (MyApplication.cropPathMaps.get(i).getCropPath() != null) {
                        jsonArray.put(MyApplication.cropPathMaps.get(i).getCropPath());
                    }
                }
                jsonObject.put("imagesPath", jsonArray);
                jsonObject.put("SongPath", songPath);
                jsonObject.put("videoSize", getVideoSizeCode(tag_default_aspect_ratio));
                jsonObject.put("SlideShowBundlePath", listTransition.get(0).getBundleCatchPath());
                jsonObject.put("PrefabName", listTransition.get(0).getPrefbName());


                Logger.verbose("VVV", "JSON : " + jsonObject.toString());

                // This branch requires MyApplication.unityPlayerActivity to be set, because its
                // four preparation calls run without a null check and before delivery.
                MyApplication.unityPlayerActivity.sampleFileLocation();
                MyApplication.unityPlayerActivity.copyBundleFiles();
                MyApplication.unityPlayerActivity.createCopiedFolderToDest();
                MyApplication.unityPlayerActivity.prepareSlideShowAssets();
                ImageSelectionActivity.isSelecting = false;

                // transitionData uses the same "<cache path>?<prefab name>" form as the particle
                // payload.
                MyApplication.unityPlayerActivity.transitionData = listTransition.get(0).getBundleCatchPath() + "?" + listTransition.get(0).getPrefbName();

                slideShowJson = jsonObject.toString();
                particleData = concatParticle;

            }
            // This is reached in both the lyrics and the slideshow branches, since each has stored
            // its payload by now.
            sendResultAndFinish();
        } else {
            Toast.makeText(SampleCropActivity.this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    public
    String getVideoSizeCode(String videoSize) {
        // The mapping is: "9:16" gives "0", "1:1" gives "2", and anything else, including "16:9",
        // gives "1".
        if (videoSize.equals("1:1")) {
            return "2";
        } else if (videoSize.equals("9:16")) {
            return "0";
        } else {
            return "1";
        }
    }

    /**
     * If an interstitial exists, delivery happens in its onAdDismissed. Otherwise the data is sent to
     * Unity here and the activity finishes.
     */
    public
    void sendResultAndFinish() {

        if (interstitialAd != null) {
            // Delivery is deferred to the listener built in initInterstitialAd, which also
            // finishes the activity.
            interstitialAd.show(this);
        } else {
            Logger.verbose("VVVV", "isLyrical : "+UnityPlayerActivity.isLyrical);
            if (UnityPlayerActivity.isLyrical){
                UnityPlayer.UnitySendMessage("SelectImage", "LoadImageToLyrics", lyricalData);
                MyApplication.getInstance().lyricsImagesUpdated  = true;
                UnityPlayerActivity.isLyrical = false;
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.onLyricsImagesLoaded();
                }

                if (MyApplication.lyricalAnimationActivity != null) {
                    MyApplication.lyricalAnimationActivity.finish();
                }
            }else if (UnityPlayerActivity.isLoadNewImages){
                UnityPlayer.UnitySendMessage("SelectImage", "LoadNewImages", slideShowJson);
                UnityPlayerActivity.isLoadNewImages = false;

                if (MyApplication.imageSelectionActivity != null) {
                    MyApplication.imageSelectionActivity.finish();
                }
            } else {
                // Three messages go to Unity in this order: the slideshow data, the particle
                // bundle, and the watermark flag.
                UnityPlayer.UnitySendMessage("LoadTemplate", "LoadSlideShowData", slideShowJson);
                UnityPlayer.UnitySendMessage("ParticleEffect", "LoadParticleNow", particleData);
                UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.particleData = particleData;
                }

                if (MyApplication.imageSelectionActivity != null) {
                    MyApplication.imageSelectionActivity.finish();
                }
            }
            // This finish runs only on the no-ad path. With an ad, onAdDismissed finishes the
            // activity.
            finish();
        }
    }

    public final
    void prepareImagesJson() throws JSONException {
        // Unlike prepareSlideShow, the JSON holds only the crop paths and the size code. No song,
        // bundles or particle data are included.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        String tag_default_aspect_ratio = PrefsHelper.getInstance(this).getString("pref_key_crop_ratio", "16:9");

        if (MyApplication.cropPathMaps.size() != 0) {
            Logger.debug("mCropPathMap", "mCropPathMap.size : " + MyApplication.cropPathMaps.size());

            for (int i = 0; i < MyApplication.cropPathMaps.size(); i++) {
                if (MyApplication.cropPathMaps.get(i).getCropPath() != null) {
                    jsonArray.put(MyApplication.cropPathMaps.get(i).getCropPath());
                }
            }
            Logger.debug("VVV", "ratio : " + tag_default_aspect_ratio);
            jsonObject.put("imagesPath", jsonArray);
            jsonObject.put("videoSize", getVideoSizeCode(tag_default_aspect_ratio));
            Logger.verbose("VVV", "JSON : " + jsonObject.toString());
            slideShowJson = jsonObject.toString();
            sendResultAndFinish();
        } else {
            Toast.makeText(SampleCropActivity.this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }


    }

    public
    void setTitleTypeface(Context context, TextView textView) {
        // The font is loaded from assets again on each call.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/museosans_thik.otf"));

    }

    public final
    void showCropError(Intent data) {
        // If uCrop supplies an error, its message is shown for a long duration. Otherwise a
        // generic error is shown briefly.
        final Throwable cropError = UCrop.getError(data);
        if (cropError != null) {
            Toast.makeText(SampleCropActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(SampleCropActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    public final
    void decryptAssetToFile(Context context, String assetName, File outFile) throws Exception {
        processBlowfish(Cipher.DECRYPT_MODE, context, assetName, outFile);
    }

    public final
    void processBlowfish(int cipherMode, Context context, String assetName, File outFile) throws Exception {
        // The key is derived from the app's signing certificate
        SecretKeySpec secretKey = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");
        // The cipher is requested with only the algorithm name, so the provider's default mode and
        // padding apply.
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipherMode, secretKey);

        try (InputStream input = context.getAssets().open(assetName)) {
            // available() is used as the whole asset's length, readFully reads exactly that many
            // bytes, and the whole file is decrypted in memory in one doFinal call.
            byte[] inputBytes = new byte[input.available()];
            new DataInputStream(input).readFully(inputBytes);

            byte[] outputBytes = cipher.doFinal(inputBytes);

            // The output file is overwritten, not appended to.
            try (FileOutputStream outputStream = new FileOutputStream(outFile)) {
                outputStream.write(outputBytes);
            }
        }
    }

    public final
    String getAppSignature(Context context) {
        try {
            String appSig = "";

            // Each signing certificate is hashed with SHA and Base64-encoded. With several
            // signatures, only the last one's value is returned.
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            for (Signature sig : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sig.toByteArray());
                // Base64.DEFAULT adds line breaks, so the returned string ends with a newline.
                appSig = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }

            return appSig;

        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, including a missing digest algorithm, results in an empty string.
        return "";
    }

    public
    String readAssetText(String assetName) {

        try {
            // The asset is read in a single read() of available() bytes and decoded as UTF-8. An
            // IOException gives null.
            InputStream is = getAssets().open(assetName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            return new String(buffer, "UTF-8");

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * These static accessors let the ad listener and the crop button read this instance's state
     * through an explicit activity reference.
     */
    public static String getLyricalData(SampleCropActivity context) {
        return context.lyricalData;
    }

    public static String getParticleData(SampleCropActivity context) {
        return context.particleData;
    }

    public static String getSlideShowJson(SampleCropActivity context) {
        return context.slideShowJson;
    }

    /**
     * May return null before setupCropFragment has run, which is why the crop button checks it.
     */
    public static UCropFragment getCropFragment(SampleCropActivity context) {
        return context.cropFragment;
    }


}
