/*
 * Robolectric test of ThemeAdapter4 in a UnityPlayerActivity. A free theme, t6102, is built by
 * hand. Its URLs point into the files folder beside the API, and its zip, cached zip and unzip
 * paths sit under BundleFiles. It is added to the editor's themeList and shown through show. The
 * first tap sets MyApplication.isTemplateDownloading until the zip is saved and the theme is
 * offline. A second tap stores a bundle path and an mp3 path, joined by '?', in lastTitle and
 * sends both to SelectVideo.ChangeVideoTemplete.
 */
package app.particle;

import static app.particle.ParticleAdapterTest.show;
import static app.particle.ThemeClickListenerTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.OnlineThemeModel;
import com.example.beely.retrofit.APIClient;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bundle.BundleFiles;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class ThemeAdapter4Test {

    @Test
    public void tapDownloadsTheEditorTemplateThenASecondTapChangesTheVideoTemplate() throws Exception {
        AppStart.preparePhone();
        UnityPlayerActivity editor = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Deleting t6102's earlier files makes the first tap download it again.
        ThemeClickListenerTest.forget("t6102");
        BundleFiles folders = new BundleFiles();
        // The files folder URL is the API base URL with "master/api/" replaced by "files/".
        String files = APIClient.baseUrl.replace("master/api/", "files/");
        OnlineThemeModel theme = new OnlineThemeModel();
        theme.setName("Colour Splash");
        // Marked free with "0", while the premium items in the other tests use "1".
        theme.setmIsPremium("0");
        theme.setmZipDataUrl(files + "t6102.zip");
        theme.setThemeBundle(files + "t6102.zip");
        theme.setSmallThumb(files + "t6102-small.png");
        theme.setZipLocalPath(folders.getDataDirPath() + "/t6102.zip");
        theme.setZipCatchPath(folders.getZipDirPath() + "/t6102.zip");
        theme.setUnZipPath(folders.getUnzipDirPath() + "/t6102");
        editor.themeList.add(theme);
        // The same zip URL serves as both the data zip and the theme bundle.
        RecyclerView list = show(editor, new ThemeAdapter4(editor));

        ((ThemeAdapter4.ThemeViewHolder) list.findViewHolderForAdapterPosition(0)).thumbnail.performClick();
        assertTrue(MyApplication.isTemplateDownloading);
        // The flag clearing marks the end of the download.
        idleUntil(() -> !MyApplication.isTemplateDownloading);
        assertTrue(theme.isAvailableOffline() && new File(theme.getZipLocalPath()).length() > 0);

        UnityPlayer.messages.clear();
        ((ThemeAdapter4.ThemeViewHolder) list.findViewHolderForAdapterPosition(0)).thumbnail.performClick();
        // The expected message is rebuilt from the two paths that the second tap left in
        // lastTitle.
        String[] paths = MyApplication.getInstance().lastTitle.split("\\?");
        assertEquals("SelectVideo.ChangeVideoTemplete(" + paths[0] + "?" + paths[1] + ")", UnityPlayer.messages.get(0).toString());
        assertTrue(paths[0].endsWith(".unity3d") && new File(paths[0]).exists());
        assertTrue(paths[1].endsWith(".mp3") && new File(paths[1]).exists());
    }
}
