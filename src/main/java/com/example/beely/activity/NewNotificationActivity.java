/*
 * Shows the themes listed in the app's notification.json and, when one is picked, prepares its
 * files and hands it to the Unity player screen. loadNotifications parses the JSON into
 * OnlineThemeModel entries, derives each one's cache and unzip paths from its thumbnail name and
 * game object name, and gives the list to NotificationAdapter. Four start methods (live
 * background, lyrics, slide, template) each set up the shared UnityPlayerActivity held in
 * MyApplication, reuse or produce the unpacked theme files, and put the chosen paths into
 * MyApplication's static fields. They then call navigateAfterExport, hide the player's main layout
 * and finish the home, main and current screens. Every start method except startTemplateTheme
 * dereferences MyApplication.unityPlayerActivity without a null check, so that activity must
 * already exist.
 */
package com.example.beely.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.Trimer.activity.VideoTrimActivityByTime;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.LyricsDraf;
import com.example.beely.drafdatabase.SlideDraf;
import com.example.beely.drafdatabase.TemplateDraf;
import com.example.beely.model.OnlineThemeModel;
import com.example.beely.model.ParticalModel;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import app.particle.NotificationAdapter;
import base.BaseActivity;
import app.bundle.BundleFiles;
import app.bundle.ThemeFileStore;
import app.log.Logger;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen that lists notification themes and launches them; the start methods read and write
 * MyApplication static state rather than returning results.
 */
public class NewNotificationActivity extends BaseActivity {

    /**
     * Filled only by loadNotifications, reversed after parsing, and passed to the adapter.
     */
    public ArrayList<OnlineThemeModel> themeModels = new ArrayList<>();
    public NotificationAdapter themeAdapter;
    /**
     * Reassigned for each JSON entry, so after loading it holds the last entry parsed, whether or
     * not that entry was added.
     */
    public OnlineThemeModel currentTheme;
    public RecyclerView themeList;
    public ScrollView scrollView;
    public ImageView backImg;
    public String lastValue = "";

