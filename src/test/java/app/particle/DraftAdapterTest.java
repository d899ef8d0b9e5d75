/*
 * Robolectric test for the drafts screen. An audio draft stored in the database is shown titled as
 * "tag - name". Confirming its delete icon's dialog removes it from the database and the screen's
 * list, and shows the empty-state layout.
 */
package app.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.DrafActivity;
import com.example.beely.drafdatabase.AudioDraf;
import com.example.beely.drafdatabase.DrafDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DraftAdapterTest {

    @Test
    public void draftRowIsTitledByItsKindAndItsDeleteIconDiscardsIt() {
        DrafDBHelper db = new DrafDBHelper(RuntimeEnvironment.getApplication());
        AudioDraf draft = new AudioDraf();
        draft.themeName = "Rain";
        draft.themeTag = "Audio";
        draft.themeImage = "rain.png";
        // The draft is stored before the activity is built, so the screen loads it during setup.
        db.audioInsertDrafData(draft);
        DrafActivity screen = Robolectric.buildActivity(DrafActivity.class).setup().get();
        // Lays the list out at 1000 by 2000, so position 0 has a bound holder to read.
        screen.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        screen.recyclerView.layout(0, 0, 1000, 2000);
        DraftAdapter.DraftViewHolder row = (DraftAdapter.DraftViewHolder) screen.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("Audio - Rain", row.themeNameView.getText().toString());

        row.deleteButton.performClick();
        // The delete icon only opens a confirmation dialog. The row goes away once the dialog's
        // delete view is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        assertTrue(db.getAudioData().isEmpty());
        assertTrue(screen.drafList.isEmpty());
        assertEquals(View.VISIBLE, screen.noItemLayout.getVisibility());
    }
}
