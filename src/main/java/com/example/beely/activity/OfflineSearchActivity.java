/*
 * Shows a searchable list of songs parsed from a bundled JSON asset, keeping only songs whose
 * files are found on disk, and tracks each song's download state. onCreate binds views, parses the
 * list and builds the adapter only when the list is non-empty; the search box filters through that
 * adapter. downloadSong starts a FileDownloader whose callbacks pass through static notify methods
 * into instance methods. Those methods find songs by display title in visibleSongs, set
 * isDownloading and isAvailableOffline, and refresh the adapter. The activity registers itself in
 * MyApplication while alive.
 */
package com.example.beely.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.foldergallery.view.EmptyRecyclerView;
import com.example.beely.model.MusicData;

import app.particle.MusicAdapter2;

import base.BaseActivity;

import app.bundle.BundleFiles;
import app.bundle.ThemeFileStore;

import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.DownloadResultListener;
import app.download.DownloadStartListener;
import app.download.FileDownloader;

import java.io.File;
import java.util.ArrayList;

import app.log.Logger;

import app.media.AudioPlayer;

public class OfflineSearchActivity extends BaseActivity {
    public MusicAdapter2 songAdapter;
    public EmptyRecyclerView songListView;
    public LinearLayoutManager layoutManager;
    /**
     * Used here only to parse the JSON song list, not to play audio.
     */
    public AudioPlayer songParser;
    public ImageView backButton;
    public ImageView searchIcon;
    public RelativeLayout mainSearchLayout;
    public RelativeLayout searchLayout;
    public RelativeLayout toolbarLayout;
    public EditText searchInput;
    public ArrayList<MusicData> songs = new ArrayList<>();
    /**
     * Starts as its own empty list, but loadOfflineSongs makes it the same object as songs, so the
     * title lookups see the list that refreshAvailability filters.
     */
    public ArrayList<MusicData> visibleSongs = new ArrayList<>();

    // ================================
    // Lifecycle Methods
    // ================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_download);
        // onDestroy clears this only while it still points to this instance, so a newer instance
        // stays registered.
        MyApplication.offlineSearchActivity = this;
        // The static AudioPlayer.currentUrl is reset to empty each time the screen is created.
        AudioPlayer.currentUrl = "";

