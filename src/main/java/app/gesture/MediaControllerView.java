/*
 * Builds an on-screen video controller that sits over an anchor ViewGroup and drives playback
 * through the MediaPlayerControl callbacks. A Builder collects the activity, player, surface,
 * title and flags, and the constructor copies them, inflates the control layout, wires the buttons
 * and seek bar, requests audio focus, creates the gesture detector and shows the controls. Showing
 * the controls starts two timed messages on hideHandler: message 2 refreshes the seek bar and time
 * texts about once per second while playing and visible, and message 1 hides the bars six seconds
 * after the latest showControls call. The class implements SwipeListener and hands itself to the
 * gesture listener. Its onTap, onVerticalScroll and onHorizontalScroll toggle the bars, change the
 * music stream volume or seek by 800 ms. The locked, controlsShown and seeking flags are shared by
 * these paths and gate what each one does.
 */
package app.gesture;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.general_my_creation.activity.MyCreationPlayer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.Formatter;
import java.util.Locale;

public class MediaControllerView extends FrameLayout implements SwipeListener {

    /**
     * Inflated control layout; it is null until inflateControls runs, which updatePlayPauseIcon
     * and toggleLockState check before touching views.
     */
    public View rootView;
    /**
     * Set true when the show animation starts and false only when the hide animation ends, so it
     * lags what is on screen during each 300 ms slide. It gates the refresh loop and
     * toggleControls.
     */
    public boolean controlsShown;
    /**
     * While true, onVerticalScroll and onHorizontalScroll return at once; only toggleLockState
     * flips it.
     */
    public boolean locked;
    public ViewGroup anchorView;
    public View topLayout, bottomLayout;
    public SurfaceView surfaceView;
    public ImageButton pauseButton, backButton, rotationButton, lockButton, nextButton, previousButton;
    public MediaPlayerControl player; // where current time and duration are used to feed primary progressbar
    public MyCreationPlayer playerActivity;
    public ImageButton fullscreenButton;
    /**
     * The system's scaled touch slop in pixels, filled in by initViews.
     */
    public int touchSlop;
    public TextView titleText;
    public String videoTitle;
    /**
     * Backing buffer for formatter; formatTime empties it before each call so results do not pile
     * up.
     */
    public StringBuilder formatBuilder;

    public ImageView muteButton, shareButton;
    public RelativeLayout centerLayout;
    /**
     * Mute state for toggleMute; savedVolume holds the level to restore on unmute.
     */
    public boolean muted = false;
    /**
     * seeking is true while the user drags the seek bar. updatePlayback then returns 0 without
     * touching the views, and the refresh loop stops re-posting.
     */
    public boolean seeking, gesturesEnabled, audioFocusEnabled, seekEnabled;
    public TextView currentTimeText, totalTimeText;
    public ProgressBar volumeProgress;
    public ImageView volumeIcon;
    public TextView volumeBrightnessText;
    public AudioManager audioManager;
    public AudioManager.OnAudioFocusChangeListener audioFocusListener;
    public int savedVolume;
    /**
     * -1 means no volume drag is in progress. adjustVolume captures the stream volume on the first
     * scroll, and onTouchEvent resets it on ACTION_UP, so each drag is measured from where it
     * began.
     */
    public int startVolume = -1;
    /**
     * Set only in setupAudio when audio focus is enabled; adjustVolume divides by it and is
     * reached only under that same flag.
     */
    public int maxVolume;
    /**
     * Marks that a focus loss paused a playing video, so regaining focus restarts only what this
     * class paused.
     */
    public boolean resumeAfterFocusLoss;


    /**
     * Collects construction settings; the three flags default to true, the title to empty and the
     * icon ids to the stock player drawables.
     */
    public static class Builder {

        public Activity activity;
        public boolean gesturesEnabled = true;
        public boolean audioFocusEnabled = true;
        public boolean seekEnabled = true;
        public ViewGroup anchorView;
        public MediaPlayerControl playerControl;
        public SurfaceView surfaceView;

