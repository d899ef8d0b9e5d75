/*
 * Shows a searchable list of songs read from the bundled "searchlist" theme JSON, tracks each
 * song's download state, and passes the chosen song to the Unity player. onCreate loads the
 * interstitial, binds the views and parses the offline list into a SongAdapter; typing in the
 * search box filters that adapter. downloadSong drives a FileDownloader whose callbacks go through
 * the static helpers into instance methods. Those methods update every MusicData in searchList
 * whose track_displayName matches and then refresh the adapter. Picking a song either shows the
 * interstitial, whose dismiss callback sends the Unity messages, or sends them straight away, and
 * then the activity finishes.
 */
package com.example.beely.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.DownloadRequest;
import app.download.DownloadResultListener;
import app.download.DownloadStartListener;
import app.download.FileDownloader;
import app.video.core.adapter.SongAdapter;
import com.example.beely.model.MusicData;
import app.log.Logger;
import app.media.AudioPlayer;
import app.bundle.PrefsHelper;
import app.bundle.BundleFiles;
import app.bundle.ThemeFileStore;
import ads.interstitial.InterstitialMediator;
import ads.interstitial.AdEventListener;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.foldergallery.view.EmptyRecyclerView;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;

public class SongSearchHomeActivity extends HomeActivity{

    public EmptyRecyclerView recyclerView;
    public EditText searchInput;

    public LinearLayoutManager layoutManager;
    public AudioPlayer searchParser;

