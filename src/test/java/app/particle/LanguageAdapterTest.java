/*
 * Robolectric test for the language picker. Tapping a row's card toggles both its checkbox and its
 * model's checked state. The done button saves the checked language ids, comma-separated in list
 * order, to prefs and closes the screen.
 */
package app.particle;

import static app.particle.ThemeClickListenerTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.SelectCountryAndLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bundle.PrefsHelper;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class LanguageAdapterTest {

    @Test
    public void tappedLanguagesToggleAndDoneSavesTheCheckedOnes() throws Exception {
        Application app = AppStart.preparePhone();
        // Opens the picker as it is reached from the main screen, in preview mode and not from
        // lyrics.
        Intent intent = new Intent(app, SelectCountryAndLanguage.class).putExtra("isFromMain", true).putExtra("isFromLyrics", false).putExtra("isPreview", true);
        SelectCountryAndLanguage screen = Robolectric.buildActivity(SelectCountryAndLanguage.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvLanguageList);
        // The list fills after setup, so each poll lays it out again until position 2 has a
        // holder.
        idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 3000);
            return list.findViewHolderForAdapterPosition(2) != null;
        });
        LanguageAdapter.LanguageHolder row = (LanguageAdapter.LanguageHolder) list.findViewHolderForAdapterPosition(1);

        LanguageAdapter.LanguageHolder other = (LanguageAdapter.LanguageHolder) list.findViewHolderForAdapterPosition(2);
        // Starting state: languages 0 and 1 are checked and 2 is not. The row holder used is
        // position 1, not 0.
        assertTrue(screen.languages.get(0).isChecked() && row.checkBox.isChecked() && !other.checkBox.isChecked());
        row.cardView.performClick();
        other.cardView.performClick();
        // One tap on each card flips it: language 1 is now unchecked and language 2 checked, in
        // both view and model.
        assertFalse(row.checkBox.isChecked() || screen.languages.get(1).isChecked());
        assertTrue(other.checkBox.isChecked() && screen.languages.get(2).isChecked());
        screen.findViewById(R.id.img_btn_done).performClick();
        // Only languages 0 and 2 remain checked, so the saved string is their ids joined by one
        // comma, for example "3,7" for ids 3 and 7.
        assertEquals(screen.languages.get(0).getLangId() + "," + screen.languages.get(2).getLangId(), PrefsHelper.obtain(app).getString("pref_key_language_list", ""));
        assertTrue(screen.isFinishing());
    }
}
