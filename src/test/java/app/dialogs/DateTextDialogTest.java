/*
 * Checks the dialog that edits a theme's text lines. Each test builds an editor host, clears the
 * recorded Unity messages, shows the dialog from a JSON string and drives its two row lists. The
 * top-level data array fills the group rows and the nested _myTextData_Title data array fills the
 * title rows. The tests expect that same JSON shape back when Done is pressed, with the edited
 * strings in place.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTextDialogTest {

    /**
     * Measures and lays the list out at a fixed 1080 by 1920 size first, because a RecyclerView
     * has no view holders to find until it has been laid out, and the lookup would give null.
     */
    static EditText row(RecyclerView list, int position) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.et_row_single);
    }

    static DateTextDialog shown(String json) {
        UnityPlayerActivity host = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The message list is shared static state, so it is cleared after the host's setup and the
        // assertions see only what the dialog sends.
        UnityPlayer.messages.clear();
        DateTextDialog dialog = DateTextDialog.newInstance(json);
        dialog.show(host.getSupportFragmentManager(), "DateTextDialog");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void nextInTheTitleListMovesToTheNextTitleRow() {
        DateTextDialog dialog = shown("{\"data\":[\"Happy\",\"Birthday\"],\"_myTextData_Title\":{\"data\":[\"Title\",\"Subtitle\"]}}");
        RecyclerView titles = dialog.getView().findViewById(R.id.rv_edit_title);
        EditText first = row(titles, 0);
        first.requestFocus();
        first.onEditorAction(EditorInfo.IME_ACTION_NEXT);

        assertTrue(row(titles, 1).isFocused());
    }

    @Test
    public void editedTextsGoToUnityWithBlankRowsKeepingTheirText() {
        DateTextDialog dialog = shown("{\"data\":[\"Happy\",\"Birthday\"],\"_myTextData_Title\":{\"data\":[\"Title\"]}}");

        row(dialog.getView().findViewById(R.id.rv_edit_group), 0).setText("Hello");
        // The second group row is blanked, yet the expected JSON still holds Birthday there, so a
        // blank row sends its original text rather than an empty string.
        row(dialog.getView().findViewById(R.id.rv_edit_group), 1).setText("");
        row(dialog.getView().findViewById(R.id.rv_edit_title), 0).setText("My title");
        dialog.getView().findViewById(R.id.tvDone).performClick();

        String sent = "{\"data\":[\"Hello\",\"Birthday\"],\"_myTextData_Title\":{\"data\":[\"My title\"]}}";
        assertEquals("[SettingController.EditedTextData(" + sent + ")]", UnityPlayer.messages.toString());
        // The same JSON is also kept in MyApplication.coverPath.
        assertEquals(sent, MyApplication.coverPath);
    }
}
