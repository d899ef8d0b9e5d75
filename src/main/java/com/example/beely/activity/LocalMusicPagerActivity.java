/*
 * Lists the device's MP3 audio grouped by the folder holding each file, shows one tab per folder,
 * and plays a chosen song in a bottom controller bar. onCreate binds views and starts
 * LoadLocalMusicTask. That task queries the media store off the main thread, fills the folder and
 * per-folder song maps keyed by hashDirectory ids, then builds the controller and tabs on the main
 * thread. playMusic records the chosen tab and row in static fields, queues player setup on the
 * main handler and keeps one polling thread running for progress and looping. The controller view
 * reports total time and progress back through the listener callbacks, which keep playPosition and
 * resumePosition so pause, resume and reset continue from the right spot.
 */
package com.example.beely.activity;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bundle.PrefsHelper;
import app.category.SongFolderFragment;
import app.log.Logger;
import app.log.MusicPlayer;
import app.particle.MusicAdapter;
import ads.BannerAdController;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.View.CustomViewPager;
import com.example.beely.View.PlayMusicControllerView;
import com.example.beely.application.MyApplication;
import com.example.beely.model.MusicResNew;
import com.google.android.material.tabs.TabLayout;

import base.BaseActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class LocalMusicPagerActivity extends BaseActivity implements PlayMusicControllerView.OnMusicPlayControllerListener {
    /**
     * Id of the song last passed to playMusic, or -1 for none; static so it outlives one instance,
     * which is why onCreate resets it with the tab and row selection.
     */
    public static int selectedMusicId = -1;
    public static boolean playerReleased = false;
    /**
     * Index in directoryIdList of the folder holding the playing song, set by playMusic; -1 means
     * no selection, and resetSelectedItemView then does nothing.
     */
    public static int selectedTabIndex = -1;
    /**
     * Adapter position of the playing song's row within its folder page, or -1 for none.
     */
    public static int selectedItemPosition = -1;
    /**
     * Total length in milliseconds reported by onTotalTimeChanged; the poll loop compares the
     * player position with it.
     */
    public static long totalDuration;
    /**
     * Set by onPlayProgressChanged and reset to 0 for each new song; onPlayerReset resumes from
     * it.
     */
    public static long playPosition;
    /**
     * Songs grouped by folder id from hashDirectory, rebuilt by each scan; its key order becomes
     * directoryIdList.
     */
    public Map<Integer, List<MusicResNew>> musicByDirectoryId;
    /**
     * Folder ids in foldersById key order; pager position n shows folder directoryIds[n]. Null
     * until the scan finishes.
     */
    public Integer[] directoryIds = null;
    public List<MusicResNew> musicList;
    public Toolbar toolbar;
    public ImageView playImage;
    public PlayMusicControllerView controllerView;
    public TextView playTimeText, endTimeText, seekTimeText;
    public RelativeLayout loadingLayout, controllerLayout;
    /**
     * Position in milliseconds that resumePlayback seeks to; pausePlayback and
     * onPlayProgressChanged update it, and a new song resets it to 0.
     */
    public long resumePosition;
    public MusicPlayer musicPlayer;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public TextView noMusicText;
    /**
     * Built with the activity on the main thread, so its Runnables run there; startPlayer queues
     * player setup on it.
     */
    public Handler handler = new Handler();
    /**
     * Lets onStart create the MusicPlayer only on the first start, so later restarts keep the same
     * player.
     */
    public boolean firstStart = true;
    /**
     * Loop condition of the polling thread; volatile so the false written by onDestroy on the main
     * thread is seen by that thread.
     */
    public volatile boolean playing = true;
    /**
     * The single polling thread; startPlayer starts a new one only when this is null or has ended.
     */
    private Thread pollThread;
    /**
     * Formats millisecond values as minutes and seconds; the GMT zone keeps any local offset out,
     * so 125000 becomes 02:05.
     */
    public SimpleDateFormat timeFormat;
    /**
     * Folder ids in musicByDirectoryId key order; playMusic finds a song's tab index by searching
     * this list.
     */
    public List<Integer> directoryIdList;
    /**
     * Folder name and absolute path per folder id; its size is the pager's page count.
     */
    public Map<Integer, FolderInfo> foldersById;
    public FrameLayout adContainer;
    public DirectoryPagerAdapter pagerAdapter;
    public List<MusicResNew> searchResults = new ArrayList<>();

    /**
     * Name and absolute path of one folder that holds at least one scanned song; the name becomes
     * the tab title.
     */
    public class FolderInfo {
        public String name;
        public String path;

        public FolderInfo(String name, String path) {
            this.name = name;
            this.path = path;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Runs scanLocalMusic off the main thread, then builds the controller and tabs on the main
     * thread in onPostExecute, so views are touched only after the maps are filled.
     */
    public class LoadLocalMusicTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] params) {
            musicList = scanLocalMusic();
            // A copy of the keys taken after the scan, so it does not follow later changes to the
            // map.
            directoryIdList = new ArrayList(musicByDirectoryId.keySet());
            if (foldersById != null) {
                // scanLocalMusic always creates foldersById first, so an empty scan gives an empty
                // array rather than null.
                directoryIds = (Integer[]) foldersById.keySet().toArray(new Integer[foldersById.size()]);
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The play button listener and controller are bound only once loading ends; setupTabs
            // then hides the loading layout.
            initControllerViews();
            setupTabs();
        }
    }

    /**
     * One page per folder in foldersById, ordered by directoryIds; each page is a
     * SongFolderFragment given its folder id and tab index as arguments.
     */
    public class DirectoryPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public DirectoryPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return foldersById.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return foldersById.get(directoryIds[position]).getName();
        }

        @Override
        public Fragment getItem(int position) {
            SongFolderFragment fragment = new SongFolderFragment(LocalMusicPagerActivity.this);
            Bundle args = new Bundle();
            args.putInt("dirid", directoryIds[position]);
            args.putInt("TabIndex", position);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Builds the custom tab view for page index, showing the same folder name as getPageTitle;
         * setupTabs installs it on each tab.
         */
        public View createTabView(int index) {
            View tabView = LayoutInflater.from(LocalMusicPagerActivity.this).inflate(R.layout.raw_music_cat, null);
            ((TextView) tabView.findViewById(R.id.textView1)).setText(foldersById.get(directoryIds[index]).getName());
            return tabView;
        }
    }

    /**
     * Sets the decor view's system UI flags; called before the content is set in onCreate and
     * again in onResume, and any failure is only logged.
     */
    public void hideStatusBar() {
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the previously selected song's row to its idle look: unselected, play icon and
     * default thumbnail. Needs both a selected tab and row; a missing page, list or row view is
     * skipped.
     */
    public void resetSelectedItemView() {
        if (selectedTabIndex != -1) {
            // ViewPager tags its page fragments as "android:switcher:<pager id>:<position>"
            SongFolderFragment Tab1 = (SongFolderFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131297687:" + selectedTabIndex);
            if (Tab1 != null && selectedItemPosition != -1) {
                RecyclerView.LayoutManager layoutManager;
                RecyclerView recyclerView = Tab1.recyclerView;
                if (recyclerView != null) {
                    layoutManager = recyclerView.getLayoutManager();
                    // RecyclerView children are only the rows on screen, so the adapter position
                    // becomes a child index: row 7 with row 5 first visible gives child 2. An
                    // off-screen row gives an index outside the children, and getChildAt returns
                    // null.
                    View preSelectedView = recyclerView.getChildAt(selectedItemPosition - ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition());
                    if (preSelectedView != null) {
                        try {
                            preSelectedView.findViewById(R.id.image_content).setSelected(false);
                            ((ImageView) preSelectedView.findViewById(R.id.ivPopularPlayPause)).setImageResource(R.drawable.ic_new_play);
                            ((ImageView) preSelectedView.findViewById(R.id.image_content)).setImageResource(R.drawable.icon_song_thumb);
                            preSelectedView.findViewById(R.id.llUseMusic).setSelected(false);
                        } catch (Exception e) {
                            Logger.debug("LocalMusic", "E : " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the adapter of the page fragment for tabIndex, found by the tag the pager gives its
     * pages; null when no such fragment exists yet.
     */
    public final MusicAdapter getPageForTab(int tabIndex) {
        SongFolderFragment page = (SongFolderFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:2131297687:" + tabIndex);
        if (page != null) {
            Logger.debug("AASS", "page != null Page YES Found");
            return page.adapter;
        }

        Logger.debug("AASS", "page == null Page Not Found");
        return null;
    }

    /**
     * Folder id of the file at path, computed the same way as the scan, so playMusic can match a
     * song to its tab.
     */
    public final int getDirectoryId(String path) {
        File parentFile = new File(path).getParentFile();
        return hashDirectory(parentFile.getAbsolutePath(), parentFile.getName());
    }

    /**
     * Queries the media store for MP3 rows and builds MusicResNew items, recording each song's
     * folder in foldersById and its list in musicByDirectoryId. Returns an empty list when the
     * query gives no cursor, null when it has no rows, otherwise the songs found; an exception
     * ends the scan and keeps what was already added.
     */
    public List<MusicResNew> scanLocalMusic() {
        // Both maps are replaced before the query, so even an early return leaves them empty
        // rather than null.
        foldersById = new ConcurrentHashMap();
        musicByDirectoryId = new ConcurrentHashMap();
        String[] projection = new String[]{"_id", "title", "artist", "mime_type", "duration", "_data", "_size", "is_music", "album_id"};
        List<MusicResNew> musicList = new ArrayList();
        Cursor cursor = null;
        try {
            Uri allSongsUri;
            // Both branches name the external audio collection.
            if (Build.VERSION.SDK_INT >= 29) {
                allSongsUri = MediaStore.Audio.Media.getContentUri("external");
            } else {
                allSongsUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            // Only rows with MIME type audio/mpeg, ordered by title_key, so the full list and each
            // folder list come out in title order.
            cursor = getContentResolver().query(allSongsUri, projection, "mime_type = ? ", new String[]{"audio/mpeg"}, "title_key");
            if (cursor == null) {
                return musicList;
            }
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                String artistName = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
                Uri musicNativePath = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, (long) id);
                int totalTime = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
                int isMusic = cursor.getInt(cursor.getColumnIndex("is_music"));
                long albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
                String realPath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                String thumbnailPath = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId).toString();
                // Rows not flagged as music are skipped entirely, getting neither a list entry nor
                // a folder.
                if (isMusic != 0) {
                    // Placeholder or empty titles and artists are shown as unknown.
                    if (title.equals("<unknown>") || title.equals("")) {
                        title = "unknown";
                    }
                    if ("<unknown>".equals(artistName) || "".equals(artistName)) {
                        artistName = "unknown";
                    }
                    MusicResNew musicResNew = buildMusicInfo(id, title, artistName, musicNativePath, (long) totalTime, thumbnailPath, realPath);
                    musicList.add(musicResNew);
                    File musicFile = new File(realPath);
                    File parentFile = musicFile.getParentFile();
                    // Same id getDirectoryId gives for this path; for /sdcard/Music/a.mp3 the
                    // hashed string is /sdcard/Music/Music.
                    int dirId = hashDirectory(parentFile.getAbsolutePath(), parentFile.getName());
                    // Both branches add the folder only when absent, so each folder is recorded
                    // once, by the first song found in it.
                    if (foldersById != null && foldersById.size() == 0) {
                        foldersById.put(Integer.valueOf(dirId), new FolderInfo(parentFile.getName(), parentFile.getAbsolutePath()));
                    } else if (foldersById.get(Integer.valueOf(dirId)) == null) {
                        foldersById.put(Integer.valueOf(dirId), new FolderInfo(parentFile.getName(), parentFile.getAbsolutePath()));
                    }
                    List musicGroup;
                    // Creates the folder's list on its first song; later songs of that folder are
                    // appended to the same list.
                    if (musicByDirectoryId.size() == 0) {
                        musicByDirectoryId.put(dirId, new ArrayList());
                        musicGroup = musicByDirectoryId.get(dirId);
                    } else if (musicByDirectoryId.get(dirId) == null) {
                        musicByDirectoryId.put(dirId, new ArrayList());
                        musicGroup = musicByDirectoryId.get(dirId);
                    } else {
                        musicGroup = musicByDirectoryId.get(dirId);
                    }
                    musicGroup.add(musicResNew);
                }
            }
            cursor.close();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            // The normal path closes the cursor itself; this closes it only when an exception
            // skipped that, and isClosed avoids a second close.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return musicList;
    }

    /**
     * Fills a MusicResNew from one media store row; scanned songs are marked as not coming from a
     * search.
     */
    public final MusicResNew buildMusicInfo(int musicId, String musicName, String artist, Uri nativePath, long totalTime, String thumbnailPath, String realPath) {
        MusicResNew musicInfo = new MusicResNew();
        musicInfo.setMusicId(musicId);
        musicInfo.setRealPath(realPath);
        musicInfo.setMusicName(musicName);
        musicInfo.setMusicAuthor(artist);
        musicInfo.setMusicNativePath(nativePath);
        musicInfo.setMusicTotalTime(totalTime);
        musicInfo.setThumbNailPath(thumbnailPath);
        musicInfo.setSearch(false);
        return musicInfo;
    }

    /**
     * Binds the bottom controller views and makes this activity the controller's listener. The
     * play button toggles pause and resume only when the player has a URI, so it does nothing
     * before the first song is chosen.
     */
    public final void initControllerViews() {
        playImage = (ImageView) findViewById(R.id.img_play_music);
        FrameLayout btnPlayMusic = (FrameLayout) findViewById(R.id.btn_play_music);
        controllerView = (PlayMusicControllerView) findViewById(R.id.music_controller_view);
        controllerView.setOnMusicPlayControllerListener(this);
        playTimeText = (TextView) findViewById(R.id.txt_play_time);
        endTimeText = (TextView) findViewById(R.id.txt_end_time);
        TextView txtModuleName = (TextView) findViewById(R.id.music);
        seekTimeText = (TextView) findViewById(R.id.seektime);
        btnPlayMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                if (musicPlayer.getUri() != null) {
                    if (musicPlayer.isPlaying()) {
                        pausePlayback();
                    } else {
                        resumePlayback();
                    }
                }
            }
        });
    }

    /**
     * True only while the player reports playing.
     */
    public boolean isMusicPlaying() {
        if (musicPlayer.isPlaying()) {
            return true;
        }
        musicPlayer.isPlaying();
        return false;
    }

    /**
     * Shows a banner in the ad container unless the preference value is off. The method flag on
     * MyApplication picks either a banner built here with ad unit ids from preferences or
     * resources, or the one the application holds; with no view the container is left as is, and
     * any exception is only logged.
     */
    public void loadBannerAd() {
        try {

            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.ad_view_container);
            this.adContainer = frameLayout;
            String showOrHideAd = PrefsHelper.obtain(this).getString("tag_bly_blk_bg_local_music_bnr", "0");
            if (showOrHideAd.equalsIgnoreCase("off")) {
                this.adContainer.setVisibility(View.GONE);
                return;
            }
            View adView;
            if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                BannerAdController adController = new BannerAdController(this, PrefsHelper.getInstance(this).getString("admob_adptive_bnr_id_for_all", getString(R.string.admob_adptive_bnr_id_for_all)), getString(R.string.fb_banner_ad_id), showOrHideAd);
                adView = adController.detachBannerView();
                if (adView == null) {
                    return;
                }
                this.adContainer.removeAllViews();
                this.adContainer.addView(adView);
            } else if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                adView = MyApplication.getInstance().facebookBannerAd.detachBannerView();
                if (adView == null) {
                    return;
                }
                this.adContainer.removeAllViews();
                this.adContainer.addView(adView);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Starts the chosen song: records its tab and row, shows the controller bar, refreshes that
     * tab's list so the new selection shows, and queues player setup.
     */
    public void playMusic(final MusicResNew music, int itemPosition) {
        int dirId = getDirectoryId(music.getRealPath());
        // Tab index is the folder id's position in directoryIdList; -1 if the folder is not
        // listed, and getPageForTab then finds no page.
        selectedTabIndex = directoryIdList.indexOf(dirId);
        selectedItemPosition = itemPosition;
        // The slide-up animation runs only when the bar was hidden, so choosing another song while
        // it shows does not replay it.
        if (controllerLayout.getVisibility() == View.GONE) {
            controllerLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_slide_up);
            anim.setInterpolator(new LinearInterpolator());
            controllerLayout.setAnimation(anim);
        }
        selectedMusicId = music.getMusicId();
        MusicAdapter mp3Adapter = getPageForTab(selectedTabIndex);
        if (mp3Adapter != null) {
            mp3Adapter.refresh();
        }
        resumePosition = 0;
        startPlayer(music);
        // startPlayer only queues the URI change on the handler, so this compares with whatever
        // URI the player holds at this moment.
        if (music.getMusicNativePath().equals(musicPlayer.getUri())) {
            musicPlayer.play();
        }
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Resets the static selection left by any earlier instance, binds the views, loads the
        // banner and toolbar font, then starts the scan; the controller and tabs are built when
        // the scan ends.
        hideStatusBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_music_song);
        // Registers this instance on the application; onDestroy clears it only if it still points
        // here.
        MyApplication.localMusicActivity = this;
        selectedTabIndex = -1;
        selectedItemPosition = -1;
        selectedMusicId = -1;
        timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        seekTimeText = (TextView) findViewById(R.id.seektime);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_load_sound_activity);
        noMusicText = (TextView) findViewById(R.id.tv_no_music_found);
        controllerLayout = (RelativeLayout) findViewById(R.id.rl_cuttor_main);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadBannerAd();
        applyToolbarTitleFont();
        loadLocalMusic();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing playing ends the polling thread after its current sleep; the player is stopped
        // only if onStart created it.
        this.playing = false;
        playerReleased = false;
        if (this.musicPlayer != null) {
            this.musicPlayer.stop();
        }
        // A newer instance may already have registered itself, so only this instance's own
        // reference is cleared.
        if (MyApplication.localMusicActivity == this) {
            MyApplication.localMusicActivity = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the bar, restores the selected row and clears the selection, so a return starts
        // with nothing selected; playback itself is paused in onStop.
        try {
            this.controllerLayout.setVisibility(View.GONE);
            resetSelectedItemView();
            selectedTabIndex = -1;
            selectedItemPosition = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideStatusBar();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (this.firstStart) {
            this.musicPlayer = new MusicPlayer(this);
            this.firstStart = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses when the activity is no longer visible, saving the position through
        // pausePlayback.
        if (this.musicPlayer.isPlaying()) {
            pausePlayback();
        }
    }

    @Override
    public void onPlayerReset() {
        // Resumes from the last reported progress.
        this.resumePosition = playPosition;
        resumePlayback();
    }

    public void togglePlayback() {
        // Pausing also hides the controller bar; resuming shows it again.
        if (this.musicPlayer.isPlaying()) {
            pausePlayback();
            this.controllerLayout.setVisibility(View.GONE);
            return;
        }
        this.controllerLayout.setVisibility(View.VISIBLE);
        resumePlayback();
    }

    public final void pausePlayback() {
        // Saves the player position so the next resumePlayback continues there, and shows the play
        // icon.
        this.musicPlayer.pause();
        this.resumePosition = this.musicPlayer.getPosition();
        this.playImage.setImageResource(R.drawable.ic_new_play);
    }

    public final void resumePlayback() {
        // Plays, then seeks to resumePosition, so a resume after pause continues where it stopped
        // and a new song starts at 0.
        this.musicPlayer.play();
        this.musicPlayer.seekTo(this.resumePosition);
        this.playImage.setImageResource(R.drawable.ic_pause);
    }

    public void applyTypeface(Context context, TextView textview) {
        // Loads the font from assets on every call.
        textview.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/rubik_light.ttf"));
    }

    public void loadLocalMusic() {
        // Shows the loading layout, which setupTabs hides once the scan ends.
        this.loadingLayout.setVisibility(View.VISIBLE);
        new LoadLocalMusicTask().execute();
    }

    public void setupTabs() {
        // With no folder found, shows the no-music text and a toast; otherwise builds the pager
        // with one custom tab per folder and selects the first. The loading layout is hidden
        // either way.
        viewPager = findViewById(R.id.viewpager);
        if (foldersById == null || foldersById.size() <= 0) {
            noMusicText.setVisibility(View.VISIBLE);
            Toast.makeText(this, getString(R.string.no_music_found), Toast.LENGTH_SHORT).show();
        } else {
            noMusicText.setVisibility(View.GONE);
            pagerAdapter = new DirectoryPagerAdapter(getSupportFragmentManager(), this);
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(pagerAdapter);
            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            tabLayout.setupWithViewPager(viewPager);
            // Custom views go on after setupWithViewPager, which creates the tabs from the
            // adapter; tab i shows folder directoryIds[i].
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                tabLayout.getTabAt(i).setCustomView(pagerAdapter.createTabView(i));
            }
            tabLayout.getTabAt(0).select();
        }
        loadingLayout.setVisibility(View.GONE);
    }

    public final void startPlayer(final MusicResNew music) {
        // Queues the setup for the song on the handler: set the URI, prepare, clear both positions
        // and start from 0, then give the controller the song's length and start its progress. The
        // polling thread is started only if none is running.
        handler.post(new Runnable() {
            @Override
            public void run() {
                musicPlayer.setUri(music.getMusicNativePath());
                musicPlayer.prepare();
                boolean released = LocalMusicPagerActivity.playerReleased;
                resumePosition = 0;
                // A new song starts from its own beginning, not from the last song's start point.
                playPosition = 0;
                resumePlayback();
                // The media store duration is passed as both arguments.
                controllerView.setDuration(music.getMusicTotalTime(), music.getMusicTotalTime());
                controllerView.startProgress();
            }
        });
        // Polls the player once a second to update the progress and loop back to the start position
        if (pollThread == null || !pollThread.isAlive()) {
        pollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Only one polling thread runs at a time. It runs until onDestroy clears
                // playing.
                while (playing) {
                    controllerView.setPlayProgress(musicPlayer.getPosition());
                    // When the position reaches the reported total, the loop seeks back to
                    // playPosition, the last progress value set in onPlayProgressChanged. A total
                    // of 0 (not reported yet, or unknown to the media store) loops nothing.
                    if (totalDuration > 0 && musicPlayer.getPosition() >= totalDuration) {
                        musicPlayer.seekTo(playPosition);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Text views are changed on the UI thread; this thread only reads the
                            // player.
                            playTimeText.setText(timeFormat.format(Integer.valueOf(musicPlayer.getPosition())) + " - ");
                        }
                    });
                    try {
                        // The one-second sleep sets the update rate; an interrupt is logged and
                        // the loop goes on.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        pollThread.start();
        }
    }

    @Override
    public void onTotalTimeChanged(long totalTime) {
        // Stores the total used by the poll loop's end check and shows it as the end time.
        totalDuration = totalTime;
        endTimeText.setText(timeFormat.format(Long.valueOf(totalTime)));
    }

    @Override
    public void onPlayProgressChanged(long progress) {
        // Updates both positions, so onPlayerReset, resumePlayback and the poll loop's seek all
        // use the latest progress.
        playPosition = progress;
        resumePosition = progress;
        playTimeText.setText(timeFormat.format(Long.valueOf(progress)) + " - ");
    }

    @Override
    public void onPlayCompleted() {
        // Pausing saves the final position and shows the play icon.
        pausePlayback();
    }

    public void applyToolbarTitleFont() {
        // Finds the toolbar TextView whose text equals the title and sets its size and font; stops
        // at the first match and changes nothing if none matches.
        for (int index = 0; index < toolbar.getChildCount(); index++) {
            View childAt = toolbar.getChildAt(index);
            if (childAt instanceof TextView) {
                TextView ctl = (TextView) childAt;
                if (ctl.getText().equals(toolbar.getTitle())) {
                    ctl.setTextSize(18.0f);
                    applyTypeface(this, ctl);
                    return;
                }
            }
        }
    }

    // Folder id: hash code of the MD5 hex string of "<parent>/<dirName>"
    public static int hashDirectory(String parent, String dirName) {
        String absPath = parent + File.separator + dirName;
        byte[] bytes;
        try {
            bytes = MessageDigest.getInstance("MD5").digest(absPath.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Wraps the checked exception as unchecked, so callers need no handler.
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
        StringBuilder hexString = new StringBuilder(bytes.length * 2);
        int length = bytes.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            // Masking with 255 turns the signed byte into 0 to 255, so -1 becomes 255 and prints
            // as ff.
            int j = bytes[i] & 255;
            // Values below 16 get a leading zero, so 10 prints as 0a and each of the 16 digest
            // bytes takes exactly two characters, 32 in all.
            if (j < 16) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(j));
            i++;
        }
        // String.hashCode folds the 32 characters into one int; equal paths always give equal ids.
        return hexString.toString().hashCode();
    }
}
