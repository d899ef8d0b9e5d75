/*
 * Lists saved drafts from five draft tables in a two-column grid and, when one is opened, loads it
 * back into the Unity editor activity and deletes its row. onCreate binds the views, then fills
 * the list through loadDrafts when the "draf" database file exists. openDraft picks a branch by
 * tag and finds every row whose theme name matches. It prepares the theme bundle through
 * prepareTheme, which decrypts with decryptFile and blowfishCipher and extracts with unzipFile. It
 * then sends a JSON payload with UnityPlayer.UnitySendMessage, copies the row into static
 * MyApplication fields, deletes the row and finishes this activity and the stored home and
 * settings activities.
 */
package com.example.beely.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;
import app.log.Logger;
import app.media.AudioPlayer;
import app.particle.DraftAdapter;
import com.example.beely.application.MyApplication;
import com.example.beely.drafdatabase.AudioRetriveData;
import com.example.beely.drafdatabase.DrafDBHelper;
import com.example.beely.drafdatabase.LyricsDraf;
import com.example.beely.drafdatabase.LyricsRetriveDraf;
import com.example.beely.drafdatabase.SlideRetriveDrafData;
import com.example.beely.drafdatabase.TemplateRetriveDafData;
import com.example.beely.drafdatabase.VideoEditorRetriveData;
import com.example.beely.drafdatabase.drafData;
import com.example.beely.model.CropPathMap;
import com.example.beely.model.OnlineThemeModel;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that shows the drafts. It implements DraftAdapter.OnDraftActionListener so that opening a
 * draft lands in openDraft, which turns the draft back into editor state and consumes it.
 */
public class DrafActivity extends androidx.appcompat.app.AppCompatActivity implements DraftAdapter.OnDraftActionListener {
    /**
     * Rebuilt by loadDrafts and handed to DraftAdapter as the same list object, so the grid shows
     * exactly what the last loadDrafts call collected.
     */
    public ArrayList<drafData> drafList = new ArrayList<>();
    /**
     * Set to this activity in onCreate before dbHelper is built. prepareTheme passes it to
     * decryptFile, and blowfishCipher uses it to obtain the signature key.
     */
    public Context context;
    /**
     * Source of the five draft lists read by loadDrafts and openDraft. It also supplies
     * deletDrafItem, which removes a draft after it is opened.
     */
    public DrafDBHelper dbHelper;
    public ImageView backButton;
    public RecyclerView recyclerView;
    public LinearLayout noItemLayout;
    public Button createButton;
    /**
     * Created only when loadDrafts finds at least one draft. With an empty list it stays null and
     * the empty-state layout is shown instead.
     */
    public DraftAdapter adapter;

    /**
     * Method-reference target for the back arrow. It goes through onBackPressed so that both the
     * arrow and the system back key end on HomeActivity.
     */
    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Starting HomeActivity after the default back handling means leaving the draft screen by
        // back always opens the home screen.
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from the R class of the com.beely.Lyrics.videomaker.videoeditor
        // package, as do all view ids in findViews.
        setContentView(com.beely.Lyrics.videomaker.videoeditor.R.layout.activity_draf);

        context = this;
        dbHelper = new DrafDBHelper(context);

        // Path of the database file named "draf". Its absence is taken to mean no drafts exist, so
        // dbHelper's getters are not queried at all in that case.
        File file = getDatabasePath("draf");
        // Views must be bound before either branch below, because both loadDrafts and the
        // empty-state branch change the visibility of noItemLayout and recyclerView.
        findViews();

        if (file.exists()) {
            loadDrafts();
        } else {
            noItemLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Listeners are attached in both cases, so back and create work even when no draft exists.
        setListeners();
    }