    /**
     * Holds the parsed songs; the adapter is built on this list, and checkSongFiles reads and
     * updates it from disk.
     */
    public ArrayList<MusicData> offlineList = new ArrayList<>();
    /**
     * After loadOfflineSongs this is the same list object as offlineList, so flag changes made
     * through searchList reach the entries the adapter was built with.
     */
    public ArrayList<MusicData> searchList = new ArrayList<>();
    public SongAdapter adapter;
    public RelativeLayout mainSearchLayout;
    /**
     * Remembered here so the ad's dismiss callback can read it later through getSelectedSong.
     */
    public String selectedSong;
    /**
     * Stays null when the pref says "off" or is not a number; onSongSelected then skips the ad.
     */
    public InterstitialMediator interstitialAd;

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate is not called here; layout setup goes through HomeActivity.onCreateWithLayout
        // instead, which is why the missing-super-call lint check is suppressed.
        super.onCreateWithLayout(savedInstanceState, R.layout.activity_song_search);
        // Publishes this instance in an app-wide static field.
        MyApplication.currentActivity=this;
        // Resets AudioPlayer's shared static URL to empty each time the screen opens.
        AudioPlayer.currentUrl="";
        loadInterstitialAd();
        // bindSearchViews must run before initSearchParser, because loading the offline songs can go
        // straight on to showSearchResults, which uses recyclerView.
        bindSearchViews();
        initSearchParser();
        setupSearchListeners();
    }



    private void setupSearchListeners() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The adapter is null when no list was loaded, because loadOfflineSongs or
                    // showSearchResults returned early; the catch then absorbs the
                    // NullPointerException from typing.
                    adapter.getFilter().filter(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text goes through the TextWatcher above, so the adapter is filtered
                // again with the empty text.
                searchInput.setText("");
            }
        });
    }


    private void bindSearchViews(){
        searchInput = findViewById(R.id.inputSearch);
        mainSearchLayout = findViewById(R.id.rlMainSearch);
        recyclerView = findViewById(R.id.rvSearch);
        searchInput = findViewById(R.id.inputSearch);
    }


    private void initSearchParser(){
        // The parser has to exist before loadOfflineSongs calls parseMusicList on it.
        searchParser=new AudioPlayer();
        loadOfflineSongs();
    }


    public void loadInterstitialAd(){

        // The pref value "off" turns the ad off; anything else must parse as an int (default "0").
        // For example "3" gives a VideoCount of 3, while "abc" throws NumberFormatException inside
        // the try and leaves interstitialAd null.
        String ad_id = PrefsHelper.getInstance(SongSearchHomeActivity.this).getString("tag_search_theme_int_ad", "0");
        if(!ad_id.equalsIgnoreCase("off")) {
            try {
                int VideoCount = Integer.parseInt(ad_id);
                interstitialAd = new InterstitialMediator(this, getString(R.string.admob_interstitial_search_theme_id), getString(R.string.fb_interstitial_search_theme_id), VideoCount, new AdEventListener() {
                    @Override
                    public void onAdDismissed() {
                        // Sends the same Unity messages as the no-ad path in onSongSelected, using
                        // the song stored before the ad was shown.
                        UnityPlayer.UnitySendMessage("LoadTemplate", "LoadAssetBundleWithSongBundleLyricAndTemplate", getSelectedSong(SongSearchHomeActivity.this));
                        UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);
                        UnityPlayer.UnitySendMessage("TagMarkManager", "AddTagMark", "Made in India");
                        try {
                            if(MyApplication.unityPlayerActivity!=null){
                                MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                            }
                        }catch (Exception e){e.printStackTrace();}



                        finish();
                    }
                });
            }catch (Exception e){e.printStackTrace();}


        }
    }

    /**
     * Entries are matched by display name, not by position; every match is updated and the adapter
     * is refreshed once for each match.
     */
    public final void markSongDownloading(String songId) {
        for (int i = 0; i < searchList.size(); i++) {
            if (searchList.get(i).track_displayName.equals(songId)) {
                searchList.get(i).isAvailableOffline = false;
                searchList.get(i).isDownloading = true;
                adapter.refresh();
            }
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases the shared static player whenever the screen leaves the foreground.
        stopPlayer(AudioPlayer.mediaPlayer);
    }

    /**
     * stop and release sit in separate try blocks, so if stop throws (MediaPlayer throws
     * IllegalStateException in states where it can't stop) release is still tried.
     */
    public void stopPlayer(MediaPlayer mediaPlayer) {

            Logger.debug("stopPlaying", mediaPlayer+"");
            try {
                if (mediaPlayer != null)
                {
                    mediaPlayer.stop();
                }
            } catch (Exception e) {
                Logger.info("ERR","stopPlaying() = " + e.getMessage());
            }
            try {
                if (mediaPlayer != null)
                {
                    mediaPlayer.release();
                }
            } catch (Exception e) {
                Logger.info("ERR","stopPlaying() = " + e.getMessage());
            }

    }


    public void onSongSelected(String songName) {
        selectedSong=songName;
        // With an ad, the Unity messages and finish() wait for onAdDismissed.
        if(interstitialAd!=null)interstitialAd.show(this);
        else {
            UnityPlayer.UnitySendMessage("LoadTemplate", "LoadAssetBundleWithSongBundleLyricAndTemplate", songName);
            UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.removeWatermarkFlag);
            UnityPlayer.UnitySendMessage("TagMarkManager", "AddTagMark", "Made in India");
            try {
                if (MyApplication.unityPlayerActivity != null) {
                    MyApplication.unityPlayerActivity.mainLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            finish();
        }

    }

    /**
     * Saves the file in the BundleFiles data directory under the file name taken from the song's
     * zip local path. Every callback is keyed by track_displayName and goes through a static
     * helper to update the list.
     */
    public void downloadSong(MusicData def) {
        String songId = def.track_displayName;

        DownloadRequest down_cat = FileDownloader
                .download(def.SongDownloadUri, new BundleFiles().getDataDirPath(), MyApplication.getFileNameFromPath(def.getZipLocalPath()))
                .build();

        down_cat.setOnStartListener(new DownloadStartListener() {
            @Override
            public void onStart() {
                // This app-wide flag is set here and cleared only in onDownloadComplete and
                // onError below.
                MyApplication.downloadRunning = true;
                onDownloadStart(SongSearchHomeActivity.this, songId);

            }
        });
        down_cat.setOnPauseListener(new DownloadPauseListener() {
            @Override
            public void onPause() {

            }
        });
        down_cat.setOnCancelListener(new DownloadCancelListener() {
        });
        down_cat.setOnProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(DownloadProgress progress) {
                // Integer percentage, e.g. 512 of 2048 bytes gives 100 * 512 / 2048 = 25. An
                // unknown or zero total gives 0.
                long per = progress.totalBytes > 0 ? 100 * progress.currentBytes / progress.totalBytes : 0;
                onDownloadProgress(SongSearchHomeActivity.this, songId, per);
                Logger.debug("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
            }
        });
        // starts the download
        down_cat.start(new DownloadResultListener() {
            @Override
            public void onDownloadComplete() {
                MyApplication.downloadRunning = false;
                Logger.debug("OnProgressListener", "Complete");
                // Goes on to onSongDownloaded, which marks the entry and then checks the files on
                // disk again.
                SongSearchHomeActivity.onDownloadComplete(SongSearchHomeActivity.this, songId);

            }

            @Override
            public void onError(DownloadError error) {
                Logger.debug("OnProgressListener", "Error");
                MyApplication.downloadRunning = false;
                onDownloadError(SongSearchHomeActivity.this, songId);

            }
        });
    }

    /**
     * A null JSON returns before the list or adapter is touched; otherwise the list contents are
     * replaced in place and then shown.
     */
    public void loadOfflineSongs() {
        Logger.info("WWW", "manageOfflineCatData() called");
        String json = ThemeFileStore.loadAssetThemeJson("searchlist");
        if (json == null) return;
        if(offlineList==null)offlineList=new ArrayList<>();
        offlineList.clear();
        offlineList.addAll(searchParser.parseMusicList(json));
        // Makes searchList the same object as offlineList, so the download callbacks update the
        // entries the adapter shows.
        searchList=offlineList;
        showSearchResults();
    }


    /**
     * Static accessor used from the anonymous ad listener.
     */
    public static String getSelectedSong(SongSearchHomeActivity songSearchHomeActivity) {
        return songSearchHomeActivity.selectedSong;
    }

    public static void onDownloadComplete(SongSearchHomeActivity activity, String songId) {
        activity.onSongDownloaded(songId);

    }


    public static void onDownloadError(SongSearchHomeActivity activity, String songId) {

        activity.onSongDownloadFailed(songId);
    }

    public static void onDownloadProgress(SongSearchHomeActivity activity, String songId, long per) {
        activity.updateSongProgress(songId,per);
    }

    public static void onDownloadStart(SongSearchHomeActivity activity, String songId) {
        activity.markSongDownloading(songId);
    }

    /**
     * The loop marks the entry as downloaded; checkSongFiles then works out availability for every
     * entry from the files on disk, which can decrypt the newly downloaded zip into its cache
     * path.
     */
    public final void onSongDownloaded(String songId) {

        for (int i = 0; i < searchList.size(); i++) {
            if (searchList.get(i).track_displayName.equals(songId)) {
                searchList.get(i).isAvailableOffline = true;
                searchList.get(i).isDownloading = false;
                adapter.refresh();
            }
        }
        checkSongFiles();

        // Points the adapter back at offlineList, but only when it already has a non-null item
        // list.
        if(adapter.items!=null)adapter.items=offlineList;

    }

    public final void onSongDownloadFailed(String songId) {
        for (int i = 0; i < searchList.size(); i++) {
            if (searchList.get(i).track_displayName.equals(songId)) {
                searchList.get(i).isAvailableOffline = false;
                searchList.get(i).isDownloading = false;
                adapter.refresh();
            }
        }
    }

    /**
     * Stores the whole-number percentage from the progress listener (0–100) in down_prg so the
     * adapter can draw it.
     */
    public final void updateSongProgress(String songId, long per) {
        for (int i = 0; i < searchList.size(); i++) {
            if (searchList.get(i).track_displayName.equals(songId)) {
                searchList.get(i).isAvailableOffline = false;
                searchList.get(i).isDownloading = true;
                searchList.get(i).down_prg = per;
                adapter.refresh();

            }
        }
    }

    /**
     * For each song, sets track_data to song.mp3 inside its unzip path. If the cache file
     * (getZipCatchPath) exists, the song is available. If only the local zip exists, it is
     * decrypted into the cache path and the loop falls through to mark it available. If neither
     * exists, it is marked unavailable and skipped.
     */
    public void checkSongFiles() {
        for (int i = 0; i < offlineList.size(); i++) {
            offlineList.get(i).track_data = offlineList.get(i).getUnZipPath() + File.separator + "song.mp3";
            File downloadFile = new File(offlineList.get(i).getZipCatchPath());
            if (!downloadFile.exists()) {
                File offlineFile = new File(offlineList.get(i).getZipLocalPath());
                if (!offlineFile.exists()) {
                    offlineList.get(i).isAvailableOffline = false;
                    continue;
                } else {
                    if (!downloadFile.exists()) {
                        BundleFiles.decryptFile(this, offlineFile, downloadFile);
                    }
                }
            }
            offlineList.get(i).isAvailableOffline = true;
        }
    }


    public void showSearchResults() {
        // An empty list returns before any adapter is created, which leaves adapter null.
        if(offlineList.size()==0)return;
        checkSongFiles();
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setEmptyView(findViewById(R.id.list_empty));
        recyclerView.setLayoutManager(layoutManager);
        // The third argument passes whether this screen was opened with the preview extra.
        adapter = new SongAdapter(this, offlineList, getIntent().hasExtra(SongActivity.previewExtraKey));
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void onBackPressed() {
        // With the preview extra, Back returns to SongActivity; otherwise it goes to MainActivity
        // with no transition animation. Both paths finish this screen.
        if(getIntent().hasExtra(SongActivity.previewExtraKey))
            startActivity(new Intent(SongSearchHomeActivity.this, SongActivity.class));
        else{
            startActivity(new Intent(SongSearchHomeActivity.this,MainActivity.class));
            overridePendingTransition(0,0);
        }
        finish();
    }
}