        // Order matters: setupRecyclerView, reached from initSongData, uses songListView, and
        // setupListeners attaches to the bound views, so binding must come first.
        bindViews();
        initSongData();
        setupListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases the shared static player whenever the screen leaves the foreground;
        // the static reference itself is not cleared here.
        stopPlayer(AudioPlayer.mediaPlayer);

    }

    @Override
    protected void onDestroy() {
        if (MyApplication.offlineSearchActivity == this) {
            MyApplication.offlineSearchActivity = null;
        }
        super.onDestroy();
    }

    // ================================
    // Initialization Methods
    // ================================

    public final void initSongData() {
        // The parser must exist before loadOfflineSongs calls parseMusicList on it.
        songParser = new AudioPlayer();

        loadOfflineSongs();
    }

    public final void bindViews() {
        backButton = (ImageView) findViewById(R.id.back);
        toolbarLayout = (RelativeLayout) findViewById(R.id.rltoolbar);
        searchLayout = (RelativeLayout) findViewById(R.id.rlSearch);
        searchIcon = (ImageView) findViewById(R.id.ivSearch);
        searchInput = (EditText) findViewById(R.id.inputSearch);
        mainSearchLayout = (RelativeLayout) findViewById(R.id.rlMainSearch);
        songListView = (EmptyRecyclerView) findViewById(R.id.rvSearch);
        searchInput = (EditText) findViewById(R.id.inputSearch);
    }

    public final void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // Opening search swaps the toolbar for the search bar; onBackPressed swaps them
                // back.
                searchLayout.setVisibility(View.VISIBLE);
                toolbarLayout.setVisibility(View.GONE);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The adapter only exists once offline songs were found
                if (songAdapter != null) {
                    // Filtering is done by the adapter's own Filter; before any songs load there
                    // is nothing to filter.
                    songAdapter.getFilter().filter(charSequence);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // Setting empty text fires onTextChanged, which re-runs the filter with an empty
                // query.
                searchInput.setText("");
            }
        });
    }

    public void downloadSong(MusicData musicData) {
        // The file goes into the bundle data directory, named after the song's zip local path;
        // completion is later checked against the zip paths by refreshAvailability.
        String fileDir = new BundleFiles().getDataDirPath();
        String songTitle = musicData.track_displayName;
        String url = musicData.SongDownloadUri;
        String fileName = MyApplication.getFileNameFromPath(musicData.getZipLocalPath());
        FileDownloader.download(url, fileDir, fileName)
                .build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override public void onStart() {
                        // The static flag is global to the app and is reset on both completion and
                        // error.
                        MyApplication.isSongDownloading = true; notifyDownloadStarted(OfflineSearchActivity.this, songTitle);

                    }
                })
                .setOnPauseListener(new DownloadPauseListener() {
                    @Override public void onPause() { }
                })
                .setOnCancelListener(new DownloadCancelListener() {
                })
                .setOnProgressListener(new DownloadProgressListener() {
                    @Override public void onProgress(DownloadProgress progress) {

                        // Bytes are multiplied by 100 before dividing so integer division keeps
                        // the percent, e.g. 2,500,000 of 10,000,000 bytes gives 25; an unknown or
                        // zero total reports 0 instead of dividing by zero.
                        long progressPercent = progress.totalBytes > 0 ? progress.currentBytes * 100L / progress.totalBytes : 0;
                        notifyDownloadProgress(OfflineSearchActivity.this, songTitle, progressPercent); Logger.error("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);

                    }
                })
                .start(new DownloadResultListener() {
                    @Override public void onDownloadComplete() {
                        MyApplication.isSongDownloading = false; Logger.error("OnProgressListener", "Complete"); notifyDownloadComplete(OfflineSearchActivity.this, songTitle);

                    }
                    @Override public void onError(DownloadError error) {
                        Logger.error("OnProgressListener", "Error"); MyApplication.isSongDownloading = false; notifyDownloadFailed(OfflineSearchActivity.this, songTitle);

                    }
                });
    }

    public void loadOfflineSongs() {
        Logger.debug("WWW", "manageOfflineCatData() called");

        // Loads the asset theme JSON under the key "searchlist".
        String results = ThemeFileStore.loadAssetThemeJson("search" + "list");

        // If the asset can't be read, no adapter is built and the list stays as it was.
        if (results != null) {
            if (songs == null) {
                songs = new ArrayList<>();
            } else
                songs.clear();

            songs.addAll(songParser.parseMusicList(results));

            // From here songs and visibleSongs are one list object.
            visibleSongs = songs;
            setupRecyclerView();
        }
    }

    /**
     * The static notify methods only forward a download event to the given activity's matching
     * instance method.
     */
    public static void notifyDownloadComplete(OfflineSearchActivity activity, String title) {
        activity.markAvailableOffline(title);
    }

    public static void notifyDownloadFailed(OfflineSearchActivity activity, String title) {
        activity.clearDownloadState(title);
    }

    public static void notifyDownloadProgress(OfflineSearchActivity activity, String title, long percent) {
        activity.updateDownloadProgress(title, percent);
    }

    public static void notifyDownloadStarted(OfflineSearchActivity activity, String title) {
        activity.markDownloading(title);
    }

    public final void markAvailableOffline(String title) {
        // Songs are matched by display title, so every song sharing that title is updated, with
        // one adapter refresh per match.
        for (int i = 0; i < visibleSongs.size(); i++) {
            if (visibleSongs.get(i).track_displayName.equals(title)) {
                visibleSongs.get(i).isAvailableOffline = true;
                visibleSongs.get(i).isDownloading = false;
                songAdapter.refreshItems();
            }
        }
        // Rescans disk so the new file is turned into a catch file; this also drops songs with no
        // file from songs.
        refreshAvailability();

        if (songAdapter.musicList != null) {
            // Points the adapter back at the filtered full list, replacing any filtered view it
            // held.
            songAdapter.musicList = songs;
        }
    }

    public final void clearDownloadState(String title) {
        for (int i = 0; i < visibleSongs.size(); i++) {
            if (visibleSongs.get(i).track_displayName.equals(title)) {
                // A failed download resets both flags, so the song shows as neither downloading
                // nor offline.
                visibleSongs.get(i).isAvailableOffline = false;
                visibleSongs.get(i).isDownloading = false;
                songAdapter.refreshItems();
            }
        }
    }

    public final void updateDownloadProgress(String title, long percent) {
        for (int i = 0; i < visibleSongs.size(); i++) {
            if (visibleSongs.get(i).track_displayName.equals(title)) {
                visibleSongs.get(i).isAvailableOffline = false;
                visibleSongs.get(i).isDownloading = true;
                // down_prg holds the 0 to 100 percent computed in downloadSong.
                visibleSongs.get(i).down_prg = percent;
                songAdapter.refreshItems();
            }
        }
    }

    public final void markDownloading(String title) {
        for (int i = 0; i < visibleSongs.size(); i++) {
            if (visibleSongs.get(i).track_displayName.equals(title)) {
                visibleSongs.get(i).isAvailableOffline = false;
                visibleSongs.get(i).isDownloading = true;
                songAdapter.refreshItems();
            }
        }
    }

    public void refreshAvailability() {
        ArrayList<MusicData> tempVisibleList = new ArrayList<>();

        for (int i = 0; i < songs.size(); i++) {
            // Ensure track_data points to unzip extracted path
            songs.get(i).track_data = songs.get(i).getUnZipPath() + File.separator + "song.mp3";
            // If the catch file already exists the song is kept without checking the local zip.
            File catchfile = new File(songs.get(i).getZipCatchPath());

            if (!catchfile.exists()) {
                File localFile = new File(songs.get(i).getZipLocalPath());

                if (!localFile.exists()) {
                    songs.get(i).isAvailableOffline = false;
                    continue;
                } else {
                    // Local file exists: create the catch file from it
                    if (!catchfile.exists()) {
                        // With only the local zip present, it is decrypted into the catch path
                        // before the song is kept.
                        BundleFiles.decryptFile(this, localFile, catchfile);
                    }
                }
            }

            // Song is kept as available offline
            songs.get(i).isAvailableOffline = true;
            tempVisibleList.add(songs.get(i));
        }

        // Refilled in place so visibleSongs, which shares this object, and the adapter keep seeing
        // the same list.
        songs.clear();
        songs.addAll(tempVisibleList);
    }

    public void setupRecyclerView() {
        // An empty parse leaves songAdapter null; the search watcher checks for that.
        if (songs.size() == 0 || songs.isEmpty())
            return;

        // Filtering runs before the adapter is made, so only songs with files on disk are shown;
        // if none survive, the empty view appears.
        refreshAvailability();

        layoutManager = new LinearLayoutManager(this);
        // The empty view is attached before the adapter, so it shows when the filtered list has no
        // items.
        songListView.setEmptyView(findViewById(R.id.list_empty));

        songListView.setLayoutManager(layoutManager);
        songAdapter = new MusicAdapter2(this, songs);
        songListView.setAdapter(songAdapter);
    }

    public void stopPlayer(MediaPlayer mediaPlayer) {
        Logger.error("stopPlaying", "" + mediaPlayer);
        // Stop and release each have their own try, so a failing stop, e.g. on a player that never
        // started, still lets release run.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (Exception e) {
                Logger.debug("ERR", "stopPlaying() = " + e.getMessage());
            }
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                Logger.debug("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount++;
        // Back first closes an open search bar; only with search closed does it leave the screen.
        if (searchLayout.getVisibility() == View.VISIBLE) {

            toolbarLayout.setVisibility(View.VISIBLE);
            searchLayout.setVisibility(View.GONE);
        } else {
            // Leaving always goes to HomeActivity and finishes this screen rather than returning
            // to whatever opened it.
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }
}
