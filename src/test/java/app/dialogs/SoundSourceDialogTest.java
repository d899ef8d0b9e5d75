/*
 * Checks the dialog that picks the editor's song source. Theme and original sound are chosen
 * inside Unity with SetTempleteSong and SetDefaultSong, and picking the original also empties
 * MyApplication.videoPath. External opens SongActivity marked as started from the editor.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.SongActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoundSourceDialogTest {

    static SoundSourceDialog shown(UnityPlayerActivity host) {
        // Each call shows a fresh dialog and forgets the activities started earlier, so the
        // external test reads only the intent from its own click.
        shadowOf(host).clearNextStartedActivities();
        SoundSourceDialog dialog = new SoundSourceDialog();
        dialog.show(host.getSupportFragmentManager(), "SoundSourceDialog");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void themeAndOriginalSoundAreChosenInUnity() {
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityPlayer.messages.clear();
        shown(host).getView().findViewById(R.id.rvTheme).performClick();
        // A path is set between the two picks so the test can see the original sound clear it to
        // an empty string.
        MyApplication.videoPath = "/music/song.mp3";
        shown(host).getView().findViewById(R.id.rvOrignal).performClick();

        assertEquals("[SelectMusic.SetTempleteSong(), SelectMusic.SetDefaultSong()]", UnityPlayer.messages.toString());
        assertEquals("", MyApplication.videoPath);
    }

    @Test
    public void externalSongOpensTheSongListForTheEditor() {
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shown(host).getView().findViewById(R.id.rvExternal).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(SongActivity.class.getName(), next.getComponent().getClassName());
        // The default is false, so the test also fails when the extra is missing.
        assertTrue(next.getBooleanExtra("extra_from_Editor", false));
    }
}