        public int backIconRes = com.beely.Lyrics.videomaker.videoeditor.R.drawable.ic_back;
        public int unlockIconRes = com.beely.Lyrics.videomaker.videoeditor.R.drawable.ic_player_unlock;
        public int nextIconRes = com.beely.Lyrics.videomaker.videoeditor.R.drawable.ic_player_next;
        public int pauseIconRes = com.beely.Lyrics.videomaker.videoeditor.R.drawable.ic_player_pause;
        public int playIconRes = com.beely.Lyrics.videomaker.videoeditor.R.drawable.ic_player_play;
        public int previousIconRes = com.beely.Lyrics.videomaker.videoeditor.R.drawable.ic_player_prious;
        public int hundredPercentIconRes = com.beely.Lyrics.videomaker.videoeditor.R.drawable.ic_player_100;
        public int stretchIconRes = com.beely.Lyrics.videomaker.videoeditor.R.drawable.ic_player_stretch;
        public int lockIconRes = com.beely.Lyrics.videomaker.videoeditor.R.drawable.ic_player_lock;

        public String videoTitle = "";

        /**
         * The activity must be a MyCreationPlayer, because the view's constructor casts it.
         */
        public Builder(Activity activity, MediaPlayerControl playerControl){
            this.activity = activity;
            this.playerControl = playerControl;
        }

        public Builder setAudioFocusEnabled(boolean audioFocusEnabled){
            this.audioFocusEnabled = audioFocusEnabled;
            return this;
        }

        public Builder setSeekEnabled(boolean seekEnabled){
            this.seekEnabled = seekEnabled;
            return this;
        }

        public Builder setSurfaceView(SurfaceView surfaceView){
            this.surfaceView = surfaceView;
            return this;
        }

        public Builder setVideoTitle(String videoTitle){
            this.videoTitle = videoTitle;
            return this;
        }

        /**
         * The anchor is supplied only here. Building inflates the controls, may request audio
         * focus and calls showControls, so it has side effects beyond creating the object.
         */
        public MediaControllerView build(ViewGroup anchorView){
            this.anchorView = anchorView;
            return new MediaControllerView(this);
        }
    }

    /**
     * Icon ids must be copied before setAnchorView, because initViews applies backIconRes and
     * showControls uses the play and pause ids. The player must be set before showControls reads
     * it.
     */
    public MediaControllerView(Builder builder){
        super(builder.activity);
        this.playerActivity = (MyCreationPlayer) builder.activity;
        this.player = builder.playerControl;
        this.videoTitle = builder.videoTitle;
        this.seekEnabled = builder.seekEnabled;
        this.audioFocusEnabled = builder.audioFocusEnabled;
        this.gesturesEnabled = builder.gesturesEnabled;

        this.backIconRes = builder.backIconRes;
        this.pauseIconRes = builder.pauseIconRes;
        this.playIconRes = builder.playIconRes;
        this.stretchIconRes = builder.stretchIconRes;
        this.hundredPercentIconRes = builder.hundredPercentIconRes;
        this.unlockIconRes = builder.unlockIconRes;
        this.lockIconRes = builder.lockIconRes;
        this.nextIconRes = builder.nextIconRes;
        this.previousIconRes = builder.previousIconRes;
        this.surfaceView = builder.surfaceView;

        setAnchorView(builder.anchorView);
        showControls();
    }

    /**
     * Drops any earlier children, adds the freshly inflated controls at full width and wrapped
     * height, then sets up audio and the gesture detector.
     */
    private void setAnchorView(ViewGroup anchorView) {
        this.anchorView = anchorView;
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );

