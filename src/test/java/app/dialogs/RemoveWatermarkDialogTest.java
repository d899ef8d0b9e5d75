/*
 * Checks the remove-watermark dialog shown over the editor. Pressing watch ad and then idling the
 * main looper sends Unity exactly one isWatermarkRemoved(true) message and dismisses the dialog.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoveWatermarkDialogTest {

    @Test
    public void watchingTheAdRemovesTheWatermark() {
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Cleared after the host's setup, so the assertion sees only the dialog's message.
        UnityPlayer.messages.clear();
        RemoveWatermarkDialog dialog = RemoveWatermarkDialog.newInstance(host, 0, "");
        dialog.show(host.getSupportFragmentManager(), "RemoveWatermarkDialog");
        shadowOf(Looper.getMainLooper()).idle();

        dialog.getView().findViewById(R.id.button_watch_ad).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[ExportController.isWatermarkRemoved(true)]", UnityPlayer.messages.toString());
        assertFalse(dialog.isAdded());
    }
}
