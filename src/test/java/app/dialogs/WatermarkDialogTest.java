/*
 * Checks the countdown dialog that ends in a rewarded ad. Left alone, it calls the listener once
 * and closes. Closed through no thanks first, the listener is not called. The listener is a
 * counter, so the tests can tell a reward given once from none at all.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.UnityPlayerActivity;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatermarkDialogTest {

    static WatermarkDialog shown(AtomicInteger rewards) {
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        WatermarkDialog dialog = WatermarkDialog.newInstance("Filter");
        dialog.setListener(rewards::incrementAndGet);
        // Not cancellable, so back presses and outside touches can't close it during the test.
        dialog.setCancelable(false);
        dialog.show(host.getSupportFragmentManager(), "WatermarkBottomSheetFragment");
        // Runs the show transaction at once, so the dialog's view exists before the tests use it.
        host.getSupportFragmentManager().executePendingTransactions();
        return dialog;
    }

    @Test
    public void countdownEndsInTheRewardedAdAndTheReward() {
        AtomicInteger rewards = new AtomicInteger();
        WatermarkDialog dialog = shown(rewards);
        // Six seconds of fake main-looper time lets the countdown, the ad and the reward all run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals(1, rewards.get());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void closingBeforeTheEndGivesNoReward() {
        AtomicInteger rewards = new AtomicInteger();
        WatermarkDialog dialog = shown(rewards);
        dialog.getView().findViewById(R.id.txt_no_thanks_rwm).performClick();
        // The clock still moves past the countdown, to show that no reward fires after the dialog
        // is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertEquals(0, rewards.get());
        assertFalse(dialog.isAdded());
    }
}
