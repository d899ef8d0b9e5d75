/*
 * Walks the user through cropping, one at a time, each image passed in the launching intent, using
 * an embedded UCrop fragment, then hands the cropped set to the Unity player. onCreate parses the
 * "path" and "seq" extras into imageUris and selectionPaths and starts cropping the first image.
 * The done button asks the fragment to crop. onCropFinish passes the output URI to
 * handleCroppedUri, and CropCopyTask copies that file into tempDir, records it in
 * application.cropPathMaps and advances currentIndex. After the last image, prepareSelectedData
 * builds a JSON payload chosen by UnityPlayerActivity's static mode flags, and launchUnity
 * delivers it through unityCallback. State is shared through MyApplication's static fields and
 * this activity's fields, so crop, copy and payload steps must run in that order.
 */
package com.example.beely.foldergallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import ads.BannerAdController;
import ads.interstitial.AdEventListener;
import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;
import app.log.Logger;
import base.BaseActivity;
import androidx.core.content.ContextCompat;
import app.imageselect.LocalVideoFragment;
import assets.AssetCopyHelper;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.Lyricsgallary.activity.LyricsGallaryActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.CropPathMap;
import com.example.beely.model.ParticalModel;
import com.unity3d.player.UnityPlayer;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UCropFragmentCallback so the embedded crop fragment reports its result through
 * onCropFinish and its busy state through loadingProgress.
 */
public class SampleCropActivityold extends BaseActivity implements UCropFragmentCallback {
    /**
     * Bundle cache path and prefab name joined by '?', as "path?prefab". prepareSlideshowData sets
     * it and copies it into particlePath for the particle message.
     */
    public String bundlePathWithPrefab;
    /**
     * currentIndex is the position in imageUris being cropped now. It goes up by one after each
     * copy and is clamped to the last index once every image is done.
     */
    public int currentIndex = 0,cropCount=1;
    public MyApplication application;
    /**
     * Folder, ending in a separator, where CropCopyTask writes the kept crops. createCropTempDir
     * makes it before any crop starts.
     */
    public String tempDir;
    /**
     * Path where the bundled song.mp3 is copied in the background. It is used as SongPath when no
     * earlier selection string is reused.
     */
    public String songPath;
    /**
     * File URI of UCrop's latest output. startCopyTask sets it and CropCopyTask reads it as the
     * bytes to copy.
     */
    public android.net.Uri sourceUri;

    /**
     * The fragment now shown. Each startCrop replaces it, and the done button and the isAdded
     * check both act on it.
     */
    public UCropFragment cropFragment;
    public ImageButton doneButton ;
    public ImageView  loaderView , backView;
    /**
     * toolbarCancelIcon comes from the UCrop arguments in readCropArguments. toolbarColor is the
     * tint tintToolbarIcon applies.
     */
    public int toolbarCancelIcon, toolbarColor;
    public String toolbarTitle;
    public FrameLayout adContainer;
    /**
     * Mirrors the fragment's loader state. While it is true, onBackPressed returns without doing
     * anything.
     */
    public boolean loading;
    /**
     * True from startCopyTask until CropCopyTask.onPostExecute. While set, the done button cannot
     * start a second crop over a copy still in flight.
     */
    private boolean copying;

    public float aspectRatio = 1.0F;
    /**
     * Parsed from the "seq" extra with the same delimiter as the images. Entry i is parsed as an
     * integer and used as the list index for image i's crop record, so it must line up with
     * imageUris.
     */
    public String[] selectionPaths = null;
    /**
     * Source images in crop order, parsed from the "path" extra. It must be non-null and non-empty
     * before onCreate calls startCrop.
     */
    public Uri[] imageUris = null;
    /**
     * "1" makes back navigation in lyrics or audio modes notify Unity instead of reopening the
     * lyrics gallery. The value is also sent to Unity as manageFlag.
     */
    public String isNewFlag = "0";
    public int minCropSize = 4;
    public int maxCropCount = 5;
    /**
     * Both defaults are above 10, so applyAspectRatio caps UCrop's output at 720 by 1280.
     */
    public int maxWidth = 720;
    public int maxHeight = 1280;

    /**
     * Passed back unchanged to whichever gallery onBackPressed reopens.
     */
    public boolean fromPreview = false;

    /**
     * Payload for the Unity LoadTemplate or SelectImage object. buildSlideshowJson or
     * prepareSlideshowData fills it, and onAdDismissed reads it.
     */
    public String slideshowJson = "";
    public String particlePath = "";
    /**
     * In audio-story mode this holds the first crop path as plain text. In lyrics mode it holds a
     * JSON object of crop paths, original paths and bundle data.
     */
    public String lyricsJson = "";
    /**
     * The '?'-separated parts of lastTitle when an earlier selection is reused: index 0 is the
     * transition bundle, 1 the particle bundle and 2 the song.
     */
    public String[] splitPaths = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enters sticky immersive full screen before the layout is set. onResume applies it again.
        hideSystemUi();
        setContentView(R.layout.activity_sample_crop);

        // Registers the callback before any crop, so an ad dismissed in the Unity activity calls
        // back into this instance.
        if (MyApplication.unityPlayerActivity!=null){
            MyApplication.unityPlayerActivity.adCallbackHandler=unityCallback;
        }
        setupBannerAd();
        fromPreview = getIntent().getBooleanExtra("extra_from_preview", false);

        // getStringExtra returns null rather than throwing when "isNew" is absent, so isNewFlag
        // can be null. onBackPressed uses "1".equals, which treats null as not new.
        try {
            isNewFlag = getIntent().getStringExtra("isNew");
        }catch (Exception e){
            isNewFlag="0";
        }
         doneButton = (ImageButton) findViewById(R.id.img_btn_done);

        application = MyApplication.getInstance();
        // Static reference to this instance. onDestroy clears it only if it still points here.
        MyApplication.sampleCropActivity = this;

        // The temp folder must exist before parsing, because CropCopyTask builds every output path
        // inside it.
        tempDir = createCropTempDir();
        parseIntentImages();


