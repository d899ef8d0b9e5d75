/*
 * Inflates the media controller layout over an anchor frame and drives a Listener's playback from
 * its buttons and seek bar. showControls shows the bars, starts a progress loop that reruns every
 * 500 ms and arms the hide timer; hideControls stops both. Every button except lock goes through
 * ifUnlocked, which reruns showControls, so each tap restarts the timer. Locking hides the top bar
 * and blocks every button but the lock itself. All timers share one main-looper Handler, and
 * previous, next and share call MyCreationPlayer directly rather than the Listener.
 */
package com.player.core.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.MyCreationPlayer;
import com.example.beely.videoplayer.ResizeSurfaceView;

import java.util.Locale;

/**
 * The old player's on-screen controls (player_media_controller): title and back on top; time,
 * seek bar, previous, play/pause, next, lock, scale, rotation and share at the bottom. The
 * controls hide three seconds after they are shown. The activity must be the old
 * MyCreationPlayer, which plays the previous and next videos and shares.
 */
public class PlayerController {

    /** The playback the controls drive. */
    public interface Listener {
        boolean isCompleted();
        void handleBack();
        void toggleOrientation();
        void setScaleMode(String mode);
        int getBufferPercentage();
        int getCurrentPosition();
        int getDuration();
        boolean isPlaying();
        void pause();
        void seekTo(int position);
        void start();
    }

    public static class Builder {
        public Activity activity;
        public Listener listener;
        public String title = "";
        public ResizeSurfaceView surface;
        public boolean fullscreenEnabled;
        public boolean seekEnabled = true;

        public Builder(Activity activity, Listener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSurface(ResizeSurfaceView surface) {
            this.surface = surface;
            return this;
        }

        public Builder setFullscreenEnabled(boolean fullscreenEnabled) {
            this.fullscreenEnabled = fullscreenEnabled;
            return this;
        }

        public Builder setSeekEnabled(boolean seekEnabled) {
            this.seekEnabled = seekEnabled;
            return this;
        }

        public PlayerController build(FrameLayout anchor) {
            return new PlayerController(this, anchor);
        }
    }

    static final long HIDE_DELAY = 3000;
    /**
     * Period in milliseconds of the progress loop while the controls are shown.
     */
    static final long REFRESH = 500;

    public Activity activity;
    public Listener listener;
    public View rootView, topLayout, bottomLayout;
    public TextView titleText, currentTimeText, totalTimeText;
    public SeekBar seekBar;
    public ImageButton pauseButton, lockButton, fullscreenButton;
    public boolean seekEnabled;
    /** True while the controls are shown. */
    public boolean paused;
    public boolean locked;
    public boolean seeking;
    public int audioTracks;
    public String scaleMode = "Fit Screen";
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held in a field so that the same instance can be removed from the handler and posted again.
     */
    public final Runnable hideRunnable = this::hideControls;
    /**
     * Reposts itself only while paused is true, so hideControls, which clears paused and removes
     * it, ends the loop.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (paused) {
                handler.postDelayed(this, REFRESH);
            }
        }
    };

    public PlayerController(Builder builder, FrameLayout anchor) {
        activity = builder.activity;
        listener = builder.listener;
        seekEnabled = builder.seekEnabled;
        // Inflated against the anchor for its layout params but not attached, then added with
        // MATCH_PARENT so the controls cover the whole anchor.
        rootView = LayoutInflater.from(activity).inflate(R.layout.player_media_controller, anchor, false);
        anchor.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        topLayout = rootView.findViewById(R.id.layout_top);
        bottomLayout = rootView.findViewById(R.id.layout_bottom);
        titleText = rootView.findViewById(R.id.top_title);
        currentTimeText = rootView.findViewById(R.id.bottom_time_current);
        totalTimeText = rootView.findViewById(R.id.bottom_time);
        seekBar = rootView.findViewById(R.id.bottom_seekbar);
        pauseButton = rootView.findViewById(R.id.bottom_pause);
        lockButton = rootView.findViewById(R.id.bottom_lock);
        fullscreenButton = rootView.findViewById(R.id.bottom_fullscreen);
        setVideoTitle(builder.title);
        fullscreenButton.setVisibility(builder.fullscreenEnabled ? View.VISIBLE : View.GONE);
        // The seek bar works in thousandths of the duration, whatever the video's length.
        seekBar.setMax(1000);
        seekBar.setEnabled(seekEnabled);
        bindListeners();
        // Shown at once, so the controls appear and the first hide timer starts.
        showControls();
    }

    void bindListeners() {
        // The cast throws ClassCastException when the activity is not a MyCreationPlayer, so this
        // controller works only on that screen.
        MyCreationPlayer player = (MyCreationPlayer) activity;
        rootView.findViewById(R.id.top_back).setOnClickListener(v -> listener.handleBack());
        rootView.findViewById(R.id.bottom_next).setOnClickListener(v -> ifUnlocked(player::playNext));
        rootView.findViewById(R.id.bottom_previous).setOnClickListener(v -> ifUnlocked(player::playPrevious));
        rootView.findViewById(R.id.ivShare).setOnClickListener(v -> ifUnlocked(player::shareVideo));
        rootView.findViewById(R.id.ib_rotation).setOnClickListener(v -> ifUnlocked(listener::toggleOrientation));
        // Chooses pause or start from the current state, then sets the icon to match the new
        // state.
        pauseButton.setOnClickListener(v -> ifUnlocked(() -> {
            if (listener.isPlaying()) {
                listener.pause();
            } else {
                listener.start();
            }
            updatePlayState();
        }));
        fullscreenButton.setOnClickListener(v -> ifUnlocked(() -> {
            // Toggles between "Fit Screen" and "Stretch"; from any other mode, the next tap gives
            // "Fit Screen".
            scaleMode = "Fit Screen".equals(scaleMode) ? "Stretch" : "Fit Screen";
            listener.setScaleMode(scaleMode);
        }));
        // The lock button bypasses ifUnlocked, so it still works while locked. showControls then
        // shows or hides the top bar to match the new lock state.
        lockButton.setOnClickListener(v -> {
            locked = !locked;
            lockButton.setImageResource(locked ? R.drawable.ic_player_lock : R.drawable.ic_player_unlock);
            showControls();
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Maps progress to milliseconds, with long math so the product cannot overflow
                    // an int on long videos. Example: progress 250 of a 200000 ms video seeks to
                    // 50000 ms.
                    int position = (int) ((long) progress * listener.getDuration() / 1000L);
                    listener.seekTo(position);
                    currentTimeText.setText(formatTime(position));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // While the thumb is held, the hide timer is cancelled and updateProgress leaves
                // the bar alone, so the loop cannot pull the thumb back.
                seeking = true;
                handler.removeCallbacks(hideRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                seeking = false;
                // Restarts the hide timer now that dragging is over.
                showControls();
            }
        });
    }

    /**
     * When locked, the action is skipped but the controls are still shown, so a tap only reveals
     * them.
     */
    void ifUnlocked(Runnable action) {
        if (!locked) {
            action.run();
        }
        showControls();
    }

