/*
 * Lets the user search songs through the remote API and shows a stored song list, either the
 * default list or the latest online results, in a recycler view. The song list is parsed into
 * musicList, with displayList pointing at the same list, and both feed a SongListAdapter2.
 * onCreate binds the views, then initSearch creates the parser and loads the default list, then
 * the listeners are attached. A search stores the results, reloads them with loadSongList(true)
 * and rebuilds the adapter, which starts a background pass that marks favorites and files already
 * on the device. Download callbacks find rows by display name and update their flags, and
 * exportWithSong passes a chosen song bundle to Unity.
 */
package com.example.beely.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.foldergallery.view.EmptyRecyclerView;
import com.example.beely.model.MusicData;
import com.example.beely.retrofit.APIClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import app.log.ConnectionChecker;
import app.log.Logger;
import app.media.AudioPlayer;
import app.particle.SongListAdapter2;
import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;
import app.bundle.ThemeListParser;
import ads.BannerAdController;
import ads.interstitial.InterstitialMediator;
import app.observer.EmptyViewObserver;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.DownloadResultListener;
import app.download.DownloadStartListener;
import app.download.FileDownloader;

/**
 * Searches songs through the remote API and lists the stored search results,
 * marking which songs are downloaded and which are favorites.
 */
public class SongSearchBaseActivity extends AppCompatActivity {
    public EditText searchInput;
    public EmptyRecyclerView songList;
    public SongListAdapter2 adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Parsed songs backing the adapter; loadSongList clears and refills this same list rather than
     * replacing it.
     */
    public ArrayList<MusicData> musicList = new ArrayList<>();
    /**
     * After loadSongList this is the same list object as musicList, so the mark* methods change
     * the very items the adapter shows.
     */
    public ArrayList<MusicData> displayList = new ArrayList<>();
    public boolean searchStarted = false;
    public RelativeLayout mainSearchLayout;
    public Button continueButton;
    public FrameLayout adContainer;
    public RelativeLayout loadingLayout;
    /**
     * Display names of favorite songs, read from preferences as a JSON array in setupRecyclerView
     * and compared by exact string in updateOfflineStatus.
     */
    public ArrayList<String> favoriteNames = new ArrayList<>();
    /**
     * Must be created before loadSongList runs, because loadSongList calls parseMusicList on it;
     * initSearch creates it first.
     */
    public AudioPlayer songParser;
    /**
     * While null, exportWithSong sends the bundle to Unity right away; when set, exportWithSong
     * only calls its show method.
     */
    public InterstitialMediator adManager = null;
    /**
     * Holds the last bundle reference given to exportWithSong, including when an ad is shown and
     * nothing is sent to Unity.
     */
    public String songBundlePath;


