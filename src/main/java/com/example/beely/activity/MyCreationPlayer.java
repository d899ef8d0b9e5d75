/*
 * Full-screen player that loads the app's saved videos, or the community folder's videos, from the
 * media store and plays the one chosen by index in the launching intent. It then steps through the
 * rest as a looping playlist. onCreate resets application flags, asks the media scanner to index
 * the folder, then runs findViews, readIntent and bindListeners in that order. The surface
 * callback opens the video, and PlayerController drives playback back through the Listener methods
 * (start, pause, seekTo, getDuration and others). Progress is saved per video id through
 * PlaybackResume before switching videos or leaving, and the resume dialog reads it back.
 */
package com.example.beely.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.log.Logger;
import app.log.NetworkUtil;
import com.player.core.model.VideoItem;
import app.bundle.BundleFiles;
import gesture.PlaybackResume;
import app.gesture.SwipeGestureListener;
import com.player.core.util.PlayerController;
import androidx.core.widget.CompoundButtonCompat;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.general_my_creation.activity.GeneralMyCreation;
import com.example.beely.videoplayer.ResizeSurfaceView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyCreationPlayer extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, PlayerController.Listener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener {

    /**
     * Bundle from the "video_info" extra; readIntent reads "video_index" and "is_from_preview"
     * from it, and the not-found dialog reads "is_from_preview" again.
     */
    public Bundle videoInfo;
    /**
     * Null until openVideo creates it; releasePlayer and onBackPressed set it back to null, so
     * most listener methods check it first.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Set in onPrepared and zero until then; onConfigurationChanged and onVideoSizeChanged skip
     * resizing while either dimension is zero.
     */
    public int videoHeight;
    public int videoWidth;
    /**
     * Content URI built with FileProvider, using the package name as the authority; shareVideo
     * does nothing while this is null.
     */
    public Uri videoUri;

    /**
     * Set by onCompletion, cleared by onPrepared and start(), and reported to the controller
     * through isCompleted.
     */
    public boolean completed;
    public View loadingView;
    /**
     * Built once by the first openVideo and only reset on later videos; onBackPressed sets it to
     * null, which changes what surfaceDestroyed does.
     */
    public PlayerController playerControls;
    public ResizeSurfaceView surfaceView;
    public View videoContainer;

    /**
     * Plain file path of the current entry, used both for FileProvider URIs and as the MediaPlayer
     * data source.
     */
    public String videoPath, videoTitle;
    /**
     * Position in playlist; playNext sets it to -1 for a moment so that the next step wraps to 0.
     */
    public int videoIndex;

    public ArrayList<Object> items = new ArrayList<>();

    /**
     * Filled by loadVideos; readIntent also assigns this same list object to playlist.
     */
    public ArrayList<VideoItem> videos;
    /**
     * Taken from the "video_info" bundle; when true, the back navigation passes the current path
     * to the next screen.
     */
    public boolean isFromPreview;
    /**
     * Set by whether the extra is present, not by its value.
     */
    public boolean isFromCommunity = false;
    public File communityDir;

    @Override
    public boolean isCompleted() {
        return completed;
    }

    /**
     * Routes the controller's back action through onBackPressed, so progress is saved and the
     * player released in the same way as a hardware back press.
     */
    @Override
    public void handleBack() {
        onBackPressed();
    }

    @Override
    public void toggleOrientation() {
        // Switches between the two fixed orientations. isLandscape also matches
        // SCREEN_ORIENTATION_SENSOR_LANDSCAPE, so after onPrepared requests it the first
        // toggle goes to portrait.
        setRequestedOrientation(isLandscape()?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /***
     * findViews, create, get_intent, all functions
     * call here
     */
    @Override
    public void onCreate(Bundle _bundle) {

        // Window features must be requested before setContentView, so this order of calls is
        // required.
        super.onCreate(_bundle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.player_activity_video_player);

        // Errors here only print a stack trace, so a failed media scan or flag reset never stops
        // the player from starting.
        try {

            MyApplication _myApplcation = MyApplication.getInstance();
            MyApplication.canAdShow = false;
            MyApplication.didsPaused = false;
            MyApplication.isValue = false;
            MyApplication.cantBack = false;
            MyApplication.datafor = "";
            _myApplcation.returnFromVideoPlayer();

            // ask the media scanner to index the app's video folder
            Intent _intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                _intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                _intent.setData(Uri.fromFile(NetworkUtil.appDataFile));

            } else {
                _intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + NetworkUtil.appDataFile));
            }
            sendBroadcast(_intent);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // readIntent must run before the size check below, because videos is null until readIntent
        // builds it.
        findViews();
        readIntent();

        // With no videos, the surface callback is never registered, so openVideo never runs and
        // only the "Video Not Found" dialog from readIntent appears.
        if (videos.size() > 0)
            bindListeners();
    }

    /***
     * find all views
     */
    public final void findViews() {
        surfaceView = findViewById(R.id.videoSurface);
        videoContainer = findViewById(R.id.video_container);
        loadingView = findViewById(R.id.loading);
    }

    /***
     * bind listeners
     */
    public final void bindListeners() {

        // Playback starts from surfaceCreated, so the video opens only once the surface exists.
        surfaceView.getHolder().addCallback(this);

        videoContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping anywhere on the container shows or hides the playback controls.
                playerControls.toggleControls();
            }
        });
    }

    @Override
    public void setScaleMode(String mode) {
        // Stores the mode for later resizes and refits the surface to the full screen size at
        // once, using the last known video dimensions.
        scaleMode = mode;
        surfaceView.adjustSize(SwipeGestureListener.getScreenWidth(this), SwipeGestureListener.getScreenHeight(this),
                videoWidth, videoHeight, scaleMode);
    }

    /**
     * Passed unchanged to ResizeSurfaceView.adjustSize on every resize.
     */
    public String scaleMode = "Fit Screen";
    /**
     * get all videos from the folder
     *
     * @param folder folder name to extract videos
     */
    public void loadVideos(String folder) {

        // Clearing first keeps repeated calls from adding duplicate entries.
        videos.clear();

        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DISPLAY_NAME};

        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // Newest videos come first, so the intent's video_index refers to this ordering.
        String order = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        // LIKE with %folder% is a substring match, so folder "/s/App" matches "/s/App/a.mp4" and
        // also "/s/App2/b.mp4".
        String searchKey = MediaStore.MediaColumns.DATA + " like ?";

        Cursor c = getContentResolver().query(uri, projection, searchKey, new String[]{"%" + folder + "%"}, order);
        Logger.debug("VideoPlayer", "Cursor Size Player : " + c.getCount());
        try {

            // On an empty cursor, getString throws an index exception, the catch below swallows
            // it, and the list stays empty.
            c.moveToFirst();

            do {

                String s = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));

                long id = c.getLong(c.getColumnIndex(MediaStore.Video.Media._ID));

                String displayName = c.getString(c.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));

                File file = new File(s);

                // Media store rows whose file no longer exists on disk are dropped.
                if (file.exists()) {
                    Logger.debug("ISFROMCOM"," val : "+isFromCommunity+" :: "+!s.contains("VideoCommunityDir"));
                    // Community mode keeps every match; otherwise, paths containing any of the
                    // three excluded folder names are skipped.
                    if (isFromCommunity) videos.add(new VideoItem(s, id, displayName));
                    else {
                        if (!s.contains("VideoCommunityDir") &&
                                !s.contains("BeelyInstaSaver") &&
                                !s.contains("Beely Status Saver")) videos.add(new VideoItem(s, id, displayName));
                    }
                }

            } while (c.moveToNext());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed whether the loop ends normally or through the exception path.
            c.close();
        }
    }

    @Override
    public int getBufferPercentage() {
        // Always reports zero buffering to the controller.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // Returning 0 while no player exists lets the controller poll safely between videos.
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        } else
            return 0;
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        } else
            return 0;
    }

    /**
     * read intent data here
     */
    public final void readIntent() {

        // Picks the source folder for loadVideos below: the community directory or the app data
        // folder.
        isFromCommunity = getIntent().hasExtra("is_from_video_community");
        videos = new ArrayList<>();
        videos.clear();

        Logger.debug("CLICKPOS", "val : " + getIntent().hasExtra("is_from_video_community") + "::" + NetworkUtil.appDataFile.getAbsolutePath());
        if (isFromCommunity) {
            Logger.debug("CLICKPOS", "IS_FROM_VIDEO_COMMUNITY");
            communityDir = new File(new BundleFiles().getVideoCommunityDirPath());
            loadVideos(communityDir.getAbsolutePath());
        } else {
            Logger.debug("CLICKPOS", "IS_FROM_VIDEO_COMMUNITY Else");
            loadVideos(NetworkUtil.appDataFile.getAbsolutePath());
        }

        videoInfo = getIntent().getBundleExtra("video_info");
        Logger.debug("CLICKPOS", "arrFolderVideo Size=>" + videos.size());
        if (videos.size() > 0) {
            if (videoInfo != null) {

                Logger.debug("CLICKPOS", "bundle not null=>");

                // playlist and videos become the same list object, so a later loadVideos call
                // would change the playlist too.
                playlist = videos;
                // Bundle.getInt returns 0 when the key is missing; any index outside the list
                // makes the get below throw.
                videoIndex = videoInfo.getInt("video_index");
                videoPath = videos.get(videoIndex).path;
                videoTitle = videos.get(videoIndex).displayName;
                isFromPreview = videoInfo.getBoolean("is_from_preview");
                if (isFromPreview) {
                    Logger.debug("TagTest", "is_from_preview");
                }

                Logger.debug("CLICKPOS", "mVideoPath=>" + videoPath);


                if (videoPath != null && (videoPath != "")) {
                    // If videoInfo is null, videoPath and videoUri stay unset, and the later
                    // openVideo works with a null path.
                    videoUri = FileProvider.getUriForFile(this, getPackageName(), new File(videoPath));
                }
            }
        } else {
            // The dialog cannot be cancelled, so the only way out is the button, which leaves this
            // activity.
            AlertDialog.Builder _alertDialogBuilder=    new AlertDialog.Builder(this);
            _alertDialogBuilder.setCancelable(false);
            _alertDialogBuilder.setTitle("Video Not Found");
            _alertDialogBuilder.setMessage("No videos found on storage");
            _alertDialogBuilder.setPositiveButton("Go back", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent _intent;
                    // Both branches open the same screen; only the non-preview branch adds
                    // IS_INTENT.
                    if(videoInfo != null && videoInfo.getBoolean("is_from_preview",false)) {


                        _intent   = new Intent(MyCreationPlayer.this, GeneralMyCreation.class);
                    } else {
                        _intent   = new Intent(MyCreationPlayer.this, GeneralMyCreation.class);

                        _intent.putExtra("IS_INTENT", true);


                    }
                    startActivity(_intent);
                    finish();
                }
            });
            _alertDialogBuilder.show();
        }
    }

    public boolean isLandscape() {
        // Reads the requested orientation, not the current configuration; both fixed and sensor
        // landscape count as landscape.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Saves the current position under the video's id, then moves forward; at the end of the list
     * it wraps around. Example with 3 videos at index 2: the index becomes -1, the recursive call
     * skips saving because -1 is out of range, and the index then becomes 0 before playCurrent.
     */
    public void playNext() {

        if (playlist != null) {
            if (playlist.size() == 0) {
                finish();
                return;
            }
            if (videoIndex >= 0 && videoIndex < playlist.size())
                PlaybackResume.saveProgress(this, mediaPlayer.getCurrentPosition(), playlist.get(videoIndex).getId() + "");
        }

        if (videoIndex + 1 < playlist.size()) {
            videoIndex++;
            playCurrent();
        } else {
            videoIndex = -1;
            playNext();
        }
    }

    /**
     * Saves progress, then moves back one, wrapping from the first video to the last; with 3
     * videos, index 0 becomes 2.
     */
    public void playPrevious() {

        if (playlist != null) {
            if (playlist.size() == 0) {
                finish();
                return;
            }
            if (videoIndex >= 0 && videoIndex < playlist.size())
                PlaybackResume.saveProgress(this,
                        mediaPlayer.getCurrentPosition(), playlist.get(videoIndex).getId() + "");
        }

        videoIndex = videoIndex - 1 < 0 ? playlist.size() - 1 : videoIndex - 1;
        playCurrent();
    }

    /**
     * Marks the new video as played, updates the path, title and share URI, then reopens the
     * player. Needs playerControls, which the first openVideo builds.
     */
    public final void playCurrent() {

        PlaybackResume.markPlayed(this, true, playlist.get(videoIndex).getId() + "");

        videoPath = playlist.get(videoIndex).getPath();
        videoTitle = playlist.get(videoIndex).getDisplayName();

        videoUri = FileProvider.getUriForFile(this, getPackageName(), new File(videoPath));
        playerControls.setVideoTitle(videoTitle);
        openVideo();
    }

    public final void releasePlayer() {

        if (mediaPlayer != null) {
            // reset before release returns the player to its idle state first; setting the field
            // to null lets later null checks see that no player exists.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Replaces any previous player with a new one, keeps the screen on during playback, and builds
     * the controller on the first call only.
     */
    public final void openVideo() {

        releasePlayer();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(this);

        if (playerControls == null) {
            PlayerController.Builder _builder = new PlayerController.Builder(this, this);
            _builder.setTitle(videoTitle);
            _builder.setSurface(surfaceView);
            _builder.setFullscreenEnabled(true);
            _builder.setSeekEnabled(true);
            // The controller attaches to the surface container and receives this activity as its
            // Listener.
            playerControls = _builder.build((FrameLayout) findViewById(R.id.videoSurfaceContainer));
        } else {
            playerControls.resetControls();
        }

        loadingView.setVisibility(View.VISIBLE);

        boolean failed = false;
        try {

            Logger.debug("VideoPlayer", Uri.parse(videoPath) + "");
            // Uri.parse of a plain path gives a URI with no scheme, which MediaPlayer opens as a
            // file path.
            mediaPlayer.setDataSource(this, Uri.parse(videoPath));

            // prepare() blocks until the file is ready, and the prepared listener is registered
            // only after it returns.
            mediaPlayer.prepare();
            mediaPlayer.setOnPreparedListener(this);

        } catch (NullPointerException e) {
            Logger.error("EXCEPTION ", " NullPointerException " + e.getMessage());
            e.printStackTrace();
            failed = true;
        } catch (IOException e) {
            Logger.error("EXCEPTION ", " IOException " + e.getMessage());
            e.printStackTrace();
            failed = true;

        } catch (IllegalStateException e) {
            Logger.error("EXCEPTION ", " IllegalStateException " + e.getMessage());
            e.printStackTrace();
            failed = true;

        } catch (SecurityException e) {
            Logger.error("EXCEPTION ", " SecurityException " + e.getMessage());
            e.printStackTrace();
            failed = true;
        } catch (IllegalArgumentException e) {
            Logger.error("EXCEPTION ", " IllegalArgumentException " + e.getMessage());
            e.printStackTrace();
            failed = true;
        }

        // the video could not be opened: tell the user and leave
        if (failed) {
            // finish() only schedules teardown, so after the toast this method still goes on to
            // attach the display below.
            mediaPlayer.setDisplay(surfaceView.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();
        }

        mediaPlayer.setDisplay(surfaceView.getHolder());

    }

    /**
     * Pauses playback and refreshes the play button, then offers the current file through a send
     * chooser with a read grant on its FileProvider URI.
     */
    public void shareVideo() {

        if (videoUri != null) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playerControls.updatePlayState();
            }

            File _file = new File(videoPath);

            Intent _intent = new Intent(Intent.ACTION_SEND);
            _intent.setType("video/*");
            _intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            _intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_free_) + " Beely : Lyrical Video Status https://play.google.com/store/apps/details?id=" + getPackageName());
            Uri screenshotUri = FileProvider.getUriForFile(this, getPackageName(), _file);
            _intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            _intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(_intent, "Share Video"));
        }
    }

    @Override
    public void onBackPressed() {

        // Back presses are ignored while the controller reports it is busy.
        if (playerControls != null && !playerControls.isBusy()) {
            if (playlist != null)
                if (videoIndex >= 0 && videoIndex < playlist.size())
                    PlaybackResume.saveProgress(this, mediaPlayer.getCurrentPosition(),
                            playlist.get(videoIndex).getId() + "");
            // Called without a null check, so this path expects a player to exist whenever the
            // controller does.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            // With the controller set to null, a later surfaceDestroyed takes its release branch,
            // and that branch does nothing because the player is already null.
            playerControls = null;

            Intent _intent;
            // Preview launches get the path of the current video, default launches get IS_INTENT,
            // and community launches get no extras.
            if(isFromPreview) {
                _intent =  new Intent(MyCreationPlayer.this, GeneralMyCreation.class).putExtra("path",videoPath);

            } else if(isFromCommunity) {
                _intent = new Intent(MyCreationPlayer.this, GeneralMyCreation.class);

            } else {
                _intent = new Intent(MyCreationPlayer.this, GeneralMyCreation.class);

                _intent.putExtra("IS_INTENT", true);
            }
            startActivity(_intent);
            finish();
        }
    }

    /**
     * Because playNext wraps at the end, finished videos keep the playlist looping until the user
     * leaves.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        completed = true;
        playerControls.resetControls();
        playNext();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refits the surface to the new screen size after a rotation, but only once the video's
        // dimensions are known.
        if (videoWidth > 0 && videoHeight > 0)
            surfaceView.adjustSize(
                    SwipeGestureListener.getScreenWidth(this), SwipeGestureListener.getScreenHeight(this),
                    videoWidth, videoHeight, scaleMode
            );
    }

    @Override
    public void onDestroy() {
        // Releases the player if back navigation has not already done so.
        releasePlayer();
        super.onDestroy();
    }

    /**
     * Pauses only when the screen is off, for example after the power button; leaving the app with
     * the screen on does not pause here.
     */
    @Override
    public void onPause() {
        super.onPause();

        try {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean screenOn;
            // isInteractive is used from API 20 on, and isScreenOn on older devices; any
            // exception, such as a null player, is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                screenOn = powerManager.isInteractive();
            } else {
                screenOn = powerManager.isScreenOn();
            }
            if (!screenOn) {
                mediaPlayer.pause();
                playerControls.updatePlayState();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Hides the loader, chooses an orientation from the video's shape, starts playback, offers to
     * resume, and reports the audio track count to the controls.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        loadingView.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        completed = false;
        videoHeight = mp.getVideoHeight();
        videoWidth = mp.getVideoWidth();

        // The comparison is strict: 1920x1080 requests sensor landscape, while 720x1280 and a
        // square 1080x1080 both request portrait.
        if (videoWidth > videoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        mediaPlayer.start();
        playerControls.updatePlayState();

        mediaPlayer.setOnCompletionListener(this);

        if (playlist != null & playlist.size() > 0) {
            long savedPosition = PlaybackResume.getSavedPosition(this, "" + playlist.get(videoIndex).getId());
            Logger.error("vieoLastPlayTrack", ":" + PlaybackResume.isResumeDisabled(this));
            // A dialog appears only if a saved position other than -1 or 0 exists, the video lasts
            // at least 1000 ms, and resume has not been disabled; playback restarts from the start
            // while the dialog is open.
            if (savedPosition != -1 && savedPosition != 0 && mediaPlayer.getDuration() >= 1000
                    && !PlaybackResume.isResumeDisabled(this)) {
                playerControls.startOver();
                showResumeDialog(savedPosition);
            }
        }

        int audioTracks = 0;
        MediaPlayer.TrackInfo[] trackInfo = mediaPlayer.getTrackInfo();
        // Counts only the audio tracks, so the controls know how many are available.
        for (int i = 0; i < trackInfo.length; i++) {
            if (trackInfo[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                audioTracks++;
            }
        }

        playerControls.setAudioTracks(audioTracks);
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // On return, the play state is refreshed first, then the player is paused, paused is
            // set to false and the controls are toggled; exceptions are printed and skipped.
            if (playerControls != null) {
                playerControls.updatePlayState();
                mediaPlayer.pause();
                playerControls.paused = false;
                playerControls.toggleControls();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity consumes no touch events itself; taps reach the container's click listener.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Skipped until onPrepared has recorded a size; resizes to the container's dimensions, not
        // the screen's.
        if (videoHeight > 0 && videoWidth > 0) {
            surfaceView.adjustSize(videoContainer.getWidth(), videoContainer.getHeight(), mediaPlayer.getVideoWidth(),
                    mediaPlayer.getVideoHeight(), scaleMode);
            surfaceView.setVideoSize(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight());
        }
    }

    /**
     * Shows a dialog titled with the current video's name that offers to resume at position or
     * start over; cancelling also starts over.
     */
    public void showResumeDialog(final long position) {
        CheckBox checkBox = new CheckBox(this);
        checkBox.setText("Use by default");
        checkBox.setTextColor(getResources().getColor(R.color.gradint_text));

        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };

        int[] colors = new int[]{

                Color.parseColor("#ff3494"),
                Color.parseColor("#ff3494")
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);

        CompoundButtonCompat.setButtonTintList(checkBox, colorStateList);

        // Every toggle of the checkbox is stored at once, whichever button is pressed afterwards.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PlaybackResume.setResumeByDefault(MyCreationPlayer.this, isChecked);
            }
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;
        params.gravity = Gravity.START;

        checkBox.setLayoutParams(params);

        layout.setPadding(55, 10, 10, 10);

        layout.addView(checkBox);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.AppAlertDialog
        );

        builder.setView(layout);
        builder.setTitle(playlist.get(videoIndex).getDisplayName());
        builder.setMessage("Do you wish to resume from where you stopped?");
        builder.setPositiveButton("RESUME", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // position is the saved value read in onPrepared, passed in unchanged.
                playerControls.resumeAt(position);
            }
        });
        builder.setNegativeButton("START OVER", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                playerControls.startOver();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                playerControls.startOver();
            }
        });

        builder.show();
    }

    @Override
    public void pause() {
        // Pauses only when a player exists and is playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int i) {
        if (mediaPlayer != null) {
            // Does nothing when no player exists.
            mediaPlayer.seekTo(i);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            // Restarting after the end clears completed, so the controller stops treating the
            // video as finished.
            completed = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // The first surface opens the video; a surface recreated later only reattaches the display
        // of the existing player.
        if (mediaPlayer == null) {
            openVideo();
            Logger.error("SURFACE_", "SURFACE_");
        }
        mediaPlayer.setDisplay(surfaceView.getHolder());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // After back navigation the controller is null, so the player is released; otherwise it is
        // paused and detached so it can rejoin the next surface.
        if (playerControls == null) {
            releasePlayer();
        } else if (mediaPlayer != null) {

            mediaPlayer.pause();
            mediaPlayer.setDisplay(null);
        }
    }

    /*********************************
     * play list functions here
     ***********************/

    public List<VideoItem> playlist = new ArrayList<>();

}