        removeAllViews();
        View controlsView = inflateControls();
        addView(controlsView, frameParams);
        setupAudio();
    }

    /**
     * Drawable ids copied from the Builder: pause and play follow the playing state, lock and
     * unlock follow the lock state.
     */
    public int backIconRes, pauseIconRes, playIconRes, stretchIconRes, hundredPercentIconRes, unlockIconRes, lockIconRes, nextIconRes, previousIconRes;

    public final View inflateControls(){
        LayoutInflater inflater = (LayoutInflater) playerActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent ignores the XML root's layout params; setAnchorView
        // supplies FrameLayout params when adding the view.
        rootView = inflater.inflate(R.layout.player_media_controller, null);

        initViews();
        return rootView;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isControlsShown() {
        return controlsShown;
    }

    /**
     * Callbacks the controller needs from the playback side. Positions and durations are in
     * milliseconds, as formatTime assumes, and getBufferPercentage is read as 0 to 100.
     */
    public interface MediaPlayerControl {
        void start();
        void pause();
        void stop();
        int getDuration();
        int getCurrentPosition();
        void seekTo(int pos);
        boolean isPlaying();
        int getBufferPercentage();
        boolean isComplete();
        void onBack();
        void setScaleMode(String s);
    }

    /**
     * Swapping the player refreshes the play or pause icon at once.
     */
    public void setMediaPlayerControlListener(MediaPlayerControl player) {
        this.player = player;
        updatePlayPauseIcon();
    }

    /**
     * The new title appears on the next updatePlayback tick, which sets titleText each time.
     */
    public void setVideoTitle(String title){
        this.videoTitle = title;
    }

    public void updatePlayPauseIcon() {
        // Returns early until the views are inflated and a player is set.
        if (rootView == null || pauseButton == null || player == null) return;

        if (player.isPlaying()) {
            pauseButton.setImageResource(pauseIconRes);
        } else {
            pauseButton.setImageResource(playIconRes);
        }
    }



    /**
     * Looks up every control by id and wires its listener; it must run after rootView is inflated,
     * since all lookups go through it.
     */
    public final void initViews() {

        AdView adView = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.adView);
        // Any exception from the ad request, including one from a missing adView, is printed and
        // setup continues.
        try {
                adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        topLayout = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.layout_top);
        backButton = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.top_back);
        backButton.setImageResource(backIconRes);
        if (backButton != null) {
            backButton.requestFocus();
            backButton.setOnClickListener(backClickListener);
        }
        titleText = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.top_title);
        centerLayout = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.layout_center);


        // The volume panel starts hidden and is shown only by adjustVolume.
        centerLayout.setVisibility(View.GONE);


        volumeBrightnessText = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.tv_volume_brightness);
        volumeProgress = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.prg_volume_brightness);
        volumeIcon = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.iv_volume_brightness);


        infoText = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.tv_info);

        rotationButton = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.ib_rotation);
        muteButton = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.ibMute);
        bottomLayout = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.layout_bottom);
        pauseButton = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.bottom_pause);
        lockButton = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.bottom_lock);
        nextButton = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.bottom_next);
        previousButton = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.bottom_previous);
        shareButton = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.ivShare);

        // INVISIBLE rather than GONE keeps the other bottom-bar controls in their positions when
        // there is no list to step through.
        if (playerActivity.videoList.size() == 0) {
            nextButton.setVisibility(View.INVISIBLE);
            previousButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);
        }

        fullscreenButton = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.bottom_fullscreen);
        seekBar = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.bottom_seekbar);

        viewConfig = ViewConfiguration.get(playerActivity);
        touchSlop = viewConfig.getScaledTouchSlop();


        if (rotationButton != null) rotationButton.setOnClickListener(rotationClickListener);

        if (pauseButton != null) pauseButton.setOnClickListener(pauseClickListener);

        if (nextButton != null) nextButton.setOnClickListener(nextClickListener);

        if (previousButton != null) previousButton.setOnClickListener(previousClickListener);

        if (lockButton != null) lockButton.setOnClickListener(lockClickListener);
        if (fullscreenButton != null) {
            fullscreenButton.setOnClickListener(scaleClickListener);
        }

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            // The seek bar works in thousandths of the duration, which gives finer steps than
            // percent; updatePlayback and SeekBarListener use the same 0 to 1000 scale.
            seekBar.setMax(1000);
        }
        muteButton.setImageResource(R.drawable.ic_player_mute);
        if (muteButton != null) {
            muteButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    toggleMute(0);
                }
            });
        }
        totalTimeText = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.bottom_time);
        currentTimeText = rootView.findViewById(com.beely.Lyrics.videomaker.videoeditor.R.id.bottom_time_current);
        formatBuilder = new StringBuilder();
        // Writes into formatBuilder and uses the default locale for digits.
        formatter = new Formatter(formatBuilder, Locale.getDefault());

        KeyguardManager myKM = (KeyguardManager) playerActivity.getSystemService(Context.KEYGUARD_SERVICE);
        myKM.inKeyguardRestrictedInputMode();

        shareButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                playerActivity.shareVideo();

            }
        });
    }

    /**
     * Fetches the AudioManager on demand, since setupAudio sets it only when audio focus is
     * enabled. Muting first saves the current music volume, and unmuting restores that saved
     * level.
     */
    public void toggleMute(int status) {

        if(audioManager == null) {
            audioManager = (AudioManager) playerActivity.getSystemService(Context.AUDIO_SERVICE);
        }

        if (muted) {
            muted = false;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,0);
            muteButton.setBackground(null);
            muteButton.setImageResource(R.drawable.ic_player_mute);
        } else {
            muted = true;
            savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, -100,0);
            muteButton.setBackground(null);
            muteButton.setImageResource(R.drawable.ic_player_unmute);
        }
    }

    public ViewConfiguration viewConfig;

    /**
     * Rewinds the seek bar and player to the start and shows the play icon.
     */
    public void resetToStart() {
        seekBar.setProgress(0);
        pauseButton.setImageResource(playIconRes);
        player.seekTo(0);
    }

    /**
     * Counts the tap on the app-wide click counter, then leaves the screen through player.onBack.
     */
    public View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override

        public void onClick(View v) {

            MyApplication.getInstance().clickCount++;

            player.onBack();
        }
    };
    /**
     * scaleClickListener passes these strings to player.setScaleMode and shows them through
     * showInfo, indexing both arrays with scaleModeIndex.
     */
    public String[] scaleModeNames = {"Fit Screen", "Crop", "Stretch", "100%"};
    public int[] scaleModeIcons = {

            R.drawable.ic_player_crop,

            R.drawable.ic_player_fit_screen,

            R.drawable.ic_player_100,

            R.drawable.ic_player_stretch

    };

    /**
     * Applies the current index, then advances it and wraps from 3 to 0. Starting at 1, successive
     * taps apply Crop, Stretch, 100%, then Fit Screen.
     */
    public View.OnClickListener scaleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            MyApplication.getInstance().clickCount++;

            if (scaleModeIndex < scaleModeNames.length) {
                player.setScaleMode(scaleModeNames[scaleModeIndex]);
                fullscreenButton.setImageResource(scaleModeIcons[scaleModeIndex]);
                showInfo(scaleModeNames[scaleModeIndex]);
            }
            scaleModeIndex = scaleModeIndex == scaleModeNames.length - 1 ? 0 : scaleModeIndex + 1;
            showControls();

        }
    };

    // Message 1 hides the controls, message 2 refreshes the progress.
    public static class MessageHandler extends Handler {

        /**
         * A weak reference, so delayed messages still queued do not keep the view alive after its
         * screen is gone.
         */
        public final WeakReference<MediaControllerView> playerRef;

        public MessageHandler(MediaControllerView player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            MediaControllerView myPlayer = playerRef.get();

            // Messages that arrive after the view is collected, or before a player is set, are
            // dropped.
            if (myPlayer == null || myPlayer.player == null) {
                return;
            }
            long position;
            switch (msg.what) {
                case 1:
                    myPlayer.hideControlsAnimated();
                    break;
                case 2:
                    position = myPlayer.updatePlayback();
                    // Re-posts only while the user is not dragging, the controls are visible and
                    // the player is playing, so the loop stops on its own. The delay lines the
                    // next tick up with the next whole second: at position 12,345 ms it waits 1000
                    // - 345 = 655 ms.
                    if (!myPlayer.seeking && myPlayer.controlsShown && myPlayer.player.isPlaying()) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000 - (position % 1000));
                    }
                    break;
            }
        }

    }

    /**
     * If hidden and anchored, attaches and slides the bars in. On every call it refreshes the
     * progress, restarts the six-second hide timer and starts a progress refresh.
     */
    public final void showControls() {

        if (!controlsShown && anchorView != null) {

            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );

            // Adds this view only when the anchor holds exactly two children; once added the count
            // is three, so later calls skip the add.
            if (anchorView.getChildCount() == 2) {
                anchorView.addView(this, frameParams);
            }

            // The top bar slides from -100 px and the bottom bar from +100 px to 0 over 300 ms.
            // The bottom bar is made visible first because hiding sets it to GONE.
            ViewAnimator.of(topLayout)
                    .whenPreDraw(new PreDrawCallback() {
                        @Override
                        public void onPreDrawn(ViewAnimator viewAnimator) {
                            bottomLayout.setVisibility(VISIBLE);

                            viewAnimator.animate()
                                    .translationYFromTo(-100f, 0f).duration(300L)
                                    .of(bottomLayout)
                                    .translationYFromTo(100f, 0f).duration(300L)
                                    .onStart(new StartListener() {
                                        @Override
                                        public void onStart() {
                                            // Set at the animation's start so that the refresh
                                            // message sent next passes its controlsShown check.
                                            controlsShown = true;
                                            hideHandler.sendEmptyMessage(2);


                                            playerActivity.getWindow().setNavigationBarColor(getResources().getColor(R.color.card_bg_color));
                                        }
                                    });
                        }
                    });

        }
        updatePlayback();

        if (pauseButton != null) {
            pauseButton.requestFocus();
        }

        // If the user doesn't interact with the controls, they should disappear.

        Message msg = hideHandler.obtainMessage(1);

        hideHandler.removeMessages(1);
        // Removing the pending hide first means each call moves the deadline to six seconds from
        // now instead of queuing several hides.
        hideHandler.sendMessageDelayed(msg, 6000L);


        updatePlayPauseIcon();
        // Starts an immediate refresh, which then re-posts itself under the handler's rules.
        hideHandler.sendEmptyMessage(2);
    }

    public TextView infoText;

    /**
     * Shows the text at full opacity and hides the volume panel, then fades it out over 200 ms
     * after 500 ms. Clearing infoHandler first means a quick run of calls, such as repeated seek
     * swipes, fades only after the last one.
     */
    public void showInfo(String info) {
        infoText.setVisibility(VISIBLE);
        infoText.setAlpha(1f);
        infoText.setText(info);
        centerLayout.setVisibility(GONE);

        Runnable fadeOut = new Runnable() {
            @Override
            public void run() {

                ViewAnimator.of(infoText).animate().alpha(0f)
                        .duration(200L)
                        .onStop(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd() {
                                infoText.setVisibility(GONE);
                            }
                        });
            }
        };
        infoHandler.removeCallbacksAndMessages(null);
        infoHandler.postDelayed(fadeOut, 500L);
    }

    /**
     * Carries only the fade runnable, so showInfo clears all of its callbacks and messages without
     * affecting hideHandler.
     */
    public Handler infoHandler = new Handler();

    public Formatter formatter;


    public SeekBar seekBar;

    /**
     * Starts at 1, so the first tap on the scale button applies Crop.
     */
    public int scaleModeIndex = 1;


    /**
     * Stops the player through MediaPlayerControl.stop, then shows the controls again and restarts
     * the hide timer.
     */
    public View.OnClickListener rotationClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            MyApplication.getInstance().clickCount++;

            stopPlayback();
            showControls();
        }
    };
    /**
     * Each navigation or play button calls showControls afterwards, so a tap pushes the auto-hide
     * six seconds further away.
     */
    public View.OnClickListener nextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            MyApplication.getInstance().clickCount++;

            playerActivity.playNextVideo();
            showControls();
        }
    };
    public View.OnClickListener previousClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            MyApplication.getInstance().clickCount++;
            playerActivity.playPreviousVideo();
            showControls();
        }
    };
    public View.OnClickListener pauseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            MyApplication.getInstance().clickCount++;

            togglePlayPause();
            showControls();
        }
    };

    /**
     * Decides from isPlaying at the moment of the call and refreshes the icon to match; it does
     * nothing without a player.
     */
    public final void togglePlayPause() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
            updatePlayPauseIcon();
        }
    }
    public View.OnClickListener lockClickListener = new View.OnClickListener() {

        @Override

        public void onClick(View v) {

            MyApplication.getInstance().clickCount++;

            toggleLockState();

            showControls();
        }
    };

    /**
     * Counts the tap and opens the activity's audio track dialog.
     */
    public View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            MyApplication.getInstance().clickCount++;

            playerActivity.showAudioTrackDialog();
        }
    };


    /**
     * Returns without change until the views are inflated and a player is set; otherwise it flips
     * locked and rebuilds the layout to match.
     */
    public final void toggleLockState() {
        if (rootView == null || fullscreenButton == null || player == null) return;

        if (locked) {
            locked = false;
            applyLockLayout(false);
        } else {
            locked =true;
            applyLockLayout(true);
        }
    }

    /**
     * Field initializers run before the constructor body, so this handler exists when the
     * constructor calls showControls. The no-argument Handler binds to the looper of the thread
     * that builds the view.
     */
    public Handler hideHandler = new MessageHandler(this);

    public final void stopPlayback() {
        if (player != null) player.stop();
    }

    /**
     * Locking hides every control except the lock button and makes the bottom bar transparent.
     * Unlocking restores them and repeats the initViews rule that hides next and previous when
     * videoList is empty.
     */
    public final void applyLockLayout(boolean lock) {
        if (lock) {
            rotationButton.setVisibility(View.INVISIBLE);
            fullscreenButton.setVisibility(View.INVISIBLE);
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.colorTransparent));

            lockButton.setImageResource(lockIconRes);
            previousButton.setVisibility(View.INVISIBLE);
            pauseButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            currentTimeText.setVisibility(View.INVISIBLE);
            totalTimeText.setVisibility(View.INVISIBLE);
            seekBar.setVisibility(View.INVISIBLE);

            topLayout.setVisibility(View.INVISIBLE);
        } else {

            rotationButton.setVisibility(View.VISIBLE);
            fullscreenButton.setVisibility(View.VISIBLE);
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.colorCyprus));

            lockButton.setImageResource(unlockIconRes);
            if (playerActivity.videoList.size() == 0) {
                previousButton.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
            } else {
                previousButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            }

            pauseButton.setVisibility(View.VISIBLE);

            currentTimeText.setVisibility(View.VISIBLE);
            totalTimeText.setVisibility(View.VISIBLE);

            seekBar.setVisibility(View.VISIBLE);

            topLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides each bar off by its own height. The flag is cleared and pending refreshes are dropped
     * only when the animation ends, and only the bottom bar is set to GONE.
     */
    public final void hideControlsAnimated() {
        if (anchorView != null) {


            ViewAnimator
                    .of(topLayout)
                    .animate()
                    .translationY(-topLayout.getHeight())
                    .duration(300L)
                    .of(bottomLayout)
                    .translationY(bottomLayout.getHeight())
                    .duration(300L)
                    .onStop(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            hideHandler.removeMessages(2);
                            controlsShown = false;
                            bottomLayout.setVisibility(View.GONE);

                        }
                    });

        }
    }

    /**
     * seekingByButton is set by the button-style seek methods; gestureStartOffset is reset to -1
     * on ACTION_UP.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener();
    public boolean seekingByButton = false;
    public float gestureStartOffset = -1;

    /**
     * Jumps 800 ms ahead, runs refreshAfterSeek and writes the new time at once rather than
     * waiting for the next refresh tick.
     */
    public void fastForward() {
        if (player == null) return;
        seekingByButton = true;
        int currentPos = player.getCurrentPosition();
        int newPos = (int) (currentPos + 800L);
        player.seekTo(newPos);
        refreshAfterSeek();
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(newPos));
        }
    }

    /**
     * Jumps 800 ms ahead and shows position over duration in the info text; from 12,000 ms the
     * player is sent to 12,800.
     */
    public final void seekForward() {

        if (player == null) return;

        seekingByButton = true;

        int currentPos = player.getCurrentPosition();

        int newPos = (int) (currentPos + 800L);

        player.seekTo(newPos);
        updatePlayback();
        showInfo(formatPosition(newPos, player.getDuration()));
        if (controlsShown && !seekingByButton) showControls();
    }

    /**
     * Mirrors seekForward with an 800 ms step back; from 12,000 ms the player is sent to 11,200.
     */
    public final void seekBackward() {
        if (player == null) return;

        seekingByButton = true;

        int currentPos = player.getCurrentPosition();

        int newPos = (int) (currentPos - 800L);

        player.seekTo(newPos);
        updatePlayback();
        showInfo(formatPosition(newPos, player.getDuration()));
        if (controlsShown && !seekingByButton) showControls();
    }

    /**
     * Narrows the long position to int before seeking, then refreshes the controls.
     */
    public void seekToPosition(long newPosition) {
        player.seekTo((int) newPosition);

        refreshAfterSeek();
    }

    /**
     * Used by fastForward and seekToPosition; through togglePlayPause it flips the play state
     * rather than keeping it.
     */
    public void refreshAfterSeek() {
        togglePlayPause();    // toggle play/pause
        showControls();       // restart auto-hide timer
        updatePlayPauseIcon(); // always update icon
    }

    public void onBufferingUpdate(int percent) {

    }
    /**
     * Seeks live while the thumb moves and pauses the refresh loop for the length of the drag.
     */
    public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Ignores progress set by code, such as updatePlayback, so refreshes do not seek the
            // player back to where it already is.
            if (player == null || !fromUser) {
                return;
            }

            // Maps thousandths to milliseconds with long math to avoid overflow: 500 of 1000 on a
            // 90,000 ms video gives 45,000.
            int newPosition = (int) ((long) progress * player.getDuration() / 1000L);
            player.seekTo(newPosition);
            if (newPosition != 0) {
                currentTimeText.setText(formatTime(newPosition));
            }
        }

        /**
         * Setting seeking and dropping queued refreshes stops updatePlayback from moving the thumb
         * under the user's finger.
         */
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            showControls();
            seeking = true;
            hideHandler.removeMessages(2);
        }

        /**
         * Clears the flag before refreshing so that updatePlayback runs, then restarts the hide
         * timer and the progress loop.
         */
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            seeking = false;
            updatePlayback();
            updatePlayPauseIcon();
            showControls();

            hideHandler.sendEmptyMessage(2);
        }
    }

    /**
     * When audio focus is enabled, fetches the AudioManager and the music stream's maximum, and
     * requests focus for music, keeping the listener so it can be abandoned later. The gesture
     * detector is created whether or not focus is requested.
     */
    public final void setupAudio() {
        if (audioFocusEnabled) {
            audioManager = (AudioManager) playerActivity.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.requestAudioFocus(audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                                               public void onAudioFocusChange(int focusChange) {
                                                   switch (focusChange) {
                                                       // Restarts playback only when this listener paused
                                                       // it, and only if it is not already playing.
                                                       case AudioManager.AUDIOFOCUS_GAIN:
                                                           if (resumeAfterFocusLoss) {
                                                               resumeAfterFocusLoss = false;
                                                               if (!player.isPlaying()) {
                                                                   player.start();
                                                               }
                                                           }
                                                           break;
                                                       // Transient and permanent loss are handled alike: a
                                                       // playing video is paused and marked to resume on
                                                       // the next gain.
                                                       case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                                           if (player.isPlaying()) {
                                                               player.pause();
                                                               resumeAfterFocusLoss = true;
                                                           }
                                                           break;
                                                       case AudioManager.AUDIOFOCUS_LOSS:
                                                           if (player.isPlaying()) {
                                                               player.pause();
                                                               resumeAfterFocusLoss = true;
                                                           }
                                                           break;
                                                       // Ducking needs no action here; playback goes on at
                                                       // its current volume.
                                                       case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                                                           break;
                                                       default:
                                                           break;
                                                   }
                                               }
                                           }
                    ,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
            );
        }
        // onTouchEvent passes every touch to this detector.
        gestureDetector = new GestureDetector(playerActivity, new SwipeGestureListener(playerActivity, this));
    }

    public GestureDetector gestureDetector;

    /** The player screen is gone: the focus taken in setupAudio is given back. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is non-null only when setupAudio requested focus, which also set
        // audioManager.
        if (audioFocusListener != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }


    /**
     * Returns the position so the refresh handler can schedule its next tick; it returns 0 with no
     * player or during a drag.
     */
    public final int updatePlayback() {
        if (player == null || seeking) {
            return 0;
        }

        int position = player.getCurrentPosition();
        int duration = player.getDuration();


        if (seekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                int pos = (int) (1000L * position / duration);
                // Progress is 1000 × position ÷ duration: 30,000 ms of 120,000 gives 250. A
                // duration of zero or less leaves the thumb where it was.
                seekBar.setProgress(pos);
            }
            // The 0 to 100 buffer percent is multiplied by 10 to fit the seek bar's 0 to 1000
            // range.
            seekBar.setSecondaryProgress(player.getBufferPercentage() * 10);
        }

        if (totalTimeText != null)
            totalTimeText.setText(formatTime(duration));
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(position));
            // Once playback is complete the current time shows the full duration, so both texts
            // match at the end.
            if (player.isComplete()) {
                currentTimeText.setText(formatTime(duration));
            }
        }


        titleText.setText(videoTitle);

        return position;
    }

    /**
     * Joins the two TimeFormatter strings as position over duration for showInfo.
     */
    public final String formatPosition(int position, int duration) {
        String formatPosition = TimeFormatter.formatDuration(position+"");
        String totalDuration = TimeFormatter.formatDuration(duration+"");
        return formatPosition + " / " + totalDuration;
    }

    public final String formatTime(int timeMs) {
        // Worked examples: 3,725,000 ms is 3725 s, giving 1:02:05; 65,000 ms has no hours, giving
        // 01:05.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Formatter appends to formatBuilder, so clearing it keeps earlier results out of this
        // string.
        formatBuilder.setLength(0);
        return hours > 0
                ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * When the controls are shown, a tap queues the hide after 100 ms instead of six seconds;
     * otherwise it shows them.
     */
    public void toggleControls() {
        if (isControlsShown()) {
            Message msg = hideHandler.obtainMessage(1);
            hideHandler.removeMessages(1);
            hideHandler.sendMessageDelayed(msg, 100);
        } else {
            showControls();
        }
    }

    @Override
    public void onTap() {
        toggleControls();
    }

    @Override
    public void onVerticalScroll(float percent, int edgeType) {
        if (isLocked()) return;

        // Edge type 1 is skipped. Volume changes need audio focus enabled, because audioManager
        // and maxVolume are set only then.
        if (edgeType != 1 && audioFocusEnabled) {
            adjustVolume(percent);
        }
    }

    /**
     * Ignored while locked or when seeking is disabled; otherwise each call steps 800 ms in the
     * swipe's direction.
     */
    @Override
    public void onHorizontalScroll(boolean scrollRight) {
        if (isLocked()) return;
        if (!seekEnabled) return;
        if (scrollRight) {
            seekForward();
        } else {
            seekBackward();
        }
    }
    public float gestureStartX = -1;
    public float gestureStartY = -1;
    public float lastTouchX = -1;
    public float lastTouchY = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_UP ends a volume drag: startVolume is cleared so the next drag reads the volume
        // fresh, and the panel is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            startVolume = -1;
            gestureStartOffset = -1;
            centerLayout.setVisibility(GONE);
        }
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // Returning true keeps this view receiving the rest of each gesture after ACTION_DOWN.
        return true;
    }

    /**
     * Adds percent × maxVolume to the volume captured at the drag's start. With a maximum of 15, a
     * start of 7 and percent 0.4, the delta is 6, the new volume 13 and the progress 13 × 100 ÷ 15
     * = 86, shown as 86%.
     */
    public final void adjustVolume(float percent) {
        infoText.setVisibility(GONE);
        centerLayout.setVisibility(VISIBLE);

        if (startVolume == -1) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (startVolume < 0) startVolume = 0;
        }
        int delta = (int) (percent * maxVolume);
        int newVolume = startVolume + delta;

        muteButton.setImageResource(newVolume < 0 ? R.drawable.ic_player_unmute : R.drawable.ic_player_mute);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        volumeProgress.setProgress(newVolume * 100 / maxVolume);

        volumeBrightnessText.setText(MessageFormat.format("{0}%", volumeProgress.getProgress()));
    }


    /**
     * Besides the view itself, only the pause button and seek bar are switched; the other buttons
     * keep their state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }

        if (seekBar != null) {
            seekBar.setEnabled(enabled);

        }

        super.setEnabled(enabled);
    }

}
