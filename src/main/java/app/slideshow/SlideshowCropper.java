/*
 * Crops a set of gallery images onto fixed-size frames, then turns the results into a slideshow
 * description that is handed to Unity scenes. initialize reads the crop-ratio preference and calls
 * setImagePaths, which splits the gallery string into URIs and lines up the app-wide cropPathMaps
 * list with them, index for index. It then starts CropThread, which crops each image in the
 * background behind a progress dialog and calls finishCropping. finishCropping runs
 * startBuildSlideshow on the UI thread, where random particle and transition bundles are picked,
 * decrypted and written into a JSON string along with several static MyApplication paths. After an
 * ad, cropCallback.onAdDismissed sends that JSON to Unity and opens the editor panels.
 */
package app.slideshow;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import ads.interstitial.AdEventListener;
import assets.AssetCopyHelper;
import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;
import app.log.Logger;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.CropPathMap;
import com.example.beely.model.ParticalModel;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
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
 * Holds the state for a single crop-and-build run; many fields are public and are reset by
 * initialize so an instance can be reused.
 */
public class SlideshowCropper
{
    // ============================================================
    // region → Fields
    // ============================================================

    public final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    /**
     * Static and overwritten by every initialize call; cropImageAt opens each crop file's output
     * stream through it.
     */
    public static     ContentResolver       resolver         = null;
    /**
     * Filled by setImagePaths; position i matches entry i of MyApplication.cropPathMaps once
     * syncCropPathMap has run.
     */
    public            Uri[]                 imageUris;
    public            String                imageList;
    public            Fragment   fragment;
    public            Activity   activity;
    public            Uri                   currentImageUri;
    public            Uri                   mSaveUri_AC      = null;
    /**
     * Null until the first cropImageAt call creates the temp folder; initialize resets it so the
     * folder is looked up again on each run.
     */
    public            String                cropDirPrefix    = null;
    /**
     * Only ever appended to, in crop order, with both reused and newly written crop paths.
     */
    public            ArrayList<String>     croppedPaths;
    public            MyApplication app;
    /**
     * The background bitmap's width/height ratio is compared with this in fitBitmapToSize; at 1.0,
     * a background taller than wide has a horizontal band cut from it and any other has a vertical
     * band cut from it.
     */
    public            float                 aspectThreshold  = 1.0f;
    /**
     * Holds "bundlePath?prefabName"; onAdDismissed sends it to the ParticleEffect object and
     * copies it to exportPath.
     */
    public            String                particleBundlePath = "";
    /**
     * One of "16:9", "1:1" or "9:16" as stored in preferences; any value other than the last two
     * is treated like "16:9" for both crop size and video size.
     */
    public            String                cropRatio;
    /**
     * Written at the end of onPostExecute and read by cropCallback, so the ad round trip carries
     * no data of its own.
     */
    public            String                slideshowJson      = "";
    public            TextView              progressText;
    public            AlertDialog.Builder   dialogBuilder;
    public            AlertDialog           progressDialog;
    /**
     * Set only in the draft re-open branch, from a "?"-separated preview path; null means that
     * branch found no preview path.
     */
    public            String[]              pathParts          = null;
    public            String                songPath;
    public            Animation             rotateAnimation;

    // endregion

    // ============================================================
    // region → Public Entry Points
    // ============================================================

    /** Initialise cropper with the image URI list. */
    public void initialize(Fragment fragment, String gallery) {
        this.fragment      = fragment;
        // requireActivity throws IllegalStateException if the fragment is not attached, so this
        // overload needs an attached fragment.
        initialize(fragment.requireActivity(), gallery);
    }

    /** The same for a picker that is an activity. */
    public void initialize(Activity activity, String gallery) {
        this.activity      = activity;
        // Shared by every instance, so the latest initialize call decides which resolver
        // cropImageAt uses.
        SlideshowCropper.resolver = this.activity.getContentResolver();

        // Clears what a previous run left behind: with croppedPaths fresh and cropDirPrefix null,
        // the next crop looks up its folder again.
        imageList      = "";
        mSaveUri_AC    = null;
        cropDirPrefix  = null;
        croppedPaths   = new ArrayList<>();
        app            = MyApplication.getInstance();

        // This also starts the background crop thread, so cropping begins before the lines below
        // have run.
        setImagePaths(gallery);

        // Any failure while reading preferences falls back to the "16:9" default.
        try {
            Context ctx = this.activity;
            cropRatio   = PrefsHelper.obtain(ctx).getString("pref_key_crop_ratio", "16:9");
        } catch (Exception e) {
            cropRatio = "16:9";
            e.printStackTrace();
        }

        // Registers the ad listener now; startBuildSlideshow registers it again just before the ad
        // is requested.
        if (MyApplication.unityPlayerActivity != null)
            MyApplication.unityPlayerActivity.adCallbackHandler = cropCallback;
    }