    /**
     * bindViews must run before loadNotifications and setupBackButton, because both use the views
     * it looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_notification);
        bindViews();
        loadNotifications();
        setupBackButton();
    }


    /**
     * The back icon goes through onBackPressed, so it also reopens HomeActivity.
     */
    public final void setupBackButton() {
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Each cast assumes the layout's views have these types; a different view type throws
     * ClassCastException here.
     */
    public final void bindViews() {
        themeList = (RecyclerView) findViewById(R.id.rvNavigation);
        scrollView = (ScrollView) findViewById(R.id.svNotNotification);
        backImg = (ImageView) findViewById(R.id.ivBack);
    }


    //-------- Split Live Bg Theme-------//
    public void startLiveBgTheme(OnlineThemeModel onlineThemeModel) {
        // Sets up the shared Unity player for a live background theme before any files are read;
        // these calls throw NullPointerException if unityPlayerActivity is null.
        MyApplication.unityPlayerActivity.prepareLiveTheme();
        MyApplication.unityPlayerActivity.showOverlayLayouts();
        MyApplication.unityPlayerActivity.showInstaTab();
        MyApplication.unityPlayerActivity.resetState();
        MyApplication.unityPlayerActivity.isFilterOrTransitionShown = false;
        MyApplication.unityPlayerActivity.showSettingsMode("livebg");
        MyApplication.unityPlayerActivity.songTitle = "BLS";

        String songPath = onlineThemeModel.getUnZipPath() + File.separator + "song.mp3";
        String jsonPath = onlineThemeModel.getUnZipPath() + File.separator + "json.json";
        ArrayList<ParticalModel> bundleList = new ArrayList<>();
        // A null result from readAssetBundleJson, which happens on IOException, is passed straight
        // to parseParticalModels.
        String assetFileResult = readAssetBundleJson();
        bundleList.addAll(ThemeFileStore.parseParticalModels(assetFileResult));
        Random r = new Random();
        // nextInt needs a positive bound, so the asset bundle list must have at least one entry;
        // an empty list throws IllegalArgumentException.
        int rand = r.nextInt(bundleList.size());

        // Only bundles marked as coming from assets are decrypted into their cache path first. A
        // decryption failure is printed and the flow goes on with whatever is at that path.
        if (bundleList.get(rand).isFromAsset()) {
            try {
                decryptAssetToFile(this, bundleList.get(rand).getBundleLocalPath(), new File(bundleList.get(rand).getBundleCatchPath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The four values are joined with '?' in a fixed order: song, json, bundle cache path,
        // prefab name. For example "u/song.mp3?u/json.json?c/B.unity3d?P", where u is the unzip
        // path. This string is passed to navigateAfterExport below.
        String finalString = songPath + "?" + jsonPath + "?" + bundleList.get(rand).getBundleCatchPath() + "?" + bundleList.get(rand).getPrefbName();
        // Holds only the first two parts of finalString, while cachePath holds the third.
        MyApplication.videoPath = songPath + "?" + jsonPath;
        MyApplication.cachePath = bundleList.get(rand).getBundleCatchPath();
        MyApplication.lyricsDraft = new LyricsDraf();

        // The whole theme model is kept as JSON text in thumbnailPath.
        MyApplication.thumbnailPath = new Gson().toJson(onlineThemeModel).toString();
        MyApplication.lyricsDraft.setThemeId(String.valueOf(onlineThemeModel.getId()));
        MyApplication.lyricsDraft.setThemeImage(onlineThemeModel.getSmallThumb());
        MyApplication.lyricsDraft.setThemeTag("BBL");
        MyApplication.lyricsDraft.setThemeWatermark(MyApplication.slidePath);

        // Mode 1 selects this flow; the other start methods pass 4, 6 and 7.
        MyApplication.unityPlayerActivity.navigateAfterExport(finalString, this, 1);

        if (MyApplication.unityPlayerActivity != null) {
            MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
        }

        // Closes the home and theme-list screens when open, then this one; every flow ends
        // the same way.
        if (MyApplication.homeActivity != null) {
            MyApplication.homeActivity.finish();
        }
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.finish();
        }

        finish();
    }

    public final void decryptAssetToFile(Context context, String inputFile, File outputFile) throws Exception {
        cryptAsset(Cipher.DECRYPT_MODE, context, inputFile, outputFile);
    }

    /**
     * Loads the key text from BundleFiles.getSignatureKey and uses its bytes, in the platform
     * default charset, as a Blowfish key. Then it runs the whole asset through the cipher in one
     * doFinal call and writes the result to outputFile. The cryptMode argument selects encryption
     * or decryption.
     */
    public final void cryptAsset(int cryptMode, Context context, String inputFile, File outputFile) throws Exception {
        SecretKeySpec sks = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");
        // Create cipher
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cryptMode, sks);

        // The input is an APK asset path opened through AssetManager, not a file system path,
        // while the output is a regular File.
        InputStream inputStream = context.getAssets().open(inputFile);
        byte[] outputBytes;
        try {
            // The whole asset is read into memory, sized by available().
            byte[] inputBytes = new byte[inputStream.available()];
            // readFully throws EOFException if the stream ends before the buffer is filled.
            new DataInputStream(inputStream).readFully(inputBytes);
            outputBytes = cipher.doFinal(inputBytes);
        } finally {
            inputStream.close();
        }
        // FileOutputStream creates or truncates outputFile; its parent folder must already exist.
        FileOutputStream outputStream = new FileOutputStream(outputFile);
        try {
            outputStream.write(outputBytes);
        } finally {
            outputStream.close();
        }
    }

    /**
     * Takes the text after the last '/' and drops everything from its last '.'. For example
     * "a/b/theme.unity3d" becomes "theme", and "a/b.c/x.y.z" becomes "x.y". Despite its name,
     * lastDot holds the slash index.
     */
    public final String getFileNameWithoutExtension(String path) {
        int lastDot = path.lastIndexOf('/');
        String fileName = path.substring(lastDot + 1);
        int dotIndex = fileName.lastIndexOf('.');
        return fileName.substring(0, dotIndex);
    }

    /**
     * Resolves the name against the app's private files directory; a name with folders in it is
     * joined as given.
     */
    public boolean isFileInFilesDir(Context context, String filename) {
        String filesDir = context.getFilesDir().getAbsolutePath();
        String filePath = filesDir + "/" + filename;
        File file = new File(filePath);
        return file.exists();
    }


    //-------- Split Lyrics Theme-------//
    public void startLyricsTheme(OnlineThemeModel onlineThemeModel) {

        // Lyrics themes use the "PLS" tag here and on the draft below. The Unity setup calls run
        // before any file work, so a theme rejected later by a toast still leaves the player in
        // this prepared state.
        MyApplication.unityPlayerActivity.songTitle = "PLS";
        MyApplication.unityPlayerActivity.prepareLiveTheme();
        MyApplication.unityPlayerActivity.showOverlayLayouts();
        MyApplication.unityPlayerActivity.showInstaTab();
        MyApplication.unityPlayerActivity.resetThemePanels();
        MyApplication.unityPlayerActivity.resetState();
        MyApplication.unityPlayerActivity.prepareLyricsTheme();
        // Sets the application flag to true for this flow only; no other start method touches it.
        MyApplication.getInstance().isPrivacyAccepted = true;
        MyApplication.unityPlayerActivity.isFilterOrTransitionShown = false;
        MyApplication.unityPlayerActivity.showSettingsMode("livebg");

        MyApplication.thumbnailPath = new Gson().toJson(onlineThemeModel).toString();

        //Check or unzip themane bundle //
        File tempZipFile = new File(onlineThemeModel.getZipCatchPath());
        // The three logged paths are the cached decrypted zip, the source zip in the data folder
        // and the unzip target.
        Logger.debug("TagZip", "ZipCatch->" + tempZipFile.getAbsolutePath());
        Logger.debug("TagZip", "ZipCatch1->" + new File(onlineThemeModel.getZipLocalPath()).getAbsolutePath());
        Logger.debug("TagZip", "ZipCatch2->" + new File(onlineThemeModel.getUnZipPath()).getAbsolutePath());
        // The decrypted zip is produced only when its cache file is absent. When it exists,
        // unzipping is skipped if the unzip folder exists at all; a failed unzip removes its
        // partly extracted folder.
        if (!tempZipFile.exists()) {
            Logger.debug("TagFile", "If");
            BundleFiles.decryptFile(this, new File(onlineThemeModel.getZipLocalPath()), tempZipFile);
            try {
                BundleFiles.unzipBundle(new File(onlineThemeModel.getZipCatchPath()), new File(onlineThemeModel.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("TagFile", "Else");
            File unzipFile = new File(onlineThemeModel.getUnZipPath());
            Logger.debug("TagZip", "unZipDir->" + unzipFile.getAbsolutePath());
            if (!unzipFile.exists()) {
                Logger.debug("TagFile", "unZipDir.exists()");
                try {
                    Logger.debug("TagFile", "Zip Path->" + onlineThemeModel.getZipCatchPath());
                    Logger.debug("TagFile", "Target Path->" + new File(onlineThemeModel.getUnZipPath()));
                    BundleFiles.unzipBundle(new File(onlineThemeModel.getZipCatchPath()), new File(onlineThemeModel.getUnZipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        // listFiles returns null when the folder is missing or is not a folder, which the check
        // below catches for the lyric and sound folders.
        File[] lyricFiles = new File(onlineThemeModel.getUnZipPath() + File.separator + "LyricAnimation").listFiles();
        File[] soundFiles = new File(onlineThemeModel.getUnZipPath() + File.separator + "Sound").listFiles();
        // Starts as an empty array, but listFiles can still make it null. The later loop is
        // wrapped in a try for that case.
        File[] liveBgFiles = new File[0];
        try {
            liveBgFiles = new File(onlineThemeModel.getUnZipPath() + File.separator + "Wallpaper").listFiles();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a LyricAnimation or Sound folder the flow stops with a toast, and the screens
        // are not finished.
        if (lyricFiles == null || soundFiles == null) {
            Toast.makeText(this, "Plaese select another theme", Toast.LENGTH_SHORT).show();
            return;
        }

        // When several files match, the last one in listFiles order wins, and that order is not
        // specified. The same holds for the other three loops.
        String song = "";
        for (File file : soundFiles) {
            if (file.getName().endsWith(".mp3") || file.getName().endsWith(".wav")) {
                song = file.getAbsolutePath();
            }
        }

        String songJson = "";
        for (File file : soundFiles) {
            if (file.getName().endsWith(".json")) {
                songJson = file.getAbsolutePath();
            }
        }

        // An empty lyricStyle means no .unity3d file was found, and the check below stops the
        // flow. A missing song or song JSON is not checked and stays "".
        String lyricStyle = "";
        for (File file : lyricFiles) {
            if (file.getName().endsWith(".unity3d")) {
                lyricStyle = file.getAbsolutePath();
            }
        }
        if (lyricStyle.isEmpty()) {
            Toast.makeText(this, "Plaese select another theme", Toast.LENGTH_SHORT).show();
            return;
        }

        // A null liveBgFiles makes the for-each throw NullPointerException, which the catch
        // absorbs, so liveBG stays "".
        String liveBG = "";
        try {
            for (File file : liveBgFiles) {
                if (file.getName().endsWith(".unity3d") || file.getName().endsWith(".mp4") || file.getName().endsWith(".jpg") || file.getName().endsWith(".png")) {
                    liveBG = file.getAbsolutePath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //Encryption file code here //
        try {
            // Copies the style bundle into the particles folder under its base name with an .mbit
            // extension, for example "LyricAnimation/Pop.unity3d" to "Pop.mbit". Any failure is
            // silently ignored.
            MyApplication.encryptFile(new File(lyricStyle), new File(ThemeFileStore.getParticlesDir() + File.separator + getFileNameWithoutExtension(lyricStyle) + ".mbit"));
        } catch (Exception e) {

        }
        try {
            // The live background file goes to the asset bundle storage folder instead. When
            // liveBG is "", the name helper throws and the empty catch swallows it.
            MyApplication.encryptFile(new File(liveBG), new File(new BundleFiles().getAssetBundleStoragePath() + File.separator + getFileNameWithoutExtension(liveBG) + ".mbit"));
        } catch (Exception e) {

        }

        // The returned name is discarded, so this call has no effect beyond possibly throwing.
        getFileNameWithoutExtension(lyricStyle);
        MyApplication.videoPath = "";
        // For this flow cachePath carries the style bundle path and musicPath carries the live
        // background path, not a sound file. videoPath, tempPath and trimPath are cleared.
        MyApplication.cachePath = lyricStyle;
        Logger.info("TagUnity", "lyrics->" + getFileNameWithoutExtension(lyricStyle));
        MyApplication.musicPath = liveBG;
        MyApplication.tempPath = "";
        MyApplication.trimPath = "";

        MyApplication.lyricsDraft = new LyricsDraf();
        MyApplication.lyricsDraft.setThemeId(String.valueOf(onlineThemeModel.getId()));
        MyApplication.lyricsDraft.setThemeImage(onlineThemeModel.getSmallThumb());
        MyApplication.lyricsDraft.setThemeTag("PLS");
        MyApplication.lyricsDraft.setThemeWatermark(MyApplication.slidePath);

        // The keys are read by the Unity side in navigateAfterExport mode 4. Video, Filter,
        // Transition and BGImages are always sent empty.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Song", song);
            jsonObject.put("SongJson", songJson);
            jsonObject.put("LyricsStyle", lyricStyle);
            jsonObject.put("LiveBG", liveBG);
            jsonObject.put("Video", "");
            jsonObject.put("Filter", "");
            jsonObject.put("Transition", "");
            jsonObject.put("BGImages", "");
        } catch (Exception e) {

        }
        Logger.log("notificationjsonObject", "notificationjsonObject==>" + jsonObject.toString());
        // The JSON text, not a '?'-joined string, is the payload for this mode.
        MyApplication.unityPlayerActivity.navigateAfterExport(jsonObject.toString(), this, 4);

        if (MyApplication.unityPlayerActivity != null) {
            MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
        }

        if (MyApplication.homeActivity != null) {
            MyApplication.homeActivity.finish();
        }
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.finish();
        }
        finish();
    }


    //--Read bundle json file from Assets--//
    public String readAssetBundleJson() {
        // Reads the whole asset in one read call sized by available(), then decodes it as UTF-8.
        // It returns null if the asset cannot be opened or read.
        String json = null;
        try {
            InputStream is = getAssets().open("asset_bundle_json.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Slide themes reset the Unity panels through the slide setup calls and use tag "PSS". Unlike
     * the lyrics flow, they do not call prepareLiveTheme or showSettingsMode.
     */
    public void startSlideTheme(OnlineThemeModel onlineThemeModel) {
        MyApplication.unityPlayerActivity.songTitle = "PSS";
        MyApplication.unityPlayerActivity.prepareSlideTheme();
        MyApplication.unityPlayerActivity.resetThemePanels();
        MyApplication.unityPlayerActivity.setupSlideTheme();
        MyApplication.unityPlayerActivity.showOverlayLayouts();

        //Check or unzip themane bundle //
        File tempZipFile = new File(onlineThemeModel.getZipCatchPath());
        Logger.debug("TagZip", "ZipCatch->" + tempZipFile.getAbsolutePath());
        Logger.debug("TagZip", "ZipCatch1->" + new File(onlineThemeModel.getZipLocalPath()).getAbsolutePath());
        Logger.debug("TagZip", "ZipCatch2->" + new File(onlineThemeModel.getUnZipPath()).getAbsolutePath());
        // Same reuse rule as the lyrics flow: a cached zip is not decrypted again, and an existing
        // unzip folder is not unzipped again.
        if (!tempZipFile.exists()) {
            Logger.debug("TagFile", "If");
            BundleFiles.decryptFile(this, new File(onlineThemeModel.getZipLocalPath()), tempZipFile);
            try {
                BundleFiles.unzipBundle(new File(onlineThemeModel.getZipCatchPath()), new File(onlineThemeModel.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("TagFile", "Else");
            File unzipFile = new File(onlineThemeModel.getUnZipPath());
            Logger.debug("TagZip", "unZipDir->" + unzipFile.getAbsolutePath());
            if (!unzipFile.exists()) {
                Logger.debug("TagFile", "unZipDir.exists()");
                try {
                    Logger.debug("TagFile", "Zip Path->" + onlineThemeModel.getZipCatchPath());
                    Logger.debug("TagFile", "Target Path->" + new File(onlineThemeModel.getUnZipPath()));
                    BundleFiles.unzipBundle(new File(onlineThemeModel.getZipCatchPath()), new File(onlineThemeModel.getUnZipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        // Slide themes expect Particle, Transition and Sound folders directly under the unzip
        // path, not under a theme-name subfolder as template themes do.
        File[] particleFile = new File(onlineThemeModel.getUnZipPath() + File.separator + "Particle").listFiles();
        File[] transitionFile = new File(onlineThemeModel.getUnZipPath() + File.separator + "Transition").listFiles();
        File[] soundFile = new File(onlineThemeModel.getUnZipPath() + File.separator + "Sound").listFiles();
        Logger.debug("TagUnZIPPath", "-->" + onlineThemeModel.getUnZipPath() + File.separator + onlineThemeModel.getName());

        // All three folders must exist. Empty folders pass this check and leave the matching paths
        // as "".
        if (particleFile == null || transitionFile == null || soundFile == null) {
            Toast.makeText(this, "Plaese select another theme", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only .mp3 and .wav files count as music.
        String musicPath = "";
        for (File file : soundFile) {
            if (file.getName().endsWith(".mp3") || file.getName().endsWith(".wav")) {
                musicPath = file.getAbsolutePath();
            }
        }

        String transitionFilePath = "";
        for (File file : transitionFile) {
            if (file.getName().endsWith(".unity3d")) {
                transitionFilePath = file.getAbsolutePath();
            }
        }

        String particleFilePath = "";
        for (File file : particleFile) {
            if (file.getName().endsWith(".unity3d")) {
                particleFilePath = file.getAbsolutePath();
            }
        }

        // Both bundles are copied to .mbit files the same way as in the lyrics flow, and failures
        // are ignored.
        try {
            MyApplication.encryptFile(new File(particleFilePath), new File(ThemeFileStore.getParticlesDir() + File.separator + getFileNameWithoutExtension(particleFilePath) + ".mbit"));
        } catch (Exception e) {

        }
        try {
            MyApplication.encryptFile(new File(transitionFilePath), new File(new BundleFiles().getAssetBundleStoragePath() + File.separator + getFileNameWithoutExtension(transitionFilePath) + ".mbit"));
        } catch (Exception e) {

        }

        // finalString lists particle then transition and is only logged.
        String finalString = particleFilePath + "?" + transitionFilePath;
        Logger.error("finalString", finalString);
        // lastTitle uses a different order: transition, particle, music. For example
        // "T/x.unity3d?P/y.unity3d?S/m.mp3".
        MyApplication.getInstance().lastTitle = transitionFilePath + "?" + particleFilePath + "?" + musicPath;
        MyApplication.getInstance().isTimerRunning = false;
        MyApplication.getInstance().isLoadingFirstTime = false;
        MyApplication.thumbnailPath = new Gson().toJson(onlineThemeModel).toString();

        MyApplication.slideDraft = new SlideDraf();
        MyApplication.slideDraft.setThemeId(String.valueOf(onlineThemeModel.getId()));
        MyApplication.slideDraft.setThemeImage(onlineThemeModel.getSmallThumb());

        // Mode 6 gets an empty string, so the slide paths reach the Unity side only through
        // lastTitle and the other application fields.
        MyApplication.unityPlayerActivity.navigateAfterExport("", this, 6);

        if (MyApplication.unityPlayerActivity != null) {
            MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
        }

        if (MyApplication.homeActivity != null) {
            MyApplication.homeActivity.finish();
        }
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.finish();
        }
        finish();

    }

    /**
     * Reads a file from the app's private files folder with the platform default charset. It
     * returns null when the file is missing; other IO errors propagate to the caller.
     */
    public final String readFileText(Context context, String fileName) throws IOException {
        String returnStr = null;
        FileInputStream inputStream = null;
        try {
            inputStream = context.openFileInput(fileName);
            InputStreamReader isr = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(isr);
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so the returned text has the lines joined with no
            // separator. That is harmless for JSON, which ignores whitespace.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            returnStr = sb.toString();
        } catch (FileNotFoundException e) {
            // a missing file yields null
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

        return returnStr;
    }

    /**
     * Unlike the other start methods, this one checks for a missing Unity player and starts
     * UnityPlayerActivity instead of going on.
     */
    public void startTemplateTheme(OnlineThemeModel onlineThemeModel) {
        if (MyApplication.unityPlayerActivity != null) {
            MyApplication.unityPlayerActivity.songTitle = "VST";
        }
        MyApplication.getInstance();
        // With no player activity, the theme is not prepared at all. The new task is started with
        // CLEAR_TOP and this screen finishes. If startActivity throws, the flow continues below.
        if (MyApplication.unityPlayerActivity == null) {
            try {
                Intent intent = new Intent(getApplicationContext(), UnityPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MyApplication.thumbnailPath = new Gson().toJson(onlineThemeModel).toString();
        Logger.info("callthis", "callthis==>videostore==>" + new Gson().toJson(onlineThemeModel));

        //Check or unzip themane bundle //
        File tempZipFile = new File(onlineThemeModel.getZipCatchPath());
        Logger.debug("TagZip", "ZipCatch->" + tempZipFile.getAbsolutePath());
        Logger.debug("TagZip", "ZipCatch1->" + new File(onlineThemeModel.getZipLocalPath()).getAbsolutePath());
        Logger.debug("TagZip", "ZipCatch2->" + new File(onlineThemeModel.getUnZipPath()).getAbsolutePath());
        if (!tempZipFile.exists()) {
            Logger.debug("TagFile", "If");
            BundleFiles.decryptFile(this, new File(onlineThemeModel.getZipLocalPath()), tempZipFile);
            try {
                BundleFiles.unzipBundle(new File(onlineThemeModel.getZipCatchPath()), new File(onlineThemeModel.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("TagFile", "Else");
            File unzipFile = new File(onlineThemeModel.getUnZipPath());
            Logger.debug("TagZip", "unZipDir->" + unzipFile.getAbsolutePath());
            if (!unzipFile.exists()) {
                Logger.debug("TagFile", "unZipDir.exists()");
                try {
                    Logger.debug("TagFile", "Zip Path->" + onlineThemeModel.getZipCatchPath());
                    Logger.debug("TagFile", "Target Path->" + new File(onlineThemeModel.getUnZipPath()));
                    BundleFiles.unzipBundle(new File(onlineThemeModel.getZipCatchPath()), new File(onlineThemeModel.getUnZipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //Check or load template bundle //
        File[] template = new File(onlineThemeModel.getUnZipPath() + File.separator + onlineThemeModel.getName() + File.separator + "Template").listFiles();
        // Template themes keep their folders under a subfolder named after the theme, for example
        // unzipPath/Name/Template and unzipPath/Name/Sound.
        File[] soundFiles = new File(onlineThemeModel.getUnZipPath() + File.separator + onlineThemeModel.getName() + File.separator + "Sound").listFiles();
        Logger.debug("TagUnZIPPath", "-->" + onlineThemeModel.getUnZipPath() + File.separator + onlineThemeModel.getName());
        // When either folder is missing the toast is shown and the screens stay open.
        if (template == null || soundFiles == null) {
            Toast.makeText(this, "Plaese select another theme", Toast.LENGTH_SHORT).show();
            return;
        } else {

            // Only .mp3 files are taken as music here, unlike the .mp3 or .wav match in the other
            // flows.
            String musicPath = "";
            for (File file : soundFiles) {
                if (file.getName().endsWith(".mp3")) {
                    musicPath = file.getAbsolutePath();
                }
            }
            String templatePath = "";
            for (File file : template) {
                if (file.getName().endsWith(".unity3d")) {
                    templatePath = file.getAbsolutePath();
                }
            }

            // Joined as music then template. It is logged here, and the same text is stored in
            // lastTitle below.
            String finalString = musicPath + "?" + templatePath;

            Logger.error("finalString", finalString);
            // Sends the watermark flag to the Unity object "ExportController" before the template
            // panel is shown.
            UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);

            Logger.debug("TagUnity", "Path->" + templatePath);
            // These calls run only when the player exists. Any exception they raise is printed and
            // the flow still stores the paths.
            try {
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                    MyApplication.unityPlayerActivity.loadAdBanner();
                    MyApplication.unityPlayerActivity.showVideoTemplatePanel();
                    MyApplication.unityPlayerActivity.selectTemplateTab();
                    MyApplication.unityPlayerActivity.openedThemeName=onlineThemeModel.getName();
                    MyApplication.unityPlayerActivity.showCropInterstitialAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For templates, videoPath holds the music file and fontPath holds the template bundle
            // path.
            MyApplication.getInstance().lastTitle = musicPath + "?" + templatePath;
            Logger.info("callActivitySong", "callActivitySong");
            MyApplication.videoPath = musicPath;
            MyApplication.fontPath = templatePath;

            // Marks the first load and turns on template mode in the trimmer, which is read
            // through a static field.
            MyApplication.getInstance().isLoadingFirstTime = true;
            VideoTrimActivityByTime.isTemplateMode = true;
            MyApplication.isCropping = false;
            MyApplication.getInstance().homeNativeAdId = "Home_Video_Tmplt_Video_Create";

            MyApplication.templateDraft = new TemplateDraf();
            MyApplication.templateDraft.setThemeId(String.valueOf(onlineThemeModel.getId()));
            MyApplication.templateDraft.setThemeImage(onlineThemeModel.getSmallThumb());


            // Mode 7 gets an empty string. The null check means the draft and paths can be set
            // without navigation happening.
            if(MyApplication.unityPlayerActivity!=null) {
                MyApplication.unityPlayerActivity.navigateAfterExport("", NewNotificationActivity.this, 7);
            }
        }

        // Reached on success, and also when the earlier launch of UnityPlayerActivity threw and
        // the flow fell through.
        if (MyApplication.unityPlayerActivity != null) {
            MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
        }

        if (MyApplication.homeActivity != null) {
            MyApplication.homeActivity.finish();
        }
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.finish();
        }

        finish();
    }


    /**
     * The superclass call finishes this screen, and then HomeActivity is started as a new screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
    }

    /**
     * Builds the list in three steps: check that the file exists, parse each entry into a model
     * with derived paths, and then show either the list or the empty-state view.
     */
    public final void loadNotifications() {
        String packages = MyApplication.getInstance().getPackageName();
        // This path and isFileInFilesDir below check the same notification.json.
        // When it is absent, the empty-state scroll view is shown and no adapter is set.
        String paths = getFilesDir() + File.separator + "notification.json";
        File file = new File(paths);
        Boolean exists = file.exists();
        if (!exists) {
            themeList.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            Logger.log("callnotification", "callnotification");
            return;
        }
        // The layout manager is set only when the file exists. The adapter is attached later, only
        // for a non-empty list.
        themeList.setLayoutManager(new LinearLayoutManager(this));
        String filename = "notification.json";
        Boolean isExist = isFileInFilesDir(this, filename);
        BundleFiles bundleFiles = new BundleFiles();
        String dataDirPath = new File(bundleFiles.getDataDirPath()).getAbsolutePath();
        String zipDirPath = bundleFiles.getZipDirPath();
        String assetBundleStoragePath = bundleFiles.getAssetBundleStoragePath();
        String assetBundlePath = bundleFiles.getAssetBundlePath();

        String jsonString = "";
        if (isExist) {
            try {

                jsonString = readFileText(this, "notification.json");

                // A top-level parse error lands in the outer catch, which leaves both views as the
                // layout defines them.
                JSONArray array = new JSONArray(jsonString);
                Logger.log("NotificationFile", "MainModel ==>" + jsonString);
                // A missing key makes o.get throw JSONException, and a non-numeric Id makes
                // parseInt throw. That entry is then skipped and the loop goes on.
                for (int i = 0; i < array.length(); ++i) {
                    try {
                    currentTheme = new OnlineThemeModel();
                    JSONObject o = array.getJSONObject(i);
                    // An entry whose nine fields are all empty strings is skipped silently. A
                    // field that is present but empty in an otherwise filled entry is kept as "".
                    if (o.get("Thumnail_Big").toString().equals("") && o.get("Thumnail_Small").toString().equals("") && o.get("Id").toString().equals("") && o.get("Theme_Name").toString().equals("") && o.get("GameobjectName").toString().equals("") && o.get("Is_Preimum").toString().equals("") && o.get("Theme_Tag").toString().equals("") && o.get("TiTle").toString().equals("") && o.get("SubTiTle").toString().equals("")) {
                    } else {
                        currentTheme.setBigThumb(o.get("Thumnail_Big").toString());
                        currentTheme.setSmallThumb(o.get("Thumnail_Small").toString());
                        currentTheme.setId(Integer.parseInt(o.get("Id").toString()));
                        currentTheme.setName(o.get("Theme_Name").toString());
                        currentTheme.setGameObjectName(o.get("GameobjectName").toString());
                        currentTheme.setmIsPremium(o.get("Is_Preimum").toString());
                        currentTheme.setTheme_Tag(o.get("Theme_Tag").toString());
                        currentTheme.setTiTle(o.get("TiTle").toString());
                        currentTheme.setSubTiTle(o.get("SubTiTle").toString());
                        // The part after the last '/' of the big thumbnail becomes the unique
                        // name. For "themes/abc.zip" this gives "abc.zip", so the zip local path
                        // is dataDir/abc.zip.
                        String uniqueName = o.getString("Thumnail_Big");
                        uniqueName = uniqueName.substring(uniqueName.lastIndexOf("/")+1);
                        currentTheme.setUniqueName(uniqueName);
                        currentTheme.setZipLocalPath(dataDirPath + File.separator + uniqueName);
                        // The extension is then dropped: "abc" gives unzipDir/abc and
                        // zipDir/abc.zip. A name with no '.' makes substring throw, and the entry
                        // is skipped.
                        uniqueName = uniqueName.substring(0, uniqueName.lastIndexOf("."));
                        currentTheme.setUnZipPath(bundleFiles.getUnzipDirPath() + File.separator + uniqueName);
                        currentTheme.setZipCatchPath(zipDirPath + File.separator + uniqueName + ".zip");
                        // Bundle paths come from GameobjectName instead. For "G" they are
                        // storage/G.mbit and bundle/G.unity3d.
                        currentTheme.setBundleLocalPath(assetBundleStoragePath + File.separator + currentTheme.getGameObjectName() + ".mbit");
                        Logger.log("BundleLocalPath", "BundleLocalPath==>" + currentTheme.getBundleLocalPath());
                        currentTheme.setBundleCatchPath(assetBundlePath + File.separator + currentTheme.getGameObjectName() + ".unity3d");

                        themeModels.add(currentTheme);
                    }
                    // These logs also run for skipped entries. In that case the first one prints
                    // the small thumbnail of an empty model.
                    Logger.log("loadJSONFromAsset", "loadJSONFromAsset==>json-->" + currentTheme.getSmallThumb());
                    Logger.log("loadJSONFromAsset", "loadJSONFromAsset==>" + new Gson().toJson(themeModels));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Reversed, so the last entry in the file is shown first.
                Collections.reverse(themeModels);
                themeAdapter = new NotificationAdapter(this, themeModels);

                // If every entry was skipped or failed, the empty-state scroll view is shown, and
                // the adapter is built but never attached.
                if (themeModels.size() != 0) {
                    themeList.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    themeList.setAdapter(themeAdapter);
                } else {
                    themeList.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.log("NotificationFile", "File is not exist!");
        }
    }


}
