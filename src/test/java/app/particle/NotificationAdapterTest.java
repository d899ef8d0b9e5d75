/*
 * Robolectric test for the notifications list. A notified theme is written to the theme file store
 * before the screen opens. Pressing its check button downloads and unzips the theme, then sends
 * Unity a load message with '?'-separated paths. The test checks that the first two of those paths
 * exist on disk.
 */
package app.particle;

import static app.particle.ThemeClickListenerTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.NewNotificationActivity;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.retrofit.APIClient;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bundle.ThemeFileStore;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class NotificationAdapterTest {

    @Test
    public void checkNowDownloadsTheNotifiedThemeAndOpensItUnzipped() throws Exception {
        Application app = AppStart.preparePhone();
        // An editor activity is built first, so the finished download ends in a Unity message,
        // which is what the test waits for.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Removes any stored copy of theme 1001, so the tap has to download it.
        ThemeClickListenerTest.forget("t1001");
        // Derives the files URL by swapping the "master/api/" part of the API base URL for
        // "files/".
        String files = APIClient.baseUrl.replace("master/api/", "files/");
        // The JSON keys keep the spelling the notification reader expects, such as "Thumnail_Big"
        // and "Is_Preimum".
        JSONObject theme = new JSONObject().put("Thumnail_Big", files + "t1001.zip").put("Thumnail_Small", files + "t1001-small.png")
                .put("Id", "1001").put("Theme_Name", "Moonlight Melody").put("GameobjectName", "MoonlightMelody").put("Is_Preimum", "0")
                .put("Theme_Tag", "BBL").put("TiTle", "New theme").put("SubTiTle", "Moonlight Melody");
        // The notification is saved before the activity is built, so the list shows it as row 0
        // after setup.
        ThemeFileStore.saveNotificationArray(app, new JSONArray().put(theme));
        NewNotificationActivity screen = Robolectric.buildActivity(NewNotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvNavigation);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        UnityPlayer.messages.clear();

        ((NotificationAdapter.NotificationViewHolder) list.findViewHolderForAdapterPosition(0)).checkButton.performClick();
        idleUntil(() -> !UnityPlayer.messages.isEmpty());
        UnityPlayer.Message sent = UnityPlayer.messages.get(0);
        assertEquals("LoadAssetBundleWithSongBundleLyricAndTemplate", sent.method);
        String[] paths = sent.payload.split("\\?");
        // Both the song and lyric paths must exist as files, which shows that the zip was
        // unpacked.
        assertTrue(paths[0], new File(paths[0]).exists());
        assertTrue(paths[1], new File(paths[1]).exists());
    }
}