    /**
     * Handles the "Done" action on the search keyboard.
     * Executes search if minimum character threshold is met.
     *
     * @param v        The TextView where action occurred
     * @param actionId The action identifier (e.g., IME_ACTION_DONE)
     * @param event    The event that triggered the action
     * @return True if event was consumed, false otherwise
     */
    private boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Returns true for the Done action even when only a toast is shown, so the keyboard action
        // is consumed; any other action returns false and is left to default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (ConnectionChecker.isOnline(this)) {
                // A search needs at least three characters: "ab" shows the toast, "abc" starts
                // searchSongs.
                if (searchInput.getText().length() >= 3) {
                    searchSongs(this.searchInput.getText().toString());
                    // The keyboard is hidden after the search request has been started;
                    // getCurrentFocus() can be null, so it is checked before taking its window
                    // token.
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null && getCurrentFocus() != null) {
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "Enter atleast 3 letters to search", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
            }
            handled = true;
        }
        return handled;
    }


    /**
     * Resets visual state of currently playing song item in list.
     */
    public void resetPlayingItem() {
        // A currentIndex of -1 means nothing is playing, so no row is touched.
        if (AudioPlayer.currentIndex != -1) {
            try {
                // For example, a savedIndex of 12 with first visible position 10 selects child 2;
                // a row scrolled out of view gives no child.
                if (AudioPlayer.savedIndex != -1) {
                    // The saved adapter position is turned into a child index by subtracting the
                    // layout manager's findFirstVisibleItemPosition() value. If no child is at that index, the method
                    // returns without changing any view.
                    View v = songList.getChildAt(AudioPlayer.savedIndex - ((LinearLayoutManager) songList.getLayoutManager()).findFirstVisibleItemPosition());
                    Logger.debug("UUU", "B IF index = " + AudioPlayer.savedIndex);
                    if (v == null) {
                        Logger.debug("UUU", "IN IF v == null");
                        return;
                    }
                    Logger.debug("UUU", "IN IF v != null");
                    // Puts the row back to its idle look: image and next button unselected, white
                    // title, and the play icon.
                    try {
                        View imgContent = v.findViewById(R.id.image_content);
                        imgContent.setSelected(false);
                        ((TextView) v.findViewById(R.id.tvMusicName)).setTextColor(getResources().getColor(R.color.white));
                        ((ImageView) v.findViewById(R.id.ivPopularPlayPause)).setImageResource(R.drawable.ic_play);
                        View layout = v.findViewById(R.id.ivNextbtn);
                        layout.setSelected(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Loads the template together with the selected song's asset bundle in Unity,
     * or shows the interstitial ad first when one is set.
     *
     * @param pathBundle The asset bundle reference passed to Unity.
     */
    public void exportWithSong(String pathBundle) {
        // Stored before the branch, so the path is kept even when the ad path is taken and nothing
        // is sent to Unity here.
        songBundlePath = pathBundle;
        if (adManager != null) {
            adManager.show(this);
        }else {
            // Three messages go to Unity in order: load the template with the song bundle, then
            // the watermark flag, then the tag mark.
            UnityPlayer.UnitySendMessage("LoadTemplate", "LoadAssetBundleWithSongBundleLyricAndTemplate", pathBundle);
            // A missing watermark flag is set to "0" and reported with an analytics event, so
            // Unity always gets a non-null string.
            if(MyApplication.removeWatermarkFlag == null){
                MyApplication.removeWatermarkFlag = "0";
                MyApplication.getInstance().logAnalyticsEvent("isRemoveWaterEnable_null", new Bundle());
            }
            UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);
            UnityPlayer.UnitySendMessage("TagMarkManager", "AddTagMark", "Made in India");
            try {
                // Hides the main layout of the registered Unity player activity, if one is
                // registered; any exception is only printed.
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Closes the search screen once the messages are sent; this happens only on the branch
            // without an ad manager.
            finish();
        }
    }

    /**
     * Attaches all required UI action listeners to inputs and controls.
     */
    public final void setupListeners() {

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.error("Searchname", ": " + searchInput.getText().toString());
                // Every tap counts as a click, even when the search is refused.
                MyApplication.getInstance().clickCount+=1;

                // Uses the same rules as the keyboard Done action: network needed first, then at
                // least three characters.
                if (ConnectionChecker.isOnline(SongSearchBaseActivity.this)) {
                    if (searchInput.getText().length() >= 3) {
                        searchSongs(searchInput.getText().toString());
                        return;
                    }
                    Toast.makeText(SongSearchBaseActivity.this, "Enter atleast 3 letters to search", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(SongSearchBaseActivity.this, getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
            }
        });
        this.searchInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Two or more characters filter the current adapter on the device without a
                // network call; zero or one character reload the default stored list.
                if (s.length() > 1) {
                    try {
                        adapter.getFilter().filter(s);
                        // Stops any fling so the list does not keep scrolling over filtered rows.
                        songList.stopScroll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    loadSongList(false);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount+=1;
                // Clearing the text also hides the loading overlay and brings back the default
                // list.
                searchInput.setText("");
                loadingLayout.setVisibility(View.GONE);
                loadSongList(false);

            }
        });
        // The Done key goes through handleEditorAction, which applies the same checks as the
        // continue button.
        this.searchInput.setOnEditorActionListener((v, actionId, event) -> handleEditorAction(v,actionId,event));
    }

    /**
     * Inflates the layout, loads the banner ad, binds the views, loads the stored list
     * and registers the listeners.
     *
     * @param savedInstanceState Saved state bundle data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_search);
        // A static reference to this screen is kept; onDestroy clears it only if it still points
        // here.
        MyApplication.songSearchBaseActivity = SongSearchBaseActivity.this;
        // Resets the shared preview URL so no earlier track counts as current on this screen.
        AudioPlayer.currentUrl = "";

        // bindViews must run before initSearch, because loading the list builds the adapter on
        // songList, and before setupListeners, which needs searchInput and continueButton.
        loadBannerAd();
        bindViews();
        initSearch();
        setupListeners();
    }

    /**
     * Binds visual layout properties via view identifiers.
     */
    public final void bindViews() {
        this.searchInput = (EditText) findViewById(R.id.inputSearch);
        mainSearchLayout = findViewById(R.id.rlMainSearch);
        this.songList = (EmptyRecyclerView) findViewById(R.id.rvSearch);
        continueButton = findViewById(R.id.btnContinue);
        loadingLayout =  findViewById(R.id.rl_load_sound_activity);
        // Focus starts on the search field so the user can type right away.
        this.searchInput.requestFocus();
    }

    /**
     * Downloads the song's zip file and shows the download progress in the list.
     *
     * @param item The song to download.
     */
    public void downloadSong(final MusicData item) {
        final String displayName = item.track_displayName;
        String url = item.SongDownloadUri;
        String dirPath = new BundleFiles().getDataDirPath();
        // The saved file name comes from the item's local zip path; only the file name part is
        // passed to the downloader.
        final String customSongName = MyApplication.getFileNameFromPath(item.getZipLocalPath());

        // Each callback refers to the song by display name, and the mark* methods use that name to
        // find the matching rows.
        FileDownloader.download(url, dirPath, customSongName).build().setOnStartListener(new DownloadStartListener() {
            @Override
            public void onStart() {
                // The shared running flag is set on start and cleared on error or completion;
                // pause does not change it.
                MyApplication.downloadRunning = true;
                markDownloadStart(displayName);
            }
        }).setOnPauseListener(new DownloadPauseListener() {
            @Override
            public void onPause() {

            }
        }).setOnCancelListener(new DownloadCancelListener() {
        }).setOnProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(DownloadProgress progress) {
                long totalBytes = progress.totalBytes;
                long currentBytes = progress.currentBytes;
                // Multiplying before dividing keeps integer precision: 2,500,000 of 10,000,000
                // bytes gives 25. An unknown or zero total gives 0 and avoids dividing by zero.
                long percents = totalBytes > 0 ? (100 * currentBytes) / totalBytes : 0;
                markDownloadProgress(displayName, percents);
                Logger.error("OnProgressListener", "currentBytes :-  " + currentBytes + "  totalBytes :-  " + totalBytes);
            }
        }).start(new DownloadResultListener() {
            @Override
            public void onError(DownloadError error) {
                Logger.error("OnProgressListener", "Error");
                MyApplication.downloadRunning = false;
                markDownloadError(displayName);
            }

            @Override
            public void onDownloadComplete() {
                MyApplication.downloadRunning = false;
                Logger.error("OnProgressListener", "Complete");
                markDownloadComplete(displayName);
            }
        });
    }

    /**
     * Shows the banner ad in its container unless it is switched off.
     */
    public void loadBannerAd() {
        try {
            adContainer = findViewById(R.id.ad_view_container1);
            // The preference defaults to "0"; only "off", in any letter case, hides the banner
            // container.
            String mediationFlag = PrefsHelper.obtain(this).getString("tag_bly_blk_bg_song_search_bnr", "0");
            Logger.debug("BannerAds", "mediationFlag : " + mediationFlag);
            if (!mediationFlag.equalsIgnoreCase("off")) {
                findViewById(R.id.llAdContainer1).setVisibility(View.VISIBLE);
                Logger.debug("BannerAds", "MyApplication.bannerMethod : " + MyApplication.bannerMethod);
                View bannerView;
                // Method "0" builds a new banner controller with the adaptive unit id from
                // preferences, falling back to the string resource; any other value reuses the
                // application's shared banner.
                if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                    bannerView = new BannerAdController(this,
                            PrefsHelper.getInstance(this).getString("admob_adptive_bnr_id_for_all", getString(R.string.admob_adptive_bnr_id_for_all)),
                            getString(R.string.fb_banner_ad_id), mediationFlag).detachBannerView();

                    // With no banner view the method returns and leaves the container visible but
                    // empty.
                    if (bannerView == null) {
                        return;
                    }
                    adContainer.removeAllViews();
                    adContainer.addView(bannerView);
                } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                    bannerView = MyApplication.getInstance().facebookBannerAd.detachBannerView();

                    if (bannerView == null) {
                        return;
                    }
                    adContainer.removeAllViews();
                    adContainer.addView(bannerView);
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the stored song list and shows it.
     *
     * @param online True to load the stored online search results, false for the default search list.
     */
    public void loadSongList(boolean online) {
        // "searchlist" holds the default list and "onlinesearchlist" the latest online results;
        // searchSongs reads the latter with true.
        String listKey = "searchlist";
        Logger.debug("WWW", "manageOfflineCatData() called");
        StringBuilder sb = new StringBuilder();
        if (online) {
            listKey = "onlinesearchlist";
        }
        sb.append(listKey);
        sb.append("");
        String response = ThemeFileStore.loadAssetThemeJson(sb.toString());
        // When nothing is stored under the key, the current list and adapter are left unchanged.
        if (response != null) {
            if (this.musicList == null) {
                this.musicList = new ArrayList<>();
            }
            // The list is cleared and refilled in place, so anything holding this list object sees
            // the new songs.
            this.musicList.clear();
            this.musicList.addAll(this.songParser.parseMusicList(response));
            this.displayList = this.musicList;
            // A new adapter is built on every successful load, replacing any filter state.
            setupRecyclerView();
        }
    }

    /**
     * Marks the song as available offline once its download has finished.
     *
     * @param displayName The song name label.
     */
    public final void markDownloadComplete(String displayName) {
        // Every row whose name matches is updated and refreshed, so duplicate names all change.
        for (int i = 0; i < displayList.size(); i++) {
            if (this.displayList.get(i).track_displayName.equals(displayName)) {
                this.displayList.get(i).isAvailableOffline = true;
                this.displayList.get(i).isDownloading = false;
                this.adapter.refresh();
            }
        }
        // Files on the device are checked again in the background, which also updates the favorite
        // flags.
        updateOfflineStatus();
        // If the adapter already holds an originalList, it is pointed at musicList so its base
        // list is the same one the flags were set on.
        if (this.adapter.originalList != null) {
            this.adapter.originalList = this.musicList;
        }
    }

    /**
     * Resets the song's download state after a failed download.
     *
     * @param displayName The name of the song that failed to download.
     */
    public final void markDownloadError(String displayName) {
        // Clears both flags after a failure; down_prg keeps its last value.
        for (int i = 0; i < displayList.size(); i++) {
            if (this.displayList.get(i).track_displayName.equals(displayName)) {
                this.displayList.get(i).isAvailableOffline = false;
                this.displayList.get(i).isDownloading = false;
                this.adapter.refresh();
            }
        }
    }

    /**
     * Updates the download percentage shown for the song.
     *
     * @param displayName Specified resource tag.
     * @param percents    Completed percentage.
     */
    public final void markDownloadProgress(String displayName, long percents) {
        // Called on every progress callback; sets downloading, clears offline and stores the
        // percentage for each matching row.
        for (int i = 0; i < displayList.size(); i++) {
            if (this.displayList.get(i).track_displayName.equals(displayName)) {
                this.displayList.get(i).isAvailableOffline = false;
                this.displayList.get(i).isDownloading = true;
                this.displayList.get(i).down_prg = percents;
                this.adapter.refresh();
            }
        }
    }

    /**
     * Marks the song as downloading when its download starts.
     *
     * @param displayName Specified resource tag.
     */
    public final void markDownloadStart(String displayName) {
        // Sets matching rows to downloading before any bytes arrive, so the progress view can show
        // at once.
        for (int i = 0; i < displayList.size(); i++) {
            if (this.displayList.get(i).track_displayName.equals(displayName)) {
                this.displayList.get(i).isAvailableOffline = false;
                this.displayList.get(i).isDownloading = true;
                this.adapter.refresh();
            }
        }
    }

    /**
     * Calls external networking endpoints querying external tracks using textual features.
     *
     * @param searchName User input identifier fragment.
     */
    public final void searchSongs(String searchName) {
        // The loading overlay replaces both the list and the empty view while the request runs.
        findViewById(R.id.rl_load_sound_activity).setVisibility(View.VISIBLE);
        songList.setVisibility(View.GONE);
        findViewById(R.id.list_empty).setVisibility(View.GONE);
        // BundleFiles.numericCode is sent along with the query; the Retrofit callback runs on the
        // Android main thread, so the views can be changed directly.
        APIClient.createV4Client().create(APIClient.ApiInterface.class).searchtheme(BundleFiles.numericCode, searchName).enqueue(new Callback<JsonObject>() {
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        loadingLayout.setVisibility(View.GONE);
                        Logger.error("NNNN",">>>>"+response.toString());
                        // The Gson body is turned back into a string so org.json can read the
                        // boolean "status" field.
                        JSONObject mainObj = new JSONObject(new Gson().toJson(response.body()));
                        // A false status shows the empty view and stores nothing.
                        if (!mainObj.getBoolean("status")) {
                            Logger.error("NNNN",">>>>"+mainObj);
                            songList.setVisibility(View.GONE);
                            findViewById(R.id.list_empty).setVisibility(View.VISIBLE);
                            return;
                        }
                        songList.setVisibility(View.VISIBLE);
                        findViewById(R.id.list_empty).setVisibility(View.GONE);
                        // The parser gets this activity as its context, and loadSongList(true)
                        // then reads the stored online list and rebuilds the adapter.
                        new ThemeListParser().parseOnlineSearchList(mainObj,SongSearchBaseActivity.this);
                        loadSongList(true);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        songList.setVisibility(View.GONE);
                        findViewById(R.id.list_empty).setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-success HTTP code hides the loader and shows the empty view; the list
                    // stays hidden from when the search started.
                    loadingLayout.setVisibility(View.GONE);
                    findViewById(R.id.list_empty).setVisibility(View.VISIBLE);
                }
            }

            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure is handled like an unsuccessful response.
                loadingLayout.setVisibility(View.GONE);
                findViewById(R.id.list_empty).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Marks favorites and checks in the background which songs are already stored on the device.
     */
    public void updateOfflineStatus() {
        // The background pass works on a copy of the list, so musicList can be cleared meanwhile;
        // the copy holds the same MusicData objects, so flags set here show in the adapter's rows.
        final ArrayList<MusicData> items = new ArrayList<>(musicList);
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... voids) {
                try {
                    for (int i = 0; i < items.size(); i++) {
                        // Favorite flags are changed only when at least one favorite name exists;
                        // with none, each item keeps its earlier flag.
                        if (favoriteNames != null) {
                            if (favoriteNames.size() != 0) {
                                if (favoriteNames.contains(items.get(i).track_displayName)) {
                                    items.get(i).setFaverite(true);
                                } else {
                                    items.get(i).setFaverite(false);
                                }
                            }
                        }
                        // Each song's playable path is set to song.mp3 inside its unzip folder,
                        // whether or not that file exists yet.
                        items.get(i).track_data = items.get(i).getUnZipPath() + File.separator + "song.mp3";
                        // The cache zip is checked first and then the local zip; either one marks
                        // the song as available offline.
                        if (new File(items.get(i).getZipCatchPath()).exists()) {
                            items.get(i).isAvailableOffline = true;
                        } else if (new File(items.get(i).getZipLocalPath()).exists()) {
                            items.get(i).isAvailableOffline = true;
                        } else {
                            items.get(i).isAvailableOffline = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute runs on the main thread, so the adapter can be refreshed here.
                adapter.refresh();
            }
        }.execute();
    }

    /**
     * Instantiates layouts listing binding models plus favorite annotations.
     */
    public void setupRecyclerView() {
        // Favorites are kept as a JSON array of names; "" or "[]" leaves favoriteNames empty.
        String favoritesJson = PrefsHelper.obtain(this).getString("pref_key_tag_liste", "");
        favoriteNames = new ArrayList<>();
        favoriteNames.clear();
        if (!(favoritesJson.equals("") || favoritesJson.equals("[]"))) {
            favoriteNames = new Gson().fromJson(favoritesJson, new TypeToken<ArrayList<String>>() {}.getType());
        }
        // With no songs, the method returns before any adapter is created or replaced.
        if (musicList.size() == 0) {
            return;
        }
        // The offline check is started asynchronously before the adapter is built; its
        // onPostExecute refreshes the rows with the checked flags.
        updateOfflineStatus();
        this.layoutManager = new LinearLayoutManager(this);
        this.songList.setEmptyView(findViewById(R.id.list_empty));
        this.songList.setLayoutManager(this.layoutManager);
        // The preview flag tells the adapter whether this screen was opened from the song screen,
        // the same extra onBackPressed checks.
        this.adapter = new SongListAdapter2(this, this.musicList, getIntent().hasExtra(SongActivity.previewExtraKey));
        this.songList.setAdapter(this.adapter);
        // Turning off the item animator lets repeated refreshes during downloads redraw rows
        // without animation.
        songList.setItemAnimator(null);
        songList.setHasFixedSize(true);
        // The observer keeps the empty view in step with the adapter's item count after each data
        // change.
        this.adapter.registerAdapterDataObserver(new EmptyViewObserver(this.songList, findViewById(R.id.list_empty)));
    }

    /**
     * Utility halting ongoing sound output emitters directly.
     *
     * @param mPlayer Target sound engine instances.
     */
    public void stopPlayer(MediaPlayer mPlayer) {
        Logger.error("stopPlaying", "" + mPlayer);
        // Stop and release have their own try blocks, so release still runs when stop throws, as
        // it does for a player that is not playing.
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (Exception ex) {
                Logger.debug("ERR", "stopPlaying() = " + ex.getMessage());
            }
            try {
                mPlayer.release();
            } catch (Exception ex) {
                Logger.debug("ERR", "stopPlaying() = " + ex.getMessage());
            }
        }
    }

    /**
     * Returns to the song screen when opened from it, otherwise to the main screen.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount+=1;
        Intent intent;
        // With the preview extra, back returns to SongActivity; otherwise MainActivity opens with
        // no transition animation. Either way this screen finishes.
        if (getIntent().hasExtra(SongActivity.previewExtraKey)) {
            intent = new Intent(this, SongActivity.class);
            startActivity(intent);
        } else {
            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
        finish();
    }

    /**
     * Creates the song list parser and loads the stored search list.
     */
    public final void initSearch() {
        // Order matters: the parser must exist before loadSongList, which parses the stored list
        // with it.
        this.searchStarted = true;
        this.songParser = new AudioPlayer();
        loadSongList(false);
    }

    /**
     * Stops the preview player.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases the shared preview player whenever the screen leaves the foreground.
        stopPlayer(AudioPlayer.mediaPlayer);
    }

    /**
     * Clears the highlight of the playing item and resets the playing indexes.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // The row reset reads both indexes, so it must run before they are set back to -1.
            resetPlayingItem();
            AudioPlayer.savedIndex = -1;
            AudioPlayer.currentIndex = -1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only when it still points at this instance, so a newer
        // search screen keeps its own.
        if (MyApplication.songSearchBaseActivity == this) {
            MyApplication.songSearchBaseActivity = null;
        }
        super.onDestroy();
    }
}
