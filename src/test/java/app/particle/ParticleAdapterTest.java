/*
 * Robolectric tests for ParticleAdapter inside a real UnityPlayerActivity. A particle is added to
 * the editor's audioStories list and shown in a laid-out RecyclerView, and its row is tapped. Each
 * test then waits on the editor's isAudioStoryDownloading flag. A failed download must leave
 * nothing on disk and the particle neither downloading nor offline, while a good one leaves a
 * non-empty local bundle. A second tap on a downloaded particle is checked through the messages
 * UnityPlayer records. The show helper is also used by ThemeAdapter4Test and ThemeAdapter5Test.
 */
package app.particle;

import static app.particle.ThemeClickListenerTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.ParticalModel;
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
public class ParticleAdapterTest {

    /** Shows the adapter in a list on the editor's screen, as the editor's panels do. */
    static RecyclerView show(UnityPlayerActivity editor, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(editor);
        list.setLayoutManager(new LinearLayoutManager(editor));
        list.setAdapter(adapter);
        // The fixed 1000 by 5000 size gives the list room to lay out its rows.
        editor.addContentView(list, new FrameLayout.LayoutParams(1000, 5000));
        // Measuring and laying out by hand creates the view holders at once, so
        // findViewHolderForAdapterPosition(0) returns a row right after this call instead of null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    static ParticalModel particle(String name, String file) {
        BundleFiles folders = new BundleFiles();
        ParticalModel particle = new ParticalModel();
        particle.setPrefbName(name);
        // The bundle is fetched from the files folder beside the API: the base URL's "master/api/"
        // part is replaced by "files/" and the file name is appended.
        particle.setUri(APIClient.baseUrl.replace("master/api/", "files/") + file);
        particle.setBundleLocalPath(folders.getAssetBundleStoragePath() + "/" + name + ".mbit");
        particle.setBundleCatchPath(folders.getAssetBundlePath() + "/" + name + ".unity3d");
        // Deleting both files makes every run start with the particle not on disk, so the first
        // tap has to download it.
        new File(particle.getBundleLocalPath()).delete();
        new File(particle.getBundleCatchPath()).delete();
        return particle;
    }

    @Test
    public void failedBundleDownloadFreesTheNextDownloadAndLeavesTheParticleOnline() throws Exception {
        AppStart.preparePhone();
        UnityPlayerActivity editor = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ParticalModel particle = particle("S4Missing", "missing.zip");
        editor.audioStories.add(particle);
        RecyclerView list = show(editor, new ParticleAdapter(editor));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Both the editor-wide flag and the particle's own flag are already set when performClick
        // returns, so the download starts within the tap.
        assertTrue(editor.isAudioStoryDownloading && particle.isDownloading());
        // The editor flag clearing marks the end of the download, whether it failed or not.
        idleUntil(() -> !editor.isAudioStoryDownloading);
        assertFalse(particle.isDownloading() || particle.isAvailableOffline());
        // A failed download must not leave a partial local bundle behind.
        assertFalse(new File(particle.getBundleLocalPath()).exists());
    }

    @Test
    public void tapOnAnOnlineParticleDownloadsItsBundleThenASecondTapSendsItToTheAudioStory() throws Exception {
        AppStart.preparePhone();
        UnityPlayerActivity editor = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ParticalModel particle = particle("S4Snow", "t6201.zip");
        editor.audioStories.add(particle);
        RecyclerView list = show(editor, new ParticleAdapter(editor));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(editor.isAudioStoryDownloading);
        idleUntil(() -> !editor.isAudioStoryDownloading);
        assertTrue(particle.isAvailableOffline());
        assertTrue(new File(particle.getBundleLocalPath()).length() > 0);

        // Clearing the recorded messages makes index 0 the first message sent by the second tap.
        UnityPlayer.messages.clear();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The second tap sends the catch path, not the local path, to the AudioStory object, and
        // that catch file must hold data.
        assertEquals("AudioStory.AudioStoryData(" + particle.getBundleCatchPath() + ")", UnityPlayer.messages.get(0).toString());
        assertTrue(new File(particle.getBundleCatchPath()).length() > 0);
        // The same tap also records the catch path in MyApplication.fontPath.
        assertEquals(particle.getBundleCatchPath(), MyApplication.fontPath);
    }
}