        // Starts with the first image. Later images are started one by one from
        // CropCopyTask.onPostExecute.
        startCrop(imageUris[currentIndex]);

         loaderView = findViewById(R.id.ivLoader);
         backView = findViewById(R.id.ivback);
        // The loader is an animated vector, started here. The fragment then shows or hides it
        // through loadingProgress.
        AnimatedVectorDrawable avd = (AnimatedVectorDrawable) getDrawable(R.drawable.ucrop_vector_loader_animated);
        loaderView.setImageDrawable(avd);
        if (avd != null) {
            avd.start();
        }

        backView.setOnClickListener((View.OnClickListener) view -> onBackPressed());

        doneButton.setOnClickListener(view -> {
            // Counts the press in the application-wide click counter, whether or not a crop
            // starts.
            MyApplication.getInstance().clickCount =  MyApplication.getInstance().clickCount + 1;
            // Ignores presses while a copy runs or before the fragment is attached. The fragment
            // answers asynchronously through onCropFinish.
            if (!copying && cropFragment != null && cropFragment.isAdded()) {
                cropFragment.cropAndSaveImage();
            }
        });
    }

    /**
     * Each call replaces the previous image's fragment. cropFragment refers to the one shown,
     * which the done button uses.
     */
    public void addCropFragment(UCrop uCrop) {
        // The UCrop intent's extras carry the source, the destination and the options, and the
        // fragment takes them as its arguments.
        cropFragment = uCrop.getFragment(uCrop.getIntent(this).getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, cropFragment, "UCropFragment")
                .commit();

        // Reads the same extras again to pick up the toolbar icon and title.
        readCropArguments(uCrop.getIntent(this).getExtras());
    }

    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {
        // Only success and error are handled. Any other result code, such as a cancel, is dropped
        // without feedback.
        switch (result.mResultCode) {
            case Activity.RESULT_OK:
                handleCropResult(result.mResultData);
                break;
            case UCrop.RESULT_ERROR:
                handleCropError(result.mResultData);
                break;
        }
    }

    public void readCropArguments(Bundle b) {
        // Each key has a fallback: the white back icon when no drawable is given, and "Adjust
        // Manually" when no title is set.
        toolbarCancelIcon = b.getInt(
                "com.beely.Lyrics.videomaker.videoeditor.UcropToolbarCancelDrawable", R.drawable.icon_back_white
        );
        toolbarTitle = b.getString("com.beely.Lyrics.videomaker.videoeditor.UcropToolbarTitleText");
        toolbarTitle = toolbarTitle != null ? toolbarTitle : "Adjust Manually";
        tintToolbarIcon();
    }

    @Override
    public void loadingProgress(boolean show) {
        Log.i("VVB","showLoader :"+show);
        // Showing the loader hides the done button at once. Hiding waits 300 ms, through a Handler
        // on the calling thread's looper, before the button returns and the loader goes away.
        if (show) {
            loaderView.setVisibility(View.VISIBLE);
            doneButton.setVisibility(View.GONE);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ( doneButton.getVisibility()!=View.VISIBLE){
                        doneButton.setVisibility(View.VISIBLE);
                    }
                    loaderView.setVisibility(View.GONE);
                }
            },300);

        }
        // The flag changes at once, even though the views change only after the delay.
        loading = show;
    }
    public final void startCrop(android.net.Uri uri) {
        try {
            // Get the file extension and build the output file name accordingly
            String extension = getFileExtension(this, uri);
            String outputFileName;

            // Only "heic" keeps its own extension. Any other or unknown type is written as .jpg;
            // for example, a content URI of type image/png gives "png" and so SampleCropImage.jpg.
            if (extension != null) {
                if (extension.equals("heic")) {
                    outputFileName = "SampleCropImage" + ".heic";
                } else {
                    outputFileName = "SampleCropImage" + ".jpg";
                }
            } else {
                outputFileName = "SampleCropImage" + ".jpg";
            }

            File cacheDir = getCacheDir();
            // Every image uses the same cache file, so each crop overwrites the one before.
            // CropCopyTask copies it out before the next startCrop.
            File outputFile = new File(cacheDir, outputFileName);

            // Initialize UCrop
            UCrop uCrop = UCrop.of(uri, android.net.Uri.fromFile(outputFile));

            // Apply aspect ratio and compression options
            uCrop = applyAspectRatio(uCrop);
            // Options are applied after the aspect ratio; both calls return the UCrop instance
            // that is then turned into the fragment.
            uCrop = setCompressionOptions(uCrop);

            // Initialize and show UCrop fragment
            addCropFragment(uCrop);

        } catch (NullPointerException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void prepareSlideshowData() throws JSONException {
        splitPaths = null;
        ArrayList<ParticalModel> transitionModelListTemp = new ArrayList<>();
        ArrayList<ParticalModel> particalModelListTemp = new ArrayList<>();
        ArrayList<ParticalModel> arrayList;

        // Transition and particle bundle lists are read from JSON in assets and parsed into
        // ParticalModel entries.
        String stringJson = readAssetText("asset_transition_bundle.json");
        arrayList = ThemeFileStore.parseParticalModels(stringJson);
        transitionModelListTemp.addAll(arrayList);

        String stringJson2 = readAssetText("asset_particle_bundle.json");
        arrayList = ThemeFileStore.parseParticalModels(stringJson2);
        particalModelListTemp.addAll(arrayList);

        // One particle entry and one transition entry are picked at random. nextInt throws
        // IllegalArgumentException on an empty list, so each asset file must list at least one
        // entry.
        Random random = new Random();
        int n = random.nextInt(particalModelListTemp.size());
        Random random2 = new Random();
        int n2 = random2.nextInt(transitionModelListTemp.size());

        // Decryption and the song copy run off the main thread. onPostExecute then builds the
        // payload on the main thread, with n and n2 captured from this method.
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... objects) {


                // An entry shipped in assets is decrypted into its cache path before use. A
                // failure is only printed, and the cache path is still used below.
                if (transitionModelListTemp.get(n2).isFromAsset()) {
                    try {
                        copyDecryptedAsset(SampleCropActivityold.this,
                                transitionModelListTemp.get(n2).getBundleLocalPath(),
                                new File(transitionModelListTemp.get(n2).getBundleCatchPath()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (particalModelListTemp.get(n).isFromAsset()) {
                    try {
                        copyDecryptedAsset(SampleCropActivityold.this,
                                particalModelListTemp.get(n).getBundleLocalPath(),
                                new File(particalModelListTemp.get(n).getBundleCatchPath()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // Default particle "path?prefab", replaced later if an earlier selection is
                // reused.
                bundlePathWithPrefab = particalModelListTemp.get(n).getBundleCatchPath() + "?" + particalModelListTemp.get(n).getPrefbName();

                String mainFolderPath = MyApplication.mainFolderPath + File.separator + "asset_bundle";
                // Copies the bundled song into the app's asset_bundle folder and keeps the
                // resulting path for SongPath.
                songPath = AssetCopyHelper.copyAsset("song.mp3", mainFolderPath, SampleCropActivityold.this);

                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                JSONObject jObject = new JSONObject();
                String filterBundlePath = "";
                org.json.JSONArray jsonArray = new org.json.JSONArray();
                org.json.JSONArray jsonArray1 = new org.json.JSONArray();
                // Saved crop ratio, "16:9" when none was saved. The same preference picks the
                // UCrop aspect in applyAspectRatio.
                String result = PrefsHelper.obtain(SampleCropActivityold.this)
                        .getString("pref_key_crop_ratio", "16:9");
                // With no crop records, nothing reaches Unity and a toast asks for an image.
                if (application.cropPathMaps.size() != 0) {
                    Logger.debug("mCropPathMap", "mCropPathMap.size : " + application.cropPathMaps.size());
                    String imagesPath = "";

                    // Audio-story mode sends only the first crop path, as plain text, not JSON.
                    if (UnityPlayerActivity.isAudioStoryMode){

                        lyricsJson = application.cropPathMaps.get(0).getCropPath();
                        Logger.info("VVVVV", "afterAdStringLyrical : " + lyricsJson);
                        MyApplication.audioDraft.setThemeImage(lyricsJson);
                        Logger.info("VVVVVB", " isAudiogallry IF");
                    }else{
                        if (UnityPlayerActivity.isLyricsGalleryMode){
                            // Both loops skip records with a null crop path, so index k of
                            // cropImagePath and orignalImagePath always describes the same record.
                            for (int j = 0; j < application.cropPathMaps.size(); j++) {
                                if (application.cropPathMaps.get(j).getCropPath() != null)
                                    jsonArray.put(application.cropPathMaps.get(j).getCropPath());
                            }

                            for (int i = 0; i < application.cropPathMaps.size(); i++) {
                                if (application.cropPathMaps.get(i).getCropPath() != null)
                                    jsonArray1.put(application.cropPathMaps.get(i).getSelectionPath());
                            }

                            try {
                                jObject.put("cropImagePath", jsonArray);
                                jObject.put("orignalImagePath", jsonArray1);
                                jObject.put("FilterBundlePath", filterBundlePath);
                                jObject.put("manageFlag", isNewFlag);

                                // For example, "16:9" is not a listed case, so ratioToCode gives
                                // the default "1".
                                jObject.put("videoSize", ratioToCode(result));

                                jObject.put("SlideShowBundlePath", transitionModelListTemp.get(n2).getBundleCatchPath());
                                jObject.put("PrefabName", transitionModelListTemp.get(n2).getPrefbName());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            MyApplication.lyricsDraft.setThemeImage(application.cropPathMaps.get(0).getCropPath());

                            Log.i("ImagePath","cropImagePath==>"+jsonArray);
                            Log.i("ImagePath","orignalImagePath==>"+jsonArray1);

                            MyApplication.templatePath = ratioToCode(result);

                            // The randomly chosen transition becomes the frame folder only if none
                            // is set yet.
                            if (MyApplication.frameFolderPath.equals("")) {
                                MyApplication.frameFolderPath = transitionModelListTemp.get(n2).getBundleCatchPath() + "?" + transitionModelListTemp.get(n2).getPrefbName();
                            }
                            if (MyApplication.unityPlayerActivity != null) {
                                MyApplication.unityPlayerActivity.currentText = transitionModelListTemp.get(n2).getBundleCatchPath() + "?" + transitionModelListTemp.get(n2).getPrefbName();
                            }

                            lyricsJson = jObject.toString();

                            Logger.info("VVVVV", "afterAdStringLyrical : " + lyricsJson);
                            Logger.info("VVVVVB", "IF");
                        }else{
                            Logger.info("VVVVVB", "Else");
                            for (int i = 0; i < application.cropPathMaps.size(); i++) {
                                if (application.cropPathMaps.get(i).getCropPath() != null)
                                    jsonArray.put(application.cropPathMaps.get(i).getCropPath());
                            }

                            try {
                                jObject.put("imagesPath", jsonArray);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            String savedTitle = MyApplication.getInstance().lastTitle;
                            // lastTitle is reused only if it holds at least three '?'-separated
                            // parts. Otherwise isCropping is cleared and the random transition is
                            // used. For example, "t/x.bundle?p/y.bundle?s/song.mp3" gives
                            // transition t/x.bundle, particle p/y.bundle and song s/song.mp3.
                            if (savedTitle == null || savedTitle.isEmpty() || savedTitle.split("\\?").length < 3) {
                                MyApplication.isCropping = false;
                            }
                            if (MyApplication.isCropping) {
                                imagesPath = MyApplication.getInstance().lastTitle;
                                // The first crop becomes the slideshow draft's theme image.
                                MyApplication.slideDraft.setThemeImage(application.cropPathMaps.get(0).getCropPath());
                                if (imagesPath != null && imagesPath != "") {
                                    splitPaths = imagesPath.split("\\?");
                                } else {
                                    MyApplication.isCropping = false;
                                }
                                Logger.info("VVB", "arrStr[0] : " + splitPaths[0]);
                                Logger.info("VVB", "arrStr[1] : " + splitPaths[1]);
                                Logger.info("VVB", "arrStr[1] : " + splitPaths[2]);
                                try {
                                    jObject.put("SongPath", splitPaths[2]);

                                    jObject.put("videoSize", ratioToCode(result));

                                    jObject.put("SlideShowBundlePath", splitPaths[0]);
                                    // getPrefabName strips the folder and extension, so
                                    // "t/x.bundle" gives the prefab name "x".
                                    jObject.put("PrefabName", getPrefabName(splitPaths[0]));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // Any exception here, including one from a null
                                    // unityPlayerActivity, is printed, and the rest of this
                                    // block's assignments are skipped.
                                    MyApplication.unityPlayerActivity.currentText = splitPaths[0] + "?" + getPrefabName(splitPaths[0]);
                                    MyApplication.unityPlayerActivity.currentStyleName = getPrefabName(splitPaths[1]);
                                    bundlePathWithPrefab = splitPaths[1] + "?" + getPrefabName(splitPaths[1]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Mirrors the payload into MyApplication's static fields.
                                // musicPath and trimPath are cleared, and videoPath holds the
                                // reused song.
                                MyApplication.tempPath = String.valueOf(jsonArray);
                                MyApplication.musicPath = "";
                                MyApplication.trimPath = "";
                                MyApplication.videoPath = splitPaths[2];
                                MyApplication.backgroundPath = ratioToCode(result);
                                MyApplication.stickerPath = getPrefabName(splitPaths[0]);
                                MyApplication.shareFolderPath = splitPaths[0];

                            } else {
                                // No earlier selection is reused, so the random transition and the
                                // freshly copied song fill the payload.
                                try {
                                    Log.i("callElse","callElse==>");
                                    jObject.put("SongPath", songPath);

                                    jObject.put("videoSize", ratioToCode(result));

                                    jObject.put("SlideShowBundlePath", transitionModelListTemp.get(n2).getBundleCatchPath());
                                    jObject.put("PrefabName", transitionModelListTemp.get(n2).getPrefbName());

                                    MyApplication.musicFolderPath = "";
                                    MyApplication.tempPath = String.valueOf(jsonArray);
                                    MyApplication.musicPath = "";
                                    MyApplication.trimPath = "";
                                    MyApplication.videoPath = songPath;
                                    MyApplication.backgroundPath = ratioToCode(result);
                                    MyApplication.stickerPath = transitionModelListTemp.get(n2).getPrefbName();

                                    MyApplication.slideDraft.setThemeImage(application.cropPathMaps.get(0).getCropPath());
                                    MyApplication.shareFolderPath = transitionModelListTemp.get(n2).getBundleCatchPath();


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // The random particle supplies the style name and the particle
                                    // "path?prefab".
                                    MyApplication.unityPlayerActivity.currentStyleName = particalModelListTemp.get(n).getPrefbName();
                                    MyApplication.unityPlayerActivity.currentText = transitionModelListTemp.get(n2).getBundleCatchPath() + "?" + transitionModelListTemp.get(n2).getPrefbName();
                                    bundlePathWithPrefab = particalModelListTemp.get(n).getBundleCatchPath() + "?" + particalModelListTemp.get(n).getPrefbName();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // Refreshes the Unity activity's panels and lists before the payload
                            // is delivered.
                            if (MyApplication.unityPlayerActivity != null) {
                                MyApplication.unityPlayerActivity.showHomePanel();
                                MyApplication.unityPlayerActivity.refreshAudioStoryList();
                                MyApplication.unityPlayerActivity.refreshThemeList();
                                MyApplication.unityPlayerActivity.showOverlayLayouts();
                            }

                            // Clears the selection fragment's done flag.
                            // MyApplication.imageSelectionFragment must be non-null at this point.
                            MyApplication.imageSelectionFragment.isSelectionDone = false;
                            slideshowJson = jObject.toString();
                            particlePath = bundlePathWithPrefab;
                        }
                    }


                    // Runs for all three modes once records exist. The payload is read later, in
                    // unityCallback.onAdDismissed.
                    launchUnity();
                } else {
                    Toast.makeText(SampleCropActivityold.this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
                }
            }


        }.execute();



    }

    public void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // onResume reapplies the flags because the system can clear them.
        int uiOptions =  View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        // The flags are applied to the window's decor view, which covers the whole activity.
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * Gallery-preview payload: only imagesPath and videoSize, with no song or bundle fields.
     */
    public final void buildSlideshowJson() throws JSONException {
        JSONObject jObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        String result = PrefsHelper.obtain(this).getString("pref_key_crop_ratio", "16:9");

        // Records with a null crop path are left out. An empty list gives a toast instead of a
        // launch.
        if (application.cropPathMaps.size() != 0) {
            Logger.debug("mCropPathMap", "mCropPathMap.size : " + application.cropPathMaps.size());
            for (int i = 0; i < application.cropPathMaps.size(); i++) {
                if (application.cropPathMaps.get(i).getCropPath() != null)
                    jsonArray.put(application.cropPathMaps.get(i).getCropPath());
            }
            Log.d("VVV", "ratio : " + result);
            jObject.put("imagesPath", jsonArray);
            jObject.put("videoSize", ratioToCode(result));
            Log.i("VVV", "JSON : " + jObject.toString());

            MyApplication.tempPath = String.valueOf(jsonArray);
            MyApplication.musicPath = "";
            MyApplication.trimPath = "";
            MyApplication.backgroundPath = ratioToCode(result);
            slideshowJson = jObject.toString();
            // Hands over through the same ad path as the other modes. onAdDismissed then takes the
            // isGalleryPreview branch.
            launchUnity();
        } else {
            Toast.makeText(this, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the prepared payload to the Unity scene when the ad before the preview is dismissed,
     * or when launchUnity calls it directly. Exactly one branch runs, tested in this order: audio
     * story, lyrics gallery, gallery preview, slideshow.
     */
    public AdEventListener unityCallback = new AdEventListener() {
        @Override
        public void onAdDismissed() {
            Logger.info("VVVV","isLyrical : "+ UnityPlayerActivity.isLyricsGalleryMode);



            // A null payload is replaced with "" and logged as an analytics event, so Unity always
            // receives a string.
            if (UnityPlayerActivity.isAudioStoryMode) {


                if (lyricsJson == null) {
                    lyricsJson = "";
                    MyApplication.getInstance().logAnalyticsEvent("afterAdStringLyrical_null", new Bundle());
                }


                // UnitySendMessage takes a scene object name, a method name and a string argument.
                UnityPlayer.UnitySendMessage("AudioStory", "LoadNewImage", lyricsJson);
                Log.i("callSlideimagecall","callSlideimagecall-->1");

                MyApplication.tempPath = lyricsJson;
                MyApplication.musicPath = "";
                MyApplication.trimPath = "";



                Log.i("CropImageView","CropImageView==>2"+lyricsJson);



                // Clears the mode flag so the next crop session is not taken for audio-story mode.
                UnityPlayerActivity.isAudioStoryMode = false;
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.showLyricsSettingPanel();
                    MyApplication.unityPlayerActivity.isFilterOrTransitionShown = false;
                }
                if (MyApplication.lyricsGallaryActivity != null)
                    MyApplication.lyricsGallaryActivity.finish();
            }
            else if (UnityPlayerActivity.isLyricsGalleryMode) {
                try {
                    if (lyricsJson == null) {
                        lyricsJson = "";
                        Logger.info("VVVV","isLyrical : null "+ lyricsJson);
                        MyApplication.getInstance().logAnalyticsEvent("afterAdStringLyrical_null", new Bundle());
                    }

                    Logger.info("VVVV","LoadImageToLyrics "+ lyricsJson);

                    UnityPlayer.UnitySendMessage("LyricsTransition","LoadImageToLyrics",lyricsJson);

                    MyApplication.tempPath = lyricsJson;
                    MyApplication.musicPath = "";
                    MyApplication.trimPath = "";

                    Log.i("CropImageView","CropImageView==>3"+lyricsJson);


                    // Passes the saved crop ratio so the Unity side selects the matching aspect.
                    String ratio = PrefsHelper.obtain(SampleCropActivityold.this)
                            .getString("pref_key_crop_ratio", "16:9");
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.selectAspectRatio(ratio);
                    }

                    // Marks privacy as accepted before the lyrics panels are shown.
                    MyApplication.getInstance().isPrivacyAccepted = true;
                    UnityPlayerActivity.isLyricsGalleryMode = false;
                    if (MyApplication.unityPlayerActivity != null) {
                        MyApplication.unityPlayerActivity.showLyricsSettingPanel();
                        MyApplication.unityPlayerActivity.isFilterOrTransitionShown = false;

                        // The lyrics selection is applied before the preview reloads.
                        MyApplication.unityPlayerActivity.applyLyricsSelection();
                        MyApplication.unityPlayerActivity.reloadLyricsPreview();
                    }

                    if (MyApplication.lyricsGallaryActivity != null)
                        MyApplication.lyricsGallaryActivity.finish();
                    finish();
                    return;

                } catch (Exception e) {
                    Logger.debug("UnityBug", "Error : " + e.getMessage());
                    e.printStackTrace();
                    return;
                }


            } else if (UnityPlayerActivity.isGalleryPreview) {

                if (slideshowJson == null) {
                    slideshowJson = "";
                    MyApplication.getInstance().logAnalyticsEvent("afterAdString_null", new Bundle());
                }
                UnityPlayer.UnitySendMessage("SelectImage", "LoadNewImages", slideshowJson);
                Log.i("CropImageView","CropImageView==>4"+slideshowJson);
                UnityPlayerActivity.isGalleryPreview = false;
                if (MyApplication.slideshowGallaryActivity != null)
                    MyApplication.slideshowGallaryActivity.finish();
            } else {
                if (slideshowJson == null) {
                    slideshowJson = "";
                    MyApplication.getInstance().logAnalyticsEvent("afterAdString_two_null", new Bundle());
                }

                if (particlePath == null) {
                    particlePath = "";
                    MyApplication.getInstance().logAnalyticsEvent("afterAdStringParticle_null", new Bundle());
                }


                if (MyApplication.removeWatermarkFlag == null) {
                    MyApplication.removeWatermarkFlag = "0";
                    MyApplication.getInstance().logAnalyticsEvent("isRemoveWaterEnable_null_crop", new Bundle());
                }
                // Three messages go out in order: slideshow data, then the particle effect, then
                // whether the watermark can be removed.
                UnityPlayer.UnitySendMessage("LoadTemplate", "LoadSlideShowData", slideshowJson);
                Log.i("callSlideimagecall","callSlideimagecall");

                UnityPlayer.UnitySendMessage("ParticleEffect", "LoadParticleNow", particlePath);

                UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);

                // The slideshow gallery that launched the crop is closed along with this activity.
                if (MyApplication.slideshowGallaryActivity != null)
                    MyApplication.slideshowGallaryActivity.finish();
            }

            // Shared finish for the audio-story, gallery-preview and slideshow branches.
            finish();
        }

        @Override
        public void onAdShown() {

        }

        @Override
        public void onAdFailed() {

        }
    };

    public void launchUnity() {
        // With a live Unity activity, the callback is registered before the ad request. Without
        // one, the payload is delivered at once by calling onAdDismissed directly.
        if (MyApplication.unityPlayerActivity != null){
            MyApplication.unityPlayerActivity.adCallbackHandler=unityCallback;
            MyApplication.unityPlayerActivity.showAdBeforePreview(this,"0");
        }else {
            unityCallback.onAdDismissed();
        }

    }

    /**
     * UCrop writes JPEG at quality 100 whatever the output file's extension. Free-style cropping
     * lets the user resize the frame, and the bottom controls stay visible.
     */
    public final UCrop setCompressionOptions(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled( true);
        options.setHideBottomControls(false);
        return uCrop.withOptions(options);
    }

    public final UCrop applyAspectRatio(UCrop uCrop) {
        // Only "16:9" and "9:16" keep their shape. Any other saved ratio, such as "4:5" or "1:1",
        // gets a square crop.
        String resultant = PrefsHelper.obtain(SampleCropActivityold.this)
                .getString("pref_key_crop_ratio", "16:9");
        try {
            float ratioXNum = maxWidth;
            float ratioYNum = maxHeight;
            // The positive check reads maxWidth and maxHeight, not the saved ratio, so with the
            // defaults it always passes.
            if (ratioXNum > 0 && ratioYNum > 0) {
                if(resultant.equals("16:9")){
                    uCrop = uCrop.withAspectRatio(16,9);

                }else if(resultant.equals("9:16")){
                    uCrop = uCrop.withAspectRatio(9,16);

                }else{
                    uCrop = uCrop.withAspectRatio(1, 1);

                }

            }
        } catch (NumberFormatException e) {
            Logger.info("SampleCropActivity", String.format("Number please: %s", e.getMessage()));
        }
        try {
            int maxSizeX = maxWidth;
            int maxSizeY = maxHeight;
            // Sizes of 10 or less leave UCrop's result size uncapped.
            if (maxSizeX > 10 && maxSizeY > 10) {
                uCrop = uCrop.withMaxResultSize(maxSizeX, maxSizeY);
            }
        } catch (NumberFormatException e) {
        }
        return uCrop;
    }

    public final void startCopyTask(Uri source) throws Exception {
        // copying is set before the task starts, so the done button is ignored until
        // onPostExecute.
        copying = true;
        sourceUri = source;
        // Runs on the shared thread pool rather than AsyncTask's serial executor.
        new CropCopyTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Decrypt-mode wrapper. Callers pass an asset name and the cache file that receives the plain
     * bytes.
     */
    public final void copyDecryptedAsset(Context context, String assetName, File destinationFile) throws Exception {
        processAssetWithBlowfish(Cipher.DECRYPT_MODE, context, assetName, destinationFile);
    }

    // Runs an asset through Blowfish in the given cipher mode and writes the result to outputFile
    public final void processAssetWithBlowfish(int mode, Context context, String assetName, File outputFile) throws Exception {

        // The key bytes come from BundleFiles.getSignatureKey, encoded with the platform default
        // charset.
        String signatureKey = BundleFiles.getSignatureKey(context);

        SecretKeySpec key = new SecretKeySpec(signatureKey.getBytes(), "Blowfish");

        // "Blowfish" with no mode or padding takes the provider's default transformation, so the
        // assets must have been encrypted with that same default.
        Cipher c = Cipher.getInstance("Blowfish");
        c.init(mode, key);
        AssetManager assetManager = context.getAssets();
        InputStream fis = assetManager.open(assetName);
        try {
            // The whole asset goes into one buffer sized by available() and is filled by a single
            // read. This relies on the asset stream reporting its full length and returning it in
            // one read.
            byte[] inputBuffer = new byte[fis.available()];
            fis.read(inputBuffer);
            // doFinal processes the whole buffer at once. A padding or key mismatch throws here,
            // before any output file is created.
            byte[] outputBuffer = c.doFinal(inputBuffer);
            FileOutputStream fos = new FileOutputStream(outputFile);
            try {
                fos.write(outputBuffer);
            } finally {
                fos.close();
            }
        } finally {
            fis.close();
        }
    }

    /**
     * Copies the current crop from sourceUri into tempDir, records it in application.cropPathMaps,
     * and then, in onPostExecute, starts the next image or builds the payload.
     */
    public class CropCopyTask extends AsyncTask<Void, Void, Void> {
        public File outputFile;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            Log.d("Samplecrop", "copyFileToDownloadsAsync Call");
            try {
                // A null path, from a source whose real path cannot be resolved, skips both the
                // copy and the record, but onPostExecute still advances to the next image.
                String outputFilePath = buildOutputPath(imageUris[currentIndex], currentIndex );
                if (outputFilePath != null) {
                    outputFile = new File(buildOutputPath(imageUris[currentIndex], currentIndex));

                    // Each record pairs the original selection URI with the absolute path of the
                    // copied crop.
                    CropPathMap mapCropPath = new CropPathMap();

                    mapCropPath.setSelectionPath(imageUris[currentIndex]);
                    mapCropPath.setCropPath(outputFile.getAbsolutePath());

                    // A new crop of an image already listed replaces its record; another image's
                    // record goes in at its place in the selection, which "seq" gives
                    int listed = indexOfSelection(imageUris[currentIndex]);
                    if (listed != -1) {
                        Log.d("CropPath", currentIndex + " Image Crop Set : " + selectionPaths[currentIndex]);

                        application.cropPathMaps.set(listed, mapCropPath);

                        Log.d("CropPath", currentIndex + " Image Crop Set : " + selectionPaths[currentIndex]);
                    } else {
                        Log.d("CropPath", currentIndex + " Image Crop Add : " + selectionPaths[currentIndex]);
                        // Math.min keeps the insert in range. For example, if "seq" gives 5 while
                        // the list holds 3 records, the record goes at index 3, the end. A "seq"
                        // entry that is not an integer makes parseInt throw.
                        application.cropPathMaps.add(Math.min(Integer.parseInt(selectionPaths[currentIndex]), application.cropPathMaps.size()), mapCropPath);
                    }

                    // The PNG test uses the real path of the original selection, not UCrop's
                    // output, so it matches the name chosen by buildOutputPath.
                    String ext = LocalVideoFragment.getRealPathFromUri(SampleCropActivityold.this, imageUris[currentIndex]);
                    FileOutputStream fos;
                    // PNG sources are decoded and re-encoded as JPEG at quality 100 into the .jpg
                    // path. Every other type is copied byte for byte with a channel transfer.
                    if ((ext.substring(ext.lastIndexOf("."))).equalsIgnoreCase(".png")) {
                        Bitmap bmp = decodeBitmapFromUri(sourceUri);
                        // An image that cannot be decoded returns early. Its record is already in
                        // cropPathMaps, but no file is written.
                        if (bmp == null) {
                            return null;
                        }
                        fos = new FileOutputStream(outputFile);
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        bmp.recycle();

                    } else {

                        // sourceUri must be a file URI with a real path. handleCroppedUri checks
                        // the scheme before starting this task.
                        FileInputStream in = new FileInputStream(new File(sourceUri.getPath()));
                        try {
                            fos = new FileOutputStream(outputFile);
                            try {
                                FileChannel source = in.getChannel();
                                FileChannel target = fos.getChannel();
                                source.transferTo(0, source.size(), target);
                            } finally {
                                fos.close();
                            }
                        } finally {
                            in.close();
                        }
                    }
                    // For the PNG branch this is the only close. For the copy branch the stream
                    // was already closed, and closing it again has no effect.
                    fos.close();


                }
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            copying = false;
            // Each finished copy moves to the next image. While images remain, it is cropped in a
            // new fragment in the same container.
            currentIndex++;
            if (currentIndex < imageUris.length) {
                startCrop(imageUris[currentIndex]);


            } else {


                // Clamped back to the last valid index. For example, with 3 images currentIndex
                // reaches 3 and is set to 2, so imageUris[currentIndex] stays in bounds.
                currentIndex = imageUris.length - 1;
                try {
                    prepareSelectedData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        }
    }

    public final void prepareSelectedData() throws JSONException {

        // Gallery preview builds the paths-only payload. Every other mode goes through
        // prepareSlideshowData.
        if (UnityPlayerActivity.isGalleryPreview){
            Logger.info("VVbb", "isSlideshowGallry");
            buildSlideshowJson();
        }else{
            prepareSlideshowData();
            Logger.info("VVbb", "isSlideshowGallry Else");
        }

    }

    public final String createCropTempDir() {
        // For example, an appDataDir of /d/app gives "/d/app/.CropTempImg/", a dot-prefixed hidden
        // folder. A failed mkdirs is not reported here.
        String dirPath = getCropDirPath() + ".CropTempImg" + File.separator;
        File file = new File(dirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirPath;
    }

    public final String getCropDirPath() {
        String strFolder = "";

        // The returned path always ends with a separator, so callers can append a name directly.
        strFolder = MyApplication.appDataDir.getAbsolutePath() + File.separator;
        if (!MyApplication.appDataDir.exists()) {
            MyApplication.appDataDir.mkdirs();
        }

        return strFolder;
    }

    public String getFileExtension(Context ctx, Uri uri) {
        // Content URIs use the resolver's MIME type, so image/jpeg gives "jpg". Other URIs use the
        // extension at the end of the path, so /a/b.heic gives "heic". A URI with no scheme throws
        // NullPointerException here.
        return uri.getScheme().equals("content")
                ? MimeTypeMap.getSingleton().getExtensionFromMimeType(ctx.getContentResolver().getType(uri))
                : MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
    }

    // Index of the crop record made from this image, or -1
    public int indexOfSelection(Uri selection) {
        for (int i = 0; i < application.cropPathMaps.size(); i++) {
            // Matching uses Uri.equals, so the same image passed as a differently written URI
            // counts as a new one.
            if (selection.equals(application.cropPathMaps.get(i).getSelectionPath())) {
                return i;
            }
        }
        return -1;
    }

    // PNG sources are saved as JPEG, so they get a ".jpg" name
    public String buildOutputPath(Uri inputUri, int position) {
        try {
            String outputPath = tempDir;
            // A real path that cannot be resolved leads to the NullPointerException handler, which
            // returns null.
            String fullPath = LocalVideoFragment.getRealPathFromUri(SampleCropActivityold.this, inputUri);
            String fileName = new File(fullPath).getName();
            String ext = fullPath.substring(fullPath.lastIndexOf("."));
            if (ext.equalsIgnoreCase(".png")) {
                // For example, photo.png at position 2 gives "yyyyMMdd_HHmmss_2_.jpg" in tempDir,
                // and photo.jpeg gives "yyyyMMdd_HHmmss_2_.jpeg". A name with no dot throws
                // StringIndexOutOfBoundsException, which CropCopyTask catches.
                outputPath += new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + position + "_" + ".jpg";
            } else {
                outputPath += new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_" + position + "_" + fileName.substring(fileName.lastIndexOf("."));
            }
            return outputPath;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the immersive flags again each time the activity returns to the foreground.
        hideSystemUi();
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.e("OnPause", "onPause called");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if no newer instance has replaced it.
        if (MyApplication.sampleCropActivity == this) {
            MyApplication.sampleCropActivity = null;
        }
    }

    public final String getPrefabName(String allPath) {
        // Takes the last path segment up to its last dot, so "p/b/fire.bundle" gives "fire". A
        // segment with no dot throws StringIndexOutOfBoundsException.
        String subpath = allPath.substring(allPath.lastIndexOf("/") + 1);
        return subpath.substring(0, subpath.lastIndexOf("."));
    }

    // Maps a crop ratio to the video size code sent to Unity
    public String ratioToCode(String ratio) {
        // Unknown ratios, including the default "16:9", map to "1". A null ratio throws
        // NullPointerException in the string switch.
        switch (ratio) {
            case "9:16":
                return "0";
            case "1:1":
                return "2";
            case "4:5":
                return "3";
            case "4:3":
                return "4";
            default:
                return "1";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a crop run as a separate UCrop activity. The embedded fragment reports through
        // onCropFinish instead.
        if (resultCode == RESULT_OK) {
            if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount =  MyApplication.getInstance().clickCount + 1;
        // Blocked while the crop fragment shows its loader.
        if (loading) {
            return;
        }
        // Lyrics and audio-story modes go back to the lyrics gallery unless isNewFlag is "1", in
        // which case Unity reloads the lyrics images instead. Every other mode reopens the
        // slideshow gallery. Both intents pass the session count and fromPreview.
        if (UnityPlayerActivity.isLyricsGalleryMode || UnityPlayerActivity.isAudioStoryMode) {
            if ("1".equals(isNewFlag)) {
                UnityPlayer.UnitySendMessage("SettingController", "LoadLyricsImageDataOnBack", "");
                Log.i("CropImageView","CropImageView==>1");
            } else {
                Intent mIntent = new Intent(this, LyricsGallaryActivity.class);
                mIntent.putExtra("NoOfImages", MyApplication.activeSessionCount);
                mIntent.putExtra("extra_from_preview", fromPreview);
                startActivity(mIntent);
            }
        } else {
            Intent mIntent = new Intent(this, SlideshowGallaryActivity.class);
            mIntent.putExtra("NoOfImages", MyApplication.activeSessionCount);
            mIntent.putExtra("extra_from_preview", fromPreview);
            startActivity(mIntent);
        }
        // This activity finishes on every path that gets past the loading check.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves exactly like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public Bitmap decodeBitmapFromUri(Uri selectedImage) throws FileNotFoundException, IOException {
        Bitmap b = null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        InputStream is;

        // Read only the bounds first to check that the image can be decoded
        is = getContentResolver().openInputStream(selectedImage);

        o.inJustDecodeBounds = true;
        o.inDither = true;
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeStream(is, null, o);
        is.close();

        // outWidth and outHeight stay -1 when the stream cannot be decoded, so null is returned
        // without a full decode.
        if (o.outWidth == -1 || o.outHeight == -1) {
            return null;
        } else {
            // The second pass opens a new stream and decodes at full size, with no sampling.
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inDither = true;
            o2.inPreferredConfig = Bitmap.Config.ARGB_8888;

            is = getContentResolver().openInputStream(selectedImage);

            b = BitmapFactory.decodeStream(is, null, o2);
            is.close();

        }

        return b;
    }

    public final void handleCropError(Intent result) {
        final Throwable cropError = UCrop.getError(result);
        Toast toast;
        // The error's message is shown when UCrop supplies one. Otherwise a generic toast appears.
        if (cropError != null) {
            Log.d("SampleCropActivity", "Error : " + cropError.toString());
            Log.e("SampleCropActivity", "handleCropError: ", cropError);
            toast = Toast.makeText(SampleCropActivityold.this, cropError.getMessage(), Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(SampleCropActivityold.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public final void handleCropResult(Intent result) {
        // A missing output URI gives a toast, and the crop flow stops at the current image.
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            Log.i("VB", "handleCropResult : " + resultUri);
            handleCroppedUri(resultUri);
        } else {
            Toast.makeText(SampleCropActivityold.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    public void setupBannerAd() {
        try {
            adContainer = findViewById(R.id.ad_view_container);
            // "off", in any letter case, hides the container. Any other value is passed to the
            // banner controller as the ad type.
            String adType=PrefsHelper.obtain(this).getString("tag_bly_blk_bg_photo_crop_bnr","0");
            if (adType.equalsIgnoreCase("off")){
                adContainer.setVisibility(View.GONE);
                return;
            }
            // Banner method "0" builds a new controller. Any other value takes the view from the
            // application's shared banner.
            if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                View adView = new BannerAdController(this,
                        PrefsHelper.getInstance(this).getString("admob_adptive_bnr_id_for_all", getString(R.string.admob_adptive_bnr_id_for_all)),
                        getString(R.string.fb_banner_ad_id),adType).detachBannerView();
                // With no view available, the container keeps its layout contents.
                if (adView==null)return;
                adContainer.removeAllViews();
                adContainer.addView(adView);
            } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                View adView = MyApplication.getInstance().facebookBannerAd.detachBannerView();
                if (adView==null)return;
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        }catch (Exception e)
        {
            // Any failure is printed, and the screen works without a banner.
            e.printStackTrace();
        }
    }
    public String readAssetText(String path) {
        // Returns null on IOException. Callers pass that result unchanged to parseParticalModels.
        String json = null;
        try {
            InputStream is = getAssets().open(path);

            // The buffer is sized by available() and filled by one read, like
            // processAssetWithBlowfish.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // Assets are decoded as UTF-8.
            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();

        }
        return json;
    }
    public final void handleCroppedUri(Uri resultUri) {
        // Only file URIs are accepted, because CropCopyTask opens sourceUri.getPath() as a File.
        // Any other scheme gives a toast.
        if (resultUri != null && resultUri.getScheme().equals("file")) {
            try {
                // Any exception thrown while starting the copy is shown as a toast and logged with
                // the URI.
                startCopyTask(resultUri);
            } catch (Exception e) {
                Toast.makeText(SampleCropActivityold.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                Log.e("SampleCropActivity", resultUri.toString(), e);
            }
        } else {
            Toast.makeText(SampleCropActivityold.this, getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void parseIntentImages() {
        try {
            String strImages = null;
            String strSequence = null;
            if (getIntent().hasExtra("path")) {
                strImages = getIntent().getStringExtra("path");
            }
            if (getIntent().hasExtra("seq")) {
                strSequence = getIntent().getStringExtra("seq");
            }
            Log.i("VVBB", "strSequence : " + strSequence);
            Log.i("VVBB", "ConcatPath : " + strImages);
            if (strImages != null) {
                // MyApplication.unknownFolderId is prefixed with a backslash and used as the split
                // regex for both extras, so "path" and "seq" must use the same separator.
                String delimiter = "\\" + MyApplication.unknownFolderId;
                String[] pathImages = strImages.split(delimiter);
                imageUris = new Uri[pathImages.length];
                for (int i = 0; i < pathImages.length; i++) {
                    imageUris[i] = android.net.Uri.parse(pathImages[i]);
                }

                if (strSequence != null) {
                    // selectionPaths is set only when "seq" exists. CropCopyTask's insert path
                    // reads it for every new record.
                    selectionPaths = strSequence.split(delimiter);
                }
            } else {
                // With no "path" extra, imageUris stays null.
                Toast.makeText(SampleCropActivityold.this, getString(R.string.no_image_found), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void tintToolbarIcon() {
        Drawable upArrow = ContextCompat.getDrawable(getBaseContext(), toolbarCancelIcon);
        if (upArrow != null) {
            // mutate gives this drawable its own state, so the tint does not spill onto other
            // users of the same resource.
            upArrow.mutate();
            upArrow.setColorFilter(toolbarColor, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