    /** Store gallery URIs and kick off cropping. */
    public void setImagePaths(String gallery) {
        // An empty selection only shows a toast; imageUris keeps its previous value and no crop
        // thread starts.
        if (gallery.equals(""))
        {
            Toast.makeText(activity, "No images found", Toast.LENGTH_SHORT).show();
            return;
        }
        // The backslash escapes the separator's first character so that split, which takes a
        // regex, matches it literally even if it is a regex metacharacter.
        String pathList[] = gallery.split("\\" + MyApplication.unknownFolderId);
        imageUris = new Uri[pathList.length];
        for (int i = 0; i < pathList.length; i++)
            imageUris[i] = Uri.parse(pathList[i]);

        // Must run before the thread starts, because cropImageAt reads cropPathMaps.get(index) for
        // every index of imageUris.
        syncCropPathMap();
        imageList = gallery;
        // Starts cropping off the UI thread; the thread drives the rest of the pipeline through
        // finishCropping.
        new CropThread().start();
    }

    // endregion

    // ============================================================
    // region → Crop Pipeline (background thread)
    // ============================================================

    /** Snapshot of selected images vs previous crop state. */
    public void syncCropPathMap() {
        // A non-empty list from a previous run is reconciled so crops already done can be reused;
        // otherwise one fresh entry per URI is appended.
        if (MyApplication.cropPathMaps != null && MyApplication.cropPathMaps.size() > 0)
        {
            for (int i = 0; i < imageUris.length; i++) {
                // An entry counts as matching only when the URI sits at the same position. A
                // non-matching URI gets a new entry at position i, replacing any old one there.
                boolean alreadyCropped = i < MyApplication.cropPathMaps.size()
                        && imageUris[i].equals(MyApplication.cropPathMaps.get(i).getSelectionPath());
                if (!alreadyCropped)
                {
                    CropPathMap entry = new CropPathMap();
                    entry.setSelectionPath(imageUris[i]);
                    if (i < MyApplication.cropPathMaps.size())
                        MyApplication.cropPathMaps.set(i, entry);
                    else
                        MyApplication.cropPathMaps.add(entry);
                }
            }
            // Drops trailing entries so the list ends up exactly as long as imageUris. Example:
            // old [A,B,C], new [A,C] keeps A with its crop path, replaces B with a fresh entry for
            // C so C is cropped again, and removes the third entry.
            while (MyApplication.cropPathMaps.size() > imageUris.length)
                MyApplication.cropPathMaps.remove(MyApplication.cropPathMaps.size() - 1);
        }
        else
        {
            // Fresh entries have only a selection path, so cropImageAt crops each of them.
            for (int i = 0; i < imageUris.length; i++) {
                CropPathMap entry = new CropPathMap();
                entry.setSelectionPath(imageUris[i]);
                MyApplication.cropPathMaps.add(entry);
            }
        }
    }

    /** Show a progress dialog while the background thread crops the images. */
    public void showCropDialog() {
        // Called from CropThread, so the view is inflated here but the dialog is created and shown
        // only inside the Runnable posted to the UI thread.
        View view = activity.getLayoutInflater().inflate(R.layout.auto_crop_dialog, null);
        progressText = view.findViewById(R.id.tv_progress_msg);

        rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.loader_rotation);
        dialogBuilder   = new AlertDialog.Builder(activity);
        dialogBuilder.setView(view);

