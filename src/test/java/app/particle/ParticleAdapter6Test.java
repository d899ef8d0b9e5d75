/*
 * Robolectric tests for ParticleAdapter6's lyric styles. A premium style downloads only after the
 * rewarded ad is watched. It then lands decrypted at its final path and is sent to Unity's
 * LyricsTransition. A style whose local file is present but does not decrypt is neither sent nor
 * made current.
 */
package app.particle;

import static app.particle.ParticleAdapterTest.show;
import static app.particle.ThemeClickListenerTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.model.ParticleModel;
import com.example.beely.retrofit.APIClient;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dialogs.WatchAdDialog;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class ParticleAdapter6Test {

    @Test
    public void premiumStyleDownloadsAfterTheRewardedAdAndIsSentToTheLyrics() throws Exception {
        AppStart.preparePhone();
        UnityPlayerActivity editor = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Builds a style whose bundle URL points at the files folder, derived from the API base
        // URL.
        ParticleModel style = ParticleAdapter7Test.particle(editor, "S4Typewriter", APIClient.baseUrl.replace("master/api/", "files/") + "t6301.zip");
        // Marking the style premium makes the tap show the ad dialog instead of downloading.
        style.setmIsPremium("1");
        editor.defaultStyles.add(style);
        RecyclerView list = show(editor, new ParticleAdapter6(editor));
        UnityPlayer.messages.clear();

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        WatchAdDialog[] ad = new WatchAdDialog[1];
        // The lambda stores the fragment in the one-slot array as it checks it. It also waits for
        // the dialog's view, which does not exist until the fragment is created.
        idleUntil(() -> (ad[0] = (WatchAdDialog) editor.getSupportFragmentManager().findFragmentByTag("Watch Video Ads")) != null && ad[0].getView() != null);
        // Before the ad is watched, nothing is downloaded and nothing is sent to Unity.
        assertTrue(!new File(style.getLocalPath()).exists() && UnityPlayer.messages.isEmpty());

        ad[0].getView().findViewById(R.id.tvWatchAd).performClick();
        idleUntil(() -> !UnityPlayer.messages.isEmpty());
        // The message's text form is object.method(payload), and the payload is the final path and
        // the style name joined by '?'.
        assertEquals("LyricsTransition.LyricsStyleData(" + style.getFinalPath() + "?S4Typewriter)", UnityPlayer.messages.get(0).toString());
        assertTrue(new File(style.getFinalPath()).length() > 0);
        assertEquals("S4Typewriter", editor.currentThemeId);
    }

    @Test
    public void aDownloadedStyleThatDoesNotDecryptIsNeitherSelectedNorSent() throws Exception {
        AppStart.preparePhone();
        UnityPlayerActivity editor = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ParticleModel style = ParticleAdapter7Test.particle(editor, "S4Broken", APIClient.baseUrl.replace("master/api/", "files/") + "t6301.zip");
        // Writes three bytes that are not a valid bundle to the local path and removes any final
        // file. Together with the offline flag, this makes the tap go straight to decrypting a
        // file that cannot decrypt.
        Files.write(new File(style.getLocalPath()).toPath(), new byte[]{1, 2, 3});
        new File(style.getFinalPath()).delete();
        style.setAvailableOffline(true);
        editor.defaultStyles.add(style);
        RecyclerView list = show(editor, new ParticleAdapter6(editor));
        UnityPlayer.messages.clear();

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // One idle of the main looper runs whatever the click posted, with no download to wait
        // for.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(UnityPlayer.messages.isEmpty());
        assertTrue(!"S4Broken".equals(editor.currentThemeId));
    }
}
