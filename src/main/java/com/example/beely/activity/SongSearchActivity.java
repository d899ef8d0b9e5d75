/*
 * Shows a list of songs loaded from stored JSON, filters it as the user types, and can run a
 * server search whose results replace the list. loadSearchList parses the JSON into songs and
 * calls setupAdapter, which builds a new adapter and starts refreshDownloadStatus to mark
 * favourites and on-disk copies. downloadSong fetches a song's zip, and its listeners update
 * matching rows through the mark and update methods. Static state is shared with other code:
 * MyApplication.songSearchActivity holds the live instance, and AudioPlayer's indices and
 * mediaPlayer track playback. onCreate must bind views before initData, because loading the list
 * fills resultList.
 */
package com.example.beely.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import base.BaseActivity;
import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.DownloadResultListener;
import app.download.DownloadStartListener;
import app.download.FileDownloader;
import app.log.ConnectionChecker;
import app.log.Logger;
import app.media.AudioPlayer;
import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;
import app.bundle.ThemeListParser;
import app.particle.SongSearchAdapter;
import app.observer.EmptyViewObserver;
import ads.BannerAdController;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.foldergallery.view.EmptyRecyclerView;
import com.example.beely.model.MusicData;
import com.example.beely.retrofit.APIClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SongSearchActivity extends BaseActivity {

    public RelativeLayout mainSearchLayout;
    public EmptyRecyclerView resultList;
    /**
     * Master list the adapter is built from; it is cleared and refilled in place, so the same
     * object survives reloads.
     */
    public ArrayList<MusicData> songs = new ArrayList<>();
    /**
     * loadSearchList makes this the same list object as songs, so the download marking methods
     * change the rows the adapter shows.
     */
    public ArrayList<MusicData> visibleSongs = new ArrayList<>();
    public Button continueButton;
    public EditText searchInput;
    public AudioPlayer offlineParser;
    public LinearLayoutManager layoutManager;
    public RelativeLayout loadingLayout;
    public SongSearchAdapter adapter;
    public boolean initialized = false;

    public FrameLayout adContainer;
    /**
     * Display names read from the JSON string array stored under pref_key_tag_liste;
     * refreshDownloadStatus uses it to set each song's favourite flag.
     */
    public ArrayList<String> favoriteNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_search);

        MyApplication.songSearchActivity = this;
        // Starts with no current URL, so no track from an earlier screen is treated as playing
        // here.
        AudioPlayer.currentUrl = "";

        loadBannerAd();
        bindViews();
        initData();
        setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Resets the highlighted row first, then sets both indices to -1, so a later resume
            // has no row to reset.
            resetPlayingItemView();
            AudioPlayer.savedIndex = -1;
            AudioPlayer.currentIndex = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindViews() {
        searchInput = findViewById(R.id.inputSearch);
        mainSearchLayout = findViewById(R.id.rlMainSearch);
        resultList = findViewById(R.id.rvSearch);
        continueButton = findViewById(R.id.btnContinue);
        loadingLayout = findViewById(R.id.rl_load_sound_activity);
        // Focus goes to the search box so typing can begin at once.
        searchInput.requestFocus();
    }

    public final void initData() {
        initialized = true;
        offlineParser = new AudioPlayer();
        // false selects the list stored as searchlist, not the online results.
        loadSearchList(false);
    }

    public final void setupListeners() {
        // The search needs both a connection and at least 3 characters; otherwise a toast explains
        // why and no request is sent.
        continueButton.setOnClickListener(v -> {
            MyApplication.getInstance().clickCount++;
            Logger.error("Searchname", ": " + searchInput.getText().toString());
            if (ConnectionChecker.isOnline(SongSearchActivity.this)) {
                if (searchInput.getText().length() >= 3) {
                    String theme = searchInput.getText().toString();
                    searchOnline(theme);
                } else {
                    Toast.makeText(SongSearchActivity.this, "Enter minimum 3 letters to search", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SongSearchActivity.this, getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Two or more characters filter the current adapter locally. At 0 or 1 character
                // the stored searchlist is reloaded, so clearing the box also drops any online
                // results. If no adapter has been built yet, the filter call throws and the catch
                // only logs it.
                if (s.length() > 1) {
                    try {
                        adapter.getFilter().filter(s);
                        resultList.stopScroll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    loadSearchList(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {}
        });

        // Clearing the box also hides the loader and reloads the stored list, even while a request
        // is in flight.
        findViewById(R.id.imgClose).setOnClickListener(v -> {
            MyApplication.getInstance().clickCount++;
            searchInput.setText("");
            loadingLayout.setVisibility(View.GONE);
            loadSearchList(false);
        });

        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // Only the Done key is handled and consumed by returning true. Other actions return
            // false so the keyboard's default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (ConnectionChecker.isOnline(SongSearchActivity.this)) {
                    if (searchInput.getText().length() >= 3) {
                        searchOnline(searchInput.getText().toString());
                        try {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null && getCurrentFocus() != null) {
                                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(SongSearchActivity.this, "Enter atleast 3 letters to search", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SongSearchActivity.this, getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
            return false;
        });
    }

    public final void searchOnline(String query) {
        // The loader is shown and both the list and the empty view are hidden until the request
        // ends.
        findViewById(R.id.rl_load_sound_activity).setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
        findViewById(R.id.list_empty).setVisibility(View.GONE);

        Retrofit retrofit = APIClient.createV4Client();
        APIClient.ApiInterface apiService = retrofit.create(APIClient.ApiInterface.class);
        // The request carries BundleFiles.numericCode together with the typed query.
        Call<JsonObject> call = apiService.searchtheme(BundleFiles.numericCode, query);
        call.enqueue(new Callback<JsonObject>() {
            // Network or conversion failure: the loader is hidden and the empty view shown,
            // leaving the list hidden.
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
                findViewById(R.id.list_empty).setVisibility(View.VISIBLE);
            }

            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    try {
                        loadingLayout.setVisibility(View.GONE);
                        Logger.error("NNNN", ">>>>" + response.toString());
                        Gson gson = new Gson();
                        // The Gson body is written back to text and parsed again as org.json, so
                        // getBoolean can read the status flag.
                        JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));
                        // getBoolean throws JSONException when status is missing or not a boolean;
                        // the catch below then shows the empty view. The loader is already hidden
                        // by that point.
                        if (!jsonObject.getBoolean("status")) {
                            Logger.error("NNNN", ">>>>" + jsonObject);
                            resultList.setVisibility(View.GONE);
                            findViewById(R.id.list_empty).setVisibility(View.VISIBLE);
                        } else {
                            resultList.setVisibility(View.VISIBLE);
                            findViewById(R.id.list_empty).setVisibility(View.GONE);
                            // After the response is parsed, the list is reloaded from the JSON
                            // named onlinesearchlist and a new adapter is built.
                            new ThemeListParser().parseOnlineSearchList(jsonObject, SongSearchActivity.this);
                            loadSearchList(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resultList.setVisibility(View.GONE);
                        findViewById(R.id.list_empty).setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-2xx HTTP response is treated the same as an empty result.
                    loadingLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.GONE);
                    findViewById(R.id.list_empty).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Clears the playing look (selection, white title, play icon) from the row at
     * AudioPlayer.savedIndex. Nothing happens unless both indices are set, that is, not -1.
     */
    public void resetPlayingItemView() {
        try {
            if (AudioPlayer.currentIndex != -1 && AudioPlayer.savedIndex != -1) {
                // Child views exist only for on-screen rows, so the adapter position is shifted by
                // the first visible position. Example: savedIndex 7 with first visible 5 gives
                // child 2. A row scrolled off screen gives an index out of range and getChildAt
                // returns null.
                View v = resultList.getChildAt(AudioPlayer.savedIndex - ((LinearLayoutManager) resultList.getLayoutManager()).findFirstVisibleItemPosition());
                Logger.debug("UUU", "B IF index = " + AudioPlayer.savedIndex);
                if (v == null) {
                    Logger.debug("UUU", "IN IF v == null");
                } else {
                    Logger.debug("UUU", "IN IF v != null");
                    try {
                        v.findViewById(R.id.image_content).setSelected(false);
                        ((TextView) v.findViewById(R.id.tvMusicName)).setTextColor(getResources().getColor(R.color.white));
                        ((ImageView) v.findViewById(R.id.ivPopularPlayPause)).setImageResource(R.drawable.ic_play);
                        v.findViewById(R.id.ivNextbtn).setSelected(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isSearch chooses which stored JSON to read: onlinesearchlist after a server search,
     * searchlist otherwise.
     */
    public void loadSearchList(boolean isSearch) {
        Logger.debug("WWW", "manageOfflineCatData() called");

        String assetName = isSearch ? "onlinesearchlist" : "searchlist";
        String myJson = ThemeFileStore.loadAssetThemeJson(assetName);

        // If no JSON is found, nothing changes, and the list and adapter from the last load stay
        // in place.
        if (myJson != null) {
            if (songs == null) songs = new ArrayList<>();
            songs.clear();
            songs.addAll(offlineParser.parseMusicList(myJson));
            // Aliases rather than copies, so visibleSongs and songs stay one list.
            visibleSongs = songs;
            setupAdapter();
        }
    }

    public void refreshDownloadStatus() {
        // Marks favourites and whether each song's zip is already on disk
        final ArrayList<MusicData> songs = new ArrayList<>(this.songs);
        new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                try {
                    for (int i = 0; i < songs.size(); i++) {
                        // Favourite flags change only when the name list is non-empty. With no
                        // favourites stored, each song keeps whatever flag it already had.
                        if (favoriteNames != null && favoriteNames.size() != 0) {
                            if (favoriteNames.contains(songs.get(i).track_displayName)) {
                                songs.get(i).setFaverite(true);
                            } else {
                                songs.get(i).setFaverite(false);
                            }
                        }

                        // Playback points at song.mp3 inside the song's unzip folder, whether or
                        // not that file exists yet.
                        songs.get(i).track_data = songs.get(i).getUnZipPath() + File.separator + "song.mp3";
                        // A song counts as offline if either its cache zip or its local zip
                        // exists; it is false only when both are absent.
                        if (new File(songs.get(i).getZipCatchPath()).exists()) {
                            songs.get(i).isAvailableOffline = true;
                        } else if (new File(songs.get(i).getZipLocalPath()).exists()) {
                            songs.get(i).isAvailableOffline = true;
                        } else {
                            songs.get(i).isAvailableOffline = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                // Runs on the main thread after the scan, so the adapter redraws with the new
                // flags.
                adapter.notifyDataSetChanged();
            }
        }.execute(new Void[0]);
    }

    public void downloadSong(final MusicData musicData) {
        // Rows are matched by display name, so every row with the same title gets the same
        // download state.
        final String title = musicData.track_displayName;
        // The zip is saved in the bundle data directory under the file name taken from the song's
        // local zip path. That is the path refreshDownloadStatus checks later.
        FileDownloader.download(musicData.SongDownloadUri,
                        new BundleFiles().getDataDirPath(),
                        MyApplication.getFileNameFromPath(musicData.getZipLocalPath()))
                .build()
                .setOnStartListener(new DownloadStartListener() {
                    public void onStart() {
                        // isSongDownloading stays true from the start of a download until it completes
                        // or fails. Pause and cancel do not reset it.
                        MyApplication.isSongDownloading = true;
                        markDownloadStarted(title);
                    }
                }).setOnPauseListener(new DownloadPauseListener() {
                    public void onPause() {}
                }).setOnCancelListener(new DownloadCancelListener() {
                }).setOnProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress downloadProgress) {
                        // Converts bytes to a whole percentage. Example: 2,500,000 of 10,000,000
                        // bytes gives 250,000,000 / 10,000,000 = 25. Multiplying in long first
                        // keeps the fraction from truncating to 0.
                        long currentBytes = (downloadProgress.currentBytes * 100L) / downloadProgress.totalBytes;
                        updateDownloadProgress(title, currentBytes);
                        Logger.error("OnProgressListener", "currentBytes :-  " + downloadProgress.currentBytes + "  totalBytes :-  " + downloadProgress.totalBytes);
                    }
                }).start(new DownloadResultListener() {
                    public void onDownloadComplete() {
                        MyApplication.isSongDownloading = false;
                        Logger.error("OnProgressListener", "Complete");
                        markDownloadComplete(title);
                    }

                    public void onError(DownloadError downloadError) {
                        Logger.error("OnProgressListener", "Error");
                        MyApplication.isSongDownloading = false;
                        markDownloadError(title);
                    }
                });
    }

    public final void markDownloadComplete(String title) {
        // The loop does not stop at the first match. Each matching row is updated and triggers its
        // own full notify.
        for (int h = 0; h < visibleSongs.size(); h++) {
            if (visibleSongs.get(h).track_displayName.equals(title)) {
                visibleSongs.get(h).isAvailableOffline = true;
                visibleSongs.get(h).isDownloading = false;
                adapter.notifyDataSetChanged();
            }
        }
        // Rechecks every song against the disk and favourites, not just the finished one.
        refreshDownloadStatus();

        if (adapter.allTracks != null) {
            // Points the adapter's allTracks back at the full song list when it already has one,
            // so later filtering sees the updated rows.
            adapter.allTracks = songs;
        }
    }

    /**
     * A failed download leaves the row neither offline nor downloading, so it can be started
     * again.
     */
    public final void markDownloadError(String title) {
        for (int h = 0; h < visibleSongs.size(); h++) {
            if (visibleSongs.get(h).track_displayName.equals(title)) {
                visibleSongs.get(h).isAvailableOffline = false;
                visibleSongs.get(h).isDownloading = false;
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final void updateDownloadProgress(String title, long progress) {
        for (int h = 0; h < visibleSongs.size(); h++) {
            if (visibleSongs.get(h).track_displayName.equals(title)) {
                // Each progress tick keeps the row marked as downloading and not offline, and
                // stores the percentage for the adapter to draw.
                visibleSongs.get(h).isAvailableOffline = false;
                visibleSongs.get(h).isDownloading = true;
                visibleSongs.get(h).down_prg = progress;
                adapter.notifyDataSetChanged();
            }
        }
    }

    public final void markDownloadStarted(String title) {
        for (int h = 0; h < visibleSongs.size(); h++) {
            if (visibleSongs.get(h).track_displayName.equals(title)) {
                visibleSongs.get(h).isAvailableOffline = false;
                visibleSongs.get(h).isDownloading = true;
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void loadBannerAd() {
        try {
            adContainer = findViewById(R.id.ad_view_container1);
            // The per-screen flag defaults to "0"; only the value off, in any letter case, turns
            // the banner off.
            String mediationFlag = PrefsHelper.obtain(this).getString("tag_bly_blk_bg_song_search_bnr", "0");
            Logger.debug("BannerAds", "mediationFlag : " + mediationFlag);
            if (!mediationFlag.equalsIgnoreCase("off")) {
                findViewById(R.id.llAdContainer1).setVisibility(View.VISIBLE);

                Logger.debug("BannerAds", "MyApplication.bannerMethod : " + MyApplication.bannerMethod);
                // bannerMethod "0" builds a new banner here, with the AdMob ID from preferences or
                // the string resource as fallback. Any other value reuses the banner already held
                // by the application.
                if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                    BannerAdController bannerAdMob = new BannerAdController(this,
                            PrefsHelper.getInstance(this)
                                    .getString("admob_adptive_bnr_id_for_all", getString(R.string.admob_adptive_bnr_id_for_all)),
                            getString(R.string.fb_banner_ad_id), mediationFlag);

                    // A null view leaves the container as it is. Otherwise old children are
                    // removed first, so only one banner is shown.
                    View bannerView = bannerAdMob.detachBannerView();
                    if (bannerView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);
                    }
                } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                    View bannerView = MyApplication.getInstance().facebookBannerAd.detachBannerView();
                    if (bannerView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);
                    }
                }
            } else {
                // Only the inner ad container is hidden here; the outer llAdContainer1 keeps
                // whatever visibility the layout gives it.
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    public void setupAdapter() {
        // Favourites are reloaded on every adapter build; an empty string or "[]" means none.
        String val = PrefsHelper.obtain(this).getString("pref_key_tag_liste", "");
        favoriteNames = new ArrayList<>();
        favoriteNames.clear();
        if (!val.equals("") && !val.equals("[]")) {
            favoriteNames = new Gson().fromJson(val, new TypeToken<ArrayList<String>>() {
            }.getType());
        }

        // With no songs, no adapter is created and any earlier adapter stays attached.
        if (songs.size() == 0) {
            return;
        }

        // This scan's onPostExecute uses adapter, but it is posted to the main thread and runs
        // only after this method returns. By then the adapter below has been assigned.
        refreshDownloadStatus();
        layoutManager = new LinearLayoutManager(this);
        resultList.setEmptyView(findViewById(R.id.list_empty));
        resultList.setLayoutManager(layoutManager);
        // The third argument is true when the screen was opened with SongActivity.previewExtraKey.
        adapter = new SongSearchAdapter(this, songs, getIntent().hasExtra(SongActivity.previewExtraKey));
        resultList.setAdapter(adapter);

        // The observer switches between the list and list_empty as the adapter's data changes, for
        // example after filtering.
        EmptyViewObserver emptyObserver = new EmptyViewObserver(resultList, findViewById(R.id.list_empty));
        adapter.registerAdapterDataObserver(emptyObserver);
    }

    public void stopPlayer(MediaPlayer mediaPlayer) {
        Logger.error("stopPlaying", "" + mediaPlayer);
        if (mediaPlayer != null) {
            try {
                // If stop throws, the error is only logged and the player is still released.
                mediaPlayer.stop();
            } catch (Exception e) {
                Logger.debug("ERR", "stopPlaying() = " + e.getMessage());
            } finally {
                mediaPlayer.release();
                // The shared static is cleared only when it is the player just released, so a
                // different player stays in place.
                if (AudioPlayer.mediaPlayer == mediaPlayer) {
                    AudioPlayer.mediaPlayer = null;
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops and releases any shared player, so playback does not continue
        // in the background.
        stopPlayer(AudioPlayer.mediaPlayer);
    }

    @Override
    public void onDestroy() {
        // Clears the static only if it still points to this instance, so a newer instance's
        // reference stays in place.
        if (MyApplication.songSearchActivity == this) {
            MyApplication.songSearchActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount++;
        // Without the preview extra, back goes to MainActivity with no transition animation. In
        // both cases this screen is finished.
        if (!getIntent().hasExtra(SongActivity.previewExtraKey)) {
            startActivity(new Intent(this, MainActivity.class));
            overridePendingTransition(0, 0);
        }
        finish();
    }
}