    // ═══════════════════════════════════════════════════════════════════════
    // Load every draft item (lyrics / slide / template / audio / video editor) into one list
    // ═══════════════════════════════════════════════════════════════════════
    public final void loadDrafts() {
        // Clearing first lets loadDrafts run again without listing any draft twice.
        drafList.clear();

        // The five loops append in a fixed order: lyrics, slide, template, audio, video editor.
        // The grid therefore groups drafts by type in that order. Each entry carries the row's
        // theme id, name, image and tag; openDraft looks rows up again by theme name and chooses
        // its branch by a tag string.
        for (int i = 0; i < dbHelper.getLyricsData().size(); i++) {
            drafData draft = new drafData();
            draft.setId  (dbHelper.getLyricsData().get(i).getThemeId());
            draft.setName (dbHelper.getLyricsData().get(i).getThemeName());
            draft.setThumb(dbHelper.getLyricsData().get(i).getThemeImage());
            draft.setTag (dbHelper.getLyricsData().get(i).getThemeTag());
            drafList.add(draft);
        }
        for (int i = 0; i < dbHelper.getSlideData().size(); i++) {
            drafData draft = new drafData();
            draft.setId  (dbHelper.getSlideData().get(i).getThemeId());
            draft.setName (dbHelper.getSlideData().get(i).getThemeName());
            draft.setThumb(dbHelper.getSlideData().get(i).getThemeImage());
            draft.setTag (dbHelper.getSlideData().get(i).getThemeTag());
            drafList.add(draft);
        }
        for (int i = 0; i < dbHelper.getTemplateData().size(); i++) {
            drafData draft = new drafData();
            draft.setId  (dbHelper.getTemplateData().get(i).getThemeId());
            draft.setName (dbHelper.getTemplateData().get(i).getThemeName());
            draft.setThumb(dbHelper.getTemplateData().get(i).getThemeImage());
            draft.setTag (dbHelper.getTemplateData().get(i).getThemeTag());
            drafList.add(draft);
        }
        for (int i = 0; i < dbHelper.getAudioData().size(); i++) {
            drafData draft = new drafData();
            draft.setId  (dbHelper.getAudioData().get(i).getThemeId());
            draft.setName (dbHelper.getAudioData().get(i).getThemeName());
            draft.setThumb(dbHelper.getAudioData().get(i).getThemeImage());
            draft.setTag (dbHelper.getAudioData().get(i).getThemeTag());
            drafList.add(draft);
        }
        for (int i = 0; i < dbHelper.getVideoEditorData().size(); i++) {
            drafData draft = new drafData();
            draft.setId  (dbHelper.getVideoEditorData().get(i).getThemeId());
            draft.setName (dbHelper.getVideoEditorData().get(i).getThemeName());
            draft.setThumb(dbHelper.getVideoEditorData().get(i).getThemeImage());
            draft.setTag (dbHelper.getVideoEditorData().get(i).getThemeTag());
            drafList.add(draft);
        }

        // At least one draft: show the grid. With zero drafts from all five tables, the
        // empty-state layout is shown, as in onCreate when the database file is missing.
        if (drafList.size() != 0) {
            noItemLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Two columns here match GridSpacingDecoration, which works out the column as position
            // % 2.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
            adapter = new DraftAdapter(context, this, drafList, this);
            // A spacing of 20 is split by GridSpacingDecoration so that the outer edges and the
            // gap between columns all come out at 20 pixels.
            recyclerView.addItemDecoration(new GridSpacingDecoration(20));
            recyclerView.setAdapter(adapter);
        } else {
            noItemLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Both buttons lead to onBackPressed, so "create new video" also closes this screen and opens
     * HomeActivity.
     */
    public final void setListeners() {
        backButton.setOnClickListener(this::onBackClicked);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void findViews() {
        // Each id must exist in activity_draf. If one is missing, findViewById returns null and
        // the first use of that field throws.
        backButton = findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.ivBack);
        recyclerView = findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.rvDrafItem);
        noItemLayout = findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.llNoItem);
        createButton = findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.btnCreateNewVideo);
    }

    // ═══════════════════════════════════════════════════════════════════════
    // OnDraftActionListener — called when a draft is opened
    // ═══════════════════════════════════════════════════════════════════════
    @Override
    public void openDraft(String themeName, String tag) {

        // ── Hide the main layout of the Unity activity ──
        UnityPlayerActivity unityPlayerActivity = MyApplication.unityPlayerActivity;
        // Only the hiding step checks for null. Every tag branch below calls unityPlayerActivity
        // directly, so it must already be set when a draft with a handled tag is opened.
        if (unityPlayerActivity != null) {
            unityPlayerActivity.mainLayout.setVisibility(View.GONE);
        }

        // ── Payload for the lyrics draft cases ──
        JSONObject jsonObject = new JSONObject();

        // Six tags are handled: "PS", "VE", "BBL", "PLS", "VST" and "Audio". Any other tag matches
        // no case, and the method goes straight to finishing the activities without restoring or
        // deleting anything.
        switch (tag) {

            // ══════════════════════════════════════════════════════════════
            // "PS" — Photo Slideshow draft
            // • Finds the saved slideshow with the matching theme name.
            // • Reads the transition, particle and sound files of its theme
            //   bundle; a saved music entry replaces the theme's sound.
            // • Sends the slide settings to Unity, stores all values in
            //   MyApplication and deletes the draft row.
            // ══════════════════════════════════════════════════════════════
            case "PS": {
                // songTitle is set per branch. Branches that load a separate music bundle later
                // overwrite it with "NotTemplate".
                unityPlayerActivity.songTitle = "PSS";
                unityPlayerActivity.showHomePanel();
                unityPlayerActivity.refreshLayout();
                unityPlayerActivity.resetSlideshowState();
                unityPlayerActivity.showOverlayLayouts();

                // Every slide row whose theme name equals themeName is restored. If several rows
                // share a name, each is processed in turn and later ones overwrite the shared
                // static state.
                for (int i = 0; i < dbHelper.getSlideData().size(); i++) {
                    if (themeName.equals(dbHelper.getSlideData().get(i).getThemeName())) {

                        Logger.info("onlineTHemeZipData", "helper.getSlideData().get(i).getZipCatchPath()==>" +
                                dbHelper.getSlideData().get(i).getThemeId());

                        // The defaults are empty strings, so the payload below still gets its
                        // TransitionPath and Music keys when no bundle can be read.
                        OnlineThemeModel onlineThemeModel = null;
                        String transitionFilePath = "";
                        String songPath = "";

                        try {
                            // The zip-catch column holds a Gson-serialised OnlineThemeModel, not a
                            // plain path. It is parsed only when non-empty.
                            if (dbHelper.getSlideData().get(i).getZipCatchPath() != null &&
                                    !dbHelper.getSlideData().get(i).getZipCatchPath().equals("")) {

                                onlineThemeModel = new Gson().fromJson(
                                        dbHelper.getSlideData().get(i).getZipCatchPath(),
                                        OnlineThemeModel.class
                                );
                                // The bundle must be decrypted and extracted before its Particle,
                                // Transition and Sound folders can be listed below.
                                prepareTheme(onlineThemeModel);
                            }

                            // If no zip path is stored, onlineThemeModel is still null here. The
                            // call throws, and the catch below skips all bundle reading, leaving
                            // songPath and transitionFilePath empty unless the draft columns fill them.
                            Logger.info("onlineTHemeZipData", "PS==>" + onlineThemeModel.getZipCatchPath());
                            Logger.info("SLideShowData", "SLideShowData==>" + dbHelper.getSlideData().get(i).getZipCatchPath());

                            // Sub-folders inside the unzipped bundle
                            String particlePath = onlineThemeModel.getUnZipPath() + File.separator + "Particle";
                            // File.listFiles returns null when the folder is missing or is not a
                            // directory, which the combined check below relies on.
                            java.io.File particleFiles = new java.io.File(particlePath);
                            File[] particle_list = particleFiles.listFiles();

                            String pTransitionString = onlineThemeModel.getUnZipPath() + File.separator + "Transition";
                            java.io.File pTransitionFiles = new java.io.File(pTransitionString);
                            File[] pTransition_list = pTransitionFiles.listFiles();

                            String pSoundString = onlineThemeModel.getUnZipPath() + File.separator + "Sound";
                            java.io.File pSoundFiles = new java.io.File(pSoundString);
                            File[] pSound_list = pSoundFiles.listFiles();

                            // All three folders must be listable; if any one is missing, nothing
                            // is taken from the bundle and only a log line is written.
                            if (particle_list != null && pTransition_list != null && pSound_list != null) {

                                // ── Pick music, transition bundle, and particle bundle from extracted files ──
                                for (File file : pSound_list) {
                                    // When several .mp3 or .wav files are present, the last one in
                                    // listing order wins. listFiles gives no ordering guarantee.
                                    if (file.getName().endsWith(".mp3") || file.getName().endsWith(".wav")) {
                                        songPath = file.getAbsolutePath();
                                    }
                                }
                                // Same last-match rule: the final .unity3d file in Transition
                                // becomes transitionFilePath.
                                for (File file : pTransition_list) {
                                    if (file.getName().endsWith(".unity3d")) {
                                        transitionFilePath = file.getAbsolutePath();
                                    }
                                }

                                String pPathArticle = "";
                                // The particle bundle is chosen the same way, from the Particle
                                // folder.
                                for (File file : particle_list) {
                                    if (file.getName().endsWith(".unity3d")) {
                                        pPathArticle = file.getAbsolutePath();
                                    }
                                }
                                // Store the particle and transition bundles as .mbit files
                                try {
                                    // Both stores share one try block. If pPathArticle is empty,
                                    // getFileNameWithoutExtension throws, because "" has no '.',
                                    // and the transition store is then skipped as well.
                                    java.io.File pPrticalFile = new java.io.File(pPathArticle);
                                    // The output name is the bundle's base name with .mbit. For
                                    // example, ".../Particle/snow.unity3d" becomes "snow.mbit" in
                                    // ThemeFileStore's particles folder.
                                    String pPPath = ThemeFileStore.getParticlesDir() + File.separator + getFileNameWithoutExtension(pPathArticle) + ".mbit";
                                    MyApplication.encryptFile(pPrticalFile, new java.io.File(pPPath));
                                    java.io.File pTransitionFile = new java.io.File(transitionFilePath);
                                    String transitionMbitPath = new BundleFiles().getAssetBundleStoragePath() + File.separator +
                                            getFileNameWithoutExtension(transitionFilePath) + ".mbit";
                                    MyApplication.encryptFile(pTransitionFile, new java.io.File(transitionMbitPath));
                                } catch (Exception ignored) {
                                }
                                // Logs both chosen paths joined by "?", which is the separator the
                                // draft columns use elsewhere.
                                Logger.error("finalString", pPathArticle + "?" + transitionFilePath);
                            } else {
                                Logger.info("PLSError", "Plaese select another theme");
                            }
                        } catch (Exception e) {
                            Logger.info("notShowslide", e.getMessage());
                        }

                        // ── Resolve music: a plain path, or a music theme bundle when a music time is stored ──
                        if (!dbHelper.getSlideData().get(i).getMusic().equals("")) {
                            if (dbHelper.getSlideData().get(i).getMusicTime().equalsIgnoreCase("")) {
                                songPath = dbHelper.getSlideData().get(i).getMusic();
                            } else {
                                try {
                                    // Parsing and preparing run inside the try, so a bad music
                                    // value keeps whichever songPath was found earlier.
                                    OnlineThemeModel musicThemeModel = new Gson().fromJson(dbHelper.getSlideData().get(i).getMusic(), OnlineThemeModel.class);
                                    prepareTheme(musicThemeModel);
                                    Logger.info("onlineTHemeZipData", "VST==>" + musicThemeModel.getZipCatchPath());
                                    // The song is taken from the unzip path, as in the
                                    // video-editor and PLS branches.
                                    songPath = musicThemeModel.getUnZipPath() + File.separator + "song.mp3";
                                } catch (Exception e) {
                                    // The exception message is shown to the user; restoring
                                    // continues with the earlier songPath.
                                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // A transition stored in the draft overrides the one found in the theme
                        // bundle.
                        if (!dbHelper.getSlideData().get(i).getTransition().equals("")) {
                            transitionFilePath = dbHelper.getSlideData().get(i).getTransition();
                        }
                        if (!dbHelper.getSlideData().get(i).getTransition().equals("")) {
                            dbHelper.getSlideData().get(i).getParticale();
                        }
                        JSONObject slideJson = new JSONObject();
                        try {
                            // Parse the image paths stored as a JSON array in the metadata column
                            JSONArray jSONArray = new JSONArray(dbHelper.getSlideData().get(i).getImage());
                            // Each stored image path becomes one CropPathMap, replacing any crop
                            // list left from earlier editing.
                            MyApplication.cropPathMaps.clear();
                            for (int j = 0; j < jSONArray.length(); j++) {
                                CropPathMap cropPathMap = new CropPathMap();
                                cropPathMap.setCropPath(jSONArray.getString(j));
                                MyApplication.cropPathMaps.add(cropPathMap);
                            }
                            slideJson.put("imagesPath", jSONArray);
                            slideJson.put("SongPath", songPath);
                            slideJson.put("videoSize", dbHelper.getSlideData().get(i).getVideoSizeSlide());
                            slideJson.put("SlideShowBundlePath", transitionFilePath);
                            slideJson.put("PrefabName", dbHelper.getSlideData().get(i).getPrefabName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Map the saved duration from 0–1000000 to 1.5–5.0
                        float duration = 0.0f;
                        // An empty duration leaves duration at 0.0f, which the payload sends as an
                        // empty string. A non-numeric value makes Integer.parseInt throw out of
                        // openDraft before the row is deleted.
                        if (!dbHelper.getSlideData().get(i).getDuration().equalsIgnoreCase("")) {
                            unityPlayerActivity.setVolumeProgress(dbHelper.getSlideData().get(i).getDuration());
                            duration = AudioPlayer.mapRange(Integer.parseInt(dbHelper.getSlideData().get(i).getDuration()), 0.0f, 1000000.0f, 1.5f, 5.0f);
                            Logger.info("MainDuration", "MainDuration==>" + duration);
                        }

                        String particle = "";
                        if ((dbHelper.getSlideData().get(i).getParticale() != null) && !dbHelper.getSlideData().get(i).getParticale().equals("")) {
                            // Only the part before the first "?" is kept. For example,
                            // "p/snow.unity3d?snow" gives "p/snow.unity3d", and StringTokenizer
                            // skips a leading "?".
                            particle = new StringTokenizer(dbHelper.getSlideData().get(i).getParticale(), "?").nextToken();
                        }
                        JSONObject payload = new JSONObject();
                        try {
                            // The image column is parsed again here. ImagesPath is the first key,
                            // so invalid JSON leaves the payload as "{}", because the exception is
                            // swallowed.
                            payload.put("ImagesPath", new JSONArray(dbHelper.getSlideData().get(i).getImage()));
                            payload.put("TransitionPath", transitionFilePath);
                            payload.put("Partical", particle);
                            payload.put("Music", songPath);
                            payload.put("Ratio", dbHelper.getSlideData().get(i).getVideoSizeSlide());
                            payload.put("Motion", dbHelper.getSlideData().get(i).getMotion());
                            // 0.0f means no stored duration, so Unity receives "" instead of a
                            // number.
                            if (duration == 0.0f) {
                                payload.put("Duration", "");
                            } else {
                                payload.put("Duration", duration);
                            }
                            payload.put("Text", dbHelper.getSlideData().get(i).getEditText());
                            Logger.info("JsonCAllBlackLyrics", "JsonCAllVideo==>Template-->" + payload.toString());
                        } catch (Exception ignored) {
                        }
                        // UnitySendMessage(gameObject, method, message) calls the
                        // LoadSlideshowDraftTheme method on the Unity object named "LoadTemplate"
                        // with the payload string.
                        UnityPlayer.UnitySendMessage("LoadTemplate", "LoadSlideshowDraftTheme", payload.toString());
                        unityPlayerActivity.selectMotionOption(dbHelper.getSlideData().get(i).getMotion());
                        // Resets the static selection index to -1 so that no transition item is
                        // marked selected.
                        UnityPlayerActivity.selectedIndex = -1;

                        // currentText is built as the transition path, "?" and its base name. For
                        // example, "/b/fade.mbit" gives "/b/fade.mbit?fade".
                        if (!dbHelper.getSlideData().get(i).getTransition().equals("")) {
                            unityPlayerActivity.currentText = dbHelper.getSlideData().get(i).getTransition() + "?"
                                    + getFileNameWithoutExtension(dbHelper.getSlideData().get(i).getTransition());
                        }

                        // Only slideDraft keeps an id for this restore. The other four draft
                        // objects get "" below, so exactly one draft type is marked active.
                        MyApplication.slideDraft.setThemeId(dbHelper.getSlideData().get(i).getThemeId());
                        MyApplication.slideDraft.setThemeImage(dbHelper.getSlideData().get(i).getThemeImage());
                        // With a particle, its base name becomes the selected style. Without one,
                        // the Unity "ParticleEffect" object is told to remove its particle effect.
                        if (!dbHelper.getSlideData().get(i).getParticale().equals("")) {
                            unityPlayerActivity.currentStyleName = getFileNameWithoutExtension(dbHelper.getSlideData().get(i).getParticale());
                        } else {
                            UnityPlayer.UnitySendMessage("ParticleEffect", "RemoveParticleEffect", "");
                        }
                        // These static fields act as slots for the slide row whatever their names
                        // say. tempPath gets the image JSON, videoPath the music, stickerPath the
                        // prefab name, exportPath the particle and backgroundPath the video size.
                        // imageFolderPath gets the duration, watermarkPath the motion, coverPath
                        // the edit text, musicFolderPath the music time, shareFolderPath the
                        // transition and thumbnailPath the zip column.
                        MyApplication.tempPath          = dbHelper.getSlideData().get(i).getImage();
                        MyApplication.lyricsDraft.setThemeId("");
                        MyApplication.audioDraft.setThemeId("");
                        MyApplication.templateDraft.setThemeId("");
                        MyApplication.videoEditorDraft.setThemeId("");
                        MyApplication.videoPath         = dbHelper.getSlideData().get(i).getMusic();
                        MyApplication.stickerPath       = dbHelper.getSlideData().get(i).getPrefabName();
                        MyApplication.exportPath        = dbHelper.getSlideData().get(i).getParticale();
                        MyApplication.backgroundPath    = dbHelper.getSlideData().get(i).getVideoSizeSlide();
                        MyApplication.imageFolderPath   = dbHelper.getSlideData().get(i).getDuration();
                        MyApplication.watermarkPath     = dbHelper.getSlideData().get(i).getMotion();
                        MyApplication.coverPath         = dbHelper.getSlideData().get(i).getEditText();
                        MyApplication.musicFolderPath   = dbHelper.getSlideData().get(i).getMusicTime();
                        MyApplication.shareFolderPath   = dbHelper.getSlideData().get(i).getTransition();
                        MyApplication.thumbnailPath     = dbHelper.getSlideData().get(i).getZipCatchPath();
                        // The row's watermark value goes to Unity's ExportController as the
                        // isWatermarkRemoved message and is also kept in slidePath.
                        UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemoved", dbHelper.getSlideData().get(i).getThemeWatermark());
                        MyApplication.slidePath         = dbHelper.getSlideData().get(i).getThemeWatermark();
                        // Deleting by theme id from drafslideshow consumes the draft. Opening it
                        // again needs a new save.
                        dbHelper.deletDrafItem("drafslideshow", dbHelper.getSlideData().get(i).getThemeId());
                    }
                }
                break;
            }

            // ══════════════════════════════════════════════════════════════
            // "VE" — Video Editor draft
            // • Similar to PS but targets the video-editor panel.
            // • When a music time is stored, the music entry is a theme
            //   bundle and its song.mp3 is used.
            // ══════════════════════════════════════════════════════════════
            case "VE":
                // The video-editor panels are reset and shown, and particle categories are loaded,
                // before the draft payload is sent.
                unityPlayerActivity.songTitle = "VE";
                unityPlayerActivity.resetEditorPanels();
                unityPlayerActivity.showVideoEditorPanel();
                unityPlayerActivity.loadParticleCategories();
                unityPlayerActivity.showOverlayLayouts();
                // Every video-editor row whose theme name matches is restored, under the same
                // last-writer rule as the PS branch.
                for (int i = 0; i < dbHelper.getVideoEditorData().size(); i++) {
                    if (themeName.equals(dbHelper.getVideoEditorData().get(i).getThemeName())) {
                        // The music column is the default song. It is replaced only when a music
                        // time marks it as a serialised music theme.
                        String songPath = dbHelper.getVideoEditorData().get(i).getMusic();
                        String musicTime = dbHelper.getVideoEditorData().get(i).getMusicTime();
                        try {
                            // A null music time makes equals throw inside the try, so the catch
                            // keeps songPath at the music column value.
                            if (musicTime.equals("")) {
                                songPath = dbHelper.getVideoEditorData().get(i).getMusic();
                            } else {
                                // The music column is parsed as an OnlineThemeModel, and its
                                // bundle is prepared before song.mp3 is taken from the unzip
                                // folder.
                                OnlineThemeModel musicThemeModel = new Gson().fromJson(dbHelper.getVideoEditorData().get(i).getMusic(), OnlineThemeModel.class);
                                prepareTheme(musicThemeModel);
                                Logger.info("onlineTHemeZipData", "VST==>" + musicThemeModel.getZipCatchPath());
                                // Marks that the song comes from a separate music bundle and not
                                // from the template.
                                unityPlayerActivity.songTitle = "NotTemplate";
                                // The song is read from the unzip path here, as in the other
                                // branches.
                                songPath = musicThemeModel.getUnZipPath() + File.separator + "song.mp3";
                                Logger.info("MusicVideoEditor", "MusicVideoEditor==>" + songPath + "?0?" + musicTime);
                            }
                        } catch (Exception ignored) {
                        }
                        // Payload for Unity. VideoPath is the image column, Particle is the
                        // particle column as stored, and Text is the edit text.
                        JSONObject payload = new JSONObject();
                        try {
                            payload.put("VideoPath", dbHelper.getVideoEditorData().get(i).getImage());
                            payload.put("Song", songPath);
                            payload.put("Particle", dbHelper.getVideoEditorData().get(i).getPartical());
                            payload.put("Text", dbHelper.getVideoEditorData().get(i).getEditText());
                            Logger.info("JsonCAllBlackLyrics", "JsonCAllVideo==>Template-->" + payload.toString());
                        } catch (Exception ignored) {
                        }
                        // Calls LoadVideoEditingDraft on the Unity object "SelectVideo" with the
                        // payload.
                        UnityPlayer.UnitySendMessage("SelectVideo", "LoadVideoEditingDraft", payload.toString());
                        dbHelper.getVideoEditorData().get(i).getEditText();
                        // An empty particle leaves currentStyleName as it was; otherwise its base
                        // name is used, so the path must contain a '.'.
                        if (!dbHelper.getVideoEditorData().get(i).getPartical().equals("")) {
                            unityPlayerActivity.currentStyleName = getFileNameWithoutExtension(dbHelper.getVideoEditorData().get(i).getPartical());
                        }
                        // Only videoEditorDraft keeps an id, name and image, so it alone marks the
                        // active draft type.
                        MyApplication.slideDraft.setThemeId("");
                        MyApplication.audioDraft.setThemeId("");
                        MyApplication.templateDraft.setThemeId("");
                        MyApplication.lyricsDraft.setThemeId("");
                        MyApplication.videoEditorDraft.setThemeId(dbHelper.getVideoEditorData().get(i).getThemeId());
                        MyApplication.videoEditorDraft.setThemeImage(dbHelper.getVideoEditorData().get(i).getThemeImage());
                        MyApplication.videoEditorDraft.setThemeName(dbHelper.getVideoEditorData().get(i).getThemeName());
                        // Slot mapping for this tag: trimPath gets the image, exportPath the
                        // particle and videoPath the music. musicFolderPath, coverPath and
                        // thumbnailPath then get the music time, edit text and zip column.
                        MyApplication.trimPath   = dbHelper.getVideoEditorData().get(i).getImage();
                        MyApplication.exportPath = dbHelper.getVideoEditorData().get(i).getPartical();
                        MyApplication.videoPath  = dbHelper.getVideoEditorData().get(i).getMusic();

                        MyApplication.musicFolderPath = dbHelper.getVideoEditorData().get(i).getMusicTime();
                        MyApplication.coverPath       = dbHelper.getVideoEditorData().get(i).getEditText();
                        MyApplication.thumbnailPath   = dbHelper.getVideoEditorData().get(i).getZipCatchPath();
                        // Same watermark hand-off as the other branches: sent to ExportController
                        // and stored in slidePath.
                        UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemoved", dbHelper.getVideoEditorData().get(i).getThemeWatermark());
                        MyApplication.slidePath = dbHelper.getVideoEditorData().get(i).getThemeWatermark();
                        // Removes the restored row from drafeditor by theme id.
                        dbHelper.deletDrafItem("drafeditor", dbHelper.getVideoEditorData().get(i).getThemeId());
                    }
                }
                break;

            // ══════════════════════════════════════════════════════════════
            // "BBL" — Lyrics draft
            // • Resets state and shows the lyrics UI panels.
            // • Prepares the lyrics theme bundle and reads all draft fields
            //   (song, filter, transition, video, gravity, ratio …) to
            //   populate the Unity LoadLyricsDraftTheme message.
            // ══════════════════════════════════════════════════════════════
            case "BBL": {
                // The lyrics UI is reset and the Insta tab is shown before the draft fields are
                // applied.
                unityPlayerActivity.songTitle = "BLS";
                unityPlayerActivity.resetState();
                unityPlayerActivity.showOverlayLayouts();
                unityPlayerActivity.showInstaTab();
                unityPlayerActivity.resetVideoTemplateTabs();
                unityPlayerActivity.resetLyricsState();
                // Sets the isPrivacyAccepted flag on the MyApplication instance whenever a lyrics
                // draft is opened.
                MyApplication.getInstance().isPrivacyAccepted = true;

                // Lyrics rows are shared by the BBL and PLS tags. The tag alone decides how the
                // columns are read.
                for (int i = 0; i < dbHelper.getLyricsData().size(); i++) {
                    if (themeName.equals(dbHelper.getLyricsData().get(i).getThemeName())) {
                        // A missing or invalid theme bundle is ignored here, and restoring
                        // continues with the stored paths.
                        try {
                            OnlineThemeModel onlineThemeModel = new Gson().fromJson(dbHelper.getLyricsData().get(i).getZipCatchPath(), OnlineThemeModel.class);
                            prepareTheme(onlineThemeModel);
                            Logger.info("onlineTHemeZipData", "BBL==>" + onlineThemeModel.getZipCatchPath());
                        } catch (Exception ignored) {
                        }
                        // For BBL the select-music column holds "song?songJson". With fewer than
                        // two tokens, nextToken throws NoSuchElementException out of openDraft.
                        StringTokenizer musicTokens = new StringTokenizer(dbHelper.getLyricsData().get(i).getSelectMusic(), "?");
                        // For example, "a.mp3?a.json" gives song "a.mp3" and songJson "a.json".
                        String song = musicTokens.nextToken();
                        String songJson = musicTokens.nextToken();

                        String transitionPath = "";
                        // A stored transition has the form "path?second". Only the path is sent,
                        // and the second token is read and dropped, so it must be present.
                        if (!dbHelper.getLyricsData().get(i).getSelectedTrasition().equals("")) {
                            StringTokenizer transitionTokens = new StringTokenizer(dbHelper.getLyricsData().get(i).getSelectedTrasition(), "?");
                            String pathToken = transitionTokens.nextToken();
                            transitionTokens.nextToken();
                            transitionPath = pathToken;
                        }
                        JSONObject imagePaths = new JSONObject();
                        try {
                            // selectImage holds a JSON object with "orignalImagePath" and
                            // "cropImagePath". An empty or invalid value leaves imagePaths empty.
                            imagePaths = new JSONObject(dbHelper.getLyricsData().get(i).getSelectImage());
                        } catch (Exception ignored) {
                        }
                        // Keys are put in order. If a get below throws JSONException, the keys
                        // added before it stay in jsonObject and the later ones are missing.
                        try {
                            jsonObject.put("Song", song);
                            jsonObject.put("SongJson", songJson);
                            jsonObject.put("LyricsStyle", dbHelper.getLyricsData().get(i).getSelectStyle());
                            jsonObject.put("Filter", dbHelper.getLyricsData().get(i).getSelectFilter());

                            jsonObject.put("Transition", transitionPath);
                            jsonObject.put("LiveBg", dbHelper.getLyricsData().get(i).getSelectBg());
                            jsonObject.put("Video", dbHelper.getLyricsData().get(i).getSelectedVideo());
                            jsonObject.put("BlackOverlay", dbHelper.getLyricsData().get(i).getS_BlackBg());
                            jsonObject.put("GrayScale", dbHelper.getLyricsData().get(i).getS_Gravity());
                            jsonObject.put("VideoZoom", dbHelper.getLyricsData().get(i).getVideoZoom());
                            jsonObject.put("Ratio", dbHelper.getLyricsData().get(i).getSelectRatio());
                            Object cropImagePath;
                            // With saved images, both paths come from the parsed selectImage
                            // object. Otherwise OrignalImagePath and CropImagePath share one empty
                            // JSONArray.
                            if (!dbHelper.getLyricsData().get(i).getSelectImage().equals("")) {
                                jsonObject.put("OrignalImagePath", imagePaths.get("orignalImagePath"));
                                cropImagePath = imagePaths.get("cropImagePath");
                            } else {
                                cropImagePath = new JSONArray();
                                jsonObject.put("OrignalImagePath", cropImagePath);
                            }
                            jsonObject.put("CropImagePath", cropImagePath);
                            Logger.info("JsonCAllBlackLyrics", "JsonCAllBlackLyrics==>" + jsonObject.toString());
                        } catch (Exception e) {
                            Logger.info("AllPathsIMages", e.getMessage());
                        }
                        // Calls LoadLyricsDraftTheme on the Unity "LoadTemplate" object with the
                        // lyrics payload.
                        UnityPlayer.UnitySendMessage("LoadTemplate", "LoadLyricsDraftTheme", jsonObject.toString());
                        // currentThemeId is the style's base name. An empty style makes
                        // getFileNameWithoutExtension throw, because there is no '.'.
                        unityPlayerActivity.currentThemeId = getFileNameWithoutExtension(dbHelper.getLyricsData().get(i).getSelectStyle());

                        // Restore the active background source: images / video / live background
                        if (!dbHelper.getLyricsData().get(i).getSelectImage().equals("")) {
                            // Images take priority over a video, and a video over a live
                            // background; exactly one source is restored.
                            unityPlayerActivity.isFilterOrTransitionShown = false;
                            try {
                                unityPlayerActivity.selectedFilter = getFileNameWithoutExtension(dbHelper.getLyricsData().get(i).getSelectFilter());
                                UnityPlayerActivity.selectedTemplateIndex = -1;
                            } catch (Exception ignored) {
                            }
                            // The settings mode is chosen as: "multiple" when a transition is
                            // stored, else "single" when a filter is stored, else "livebg".
                            unityPlayerActivity.showSettingsMode(!dbHelper.getLyricsData().get(i).getSelectedTrasition().equals("") ? "multiple" :
                                    !dbHelper.getLyricsData().get(i).getSelectFilter().equals("") ? "single" : "livebg");
                            if (!dbHelper.getLyricsData().get(i).getSelectedTrasition().equals("")) {
                                UnityPlayerActivity.selectedIndex = -1;
                                unityPlayerActivity.currentText = dbHelper.getLyricsData().get(i).getSelectedTrasition();
                            }
                        } else if (!dbHelper.getLyricsData().get(i).getSelectedVideo().equals("")) {
                            // A saved video needs only the flag; the video path already went to
                            // Unity in the payload.
                            unityPlayerActivity.isFilterOrTransitionShown = true;
                        } else if (!dbHelper.getLyricsData().get(i).getSelectBg().equals("")) {
                            // For a live background, its base name is kept in pendingAssetName.
                            unityPlayerActivity.isFilterOrTransitionShown = false;
                            unityPlayerActivity.pendingAssetName = getFileNameWithoutExtension(dbHelper.getLyricsData().get(i).getSelectBg());
                        }

                        // Both seek-bar values are stored as strings. Integer.valueOf throws
                        // NumberFormatException on a non-numeric value, which is not caught here.
                        if (dbHelper.getLyricsData().get(i).getS_Gravity() != null && !dbHelper.getLyricsData().get(i).getS_Gravity().equals("")) {
                            unityPlayerActivity.colorSeekBar.setProgress(Integer.valueOf(dbHelper.getLyricsData().get(i).getS_Gravity()));
                        }
                        // The black-overlay value drives two seek bars, opacitySeekBar2 and
                        // greenSeekBar.
                        if (dbHelper.getLyricsData().get(i).getS_BlackBg() != null && !dbHelper.getLyricsData().get(i).getS_BlackBg().equals("")) {
                            unityPlayerActivity.opacitySeekBar2.setProgress(Integer.valueOf(dbHelper.getLyricsData().get(i).getS_BlackBg()));
                            unityPlayerActivity.greenSeekBar.setProgress(Integer.valueOf(dbHelper.getLyricsData().get(i).getS_BlackBg()));
                        }
                        // The ratio code is stored as a label through getRatioLabel. For example,
                        // "0" becomes "9:16".
                        PrefsHelper.obtain(this).putString("pref_key_crop_ratio", getRatioLabel(dbHelper.getLyricsData().get(i).getSelectRatio()));
                        unityPlayerActivity.selectPlatformTabsSimple(dbHelper.getLyricsData().get(i).getSelectRatio());

                        // A fresh LyricsDraf replaces the shared object, and the other four draft
                        // ids are cleared.
                        MyApplication.lyricsDraft = new LyricsDraf();
                        MyApplication.slideDraft.setThemeId("");
                        MyApplication.audioDraft.setThemeId("");
                        MyApplication.templateDraft.setThemeId("");
                        MyApplication.videoEditorDraft.setThemeId("");
                        MyApplication.lyricsDraft.setThemeId(dbHelper.getLyricsData().get(i).getThemeId());
                        MyApplication.lyricsDraft.setThemeImage(dbHelper.getLyricsData().get(i).getThemeImage());
                        // The tag and a watermark of "true" are fixed for this branch, whatever
                        // the row holds.
                        MyApplication.lyricsDraft.setThemeTag("BBL");
                        MyApplication.lyricsDraft.setThemeWatermark("true");
                        // Slot mapping for lyrics: musicPath gets the live background, tempPath
                        // the images, trimPath the video, templatePath the ratio and logoPath the
                        // filter. outputPath gets the zoom, frameFolderPath the transition,
                        // audioPath the black overlay, lyricsPath the gravity, cachePath the
                        // style, videoPath the select-music value and thumbnailPath the zip
                        // column.
                        MyApplication.musicPath         = dbHelper.getLyricsData().get(i).getSelectBg();
                        MyApplication.tempPath          = dbHelper.getLyricsData().get(i).getSelectImage();
                        MyApplication.trimPath          = dbHelper.getLyricsData().get(i).getSelectedVideo();
                        MyApplication.templatePath      = dbHelper.getLyricsData().get(i).getSelectRatio();
                        MyApplication.logoPath          = dbHelper.getLyricsData().get(i).getSelectFilter();
                        MyApplication.outputPath        = dbHelper.getLyricsData().get(i).getVideoZoom();
                        MyApplication.frameFolderPath   = dbHelper.getLyricsData().get(i).getSelectedTrasition();
                        MyApplication.audioPath         = dbHelper.getLyricsData().get(i).getS_BlackBg();
                        MyApplication.lyricsPath        = dbHelper.getLyricsData().get(i).getS_Gravity();
                        MyApplication.cachePath         = dbHelper.getLyricsData().get(i).getSelectStyle();
                        MyApplication.videoPath         = dbHelper.getLyricsData().get(i).getSelectMusic();
                        MyApplication.thumbnailPath     = dbHelper.getLyricsData().get(i).getZipCatchPath();
                        UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemoved", dbHelper.getLyricsData().get(i).getThemeWatermark());
                        MyApplication.slidePath = dbHelper.getLyricsData().get(i).getThemeWatermark();
                        // The layout is refreshed and the lyrics state applied only after every
                        // field above is set.
                        unityPlayerActivity.refreshLayout();
                        unityPlayerActivity.applyLyricsState();
                        // Deletes the row from draflyrics, so the draft is consumed.
                        dbHelper.deletDrafItem("draflyrics", dbHelper.getLyricsData().get(i).getThemeId());
                    }
                }
                break;
            }
            // ══════════════════════════════════════════════════════════════
            // "PLS" — Lyrics draft with a theme bundle
            // • Similar to BBL but additionally reads the unzipped theme
            //   bundle for the lyric animation .unity3d, the sound files and
            //   the wallpaper, and stores the bundles as .mbit files.
            // ══════════════════════════════════════════════════════════════
            case "PLS": {
                // Same UI reset as BBL, with refreshLayout called early as well as at the end.
                unityPlayerActivity.songTitle = "PLS";
                unityPlayerActivity.resetState();
                unityPlayerActivity.showOverlayLayouts();
                unityPlayerActivity.showInstaTab();
                unityPlayerActivity.refreshLayout();
                unityPlayerActivity.resetVideoTemplateTabs();
                unityPlayerActivity.resetLyricsState();
                // As in BBL, the isPrivacyAccepted flag is set for lyrics drafts.
                MyApplication.getInstance().isPrivacyAccepted = true;
                for (int i = 0; i < dbHelper.getLyricsData().size(); i++) {
                    if (themeName.equals(dbHelper.getLyricsData().get(i).getThemeName())) {
                        // Unlike BBL, this call has no try. A zip column that does not yield a
                        // model throws out of openDraft before anything is sent or deleted.
                        OnlineThemeModel onlineThemeModel = new Gson().fromJson(dbHelper.getLyricsData().get(i).getZipCatchPath(), OnlineThemeModel.class);
                        prepareTheme(onlineThemeModel);
                        // The lyric animation bundle comes from LyricAnimation, and songs and
                        // lyrics json from Sound, both inside the unzip folder.
                        String particlePath = onlineThemeModel.getUnZipPath() + File.separator + "LyricAnimation";
                        java.io.File particleFiles = new java.io.File(particlePath);
                        File[] particle_list = particleFiles.listFiles();
                        String audioPath = onlineThemeModel.getUnZipPath() + File.separator + "Sound";
                        java.io.File audioFiles = new java.io.File(audioPath);
                        File[] audio_list = audioFiles.listFiles();

                        // An empty array is the default. If listFiles returns null, the loop at
                        // the wallpaper step throws inside its own try and is skipped.
                        File[] wallpaper_list = new File[0];
                        try {
                            String wallpaperPath = onlineThemeModel.getUnZipPath() + File.separator + "Wallpaper";
                            java.io.File wallpaperFiles = new java.io.File(wallpaperPath);
                            wallpaper_list = wallpaperFiles.listFiles();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // PLS also needs a readable Sound folder; without it, or without
                        // LyricAnimation, only a toast is shown and the paths stay empty.
                        Logger.debug("TagUnZIPPath", "-->" + onlineThemeModel.getUnZipPath());
                        String pathArticle = "";
                        String wallpaperFilePath = "";

                        String songPath = "";
                        String lyricsJsonPath = "";

                        // Both the animation folder and the Sound folder must be listable for any
                        // file to be picked up.
                        if (particle_list != null && audio_list != null) {
                            // The last .mp3 or .wav in listing order becomes the theme song.
                            for (File file : audio_list) {
                                if (file.getName().endsWith(".mp3") || file.getName().endsWith(".wav")) {
                                    songPath = file.getAbsolutePath();
                                }
                            }
                            // The last .json in the Sound folder becomes the lyrics timing file.
                            for (File file : audio_list) {
                                if (file.getName().endsWith(".json")) {
                                    lyricsJsonPath = file.getAbsolutePath();
                                }
                            }

                            // The last .unity3d in LyricAnimation becomes the default style
                            // bundle.
                            for (File file : particle_list) {
                                if (file.getName().endsWith(".unity3d")) {
                                    pathArticle = file.getAbsolutePath();
                                }
                            }
                            try {
                                // .unity3d, .mp4, .jpg and .png all qualify, and the last match in
                                // listing order wins.
                                for (File file : wallpaper_list) {
                                    if (file.getName().endsWith(".unity3d")) {
                                        wallpaperFilePath = file.getAbsolutePath();
                                    } else if (file.getName().endsWith(".mp4") ||
                                            file.getName().endsWith(".jpg") ||
                                            file.getName().endsWith(".png")) {
                                        wallpaperFilePath = file.getAbsolutePath();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Each store has its own try, so a missing animation bundle does not
                            // stop the wallpaper from being stored.
                            try {
                                java.io.File pPrticalFile = new java.io.File(pathArticle);
                                String pPPath = ThemeFileStore.getParticlesDir() + File.separator
                                        + getFileNameWithoutExtension(pathArticle) + ".mbit";
                                MyApplication.encryptFile(pPrticalFile, new java.io.File(pPPath));
                            } catch (Exception e) {
                            }
                            // The wallpaper is stored as <base name>.mbit in the BundleFiles
                            // asset-bundle folder. An empty path throws and is ignored.
                            try {
                                java.io.File pPrticalFile = new java.io.File(wallpaperFilePath);
                                BundleFiles bundleFiles = new BundleFiles();
                                String pPPath = bundleFiles.getAssetBundleStoragePath() + File.separator
                                        + getFileNameWithoutExtension(wallpaperFilePath) + ".mbit";
                                MyApplication.encryptFile(pPrticalFile, new java.io.File(pPPath));
                            } catch (Exception e) {
                            }

                        } else {
                            // The toast appears, but restoring continues with empty song, json and
                            // style paths.
                            Toast.makeText(this, "Plaese select another theme", Toast.LENGTH_SHORT).show();
                        }

                        // A separately chosen song replaces the theme's own sound and lyrics json
                        if (!dbHelper.getLyricsData().get(i).getSelectMusic().equals("")) {
                            // For PLS the select-music column is a serialised OnlineThemeModel,
                            // unlike BBL where it is "song?songJson". It is parsed without a try.
                            OnlineThemeModel musicThemeModel = new Gson().fromJson(dbHelper.getLyricsData().get(i).getSelectMusic(), OnlineThemeModel.class);
                            prepareTheme(musicThemeModel);
                            Logger.info("onlineTHemeZipData", "PLS==>" + musicThemeModel.getZipCatchPath());
                            unityPlayerActivity.songTitle = "NotTemplate";
                            // A chosen music bundle provides song.mp3 and json.json from its unzip
                            // folder, replacing the theme's own files.
                            songPath = musicThemeModel.getUnZipPath() + File.separator + "song.mp3";
                            lyricsJsonPath = musicThemeModel.getUnZipPath() + File.separator + "json.json";
                            Logger.info("onlineTHemeZipData", "PLS==>getZipCatchPath " + musicThemeModel.getZipCatchPath());
                            Logger.info("onlineTHemeZipData", "PLS==>getZipLocalPath " + musicThemeModel.getZipLocalPath());
                            Logger.info("onlineTHemeZipData", "PLS==>getUnZipPath " + musicThemeModel.getUnZipPath());
                        }


                        // The stored style wins. Otherwise the animation bundle found in the theme
                        // is used for currentThemeId.
                        String stylePath = pathArticle;
                        if (!dbHelper.getLyricsData().get(i).getSelectStyle().equals("")) {
                            stylePath = dbHelper.getLyricsData().get(i).getSelectStyle();
                        }

                        if (!dbHelper.getLyricsData().get(i).getSelectBg().equals("")) {
                            dbHelper.getLyricsData().get(i).getSelectBg();
                        }
                        // Same "path?second" transition format as BBL; only the path goes into the
                        // payload.
                        String transitionPath = "";
                        if (!dbHelper.getLyricsData().get(i).getSelectedTrasition().equals("")) {
                            StringTokenizer transitionTokens = new StringTokenizer(dbHelper.getLyricsData().get(i).getSelectedTrasition(), "?");
                            String pathToken = transitionTokens.nextToken();
                            transitionTokens.nextToken();
                            transitionPath = pathToken;
                        }
                        // As in BBL, an empty or invalid selectImage leaves imagePaths empty.
                        JSONObject imagePaths = new JSONObject();
                        try {
                            imagePaths = new JSONObject(dbHelper.getLyricsData().get(i).getSelectImage());
                        } catch (Exception ignored) {
                        }
                        try {
                            jsonObject.put("Song", songPath);
                            jsonObject.put("SongJson", lyricsJsonPath);
                            jsonObject.put("LyricsStyle", dbHelper.getLyricsData().get(i).getSelectStyle());
                            jsonObject.put("Filter", dbHelper.getLyricsData().get(i).getSelectFilter());

                            jsonObject.put("Transition", transitionPath);
                            jsonObject.put("LiveBg", dbHelper.getLyricsData().get(i).getSelectBg());
                            jsonObject.put("Video", dbHelper.getLyricsData().get(i).getSelectedVideo());
                            jsonObject.put("BlackOverlay", dbHelper.getLyricsData().get(i).getS_BlackBg());
                            jsonObject.put("GrayScale", dbHelper.getLyricsData().get(i).getS_Gravity());
                            jsonObject.put("VideoZoom", dbHelper.getLyricsData().get(i).getVideoZoom());
                            // An empty ratio is sent to Unity as "2". The crop-ratio preference
                            // below still gets the raw column value.
                            jsonObject.put("Ratio", dbHelper.getLyricsData().get(i).getSelectRatio().equals("") ? "2" : dbHelper.getLyricsData().get(i).getSelectRatio());
                            Object cropImagePath;
                            if (!dbHelper.getLyricsData().get(i).getSelectImage().equals("")) {
                                jsonObject.put("OrignalImagePath", imagePaths.get("orignalImagePath"));
                                cropImagePath = imagePaths.get("cropImagePath");
                            } else {
                                cropImagePath = new JSONArray();
                                jsonObject.put("OrignalImagePath", cropImagePath);
                            }
                            jsonObject.put("CropImagePath", cropImagePath);
                            Logger.info("JsonCAllBlackLyrics", "JsonCAllBlackLyrics==>" + jsonObject.toString());
                        } catch (Exception e) {
                            Logger.info("AllPathsIMages", e.getMessage());
                        }
                        // Sends the PLS payload to the same LoadLyricsDraftTheme target as BBL.
                        UnityPlayer.UnitySendMessage("LoadTemplate", "LoadLyricsDraftTheme", jsonObject.toString());
                        // Uses stylePath, so an empty stored style falls back to the bundle's
                        // animation file. If both are empty, getFileNameWithoutExtension throws.
                        unityPlayerActivity.currentThemeId = getFileNameWithoutExtension(stylePath);

                        // Restore the active background source: images / video / live background
                        if (!dbHelper.getLyricsData().get(i).getSelectImage().equals("")) {
                            // The same image, video and live-background priority as BBL, without
                            // the settings mode, which is set after the static fields here.
                            unityPlayerActivity.isFilterOrTransitionShown = false;
                            try {
                                unityPlayerActivity.selectedFilter = getFileNameWithoutExtension(dbHelper.getLyricsData().get(i).getSelectFilter());
                                UnityPlayerActivity.selectedTemplateIndex = -1;
                            } catch (Exception ignored) {
                            }

                            if (!dbHelper.getLyricsData().get(i).getSelectedTrasition().equals("")) {
                                UnityPlayerActivity.selectedIndex = -1;
                                unityPlayerActivity.currentText = dbHelper.getLyricsData().get(i).getSelectedTrasition();
                            }
                        } else if (!dbHelper.getLyricsData().get(i).getSelectedVideo().equals("")) {
                            unityPlayerActivity.isFilterOrTransitionShown = true;
                        } else if (!dbHelper.getLyricsData().get(i).getSelectBg().equals("")) {
                            unityPlayerActivity.isFilterOrTransitionShown = false;
                            unityPlayerActivity.pendingAssetName = getFileNameWithoutExtension(dbHelper.getLyricsData().get(i).getSelectBg());
                        }
                        // Same seek-bar restore as BBL; non-numeric values throw.
                        if (dbHelper.getLyricsData().get(i).getS_Gravity() != null && !dbHelper.getLyricsData().get(i).getS_Gravity().equals("")) {
                            unityPlayerActivity.colorSeekBar.setProgress(Integer.valueOf(dbHelper.getLyricsData().get(i).getS_Gravity()));
                        }
                        if (dbHelper.getLyricsData().get(i).getS_BlackBg() != null && !dbHelper.getLyricsData().get(i).getS_BlackBg().equals("")) {
                            unityPlayerActivity.opacitySeekBar2.setProgress(Integer.valueOf(dbHelper.getLyricsData().get(i).getS_BlackBg()));
                            unityPlayerActivity.greenSeekBar.setProgress(Integer.valueOf(dbHelper.getLyricsData().get(i).getS_BlackBg()));
                        }
                        // Same ratio label and platform tabs as BBL, based on the raw ratio
                        // column.
                        PrefsHelper.obtain(this).putString("pref_key_crop_ratio", getRatioLabel(dbHelper.getLyricsData().get(i).getSelectRatio()));
                        unityPlayerActivity.selectPlatformTabsSimple(dbHelper.getLyricsData().get(i).getSelectRatio());

                        // A fresh LyricsDraf is marked active with the "PLS" tag and a watermark
                        // of "true".
                        MyApplication.lyricsDraft = new LyricsDraf();
                        MyApplication.slideDraft.setThemeId("");
                        MyApplication.audioDraft.setThemeId("");
                        MyApplication.templateDraft.setThemeId("");
                        MyApplication.videoEditorDraft.setThemeId("");
                        MyApplication.lyricsDraft.setThemeId(dbHelper.getLyricsData().get(i).getThemeId());
                        MyApplication.lyricsDraft.setThemeImage(dbHelper.getLyricsData().get(i).getThemeImage());
                        MyApplication.lyricsDraft.setThemeTag("PLS");
                        MyApplication.lyricsDraft.setThemeWatermark("true");
                        // Uses the same slot mapping as BBL, so code reading these fields back
                        // sees the same layout for both lyrics tags.
                        MyApplication.musicPath = dbHelper.getLyricsData().get(i).getSelectBg();
                        MyApplication.tempPath = dbHelper.getLyricsData().get(i).getSelectImage();
                        MyApplication.trimPath = dbHelper.getLyricsData().get(i).getSelectedVideo();
                        MyApplication.templatePath = dbHelper.getLyricsData().get(i).getSelectRatio();
                        MyApplication.logoPath = dbHelper.getLyricsData().get(i).getSelectFilter();
                        MyApplication.frameFolderPath = dbHelper.getLyricsData().get(i).getSelectedTrasition();
                        MyApplication.audioPath = dbHelper.getLyricsData().get(i).getS_BlackBg();
                        MyApplication.lyricsPath = dbHelper.getLyricsData().get(i).getS_Gravity();
                        MyApplication.outputPath = dbHelper.getLyricsData().get(i).getVideoZoom();

                        MyApplication.cachePath = dbHelper.getLyricsData().get(i).getSelectStyle();
                        MyApplication.videoPath = dbHelper.getLyricsData().get(i).getSelectMusic();
                        MyApplication.thumbnailPath = dbHelper.getLyricsData().get(i).getZipCatchPath();
                        UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemoved", dbHelper.getLyricsData().get(i).getThemeWatermark());
                        MyApplication.slidePath = dbHelper.getLyricsData().get(i).getThemeWatermark();
                        // Same rule as BBL: a transition gives "multiple", else a filter gives
                        // "single", else "livebg".
                        unityPlayerActivity.showSettingsMode(!dbHelper.getLyricsData().get(i).getSelectedTrasition().equals("") ? "multiple" :
                                !dbHelper.getLyricsData().get(i).getSelectFilter().equals("") ? "single" : "livebg");
                        unityPlayerActivity.refreshLayout();
                        unityPlayerActivity.applyLyricsState();
                        // Removes the row from draflyrics after the layout has been refreshed and
                        // the state applied.
                        dbHelper.deletDrafItem("draflyrics", dbHelper.getLyricsData().get(i).getThemeId());
                    }
                }
                break;
            }

            // ══════════════════════════════════════════════════════════════
            // "VST" — Video Template draft
            // • Shows the template panel and the category/theme selection tab.
            // • Resolves the theme bundle and picks the song from its Sound
            //   folder; a saved music entry replaces it.
            // • Passes the selected template + song path to Unity via
            //   UnitySendMessage("LoadVideoTempleteDraft").
            // • Syncs ratio tabs and saves all paths to the MyApplication
            //   template draft fields.
            // ══════════════════════════════════════════════════════════════
            case "VST":
                // The template panel, theme categories and template tab are set up before the
                // matching row is restored.
                unityPlayerActivity.songTitle = "VST";
                unityPlayerActivity.showOverlayLayouts();
                unityPlayerActivity.showVideoTemplatePanel();
                unityPlayerActivity.loadThemeCategories();
                unityPlayerActivity.selectTemplateTab();

                // Every template row with a matching name is restored; later matches overwrite
                // earlier ones.
                for (int i = 0; i < dbHelper.getTemplateData().size(); i++) {
                    if (themeName.equals(dbHelper.getTemplateData().get(i).getThemeName())) {
                        // The zip column is parsed without a try, so an invalid value throws out
                        // of openDraft.
                        String zipCatchPath = dbHelper.getTemplateData().get(i).getZipCatchPath();
                        OnlineThemeModel onlineThemeModel = new Gson().fromJson(dbHelper.getTemplateData().get(i).getZipCatchPath(), OnlineThemeModel.class);
                        new java.io.File(zipCatchPath);
                        prepareTheme(onlineThemeModel);

                        // Template bundles nest one level deeper than the others: <unzip>/<theme
                        // name>/Template and .../Sound.
                        String templatePath = onlineThemeModel.getUnZipPath() + File.separator + onlineThemeModel.getName() + File.separator + "Template";
                        File[] template_list = new java.io.File(templatePath).listFiles();

                        String pSoundString = onlineThemeModel.getUnZipPath() + File.separator + onlineThemeModel.getName() + File.separator + "Sound";
                        java.io.File pSoundFiles = new java.io.File(pSoundString);
                        File[] pSound_list = pSoundFiles.listFiles();

                        // Stays empty unless the Sound folder has an .mp3 or the draft columns
                        // provide a song.
                        String songPath = "";

                        // Only .mp3 counts as a song here, unlike the PS and PLS branches, which
                        // also take .wav.
                        if (template_list != null && pSound_list != null) {
                            for (File file : pSound_list) {
                                if (file.getName().endsWith(".mp3")) {
                                    songPath = file.getAbsolutePath();
                                }
                            }
                            for (File file : template_list) {
                                if (file.getName().endsWith(".unity3d")) {
                                    file.getAbsolutePath();
                                }
                            }
                        }

                        // An empty music time means the music column is a plain path; otherwise it
                        // is a serialised music theme.
                        try {
                            if (dbHelper.getTemplateData().get(i).getMusicTime().equals("")) {
                                songPath = dbHelper.getTemplateData().get(i).getMusic();
                            } else {
                                // The music bundle is prepared and its song.mp3 is used; any
                                // failure is ignored and keeps the earlier songPath.
                                OnlineThemeModel musicThemeModel = new Gson().fromJson(dbHelper.getTemplateData().get(i).getMusic(), OnlineThemeModel.class);
                                if (!new java.io.File(dbHelper.getTemplateData().get(i).getMusic()).exists()) {
                                    prepareTheme(musicThemeModel);
                                }
                                prepareTheme(musicThemeModel);
                                // Marks that the song comes from a separate music bundle.
                                unityPlayerActivity.songTitle = "NotTemplate";
                                // The song is read from the unzip path, as in the other
                                // branches.
                                songPath = musicThemeModel.getUnZipPath() + File.separator + "song.mp3";
                            }
                        } catch (Exception ignored) {
                        }
                        // The template column is passed to Unity as VideoTemplete and kept in
                        // fontPath below.
                        String template = dbHelper.getTemplateData().get(i).getTemplate();
                        JSONObject payload = new JSONObject();
                        try {
                            payload.put("VideoPath", dbHelper.getTemplateData().get(i).getImage());
                            payload.put("VideoTemplete", template);
                            payload.put("Song", songPath);
                            // No original video song is restored, so this key is always sent
                            // empty.
                            payload.put("VideoOrignalSong", "");
                            payload.put("Ratio", dbHelper.getTemplateData().get(i).getRatio());
                            payload.put("VideoZoom", dbHelper.getTemplateData().get(i).getVideoZoom());
                            payload.put("Text", dbHelper.getTemplateData().get(i).getEditText());
                        } catch (Exception ignored) {
                        }
                        // Calls LoadVideoTempleteDraft on the Unity "SelectVideo" object with the
                        // payload.
                        UnityPlayer.UnitySendMessage("SelectVideo", "LoadVideoTempleteDraft", payload.toString());

                        // Stores the ratio label and selects the platform tab with
                        // selectPlatformTabs, not the Simple variant used by the lyrics branches.
                        PrefsHelper.obtain(this).putString("pref_key_crop_ratio", getRatioLabel(dbHelper.getTemplateData().get(i).getRatio()));
                        unityPlayerActivity.selectPlatformTabs(dbHelper.getTemplateData().get(i).getRatio());
                        MyApplication.slideDraft.setThemeId("");
                        MyApplication.audioDraft.setThemeId("");
                        MyApplication.lyricsDraft.setThemeId("");
                        MyApplication.videoEditorDraft.setThemeId("");
                        // The open theme name comes from the bundle model, not from the draft's
                        // theme name column.
                        unityPlayerActivity.openedThemeName = onlineThemeModel.getName();
                        // Only templateDraft keeps an id, image and name, so it alone marks the
                        // active draft type.
                        MyApplication.templateDraft.setThemeId(dbHelper.getTemplateData().get(i).getThemeId());
                        MyApplication.templateDraft.setThemeImage(dbHelper.getTemplateData().get(i).getThemeImage());
                        MyApplication.templateDraft.setThemeName(dbHelper.getTemplateData().get(i).getThemeName());
                        // Slot mapping for templates: trimPath gets the video, fontPath the
                        // template, videoPath the music and coverPath the text. musicFolderPath
                        // gets the music time, templatePath the ratio, thumbnailPath the zip
                        // column and outputPath the zoom.
                        MyApplication.trimPath = dbHelper.getTemplateData().get(i).getImage();
                        MyApplication.fontPath = dbHelper.getTemplateData().get(i).getTemplate();
                        MyApplication.videoPath = dbHelper.getTemplateData().get(i).getMusic();
                        MyApplication.coverPath = dbHelper.getTemplateData().get(i).getEditText();
                        MyApplication.musicFolderPath = dbHelper.getTemplateData().get(i).getMusicTime();
                        MyApplication.templatePath = dbHelper.getTemplateData().get(i).getRatio();
                        MyApplication.thumbnailPath = dbHelper.getTemplateData().get(i).getZipCatchPath();
                        MyApplication.outputPath = dbHelper.getTemplateData().get(i).getVideoZoom();
                        // Watermark hand-off, as in every branch.
                        UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemoved", dbHelper.getTemplateData().get(i).getThemeWatermark());
                        MyApplication.slidePath = dbHelper.getTemplateData().get(i).getThemeWatermark();
                        // Removes the restored row from drafvideotemplate.
                        dbHelper.deletDrafItem("drafvideotemplate", dbHelper.getTemplateData().get(i).getThemeId());
                    }
                }
                break;

            // ══════════════════════════════════════════════════════════════
            // "Audio" — Audio Story draft
            // • Resets state and shows the audio story panels.
            // • Prepares the audio-story theme bundle, splits the music
            //   entry into song and song json, and passes Song / SongJson /
            //   image / filter / template paths to Unity via
            //   LoadAudioStoryDraftTheme.
            // • Syncs filter and template selection, saves all paths to the
            //   MyApplication audio draft fields, and deletes the row.
            // ══════════════════════════════════════════════════════════════
            case "Audio":
                // Both songTitle and audioMode are set to "Audio" before the audio story panels
                // are reset and loaded.
                unityPlayerActivity.songTitle = "Audio";
                unityPlayerActivity.audioMode = "Audio";
                unityPlayerActivity.resetAudioState();
                unityPlayerActivity.showOverlayLayouts();
                unityPlayerActivity.showAudioStoryBar(true);
                // firstLaunch is set before the stories and categories are loaded.
                unityPlayerActivity.firstLaunch = true;
                unityPlayerActivity.loadAudioStories();
                unityPlayerActivity.loadThemeCategories();
                unityPlayerActivity.showAudioStoryTemplateBar();
                unityPlayerActivity.loadFilters();
                unityPlayerActivity.showAudioPanels();

                // Every audio row with a matching name is restored; later matches overwrite
                // earlier ones.
                for (int i = 0; i < dbHelper.getAudioData().size(); i++) {
                    if (themeName.equals(dbHelper.getAudioData().get(i).getThemeName())) {
                        // The zip column is parsed and prepared without a try, so an invalid value
                        // throws out of openDraft.
                        prepareTheme(new Gson().fromJson(dbHelper.getAudioData().get(i).getZipCatchPath(), OnlineThemeModel.class));

                        // Music is stored as "<song>?<song json>"
                        StringTokenizer musicTokens = new StringTokenizer(dbHelper.getAudioData().get(i).getMusic(), "?");
                        // The music column needs both parts. With fewer than two tokens, nextToken
                        // throws NoSuchElementException.
                        String song = musicTokens.nextToken();
                        // For example, "s.mp3?s.json" gives Song "s.mp3" and SongJson "s.json".
                        String songJson = musicTokens.nextToken();
                        // Payload for Unity, holding song, lyrics json, title, image, template and
                        // filter as stored.
                        JSONObject payload = new JSONObject();
                        try {
                            payload.put("Song", song);
                            payload.put("SongJson", songJson);
                            payload.put("SongTitle", dbHelper.getAudioData().get(i).getAudioMusicName());
                            payload.put("Image", dbHelper.getAudioData().get(i).getImage());
                            payload.put("Template", dbHelper.getAudioData().get(i).getTemplate());
                            payload.put("Filter", dbHelper.getAudioData().get(i).getFilter());
                            Logger.info("JsonCAllBlackLyrics", "JsonCAllAudio==>Audio-->" + payload.toString());
                        } catch (Exception ignored) {
                        }
                        // Calls LoadAudioStoryDraftTheme on the Unity "AudioStory" object.
                        UnityPlayer.UnitySendMessage("AudioStory", "LoadAudioStoryDraftTheme", payload.toString());
                        dbHelper.getAudioData().get(i).getTemplate();
                        dbHelper.getAudioData().get(i).getMusic();
                        dbHelper.getAudioData().get(i).getImage();
                        dbHelper.getAudioData().get(i).getAudioMusicName();
                        // A stored filter becomes the selected filter by its base name, and the
                        // template index is reset to -1.
                        if (!dbHelper.getAudioData().get(i).getFilter().equals("")) {
                            unityPlayerActivity.selectedFilter = getFileNameWithoutExtension(dbHelper.getAudioData().get(i).getFilter());
                            UnityPlayerActivity.selectedTemplateIndex = -1;
                        }
                        // A stored template's base name is kept in the activity's outputPath.
                        if (!dbHelper.getAudioData().get(i).getTemplate().equals("")) {
                            unityPlayerActivity.outputPath = getFileNameWithoutExtension(dbHelper.getAudioData().get(i).getTemplate());
                        }
                        // Only audioDraft keeps an id, image and name, so it alone marks the
                        // active draft type.
                        MyApplication.audioDraft.setThemeId(dbHelper.getAudioData().get(i).getThemeId());
                        MyApplication.slideDraft.setThemeId("");
                        MyApplication.lyricsDraft.setThemeId("");
                        MyApplication.templateDraft.setThemeId("");
                        MyApplication.videoEditorDraft.setThemeId("");
                        MyApplication.audioDraft.setThemeImage(dbHelper.getAudioData().get(i).getThemeImage());
                        MyApplication.audioDraft.setThemeName(dbHelper.getAudioData().get(i).getThemeName());
                        // Slot mapping for audio: tempPath gets the image, videoPath the music,
                        // fontPath the template, previewPath the music name, logoPath the filter
                        // and thumbnailPath the zip column.
                        MyApplication.tempPath = dbHelper.getAudioData().get(i).getImage();
                        MyApplication.videoPath = dbHelper.getAudioData().get(i).getMusic();
                        MyApplication.fontPath = dbHelper.getAudioData().get(i).getTemplate();
                        MyApplication.previewPath = dbHelper.getAudioData().get(i).getAudioMusicName();
                        MyApplication.logoPath = dbHelper.getAudioData().get(i).getFilter();
                        MyApplication.thumbnailPath = dbHelper.getAudioData().get(i).getZipCatchPath();
                        UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemoved", dbHelper.getAudioData().get(i).getThemeWatermark());
                        MyApplication.slidePath = dbHelper.getAudioData().get(i).getThemeWatermark();
                        // Removes the restored row from drafaudio.
                        dbHelper.deletDrafItem("drafaudio", dbHelper.getAudioData().get(i).getThemeId());
                    }
                }
                break;
        }

        // ── Finish the stored activities and this one ──
        if (MyApplication.settingsActivity != null) {
            // The stored settings and home activities are finished together with this one, so none
            // of them stays on the back stack.
            MyApplication.settingsActivity.finish();
        }
        if (MyApplication.homeActivity != null) {
            MyApplication.homeActivity.finish();
        }
        // Runs for every tag, including unknown ones.
        finish();
    }

    /**
     * Returns the part of a path between the last '/' and the last '.'.
     */
    public final String getFileNameWithoutExtension(String str) {
        // Without a '/', lastIndexOf gives -1 and the whole string is kept.
        String substring = str.substring(str.lastIndexOf("/") + 1);
        // For example, "/a/fade.v1.mbit" gives "fade.v1". A name with no '.' makes substring(0,
        // -1) throw StringIndexOutOfBoundsException.
        return substring.substring(0, substring.lastIndexOf("."));
    }

    /**
     * Turns a stored ratio code into a crop label.
     */
    public String getRatioLabel(String str) {
        // "2" gives "1:1", "0" gives "9:16", and "1" or any other value gives "16:9". A null
        // argument throws NullPointerException.
        return str.equals("2") ? "1:1" : str.equals("0") ? "9:16" : str.equals("1") ? "16:9" : "16:9";
    }

    /**
     * destinationFile receives the decrypted bytes of sourceFile. Any failure is printed and
     * destinationFile is removed, so prepareTheme tries again on a later call.
     */
    public void decryptFile(Context context, File sourceFile, File destinationFile) {
        // The input is opened first. If the source is missing, FileNotFoundException is thrown
        // before the output exists, so the delete finds nothing. Once opened, the output is
        // created or truncated.
        try (FileInputStream fileInputStream = new FileInputStream(sourceFile);
             FileOutputStream fileOutputStream = new FileOutputStream(destinationFile)) {
            // The whole decrypted result is written in one call, after blowfishCipher has read the
            // entire source.
            byte[] blowfishCipher = blowfishCipher(Cipher.DECRYPT_MODE, context, fileInputStream);
            fileOutputStream.write(blowfishCipher);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Removing the partial output matters because prepareTheme decides whether to decrypt
            // by whether this file exists.
            destinationFile.delete();
        } catch (Exception e2) {
            e2.printStackTrace();
            destinationFile.delete();
        }
    }

    /**
     * Runs the whole stream through one Blowfish cipher in the given Cipher mode, keyed by
     * BundleFiles.getSignatureKey. Both input and output sit fully in memory,
     * so the file size is bounded by available heap. The stream is closed only when doFinal
     * succeeds.
     */
    public final byte[] blowfishCipher(int mode, Context context, InputStream inputStream) throws Exception {
        // Key bytes come from String.getBytes with the platform default charset, so the key text
        // and charset must match the encrypting side.
        SecretKeySpec secretKeySpec = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");
        // "Blowfish" alone uses the provider's default mode and padding.
        Cipher instance = Cipher.getInstance("Blowfish");
        instance.init(mode, secretKeySpec);
        // available() sizes the buffer. For the FileInputStream from decryptFile this is the
        // remaining file length.
        byte[] bArr = new byte[inputStream.available()];
        inputStream.read(bArr);
        // A wrong key or corrupt data makes doFinal throw, which decryptFile catches before
        // deleting its output.
        byte[] doFinal = instance.doFinal(bArr);
        inputStream.close();
        return doFinal;
    }

    /**
     * Extracts the zip at file into the folder file2, creating subfolders as needed.
     */
    public void unzipFile(File file, File file2) throws IOException {
        // The buffered zip stream is closed in the finally block, on both the normal and the error
        // path.
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
        Logger.error("unzipBundle", file.getAbsolutePath() + " ::: " + file2.getAbsolutePath());
        try {
            // One 8192-byte buffer is reused for every entry.
            byte[] bArr = new byte[8192];
            while (true) {
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                // A null entry means the archive is finished. The finally block still closes the
                // stream before returning.
                if (nextEntry == null) {
                    return;
                }
                Logger.debug("Tag", "Folder Name=>" + nextEntry.getName());
                // Entry names are resolved against the target folder. For example,
                // "Sound/song.mp3" becomes <file2>/Sound/song.mp3.
                File file3 = new File(file2, nextEntry.getName());
                try {
                    // Skip entries that would land outside the target folder
                    if (!file3.getCanonicalPath().startsWith(file2.getCanonicalPath() + File.separator)) {
                        Logger.info("P2V", "Canonical Path exception 2");
                        continue;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A directory entry needs itself to exist; a file entry needs its parent folder.
                File parentFile = nextEntry.isDirectory() ? file3 : file3.getParentFile();
                // If the folder cannot be created, FileNotFoundException is thrown. As an
                // IOException, it leads to the cleanup in the outer catch.
                if (!parentFile.isDirectory() && !parentFile.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + parentFile.getAbsolutePath());
                } else if (!nextEntry.isDirectory()) {
                    // Creates or truncates the entry's output file before copying.
                    FileOutputStream fileOutputStream = new FileOutputStream(file3);
                    try {
                        // Copies the current entry in 8192-byte chunks until read returns -1. A
                        // copy error ends the extraction, and the target folder is removed so
                        // that a later call extracts again.
                        while (true) {
                            int read = zipInputStream.read(bArr);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(bArr, 0, read);
                        }
                    } catch (Exception e2) {
                        Logger.debug("Tag", e2.getMessage());
                        throw new IOException(e2);
                    } finally {
                        // Each entry's output file is closed even when the copy fails.
                        fileOutputStream.close();
                    }
                }
            }
        } catch (IOException e) {
            // The whole target folder is removed before the exception is rethrown, so prepareTheme
            // sees no unzip folder afterwards.
            ThemeFileStore.deleteRecursively(file2);
            throw e;
        } finally {
            zipInputStream.close();
        }
    }

    /**
     * Makes the theme bundle usable in two stages. First the encrypted download at getZipLocalPath
     * is decrypted to getZipCatchPath, then that zip is extracted to getUnZipPath. Each stage runs
     * only when its target is missing. An existing unzip folder counts as finished, since a failed
     * extraction removes it.
     */
    public void prepareTheme(OnlineThemeModel onlineThemeModel) {
        // The decrypted zip is produced from the encrypted download only when it is not already
        // cached.
        if (!new File(onlineThemeModel.getZipCatchPath()).exists()) {
            Logger.error("downloadZip", "p .getZipLocalPath() : IF");
            // If decryption fails, decryptFile deletes the zip cache, so the steps below see it
            // missing.
            decryptFile(context, new File(onlineThemeModel.getZipLocalPath()), new File(onlineThemeModel.getZipCatchPath()));
        }
        Logger.error("downloadZip", "p .getZipCatchPath() : " + onlineThemeModel.getZipCatchPath());

        Logger.error("downloadZip", "p .getUnZipPath() : " + onlineThemeModel.getUnZipPath());

        // Extraction runs only when the unzip folder is absent. An IOException is printed and not
        // rethrown; other exceptions leave the method.
        if (!new File(onlineThemeModel.getUnZipPath()).exists()) {
            try {
                unzipFile(new File(onlineThemeModel.getZipCatchPath()), new File(onlineThemeModel.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A second pass repeats the checks on the same three paths.
        File file = new File(onlineThemeModel.getZipCatchPath());
        Logger.info("TagZip", "ZipCatch->" + file.getAbsolutePath());
        Logger.info("TagZip", "ZipCatch1->" + new File(onlineThemeModel.getZipLocalPath()).getAbsolutePath());
        Logger.info("TagZip", "ZipCatch2->" + new File(onlineThemeModel.getUnZipPath()).getAbsolutePath());
        // If the zip cache is still missing, decryption and extraction are both tried again.
        if (!file.exists()) {
            Logger.debug("TagFile", "If");
            decryptFile(context, new File(onlineThemeModel.getZipLocalPath()), file);
            try {
                unzipFile(new File(onlineThemeModel.getZipCatchPath()), new File(onlineThemeModel.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Logger.debug("TagFile", "Else");
            File unZipDir = new File(onlineThemeModel.getUnZipPath());
            Logger.debug("TagZip", "unZipDir->" + unZipDir.getAbsolutePath());
            // The cache exists and the unzip folder exists, so the bundle is ready and nothing
            // more is done.
            if (unZipDir.exists()) {
                return;
            }
            Logger.debug("TagFile", "unZipDir.exists()");
            try {
                Logger.debug("TagFile", "Zip Path->" + onlineThemeModel.getZipCatchPath());
                Logger.debug("TagFile", "Target Path->" + new File(onlineThemeModel.getUnZipPath()));
                unzipFile(new File(onlineThemeModel.getZipCatchPath()), new File(onlineThemeModel.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inner, non-static class, so each instance holds a reference to the enclosing activity.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        /**
         * Pixel width of the outer margins, the gap between columns and the gap below each item.
         */
        public int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition gives RecyclerView.NO_POSITION (-1) for a view without an
            // adapter position. Then -1 % 2 is -1, which falls into the right-column branch.
            int position = parent.getChildAdapterPosition(view);
            // Even positions are in the left column and odd positions in the right, matching the
            // two-column GridLayoutManager.
            int column = position % 2;

            // Only the bottom gets spacing; rows have no top offset.
            outRect.bottom = spacing;

            // With spacing 20, the left column gets left 20 and right 10, and the right column
            // gets left 10 and right 20. The gap between columns is then 10 + 10 = 20, the same as
            // the outer edges.
            if (column == 0) {
                outRect.left = spacing;
                outRect.right = spacing / 2;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing;
            }
        }
    }
}
