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

import c.c.a_2;
import c.c.b_2;
import c.c.c_2;
import c.c.d_2;
import c.c.e_2;
import c.c.f_2;
import c.c.g_2;
import c.c.j_2;
import app.video.core.adapter.SongAdapter;
import app.video.core.model.SongItem;
import app.video.core.log.Logger;
import app.video.core.search.SearchParser;
import app.video.core.util.AppPreferences;
import app.video.core.util.FileUtils;
import app.video.core.util.StorageHelper;
import app.ads.interstitial.InterstitialAdHelper;
import app.ads.interstitial.InterstitialAdListener;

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
    public SearchParser searchParser;

    public ArrayList<SongItem> offlineList = new ArrayList<>();
    public ArrayList<SongItem> searchList = new ArrayList<>();
    public SongAdapter adapter;
    public RelativeLayout mainSearchLayout;
    public String selectedSong;
    public InterstitialAdHelper interstitialAd;

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate is not called here; layout setup goes through HomeActivity.initLayout
        // instead, which is why the missing-super-call lint check is suppressed.
        super.initLayout(savedInstanceState, R.layout.activity_song_search);
        MyApplication.currentActivity=this;
        // The query is static, so it is cleared on every open to keep an earlier search from
        // carrying over.
        SearchParser.currentQuery="";
        loadInterstitialAd();
        // bindViews must run before initSearchParser, because loading the offline songs can go
        // straight on to showSearchResults, which uses recyclerView.
        bindViews();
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
                    // The adapter only exists once offline songs were loaded. Until then this
                    // throws, and the exception is swallowed here.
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
                searchInput.setText("");
            }
        });
    }


    private void bindViews(){
        searchInput = findViewById(R.id.inputSearch);
        mainSearchLayout = findViewById(R.id.rlMainSearch);
        recyclerView = findViewById(R.id.rvSearch);
        searchInput = findViewById(R.id.inputSearch);
    }


    private void initSearchParser(){
        searchParser=new SearchParser();
        loadOfflineSongs();
    }


    public void loadInterstitialAd(){

        // "off" disables the ad. Any other value must parse as an integer count. A non-numeric
        // value throws, the exception is caught, and interstitialAd stays null, so song selection
        // skips the ad.
        String ad_id = AppPreferences.getInstance(SongSearchHomeActivity.this).getString("tag_search_theme_int_ad", "0");
        if(!ad_id.equalsIgnoreCase("off")) {
            try {
                int VideoCount = Integer.parseInt(ad_id);
                interstitialAd = new InterstitialAdHelper(this, getString(R.string.admob_interstitial_search_theme_id), getString(R.string.fb_interstitial_search_theme_id), VideoCount, new InterstitialAdListener() {
                    @Override
                    public void onAdClosed() {
                        // This repeats the no-ad branch of onSongSelected, so both paths send the
                        // same Unity messages before finishing.
                        UnityPlayer.UnitySendMessage("LoadTemplate", "LoadAssetBundleWithSongBundleLyricAndTemplate", getSelectedSong(SongSearchHomeActivity.this));
                        UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.watermarkRemovable);
                        UnityPlayer.UnitySendMessage("TagMarkManager", "AddTagMark", "Made in India");
                        try {
                            if(MyApplication.watermarkHolder!=null){
                                MyApplication.watermarkHolder.watermark.setVisibility(View.GONE);
                            }
                        }catch (Exception e){e.printStackTrace();}



                        finish();
                    }
                });
            }catch (Exception e){e.printStackTrace();}


        }
    }

    public final void markSongDownloading(String songId) {
        // Every entry with a matching id is updated, and the adapter is refreshed once per match.
        for (int i = 0; i < searchList.size(); i++) {
            if (searchList.get(i).songId.equals(songId)) {
                searchList.get(i).downloaded = false;
                searchList.get(i).downloading = true;
                adapter.refresh();
            }
        }
    }



    @Override
    public void onPause() {
        super.onPause();
        // The player is a static shared field. Exceptions from stop or release are logged, not
        // rethrown.
        stopPlayer(SearchParser.mediaPlayer);
    }

    public void stopPlayer(MediaPlayer mediaPlayer) {

            Logger.debug("stopPlaying", mediaPlayer+"");
            try {
                if (mediaPlayer != null)
                {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            } catch (Exception e) {
                Logger.info("ERR","stopPlaying() = " + e.getMessage());
            }

    }


    public void onSongSelected(String songName) {
        // selectedSong must be set before show(), because the ad's close callback reads it to tell
        // Unity which song to load.
        selectedSong=songName;
        if(interstitialAd!=null)interstitialAd.show();
        else {
            UnityPlayer.UnitySendMessage("LoadTemplate", "LoadAssetBundleWithSongBundleLyricAndTemplate", songName);
            UnityPlayer.UnitySendMessage("ExportController", "isWatermarkRemovable", MyApplication.watermarkRemovable);
            UnityPlayer.UnitySendMessage("TagMarkManager", "AddTagMark", "Made in India");
            try {
                if (MyApplication.watermarkHolder != null) {
                    MyApplication.watermarkHolder.watermark.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            finish();
        }

    }

    public void downloadSong(SongItem def) {
        String songId = def.songId;

        // The download is written to the fallback path, and checkSongFiles later copies it to the
        // main file location.
        c.c.r.a_2 down_cat = g_2
                .b(def.url, new FileUtils().getHeaders(), MyApplication.getDownloadDir(def.getFallbackFile()))
                .a();

        down_cat.F(new f_2() {
            @Override
            public void a() {
                // The global downloading flag is cleared only on completion or error. Pausing
                // leaves it set.
                MyApplication.downloading = true;
                onDownloadStart(SongSearchHomeActivity.this, songId);

            }
        });
        down_cat.D(new d_2() {
            @Override
            public void onPause() {

            }
        });
        down_cat.C(new b_2() {
        });
        down_cat.E(new e_2() {
            @Override
            public void a(j_2 progress) {
                // Integer percentage, e.g. 512 of 2048 bytes gives 100 * 512 / 2048 = 25. A total
                // of 0 makes this long division throw.
                long per = 100 * progress.c / progress.d;
                onDownloadProgress(SongSearchHomeActivity.this, songId, per);
                Logger.debug("OnProgressListener", "currentBytes :-  " + progress.c + "  totalBytes :-  " + progress.d);
            }
        });
        // starts the download
        down_cat.K(new c_2() {
            @Override
            public void a() {
                MyApplication.downloading = false;
                Logger.debug("OnProgressListener", "Complete");
                onDownloadComplete(SongSearchHomeActivity.this, songId);

            }

            @Override
            public void b(a_2 error) {
                Logger.debug("OnProgressListener", "Error");
                MyApplication.downloading = false;
                onDownloadError(SongSearchHomeActivity.this, songId);

            }
        });
    }

    public void loadOfflineSongs() {
        Logger.info("WWW", "manageOfflineCatData() called");
        String json = StorageHelper.read("searchlist");
        // With no stored list, nothing is parsed and no adapter is created.
        if (json == null) return;
        if(offlineList==null)offlineList=new ArrayList<>();
        offlineList.clear();
        offlineList.addAll(searchParser.parse(json));
        // searchList and offlineList are the same object from here on, so status changes made
        // through searchList change the items the adapter shows.
        searchList=offlineList;
        showSearchResults();
    }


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

    public final void onSongDownloaded(String songId) {

        for (int i = 0; i < searchList.size(); i++) {
            if (searchList.get(i).songId.equals(songId)) {
                searchList.get(i).downloaded = true;
                searchList.get(i).downloading = false;
                adapter.refresh();
            }
        }
        checkSongFiles();

        // After a download the adapter's items are reset to the full offline list, which drops any
        // filtered view. This only happens when items is non-null.
        if(adapter.items!=null)adapter.items=offlineList;

    }

    public final void onSongDownloadFailed(String songId) {
        for (int i = 0; i < searchList.size(); i++) {
            if (searchList.get(i).songId.equals(songId)) {
                searchList.get(i).downloaded = false;
                searchList.get(i).downloading = false;
                adapter.refresh();
            }
        }
    }

    public final void updateSongProgress(String songId, long per) {
        for (int i = 0; i < searchList.size(); i++) {
            if (searchList.get(i).songId.equals(songId)) {
                searchList.get(i).downloaded = false;
                searchList.get(i).downloading = true;
                searchList.get(i).progress = per;
                adapter.refresh();

            }
        }
    }

    /**
     * Each song is marked downloaded if its main file exists, or if a fallback file exists and is
     * copied over. It is marked not downloaded only when both files are missing.
     */
    public void checkSongFiles() {
        for (int i = 0; i < offlineList.size(); i++) {
            offlineList.get(i).localPath = offlineList.get(i).getFolder() + File.separator + "song.mp3";
            File downloadFile = new File(offlineList.get(i).getFile());
            if (!downloadFile.exists()) {
                File offlineFile = new File(offlineList.get(i).getFallbackFile());
                if (!offlineFile.exists()) {
                    offlineList.get(i).downloaded = false;
                    continue;
                } else {
                    if (!downloadFile.exists()) {
                        FileUtils.copyFile(this, offlineFile, downloadFile);
                    }
                }
            }
            offlineList.get(i).downloaded = true;
        }
    }


    public void showSearchResults() {
        // An empty list leaves the adapter unset, and the empty view is never attached.
        if(offlineList.size()==0)return;
        checkSongFiles();
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setEmptyView(findViewById(R.id.list_empty));
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is told whether this screen was opened from SongActivity.
        adapter = new SongAdapter(this, offlineList, getIntent().hasExtra(SongActivity.EXTRA_FROM_SONG));
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void onBackPressed() {
        // Back returns to the screen this one was opened from, as recorded by the intent extra.
        if(getIntent().hasExtra(SongActivity.EXTRA_FROM_SONG))
            startActivity(new Intent(SongSearchHomeActivity.this, SongActivity.class));
        else{
            startActivity(new Intent(SongSearchHomeActivity.this,MainActivity.class));
            overridePendingTransition(0,0);
        }
        finish();
    }
}
