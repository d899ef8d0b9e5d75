/*
 * Plays a saved creation in MyCreationPlayer on a shadowed media player and checks its controller
 * overlay. Once the surface exists, the controls show as the third child of the video container,
 * and each press of the bottom pause button flips playback. Leaving the screen must abandon the
 * same audio focus listener the player requested. PhoneMedia supplies a single 60000 ms video in
 * Movies, which video_index 0 refers to.
 */
package app.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.foldergallery.activity.PhoneMedia;
import com.example.beely.general_my_creation.activity.MyCreationPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaControllerViewTest {

    @Test
    public void theControlsShowOverTheVideoAndPauseTogglesPlayback() throws Exception {
        // The fake media store is installed before the video is added, and the player finds the
        // video there by its index.
        PhoneMedia.install();
        PhoneMedia.addVideo("Movies", "creation.mp4", 60000);
        // The phone's player knows the video's length, and answers (rather than throws) when the
        // controller asks for it before a source is set.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Each new shadow player starts with a placeholder source in the IDLE state, so the
        // controller's early queries get an answer.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            shadow.doSetDataSource(DataSource.toDataSource("none"));
            shadow.setState(ShadowMediaPlayer.State.IDLE);
        });
        // What the creations list puts.
        Bundle info = new Bundle();
        info.putBoolean("is_from_preview", false);
        info.putInt("video_index", 0);
        ActivityController<MyCreationPlayer> screen = Robolectric.buildActivity(MyCreationPlayer.class, new Intent().putExtra("video_info", info)).setup();
        MyCreationPlayer player = screen.get();
        // Robolectric creates no surface by itself, so each callback the player registered is told
        // the surface now exists, as a real surface would do.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(player.surfaceView).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The controls are on the screen, over the video.
        assertTrue(player.playerController.controlsShown);
        // Index 2 puts the controller above the container's first two children, that is, over the
        // video.
        assertEquals(player.playerController, ((ViewGroup) player.findViewById(R.id.videoSurfaceContainer)).getChildAt(2));
        // Starts from whatever state playback is in, so the check holds whether or not the video
        // plays by itself.
        boolean playing = player.mediaPlayer.isPlaying();
        player.findViewById(R.id.bottom_pause).performClick();
        assertEquals(!playing, player.mediaPlayer.isPlaying());
        player.findViewById(R.id.bottom_pause).performClick();
        assertEquals(playing, player.mediaPlayer.isPlaying());

        // Leaving the player gives the audio focus back.
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Keeps the listener from the player's focus request, to compare with the one released on
        // exit.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        player.onBackPressed();
        // The whole lifecycle runs after back, so the check also covers a release made in onPause,
        // onStop or onDestroy.
        screen.pause().stop().destroy();
        assertEquals(focus, shadowOf(audio).getLastAbandonedAudioFocusListener());
    }
}