    public void setVideoTitle(String title) {
        titleText.setText(title);
    }

    public void showControls() {
        // The refresh loop keeps running while paused is true.
        paused = true;
        topLayout.setVisibility(locked ? View.GONE : View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        // Removing before posting keeps a single progress loop and a single hide timer, however
        // often this is called.
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, HIDE_DELAY);
    }

    public void hideControls() {
        // Hiding is refused during a drag; onStopTrackingTouch calls showControls once the drag
        // ends.
        if (seeking) {
            return;
        }
        paused = false;
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        handler.removeCallbacks(refreshRunnable);
    }

    public void toggleControls() {
        // paused is true while the controls are shown, so each call flips their visibility.
        if (paused) {
            hideControls();
        } else {
            showControls();
        }
    }

    /** Back to the start of the video: seek bar and time at 0, play icon. */
    public void resetControls() {
        // Resets only the display and the position: playback is not started and the controls keep
        // their visibility.
        seekBar.setProgress(0);
        currentTimeText.setText(formatTime(0));
        pauseButton.setImageResource(R.drawable.ic_player_play);
        listener.seekTo(0);
    }

    public void updatePlayState() {
        pauseButton.setImageResource(listener.isPlaying() ? R.drawable.ic_player_pause : R.drawable.ic_player_play);
    }

    /** True while the controls are locked; the player ignores Back then. */
    public boolean isBusy() {
        return locked;
    }

    /** Plays from the start (the resume question's START OVER). */
    public void startOver() {
        listener.seekTo(0);
        listener.start();
        updatePlayState();
        showControls();
    }

    /** Plays from a saved position (the resume question's RESUME). */
    public void resumeAt(long position) {
        // The saved position is cast to int, the type that seekTo takes.
        listener.seekTo((int) position);
        listener.start();
        updatePlayState();
        showControls();
    }

    public void setAudioTracks(int count) {
        audioTracks = count;
    }

    void updateProgress() {
        if (seeking) {
            return;
        }
        int position = listener.getCurrentPosition();
        int duration = listener.getDuration();
        if (duration > 0) {
            // Skipped while the duration is 0 or less, which avoids dividing by zero. Example:
            // 30000 ms of 120000 ms gives progress 250.
            seekBar.setProgress((int) (1000L * position / duration));
        }
        // The buffer percentage, 0 to 100, maps onto the 0 to 1000 scale; for example, 45 gives
        // 450.
        seekBar.setSecondaryProgress(listener.getBufferPercentage() * 10);
        totalTimeText.setText(formatTime(duration));
        // Once playback has completed, the current time shows the full duration instead of the
        // last reported position.
        currentTimeText.setText(formatTime(listener.isCompleted() ? duration : position));
    }

    static String formatTime(int millis) {
        // Counts whole seconds, truncated. 65000 ms gives "01:05"; 3725000 ms is 1 hour and gives
        // "1:02:05", with minutes taken modulo 60.
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
