/*
 * Robolectric test for ParticleAdapter5. When no choice has been made, its one row is not shown as
 * selected and the shared selected index stays at -1.
 */
package app.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;

import com.example.beely.activity.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParticleAdapter5Test {

    @Test
    public void beforeAnyChoiceNoTransitionIsSelected() {
        UnityPlayerActivity editor = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Resets the editor's current text and the static selected index, which earlier tests may
        // have changed, so the list starts with nothing chosen.
        editor.currentText = "";
        UnityPlayerActivity.selectedIndex = -1;
        editor.allParticleModels.add(ParticleAdapterTest.particle("S4Fade", "t6201.zip"));
        RecyclerView list = ParticleAdapterTest.show(editor, new ParticleAdapter5(editor));

        assertFalse(((ParticleAdapter5.ParticleViewHolder) list.findViewHolderForAdapterPosition(0)).borderLayout.isSelected());
        // Binding the row does not change the index, so -1 still means no selection.
        assertEquals(-1, UnityPlayerActivity.selectedIndex);
    }
}
