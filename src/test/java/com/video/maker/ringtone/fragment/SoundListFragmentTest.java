/*
 * Covers RingtoneMainActivity's sound list when the app may not write system settings. Tapping set
 * on the first sound must download it, keep its path in MyApplication.pendingSound and ask for the
 * manage-write-settings screen with request code 111. After the permission is allowed and that
 * screen returns RESULT_OK, the sound must be written into the audio store and become the default
 * ringtone. The second case removes the page right after the tap and still expects the request.
 * tapSetOnTheFirstSound waits for the first pager page and taps its button; writeSettingsAsked
 * drains started-for-result intents until code 111 appears.
 */
package com.video.maker.ringtone.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.ringtone.activity.RingtoneMainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAppOpsManager;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class SoundListFragmentTest {

    @Test
    public void setDownloadsTheSoundAndMakesItTheRingtoneOnceWritingSettingsIsAllowed() throws Exception {
        Application app = AppStart.preparePhone();
        ShadowAppOpsManager appOps = shadowOf(app.getSystemService(AppOpsManager.class));
        // Denies the write-settings app-op for this app's uid and package, so the tap cannot set
        // the ringtone directly.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        RingtoneMainActivity activity = Robolectric.buildActivity(RingtoneMainActivity.class).setup().get();
        tapSetOnTheFirstSound(activity);

        IntentForResult asked = writeSettingsAsked(activity);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.getAction());
        // By the time the settings request has been seen, the downloaded file at pendingSound must
        // already exist.
        File sound = new File(MyApplication.pendingSound);
        assertTrue(sound.exists());

        // The phone's audio store numbers its first entry 1 and keeps what is written to it.
        Uri audio = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // Whatever the app writes to that audio Uri through the content resolver lands in this
        // buffer, so its bytes can be compared with the download.
        shadowOf(activity.getContentResolver()).registerOutputStream(audio, stored);
        // The op is allowed before the result is delivered, as if the user had switched it on in
        // the settings screen. The result handler then finds writing permitted.
        appOps.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(audio, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        // The stored bytes must equal the downloaded file byte for byte, not just match in length.
        assertArrayEquals(Files.readAllBytes(sound.toPath()), stored.toByteArray());
        sound.delete();
    }

    @Test
    public void leavingThePageWhileTheSoundDownloadsStillAsksToSetIt() throws Exception {
        Application app = AppStart.preparePhone();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        RingtoneMainActivity activity = Robolectric.buildActivity(RingtoneMainActivity.class).setup().get();
        SoundListFragment page = tapSetOnTheFirstSound(activity);
        // commitNow detaches the page at once, right after the tap, while the download it started
        // may still be running.
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();

        assertEquals(111, writeSettingsAsked(activity).requestCode);
    }

    /**
     * Polls at most 150 times, 20 ms apart, for the fragment tagged "android:switcher:<viewpager
     * id>:0", the tag a FragmentPagerAdapter gives its first page. If the page never appears it
     * stays null, and the measure call throws NullPointerException.
     */
    static SoundListFragment tapSetOnTheFirstSound(RingtoneMainActivity activity) throws InterruptedException {
        SoundListFragment page = null;
        for (int i = 0; i < 150 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            page = (SoundListFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        }
        page.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        page.recyclerView.layout(0, 0, 1080, 1920);
        // The click goes to the ivSetRingtone view inside row 0, not to the row itself.
        page.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivSetRingtone).performClick();
        return page;
    }

    static IntentForResult writeSettingsAsked(RingtoneMainActivity activity) throws InterruptedException {
        IntentForResult asked = null;
        // The home's own permission requests come first.
        for (int i = 0; i < 150 && (asked == null || asked.requestCode != 111); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            asked = shadowOf(activity).getNextStartedActivityForResult();
        }
        return asked;
    }
}
