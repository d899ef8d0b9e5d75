/*
 * Robolectric tests for ParticleAdapter7's particle effects. The `particle` helper builds models
 * with a downloaded .mbit path in the particles folder and a .unity3d path in the editor's files
 * folder. It also deletes any earlier download, so a tap has to fetch the file again. Tapping a
 * real particle downloads it and tells Unity to load it. Tapping "None" tells Unity to remove the
 * effect and clears the export path.
 */
package app.particle;

import static app.particle.ParticleAdapterTest.show;
import static app.particle.ThemeClickListenerTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.ParticleModel;
import com.example.beely.retrofit.APIClient;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bundle.ThemeFileStore;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class ParticleAdapter7Test {

    /**
     * Builds an offline-unavailable particle for the editor. An empty bundle URL gives an image
     * named after the particle. Otherwise the image URL is the bundle URL with ".zip" replaced by
     * "-small.png".
     */
    static ParticleModel particle(UnityPlayerActivity editor, String name, String bundle) {
        ParticleModel particle = new ParticleModel();
        particle.setPrefbName(name);
        particle.setThemeName(name);
        particle.setBundlePath(bundle);
        particle.setImgPath(bundle.isEmpty() ? name + ".png" : bundle.replace(".zip", "-small.png"));
        particle.setmIsPremium("0");
        particle.setLocalPath(ThemeFileStore.getParticlesDir() + File.separator + name + ".mbit");
        particle.setFinalPath(editor.getFilesDir() + File.separator + name + ".unity3d");
        // Deletes the local file so each test starts without a download. The final .unity3d file
        // is not removed here.
        new File(particle.getLocalPath()).delete();
        return particle;
    }

    @Test
    public void tapDownloadsTheParticleAndLoadsItInUnityWhileNoneRemovesIt() throws Exception {
        AppStart.preparePhone();
        UnityPlayerActivity editor = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // "None" has an empty bundle, so it has no file to fetch.
        ParticleModel none = particle(editor, "None", "");
        ParticleModel snow = particle(editor, "S4Snow", APIClient.baseUrl.replace("master/api/", "files/") + "t6201.zip");
        editor.defaultParticles.add(none);
        editor.defaultParticles.add(snow);
        RecyclerView list = show(editor, new ParticleAdapter7(editor));
        UnityPlayer.messages.clear();

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idleUntil(() -> !UnityPlayer.messages.isEmpty());
        // The load message carries the final path and the name joined by '?'. The tap also records
        // the name as the current style and the final path as the export path.
        assertEquals("ParticleEffect.LoadParticleNow(" + snow.getFinalPath() + "?S4Snow)", UnityPlayer.messages.get(0).toString());
        assertTrue(snow.isAvailableOffline());
        assertTrue(new File(snow.getFinalPath()).length() > 0);
        assertEquals("S4Snow", editor.currentStyleName);
        assertEquals(snow.getFinalPath(), MyApplication.exportPath);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping "None" sends the remove call as the second message and resets the export path to
        // empty.
        assertEquals("ParticleEffect.RemoveParticleEffect()", UnityPlayer.messages.get(1).toString());
        assertEquals("", MyApplication.exportPath);
    }
}