        // Dialog work is posted to the UI thread; because it is queued, the first crop may start
        // before the dialog appears.
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                progressDialog = dialogBuilder.create();
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Not cancelable, so the dialog stays up until finishCropping dismisses it.
                progressDialog.setCancelable(false);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                // Starts the counter at the first image, for example "1/4" for four images.
                progressText.setText("Cropping images... 1/" + imageUris.length);
                if (progressDialog != null && !progressDialog.isShowing())
                    progressDialog.show();
            }
        });
    }

    /** Post a message to the UI thread to update the dialog text. */
    public void updateCropProgress(final String position) {
        // progressText comes from showCropDialog, which CropThread calls before any progress
        // update.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    // position already holds the "n/total" text built by CropThread.
                    progressText.setText("Cropping images..." + position);
                }
            });
        } catch (Exception e) { e.printStackTrace(); }
    }

    /** Dismisses the dialog on the UI thread and kicks off the slideshow build. */
    public void finishCropping() {
        try {
            // Dismissing the dialog and starting the build both happen on the UI thread, where
            // startBuildSlideshow creates its AsyncTask.
            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    // A failure while building is only printed; the dialog is already gone by
                    // then.
                    try { startBuildSlideshow(); }
                    catch (Exception e) { e.printStackTrace(); }
                }
            });
        } catch (Exception e) { e.printStackTrace(); }
    }

    /** Crop a single image at the given index. Returns true on success. */
    public boolean cropImageAt(int index) {
        try {
            // The temp folder is looked up once per run and reused for every later index.
            if (cropDirPrefix == null)
                cropDirPrefix = getCropTempDir();

            currentImageUri  = imageUris[index];
            // Each call builds a new timestamped name, even for an image that turns out to be
            // reused below.
            String fileName  = createCropFileName(index);
            Logger.debug("tag", "index : " + fileName);

            // Skip if already cropped for this URI
            if (MyApplication.cropPathMaps != null)
            {
                Logger.debug("CPP", "Crop Path Siz = " + MyApplication.cropPathMaps.size());
                Logger.debug("CPP", "Crop idx = " + index);
                // Reuse needs the same URI at this position and a non-empty crop path; entries
                // that syncCropPathMap created fresh have no crop path and fail this test.
                boolean alreadyCropped = currentImageUri.equals(MyApplication.cropPathMaps.get(index).getSelectionPath())
                        && MyApplication.cropPathMaps.get(index).getCropPath() != null
                        && !MyApplication.cropPathMaps.get(index).getCropPath().equals("");

                if (alreadyCropped) {
                    // A reused crop writes no file; its stored path is added and the method
                    // reports success.
                    croppedPaths.add(MyApplication.cropPathMaps.get(index).getCropPath());
                    return true;
                }
            }

            try {
                DisplayMetrics dm  = new DisplayMetrics();
                Activity       act = activity;
                act.getWindowManager().getDefaultDisplay().getMetrics(dm);

                // Output frame size: 1280x720 by default, 720x720 for "1:1", 720x1280 for "9:16".
                int targetW = 1280, targetH = 720;
                if (cropRatio.equals("1:1"))      { targetW = 720;  targetH = 720;  }
                else if (cropRatio.equals("9:16")) { targetW = 720;  targetH = 1280; }

                // Load, crop and resize
                Bitmap src      = BitmapLoader.load(activity, currentImageUri);
                // Scales the source into the frame over a background layer; a null result on
                // OutOfMemoryError makes compress throw below, and the outer catch then returns
                // false.
                Bitmap cropped  = fitBitmapToSize(src, targetW, targetH);
                // Turns the absolute file name into a file URI that resolver can open for writing.
                mSaveUri_AC     = toFileUri(fileName);

                Logger.debug("VVB", "mSaveUri_AC = " + mSaveUri_AC.getPath());
                if (mSaveUri_AC == null) {
                    Logger.error("tag", "not defined image url");
                    return false;
                }

                OutputStream out = null;
                try {
                    // The content resolver opens the file URI directly as an output stream.
                    out = resolver.openOutputStream(mSaveUri_AC);
                    // Writes JPEG at quality 100, using the compressFormat field.
                    if (out != null)
                        cropped.compress(compressFormat, 100, out);

                    // Recording the path on the map entry is what startBuildSlideshow later reads;
                    // croppedPaths is a local record only.
                    croppedPaths.add(fileName);
                    // The entry at index belongs to this image.
                    MyApplication.cropPathMaps.get(index).setCropPath(fileName);
                    // Frees the frame bitmap's pixel memory once it is written; the loaded source
                    // bitmap is left as is.
                    cropped.recycle();
                    return true;

                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    // Runs on every exit from the inner try, including the success return, so the
                    // stream is always closed.
                    closeQuietly(out);
                }

            } catch (Exception e) { return false; }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Background thread: crops every image then calls finishCropping(). */
    public class CropThread extends Thread {
        /**
         * Runs the whole crop loop on a plain thread, then hands back to the UI thread through
         * finishCropping.
         */
        @Override
        public void run() {
            super.run();
            // Only posts dialog creation to the UI thread and returns right away.
            showCropDialog();
            int total = imageUris.length;
            for (int i = 0; i < total; i++)
            {
                // The boolean result is ignored; a failed image keeps a null crop path and is
                // later left out of the image arrays.
                cropImageAt(i);
                // After image i (0-based) is done, the text shows the 1-based number of the next
                // image: for total 3, finishing i=0 shows "2/3".
                updateCropProgress((i + 2) + "/" + total);
            }
            // Called once after every index has been tried, whatever the results.
            finishCropping();
        }
    }

    // endregion

    // ============================================================
    // region → Slideshow Build
    // ============================================================

    /** Build and dispatch the slideshow JSON to Unity. */
    public final void startBuildSlideshow() {
        final ArrayList<ParticalModel> particles   = new ArrayList<>();
        final ArrayList<ParticalModel> transitions = new ArrayList<>();

        // Without a Unity activity nothing is built; the progress dialog has already been
        // dismissed.
        if (MyApplication.unityPlayerActivity == null)
            return;

        // Both lists come from JSON files bundled in the app's assets and parsed by
        // ThemeFileStore.
        transitions.addAll(ThemeFileStore.parseParticalModels(readAssetText("asset_transition_bundle.json")));
        particles.addAll(ThemeFileStore.parseParticalModels(readAssetText("asset_particle_bundle.json")));

        // Random.nextInt throws IllegalArgumentException for a bound of 0, so both lists must be
        // non-empty.
        final int particleIndex   = new Random().nextInt(particles.size());
        final int transitionIndex = new Random().nextInt(transitions.size());

        // doInBackground does the file work off the UI thread; onPostExecute then builds the JSON
        // on the UI thread.
        new AsyncTask<Void, Void, Void>() { 
            @Override public Void doInBackground(Void... v) {

                // Decrypt asset bundles to their catch paths
                if (particles.get(particleIndex).isFromAsset()) {
                    // Only bundles marked as coming from assets are decrypted; each is written to
                    // its catch path, which is the path later placed in the JSON.
                    try { decryptAsset(activity,
                            particles.get(particleIndex).getBundleLocalPath(),
                            new File(particles.get(particleIndex).getBundleCatchPath())); }
                    catch (Exception e) { e.printStackTrace(); }
                }
                if (transitions.get(transitionIndex).isFromAsset()) {
                    try { decryptAsset(activity,
                            transitions.get(transitionIndex).getBundleLocalPath(),
                            new File(transitions.get(transitionIndex).getBundleCatchPath())); }
                    catch (Exception e) { e.printStackTrace(); }
                }

                // song.mp3 is copied into an asset_bundle folder under the main folder; the
                // returned path is used only by the fresh-slideshow branch.
                String assetDir = MyApplication.mainFolderPath + File.separator + "asset_bundle";
                songPath        = AssetCopyHelper.copyAsset("song.mp3", assetDir, activity);
                return null;
            }

            @Override public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                JSONObject slideshowObj   = new JSONObject();
                JSONArray  imagesArray    = new JSONArray();
                JSONArray  rawImagesArray = new JSONArray();

                // An empty map means no images, so a toast is shown and neither the ad nor Unity
                // is called.
                if (app.cropPathMaps.size() == 0) {
                    try { Toast.makeText(activity, "Please Select Image!", Toast.LENGTH_SHORT).show(); }
                    catch (Exception e) { e.printStackTrace(); }
                    return;
                }

                // Build cropped image paths array
                for (int i = 0; i < app.cropPathMaps.size(); i++) {
                    if (app.cropPathMaps.get(i).getCropPath() != null)
                        imagesArray.put(app.cropPathMaps.get(i).getCropPath());
                }
                // Index 0 exists here because the empty case returned above.
                Logger.info("ImaegNEwPAth", "ImaegNEwPAth===>" + app.cropPathMaps.get(0).getCropPath());

                // Uses the same null test as the loop above, so each original URI lines up with
                // its cropped path by position.
                for (int i = 0; i < app.cropPathMaps.size(); i++) {
                    if (app.cropPathMaps.get(i).getCropPath() != null) {
                        rawImagesArray.put(app.cropPathMaps.get(i).getSelectionPath());
                        Logger.info("ImaegNEwPAth", "ImaegNEwPAth===>" + new Gson().toJson(app.cropPathMaps.get(i).getSelectionPath()));
                    }
                }

                Logger.debug("VVV", "ratio : " + cropRatio);

                // imagesPath is sent in every branch; the keys added below depend on the branch.
                try { slideshowObj.put("imagesPath", imagesArray); }
                catch (JSONException e) { e.printStackTrace(); }

                // Three branches: lyrics gallery mode, re-opening a draft while isCropping is set,
                // and a new slideshow built from the randomly picked bundles.
                if (UnityPlayerActivity.isLyricsGalleryMode)
                {
                    try {
                        slideshowObj.put("cropImagePath",   imagesArray);
                        slideshowObj.put("orignalImagePath", rawImagesArray);
                        slideshowObj.put("FilterBundlePath", "");
                        slideshowObj.put("manageFlag",       "0");
                        // ratioToVideoSize turns the ratio into a "0", "1" or "2" code.
                        slideshowObj.put("videoSize",        ratioToVideoSize(cropRatio));
                        slideshowObj.put("SlideShowBundlePath", transitions.get(transitionIndex).getBundleCatchPath());
                        slideshowObj.put("PrefabName",       transitions.get(transitionIndex).getPrefbName());
                    } catch (JSONException e) { e.printStackTrace(); }

                    // The draft's theme image is the crop path of the first map entry.
                    MyApplication.lyricsDraft.setThemeImage(app.cropPathMaps.get(0).getCropPath());

                    MyApplication.templatePath = ratioToVideoSize(cropRatio);
                    Log.i("callSlideimagecall", "callSlideimagecall-->lyrics");

                    // frameFolderPath and currentText are filled only when empty, so values
                    // already set are kept; both use the "bundlePath?prefabName" form.
                    if (MyApplication.frameFolderPath.equals(""))
                        MyApplication.frameFolderPath = transitions.get(transitionIndex).getBundleCatchPath()
                                + "?" + transitions.get(transitionIndex).getPrefbName();
                    if (MyApplication.unityPlayerActivity.currentText.equals(""))
                        MyApplication.unityPlayerActivity.currentText = transitions.get(transitionIndex).getBundleCatchPath()
                                + "?" + transitions.get(transitionIndex).getPrefbName();
                }
                else if (MyApplication.isCropping)
                {
                    // Re-open from draft preview path (format: slideshowBundle?particleBundle?song)
                    String previewPath = MyApplication.getInstance().lastTitle;
                    // With no preview path the branch leaves re-open mode: isCropping becomes
                    // false and the JSON gets no song or bundle keys.
                    if (previewPath != null && !previewPath.equals("")) {
                        // "?" is a regex metacharacter, so it is escaped. Example:
                        // "t/slide.bundle?p/spark.bundle?m.mp3" gives bundle, particle and song in
                        // parts 0 to 2, and PrefabName "slide".
                        pathParts = previewPath.split("\\" + "?");
                        try {
                            slideshowObj.put("SongPath",           pathParts[2]);
                            slideshowObj.put("videoSize",          ratioToVideoSize(cropRatio));
                            slideshowObj.put("SlideShowBundlePath", pathParts[0]);
                            slideshowObj.put("PrefabName",         getNameWithoutExtension(pathParts[0]));
                        } catch (JSONException e) { e.printStackTrace(); }

                        MyApplication.slideDraft.setThemeImage(app.cropPathMaps.get(0).getCropPath());
                        MyApplication.unityPlayerActivity.currentText      = pathParts[0] + "?" + getNameWithoutExtension(pathParts[0]);
                        // The particle bundle's file name without extension becomes the style
                        // name, just as the slideshow bundle's becomes the prefab name.
                        MyApplication.unityPlayerActivity.currentStyleName = getNameWithoutExtension(pathParts[1]);
                        particleBundlePath = pathParts[1] + "?" + getNameWithoutExtension(pathParts[1]);
                    } else {
                        MyApplication.isCropping = false;
                        pathParts = null;
                    }

                    // String.valueOf on the JSONArray gives its JSON text, for example
                    // ["/x/a.jpg","/x/b.jpg"].
                    MyApplication.tempPath   = String.valueOf(imagesArray);
                    MyApplication.musicPath = "";
                    MyApplication.trimPath = "";
                    // Song, sticker and share paths are set only when a preview path was split;
                    // otherwise they keep their earlier values.
                    if (pathParts != null)
                        MyApplication.selectedSongPath    = pathParts[2];
                    MyApplication.backgroundPath    = ratioToVideoSize(cropRatio);
                    if (pathParts != null) {
                        MyApplication.stickerPath = getNameWithoutExtension(pathParts[0]);
                        MyApplication.shareFolderPath  = pathParts[0];
                    }
                    Log.i("callSlideimagecall", "callSlideimagecall-->slide");
                }
                else
                {
                    // A new slideshow uses the copied default song and the random transition and
                    // particle picks.
                    Log.i("callSlideimagecall", "callSlideimagecall-->slide-else");
                    try {
                        // songPath is set by doInBackground, which finishes before onPostExecute
                        // runs.
                        slideshowObj.put("SongPath",           songPath);
                        slideshowObj.put("videoSize",          ratioToVideoSize(cropRatio));
                        slideshowObj.put("SlideShowBundlePath", transitions.get(transitionIndex).getBundleCatchPath());
                        slideshowObj.put("PrefabName",         transitions.get(transitionIndex).getPrefbName());
                        MyApplication.selectedEffect = "";
                        MyApplication.tempPath         = String.valueOf(imagesArray);
                        MyApplication.musicPath        = "";
                        MyApplication.trimPath       = "";
                        MyApplication.selectedSongPath        = songPath;
                        MyApplication.backgroundPath        = ratioToVideoSize(cropRatio);
                        MyApplication.stickerPath   = transitions.get(transitionIndex).getPrefbName();
                        MyApplication.slideDraft.setThemeImage(app.cropPathMaps.get(0).getCropPath());
                        MyApplication.shareFolderPath    = transitions.get(transitionIndex).getBundleCatchPath();
                    } catch (JSONException e) { e.printStackTrace(); }

                    // Particle bundle and prefab name are stored here and sent to Unity by
                    // onAdDismissed.
                    MyApplication.unityPlayerActivity.currentStyleName = particles.get(particleIndex).getPrefbName();
                    MyApplication.unityPlayerActivity.currentText      = transitions.get(transitionIndex).getBundleCatchPath()
                            + "?" + transitions.get(transitionIndex).getPrefbName();
                    particleBundlePath = particles.get(particleIndex).getBundleCatchPath()
                            + "?" + particles.get(particleIndex).getPrefbName();
                }

                // Saved on the field so the ad listener can send it after the ad.
                slideshowJson = slideshowObj.toString();

                Logger.info("companyIMageArray", "companyIMageArray==>" + imagesArray.toString());

                // The activity is checked again here; if it is gone, the dismissal handler runs
                // directly and only shows its toast.
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.adCallbackHandler = cropCallback;
                    MyApplication.unityPlayerActivity.showAdBeforePreview(activity, "0");
                } else {
                    cropCallback.onAdDismissed();
                }
            }
        }.execute();
    }

    // endregion

    // ============================================================
    // region → Ad Callback
    // ============================================================

    public AdEventListener cropCallback = new AdEventListener() {
        // Only dismissal is handled; a shown or failed ad does nothing here.
        @Override public void onAdShown()     { }
        @Override public void onAdFailed()    { }
        @Override public void onAdDismissed() {
            try {
                if (MyApplication.unityPlayerActivity != null) {
                    // Lyrics mode sends the JSON to the LyricsTransition object and returns before
                    // any slideshow message is sent.
                    if (UnityPlayerActivity.isLyricsGalleryMode)
                    {
                        if (slideshowJson != null) {
                            UnityPlayer.UnitySendMessage("LyricsTransition", "LoadImageToLyrics", slideshowJson);
                            MyApplication.tempPath = slideshowJson;
                            Logger.info("ImaegsMAin", "ImaegsMAin==>jsonString" + slideshowJson);
                            MyApplication.musicPath = "";
                            MyApplication.trimPath = "";
                        }
                        // This local shadows the field and re-reads the preference, with the same
                        // "16:9" fallback.
                        String cropRatio = "16:9";
                        try {
                            cropRatio = PrefsHelper.obtain(activity).getString("pref_key_crop_ratio", "16:9");
                        } catch (Exception e) { e.printStackTrace(); }

                        MyApplication.unityPlayerActivity.selectAspectRatio(cropRatio);
                        MyApplication.getInstance().isPrivacyAccepted = true;
                        // Clearing the flag means the next build takes one of the slideshow
                        // branches.
                        UnityPlayerActivity.isLyricsGalleryMode = false;
                        MyApplication.unityPlayerActivity.showLyricsSettingPanel();
                        MyApplication.unityPlayerActivity.updateLyricsPreview();
                        MyApplication.unityPlayerActivity.updateLyricsControls();
                        if (MyApplication.slideshowGallaryActivity != null)
                            MyApplication.slideshowGallaryActivity.finish();
                        if (MyApplication.lyricsGallaryActivity != null)
                            MyApplication.lyricsGallaryActivity.finish();
                        return;
                    }

                    // The slideshow JSON goes first, then the particle path in a separate message.
                    UnityPlayer.UnitySendMessage("LoadTemplate", "LoadSlideShowData", slideshowJson);
                    Log.i("callSlideimagecall", "callSlideimagecall-->util");
                    Log.i("callSlideimagecall", "callSlideimagecall-->util==>" + slideshowJson);

                    UnityPlayer.UnitySendMessage("ParticleEffect", "LoadParticleNow", particleBundlePath);
                    MyApplication.exportPath = particleBundlePath;

                    // A missing watermark flag is sent as "0", and the fallback is logged as an
                    // analytics event.
                    if (MyApplication.removeWatermarkFlag == null) {
                        MyApplication.removeWatermarkFlag = "0";
                        MyApplication.getInstance().logAnalyticsEvent("isRemoveWaterEnable_null", new Bundle());
                    }
                    UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);

                    MyApplication.unityPlayerActivity.showHomePanel();
                    MyApplication.unityPlayerActivity.updateSlideshowPreview();
                    MyApplication.unityPlayerActivity.updateSlideshowControls();
                    MyApplication.unityPlayerActivity.showOverlayLayouts();
                    // Both gallery screens are closed once the editor panels are shown.
                    if (MyApplication.slideshowGallaryActivity != null)
                        MyApplication.slideshowGallaryActivity.finish();
                    if (MyApplication.lyricsGallaryActivity != null)
                        MyApplication.lyricsGallaryActivity.finish();
                }
                else
                {
                    Toast.makeText(activity, "Something went to wrong, Restart Vidora App!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
    };

    // endregion

    // ============================================================
    // region → Utility Helpers
    // ============================================================

    public final String getCropTempDir() {
        // The crop folder is a dot-prefixed directory inside the storage directory, created if
        // absent.
        String dir = getStorageDir() + ".CropTempImg" + File.separator;
        File f = new File(dir);
        if (!f.exists()) f.mkdirs();
        return dir;
    }

    public String createCropFileName(int index) {
        // The timestamp has only second resolution, so the index keeps names distinct within a
        // run: index 2 gives prefix + "<yyyyMMdd_HHmmss>_2_.jpg".
        String ts = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        return cropDirPrefix + ts + "_" + index + "_" + ".jpg";
    }

    public final String getStorageDir() {
        // Always ends with a separator so callers can append names directly.
        String dir = new StringBuilder(MyApplication.appDataDir.getAbsolutePath())
                .append(File.separator).toString();
        File f = new File(dir);
        if (!f.exists()) f.mkdirs();
        return dir;
    }

    public void closeQuietly(Closeable c) {
        if (c != null) {
            // Any Throwable from close is ignored, so a close failure cannot replace the caller's
            // return value.
            try { c.close(); }
            catch (Throwable th) { /* swallow */ }
        }
    }

    public String ratioToVideoSize(String ratio) {
        // Exact string matches only: "1:1" gives "2", "9:16" gives "0", and "16:9" or anything
        // else gives "1".
        if (ratio.equals("1:1"))  return "2";
        if (ratio.equals("9:16")) return "0";
        return "1";
    }

    public Bitmap fitBitmapToSize(Bitmap src, float targetW, float targetH) {
        try {
            // Example, source 1000x500 into 1280x720: scaleX 1.28, scaleY 1.44, so scaleX is used,
            // giving 1280x640 with offsetY 40. Source 500x1000: scaleY 0.72 is smaller, giving
            // 360x720 with offsetX 460.
            float scaleX = targetW / src.getWidth();
            float scaleY = targetH / src.getHeight();

            float scaledW = 0, scaledH = 0;
            if (scaleY < scaleX) { scaledW = src.getWidth() * scaleY; scaledH = src.getHeight() * scaleY; }
            else if (scaleX < targetW) { scaledW = src.getWidth() * scaleX; scaledH = src.getHeight() * scaleX; }

            // The background layer comes from BackgroundBitmap.create and is stretched over the
            // whole frame below; if it is null, devRatio falls back to 1 and no background is
            // drawn.
            Bitmap blurrySrc = BackgroundBitmap.create(src, (int) targetW, (int) targetH);
            float  devRatio  = blurrySrc != null ? (float) blurrySrc.getWidth() / blurrySrc.getHeight() : 1f;

            // Frame width truncated to whole pixels
            float frameW = (int) targetW;
            // ARGB_8888 uses four bytes per pixel, so a 1280x720 frame needs about 3.7 MB;
            // OutOfMemoryError is caught at the end.
            Bitmap result = Bitmap.createBitmap((int) frameW, (int) targetH, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            if (blurrySrc != null && !blurrySrc.isRecycled())
            {
                Rect srcRect;
                // A background narrower than the threshold has a full-width band cut with the
                // frame's aspect: for 720x1280 into 1280x720, scaled = 720/1280*720 = 405 and the
                // band runs from y 437 to 842.
                if (devRatio < aspectThreshold)
                {
                    float scaled = blurrySrc.getWidth() / frameW * targetH;
                    srcRect = new Rect(0, (int)(blurrySrc.getHeight() - scaled)/2, blurrySrc.getWidth(),
                            (int)(blurrySrc.getHeight() - scaled)/2 + (int)scaled);
                }
                else
                {
                    // Otherwise a full-height band is cut: for 1280x720 into 720x720, scaled = 720
                    // and left = (1280-720)/2 = 280.
                    float scaled = blurrySrc.getHeight() / targetH * frameW;
                    int   left   = (int)(blurrySrc.getWidth() - scaled) / 2;
                    srcRect = new Rect(left, 0, left + (int)scaled, blurrySrc.getHeight());
                }
                // The chosen band is stretched to fill the entire frame before the source is drawn
                // on top.
                canvas.drawBitmap(blurrySrc, srcRect, new RectF(0, 0, frameW, targetH), null);
            }

            // Centres the scaled source in the frame. The smaller of the two scales keeps the whole
            // source inside it, and the background shows around it.
            float offsetX = (frameW - scaledW) / 2f;
            float offsetY = (targetH - scaledH) / 2f;
            canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()),
                    new RectF(offsetX, offsetY, offsetX + scaledW, offsetY + scaledH), null);

            return result;
        } catch (OutOfMemoryError e) { e.printStackTrace(); return null; }
    }

    public final String getNameWithoutExtension(String fullPath) {
        // Example: "a/b/theme.bundle" gives "theme". A name with no "." makes substring throw
        // StringIndexOutOfBoundsException.
        String name = fullPath.substring(fullPath.lastIndexOf("/") + 1);
        return name.substring(0, name.lastIndexOf("."));
    }

    /** Read an asset file as UTF-8 text. */
    public String readAssetText(String fileName) {
        try {
            InputStream is = activity.getAssets().open(fileName);
            // The buffer is sized from available() and filled with one read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String text = new String(buffer, StandardCharsets.UTF_8);
            return text;
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure is printed and returns null instead of text.
            return null;
        }
    }

    /** Decrypt a bundle asset file to a local destination. */
    public final void decryptAsset(Context mContext, String assetName, File destFile) throws Exception {
        // Mode 2 is the value of Cipher.DECRYPT_MODE.
        cipherAssetToFile(2, mContext, assetName, destFile);
    }

    /** Cipher an asset file (encrypt or decrypt). */
    public final void cipherAssetToFile(int cipherMode, Context ctx, String assetName, File destFile) throws Exception {
        // Key bytes come from BundleFiles.getSignatureKey encoded with the platform default
        // charset; "Blowfish" without mode or padding uses the provider's defaults.
        SecretKeySpec key  = new SecretKeySpec(BundleFiles.getSignatureKey(ctx).getBytes(), "Blowfish");
        Cipher        cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipherMode, key);
        InputStream  in  = ctx.getAssets().open(assetName);
        // The whole asset is held in memory and processed in one doFinal call, so memory use grows
        // with bundle size.
        byte[]       buf = new byte[in.available()];
        in.read(buf);
        byte[]           out  = cipher.doFinal(buf);
        // FileOutputStream replaces any existing file at the destination.
        FileOutputStream fos = new FileOutputStream(destFile);
        fos.write(out);
        in.close();
        fos.close();
    }


    /**
     * Builds a file URI from the path; cropImageAt passes it to ContentResolver.openOutputStream.
     */
    public static Uri toFileUri(String fileName) { return Uri.fromFile(new File(fileName)); }

    // endregion
}
