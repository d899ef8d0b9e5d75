/*
 * Checks that opening home with the media and notification permissions granted unpacks an ffmpeg
 * binary into the app's files directory, makes it executable, and sends Unity a message containing
 * DownloadCompleted.
 */
package app.log;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.example.beely.activity.HomeActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class FFmpegLoaderTest {

    @Test
    public void homeWithPermissionsUnpacksTheBundledFfmpeg() throws Exception {
        Application app = AppStart.preparePhone();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Robolectric.buildActivity(HomeActivity.class).setup();

        File ffmpeg = new File(app.getFilesDir(), "ffmpeg");
        // The unpacking finishes asynchronously, so the loop alternates fake looper time with real
        // sleeps, up to 250 rounds of 20 ms, about five seconds, before the check.
        for (int i = 0; i < 250 && !ffmpeg.canExecute(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(ffmpeg.isFile() && ffmpeg.canExecute());
        // Any recorded message counts, as long as its text contains DownloadCompleted.
        assertTrue(UnityPlayer.messages.stream().anyMatch(m -> m.toString().contains("DownloadCompleted")));
    }
}
