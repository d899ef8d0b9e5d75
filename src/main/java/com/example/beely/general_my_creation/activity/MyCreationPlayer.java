/*
 * Plays a list of the app's own videos, found through MediaStore, full screen on a SurfaceView
 * with a gesture controller on top. onCreate binds the views and calls readIntentExtras, which
 * fills videoFiles through loadVideos and picks the starting entry from the "video_info" bundle.
 * The surface callback then calls preparePlayer, and onPrepared starts playback and may offer to
 * resume from a saved position. currentIndex, videoList, mediaPlayer and playerController are
 * shared by every method. Completion, next and previous move currentIndex around the list with
 * wrap-around, and back saves progress before returning to HomeActivity.
 */
package com.example.beely.general_my_creation.activity;

import androidx.core.widget.CompoundButtonCompat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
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
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.HomeActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.VideoPlayerFolderModel;
import com.example.beely.videoplayer.ResizeSurfaceView;

import app.bundle.BundleFiles;
import app.gesture.MediaControllerView;
import gesture.PlaybackResume;
import app.gesture.SwipeGestureListener;
import app.log.Logger;
import app.log.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyCreationPlayer extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
        MediaControllerView.MediaPlayerControl, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener {

    /**
     * Held so the single-choice click handler can dismiss the audio track dialog it was picked
     * from.
     */
    public AlertDialog trackDialog;
    public String currentVideoName;
    /**
     * Rows of the audio track dialog; row i maps to a track index in MediaPlayer.getTrackInfo().
     */
    public ArrayList<AudioTrackItem> audioTracks = new ArrayList();
    public boolean fromPreview;
    public MediaPlayer mediaPlayer;
    /**
     * Playback list that currentIndex indexes; it is replaced by videoFiles only when the intent
     * carries a "video_info" bundle, otherwise it stays empty.
     */
    public List<VideoPlayerFolderModel> videoList = new ArrayList();
    public int videoHeight, videoWidth;
    public boolean fromCommunity = false;
    public MediaControllerView playerController;
    /**
     * Passed unchanged to ResizeSurfaceView.adjustSize on every resize; setScaleMode replaces it.
     */
    public String scaleMode = "Fit Screen";
    public ResizeSurfaceView surfaceView;
    /**
     * Set in onCompletion, cleared in onPrepared and start, and reported through isComplete.
     */
    public boolean playbackCompleted;
    public Uri currentVideoUri;
    /**
     * shareVideo does nothing while this is null; it is set together with currentVideoUri.
     */
    public Uri shareableUri;
    public ArrayList<VideoPlayerFolderModel> videoFiles;
    /**
     * The "video_info" bundle from the intent; the no-videos dialog also reads it.
     */
    public Bundle videoInfo;
    public int currentIndex;
    public File communityFolder;
    public View videoContainer, loadingView;


    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void stop() {
        // Flips the requested orientation: a landscape request becomes portrait, and any other
        // request, including unspecified, becomes landscape.
        if (isLandscape())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void setScaleMode(String scaleMode) {
        this.scaleMode = scaleMode;
        // Uses the full screen size here, while onVideoSizeChanged uses the container size.
        surfaceView.adjustSize(SwipeGestureListener.getScreenWidth(this),
                SwipeGestureListener.getScreenHeight(this),
                videoWidth, videoHeight, this.scaleMode);
    }

    public final void setupListeners() {
        // Registering the callback is what makes surfaceCreated call preparePlayer. onCreate calls
        // this only when videos were found, so an empty list never prepares a player.
        surfaceView.getHolder().addCallback(this);

        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared tap counter in MyApplication, bumped on every user click in this
                // activity.
                MyApplication.getInstance().clickCount++;
                MyCreationPlayer.this.playerController.toggleControls();
            }
        });
    }

    /* Bind the player's views */
    public final void bindViews() {
        surfaceView = findViewById(R.id.videoSurface);
        videoContainer = findViewById(R.id.video_container);
        loadingView = findViewById(R.id.loading);
    }

    /**
     * Replaces videoFiles with the matching MediaStore videos, newest DATE_TAKEN first and only
     * those whose file exists, as the creations grid lists them, so its index opens the same video.
     * Community mode matches videoPath. Each entry keeps only its content URI, id and name.
     */
    public final void loadVideos(String videoPath) {
        // Cleared first so repeated calls replace the list instead of appending to it.
        this.videoFiles.clear();

        Uri collection;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.SIZE};

        String selection;
        String pathForQuery;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pathForQuery = Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName;
            // From Q on, files are matched by their relative path under Movies, e.g.
            // "%Movies/<appFolderName>%", because this filter uses RELATIVE_PATH rather than the
            // absolute path.
            selection = MediaStore.Video.Media.RELATIVE_PATH + " like ? ";
        } else {
            pathForQuery = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_MOVIES + File.separator + MyApplication.appFolderName;
            selection = MediaStore.Video.Media.DATA + " like ? ";
        }
        // Community mode overrides both branches and matches the absolute file path against the
        // folder passed in.
        if (fromCommunity) {
            pathForQuery = videoPath;
            selection = MediaStore.Video.Media.DATA + " like ? ";
        }

        // The wildcards on both sides turn the LIKE into a substring match, so files in subfolders
        // match too.
        String[] selectionArgs = new String[]{"%" + pathForQuery + "%"};

        Cursor cursor = getApplicationContext().getContentResolver().query(collection, projection, selection, selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");

        try {
            // If query returned null, this throws inside the try; the catch then skips the close
            // and rethrows, and readIntentExtras catches it and clears the list.
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
            int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);

            while (cursor.moveToNext()) {
                long id = cursor.getLong(idColumn);
                String name = cursor.getString(nameColumn);
                int duration = cursor.getInt(durationColumn);
                int size = cursor.getInt(sizeColumn);
                // Rows whose file no longer exists on disk are skipped, so list positions count
                // only existing files.
                if (!new File(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))).exists()) {
                    continue;
                }

                // The URI is built from the row id, and each model stores this content URI rather
                // than a file path.
                Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                Logger.error("contentUri", "" + contentUri);

                VideoPlayerFolderModel videoModel = new VideoPlayerFolderModel(contentUri, id, name);
                this.videoFiles.add(videoModel);
            }
        } catch (Throwable th) {
            // On failure the cursor is still closed; a second failure while closing is attached as
            // suppressed so the first error is the one rethrown.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
        // Normal path close; the catch above covers only the failure path.
        cursor.close();
    }



    public final void readIntentExtras() {
        // Presence of the extra is enough; its value is never read.
        fromCommunity = getIntent().hasExtra("is_from_video_community");

        this.videoFiles = new ArrayList<>();
        this.videoFiles.clear();
        Logger.debug("CLICKPOS", "val : " + getIntent().hasExtra("is_from_video_community") + "::" + NetworkUtil.appDataFile.getAbsolutePath());

        // Outside community mode loadVideos builds its own query path, so this default path does
        // not affect the query.
        File videoPath = NetworkUtil.appDataFile;
        if (fromCommunity) {
            Logger.debug("CLICKPOS", "IS_FROM_VIDEO_COMMUNITY");
            videoPath = new File(new BundleFiles().getVideoCommunityDirPath());
            // Kept only in community mode.
            communityFolder = videoPath;

        } else {
            Logger.debug("CLICKPOS", "IS_FROM_VIDEO_COMMUNITY Else");
        }

        try {
            loadVideos(videoPath.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            // Any query failure ends in an empty list, which leads to the not-found dialog below.
            this.videoFiles.clear();
        }
        videoInfo = getIntent().getBundleExtra("video_info");
        Logger.debug("CLICKPOS", "arrFolderVideo Size=>" + videoFiles.size());

        if (this.videoFiles.size() > 0) {
            try {
                if (videoInfo != null) {
                    Logger.debug("CLICKPOS", "bundle not null=>");
                    this.videoList = this.videoFiles;
                    // A missing key gives 0; an index outside the list throws and is caught below,
                    // leaving currentVideoUri unset.
                    currentIndex = videoInfo.getInt("video_index");
                    currentVideoUri = this.videoList.get(currentIndex).getVideoPath();
                    currentVideoName = this.videoList.get(currentIndex).getVideoName();
                    this.fromPreview = videoInfo.getBoolean("is_from_preview");
                    if (this.fromPreview) {
                        Logger.debug("TagTest", "is_from_preview");
                    }
                    Logger.debug("CLICKPOS", "mVideoPath=>" + currentVideoUri);
                    if (!(currentVideoUri == null || currentVideoUri == null)) {
                        shareableUri = currentVideoUri;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Not cancelable, so the button is the only way out. Both branches open HomeActivity,
            // and only the non-preview branch adds IS_INTENT.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("Video Not Found");
            builder.setMessage("No videos found on storage");
            builder.setPositiveButton("Go back", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MyApplication.getInstance().clickCount++;
                    Intent intent;
                    if (MyCreationPlayer.this.videoInfo != null && MyCreationPlayer.this.videoInfo.getBoolean("is_from_preview", false)) {
                        intent = new Intent(MyCreationPlayer.this, HomeActivity.class);
                    } else {
                        intent = new Intent(MyCreationPlayer.this, HomeActivity.class);
                        intent.putExtra("IS_INTENT", true);
                    }
                    MyCreationPlayer.this.startActivity(intent);
                    MyCreationPlayer.this.finish();
                }
            });
            builder.show();
        }

    }

    @Override
    public int getBufferPercentage() {
        // Always reports 0 to the controller.
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public boolean isLandscape() {
        // True only for the exact LANDSCAPE request, not for sensor or reverse landscape.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public void playNextVideo() {
        if (this.videoList != null) {
            if (this.videoList.size() == 0) {
                finish();
                return;
            } else if (currentIndex >= 0 && currentIndex < this.videoList.size()) {
                // Saves the position of the video being left, keyed by its id, before moving on.
                PlaybackResume.saveProgress(this, mediaPlayer.getCurrentPosition(), "" + this.videoList.get(currentIndex).getVideoId());
            }
        }
        // Wraps past the end: with 3 videos at index 2, 3 < 3 fails, so the index becomes -1 and
        // the recursive call skips the save and plays index 0.
        if (currentIndex + 1 < this.videoList.size()) {
            currentIndex++;
            playCurrentVideo();
            return;
        }
        currentIndex = -1;
        playNextVideo();
    }

    @Override
    public boolean isComplete() {
        return playbackCompleted;
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void playPreviousVideo() {
        if (this.videoList != null) {
            if (this.videoList.size() == 0) {
                finish();
                return;
            } else if (currentIndex >= 0 && currentIndex < this.videoList.size()) {
                PlaybackResume.saveProgress(this, mediaPlayer.getCurrentPosition(), "" + this.videoList.get(currentIndex).getVideoId());
            }
        }
        // Wraps before the start: with 3 videos at index 0 the index is set to 3, then decremented
        // to 2, the last video.
        if (this.currentIndex - 1 < 0) {
            this.currentIndex = this.videoList.size();
        }
        currentIndex--;
        playCurrentVideo();
    }

    public final void playCurrentVideo() {
        // Marks the video as played before switching, then points the URI, name, shareable URI and
        // title at the new entry.
        PlaybackResume.markPlayed(this, Boolean.valueOf(true), "" + this.videoList.get(currentIndex).getVideoId());
        this.currentVideoUri = this.videoList.get(currentIndex).getVideoPath();
        this.currentVideoName = this.videoList.get(currentIndex).getVideoName();
        shareableUri = this.currentVideoUri;
        this.playerController.setVideoTitle(this.currentVideoName);
        try {
            // preparePlayer releases the previous player, so switching never leaves two players
            // alive.
            preparePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void releaseMediaPlayer() {
        if (this.mediaPlayer != null) {
            // Reset before release, then nulled so every null check elsewhere sees that there is
            // no player.
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    public final void preparePlayer() {
        releaseMediaPlayer();
        // Keeps the screen on for the rest of the activity's life; the flag is never cleared here.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        if (this.playerController == null) {
            // The controller is built once and attached to videoSurfaceContainer; later calls only
            // reset it to the start.
            this.playerController = new MediaControllerView.Builder(this, this).setVideoTitle(this.currentVideoName).setSurfaceView(this.surfaceView).setAudioFocusEnabled(true).setSeekEnabled(true).build((FrameLayout) findViewById(R.id.videoSurfaceContainer));
        } else {
            this.playerController.resetToStart();
        }
        loadingView.setVisibility(View.VISIBLE);
        boolean failed = false;
        try {
            this.mediaPlayer.setDataSource(this, this.currentVideoUri);
            // prepare() is synchronous, so opening the file blocks the main thread until it is
            // ready or fails.
            this.mediaPlayer.prepare();
            this.mediaPlayer.setOnPreparedListener(this);
        } catch (NullPointerException e) {
            Logger.info("EXCEPTION ", " NullPointerException " + e.getMessage());
            e.printStackTrace();
            failed = true;
        } catch (IOException e2) {
            Logger.info("EXCEPTION ", " IOException " + e2.getMessage());
            e2.printStackTrace();
            failed = true;
        } catch (IllegalStateException e3) {
            Logger.info("EXCEPTION ", " IllegalStateException " + e3.getMessage());
            e3.printStackTrace();
            failed = true;
        } catch (SecurityException e4) {
            Logger.info("EXCEPTION ", " SecurityException " + e4.getMessage());
            e4.printStackTrace();
            failed = true;
        } catch (IllegalArgumentException e5) {
            Logger.info("EXCEPTION ", " IllegalArgumentException " + e5.getMessage());
            e5.printStackTrace();
            failed = true;
        }
        // Every listed exception sets failed, so a missing URI, an unreadable file or a denied
        // read all end the activity.
        if (failed) {
            // The video could not be opened: tell the user and close the player
            this.mediaPlayer.setDisplay(this.surfaceView.getHolder());
            Toast.makeText(this, "Can't play this video", Toast.LENGTH_SHORT).show();
            finish();
        }
        this.mediaPlayer.setDisplay(this.surfaceView.getHolder());
    }

    public void shareVideo() {
        if (this.shareableUri != null) {
            // Pauses first so the video does not keep playing behind the share chooser.
            if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
                this.playerController.updatePlayPauseIcon();
            }
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("video/*");
            shareIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
            shareIntent.putExtra("android.intent.extra.TEXT", getString(R.string.get_free_) + " Beely : Lyrical Video Status https://play.google.com/store/apps/details?id=" + getPackageName());
            shareIntent.putExtra("android.intent.extra.STREAM", this.currentVideoUri);
            // Lets the receiving app read the content URI passed as the stream.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(shareIntent, "Share Video"));
        }
    }

    public void showResumeDialog(final long resumePos) {
        CheckBox startDefaultCheckBox = new CheckBox(this);
        startDefaultCheckBox.setText("Use by default");
        startDefaultCheckBox.setTextColor(getResources().getColor(R.color.gradint_text));
        // Both the checked and unchecked states get the same tint.
        CompoundButtonCompat.setButtonTintList(startDefaultCheckBox, new ColorStateList(new int[][]{new int[]{-android.R.attr.state_checked}, new int[]{android.R.attr.state_checked}}, new int[]{Color.parseColor("#ff3494"), Color.parseColor("#ff3494")}));
        startDefaultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is saved as soon as the box changes, whichever button is pressed
                // later.
                PlaybackResume.setResumeByDefault(MyCreationPlayer.this, isChecked);
            }
        });
        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        parms.weight = 1.0f;
        parms.gravity = Gravity.START;
        startDefaultCheckBox.setLayoutParams(parms);
        ll.setPadding(55, 10, 10, 10);
        ll.addView(startDefaultCheckBox);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
        builder.setView(ll);
        // Titled with the current entry's name, so currentIndex must be valid when this runs.
        builder.setTitle(this.videoList.get(currentIndex).getVideoName());
        builder.setMessage("Do you wish to resume from where you stopped?");
        builder.setPositiveButton("RESUME", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MyApplication.getInstance().clickCount++;
                // Jumps to the saved position in milliseconds; START OVER and cancel skip the
                // seek.
                MyCreationPlayer.this.playerController.seekToPosition(resumePos);
            }
        });
        builder.setNegativeButton("START OVER", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MyApplication.getInstance().clickCount++;
                MyCreationPlayer.this.playerController.refreshAfterSeek();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                MyCreationPlayer.this.playerController.refreshAfterSeek();
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount++;
        // While the controller is locked, or before it exists, back is ignored entirely.
        if (playerController != null && !this.playerController.isLocked()) {
            if (this.videoList != null) {
                if (currentIndex >= 0 && currentIndex < this.videoList.size()) {
                    // Saves the current position so the resume dialog can offer it the next time
                    // this video plays.
                    PlaybackResume.saveProgress(this, mediaPlayer.getCurrentPosition(), "" + this.videoList.get(currentIndex).getVideoId());
                }
            }
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            // A null controller makes surfaceDestroyed release instead of pausing, and its release
            // finds the player already gone.
            playerController = null;

            Intent intent;
            if (this.fromPreview) {
                // Preview mode passes the current content URI back under "path".
                intent = new Intent(this, HomeActivity.class).putExtra("is_from_preview", true).putExtra("path", this.currentVideoUri);
            }
            else if (fromCommunity) {
                intent = new Intent(this, HomeActivity.class);
            }
            else {
                intent = new Intent(this, HomeActivity.class);
                intent.putExtra("IS_INTENT", true);
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Marks the video done, resets the controller, then advances; the list loops because
        // playNextVideo wraps to the first entry.
        this.playbackCompleted = true;
        this.playerController.resetToStart();
        playNextVideo();
    }

    /**
     * Resizes with the screen size and the last known video size, and only once the video
     * dimensions are known.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            this.surfaceView.adjustSize(SwipeGestureListener.getScreenWidth(this), SwipeGestureListener.getScreenHeight(this), this.videoWidth, this.videoHeight, this.scaleMode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Full screen must be set before setContentView, like the title feature above.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.player_activity_video_player);

        try {
            MyApplication application = MyApplication.getInstance();
            // Resets the shared ad and splash flags in MyApplication each time this activity is
            // created.
            MyApplication.isAdDisplayed = false;
            MyApplication.isInterstitialShown = false;
            MyApplication.isAdLoading = false;
            MyApplication.isSplashFinished = false;
            MyApplication.currentAdTag = "";
            application.clearImages();

            // for refresh folder
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // Asks the media scanner to rescan the app folder so newly written videos reach
            // MediaStore.
            scanIntent.setData(Uri.fromFile(NetworkUtil.appDataFile));
            sendBroadcast(scanIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Views must be bound before setupListeners, which uses surfaceView and videoContainer.
        bindViews();


        try {
            readIntentExtras();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no videos the not-found dialog is already showing, so no surface callback or tap
        // handler is registered.
        if (this.videoFiles.size() > 0) {
            setupListeners();
        }

    }

    @Override
    public void onDestroy() {
        // Releases the player if back has not already done so.
        releaseMediaPlayer();
        super.onDestroy();
    }



    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pauses only when the screen is no longer interactive, for example when it turns off;
            // an ordinary pause keeps playing. Any failure, such as a null player, is swallowed.
            if (!((PowerManager) getSystemService(Context.POWER_SERVICE)).isInteractive()) {
                this.mediaPlayer.pause();
                this.playerController.updatePlayPauseIcon();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            loadingView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
            this.playbackCompleted = false;
            this.videoHeight = mediaPlayer.getVideoHeight();
            this.videoWidth = mediaPlayer.getVideoWidth();
            // Every prepared video requests portrait again, undoing a landscape request made by
            // stop.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.start();
            this.playerController.updatePlayPauseIcon();
            if ((this.videoList != null) & (this.videoList.size() > 0)) {
                // The saved position for this video id; -1 or 0 means nothing to resume.
                long resumePos = PlaybackResume.getSavedPosition(this, "" + this.videoList.get(currentIndex).getVideoId());
                // The dialog appears only for a real position on a video of at least 1000 ms when
                // resume is not disabled; e.g. 45000 saved on a 60000 ms video shows it.
                if (!(resumePos == -1 || resumePos == 0 || this.mediaPlayer.getDuration() < 1000 || PlaybackResume.isResumeDisabled(this))) {
                    this.playerController.refreshAfterSeek();
                    showResumeDialog(resumePos);
                }
            }
            // Counts the audio tracks and hands the count to the controller.
            int j = 0;
            for (int i = 0; i < this.mediaPlayer.getTrackInfo().length; i++) {
                if (this.mediaPlayer.getTrackInfo()[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    j++;
                }
            }
            // Passes the audio track count as computed above.
            this.playerController.onBufferingUpdate(j);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (this.playerController != null) {
                this.playerController.updatePlayPauseIcon();
                // Returning to the activity leaves playback paused, with the controls shown by
                // clearing controlsShown and toggling once.
                this.mediaPlayer.pause();
                this.playerController.controlsShown = false;
                this.playerController.toggleControls();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not consumed at activity level; the controller and container handle them.
        return false;
    }

    /**
     * Acts only after onPrepared has stored the video size. It uses scaleMode and the container
     * size.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int w, int h) {
        // Uses the container size and reads the size from the player field, not from the w and h
        // arguments.
        if (this.videoHeight > 0 && this.videoWidth > 0) {
            this.surfaceView.adjustSize(this.videoContainer.getWidth(), this.videoContainer.getHeight(), this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight(), this.scaleMode);
            this.surfaceView.setVideoSize(this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
        }
    }

    public void showAudioTrackDialog() {
        // Local variable that hides the field; it is the dialog row to pre-check, -1 meaning none.
        int currentIndex = -1;
        int i = 0;
        int selectedTrack = this.mediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
        this.audioTracks.clear();
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.playerController.refreshAfterSeek();
        }
        int j = 0;
        // Keeps only audio tracks and numbers them from 1. With tracks [video, audio, audio] and
        // track 2 selected, rows are "Track 1"→1 and "Track 2"→2, and row 1 is checked.
        for (int track = 0; track < this.mediaPlayer.getTrackInfo().length; track++) {
            if (this.mediaPlayer.getTrackInfo()[track].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                MediaPlayer.TrackInfo audioTrack = this.mediaPlayer.getTrackInfo()[track];
                if (selectedTrack == track) {
                    currentIndex = j;
                }
                j++;
                AudioTrackItem audioTrackItem = new AudioTrackItem();
                audioTrackItem.setTrackIndex(track);
                audioTrackItem.setTrackName("Track " + j);
                this.audioTracks.add(audioTrackItem);
            }
        }
        CharSequence[] trackNames = new CharSequence[this.audioTracks.size()];
        while (i < this.audioTracks.size()) {
            trackNames[i] = this.audioTracks.get(i).getTrackName();
            i++;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        builder.setTitle("Select audio track");
        builder.setSingleChoiceItems(trackNames, currentIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                MyApplication.getInstance().clickCount++;
                // Selects the global track index stored for the clicked row, not the row number
                // itself.
                MyCreationPlayer.this.mediaPlayer.selectTrack(MyCreationPlayer.this.audioTracks.get(item).getTrackIndex());
                MyCreationPlayer.this.playerController.fastForward();
                MyCreationPlayer.this.trackDialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (MyCreationPlayer.this.mediaPlayer != null && !MyCreationPlayer.this.mediaPlayer.isPlaying()) {
                    MyCreationPlayer.this.playerController.refreshAfterSeek();
                }
            }
        });
        this.trackDialog = builder.create();
        this.trackDialog.show();
    }

    @Override
    public void pause() {
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(int i) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.seekTo(i);
        }
    }

    @Override
    public void start() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.start();
            // Restarting playback clears the completed flag that isComplete reports.
            this.playbackCompleted = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Prepares only when no player exists; after surfaceDestroyed kept the player, the new
        // surface is just attached to it.
        if (this.mediaPlayer == null) {
            preparePlayer();
            Logger.info("SURFACE_", "SURFACE_");
        }
        this.mediaPlayer.setDisplay(this.surfaceView.getHolder());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // No controller means back already ran, so the player is freed; otherwise it is paused and
        // detached so surfaceCreated can reattach it.
        if (this.playerController == null) {
            releaseMediaPlayer();
        } else if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
            this.mediaPlayer.setDisplay(null);
        }
    }

    /**
     * One row of the audio track dialog: the track's position in getTrackInfo() and its display
     * name.
     */
    public class AudioTrackItem {
        /**
         * -1 until set from the track loop in showAudioTrackDialog.
         */
        public int trackIndex = -1;
        public String trackName = "";

        public AudioTrackItem() {
        }

        public int getTrackIndex() {
            return this.trackIndex;
        }

        public String getTrackName() {
            return this.trackName;
        }

        public void setTrackIndex(int trackIndex) {
            this.trackIndex = trackIndex;
        }

        public void setTrackName(String trackName) {
            this.trackName = trackName;
        }
    }
}
