/*
 * Tests the notification list screen under Robolectric. Records are written through ThemeFileStore
 * before the activity is built, so the screen finds them during setup. One test checks the count
 * and order of rows in the RecyclerView. The other checks the empty state and that back starts
 * HomeActivity.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bundle.ThemeFileStore;

@RunWith(RobolectricTestRunner.class)
public class NewNotificationActivityTest {

    /**
     * Builds one notification record as JSON. The id feeds Id, GameobjectName and the small
     * thumbnail, and the name feeds Theme_Name and the big thumbnail. For example,
     * notification(5801, "StarryLines", "PLS", "Stars") gives Id "5801", GameobjectName "G5801"
     * and TiTle "Stars", which is the text the row's title view is expected to show.
     */
    static String notification(int id, String name, String tag, String title) {
        return "{\"Thumnail_Big\":\"http://127.0.0.1/thumbs/" + name + ".png\",\"Thumnail_Small\":\"http://127.0.0.1/thumbs/s" + id + ".png\",\"Id\":\"" + id
                + "\",\"Theme_Name\":\"" + name + "\",\"GameobjectName\":\"G" + id + "\",\"Is_Preimum\":\"0\",\"Theme_Tag\":\"" + tag
                + "\",\"TiTle\":\"" + title + "\",\"SubTiTle\":\"New theme\"}";
    }

    @Test
    public void savedNotificationsAreListedNewestFirst() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Saved in this order, so 5801 ("Stars") is the later record; the assertion below expects
        // it at adapter position 0.
        ThemeFileStore.saveNotificationData(app, notification(5901, "BalloonParty", "PSS", "Balloons"));
        ThemeFileStore.saveNotificationData(app, notification(5801, "StarryLines", "PLS", "Stars"));

        // setup() runs create, start and resume, so both records must be stored before this line
        // for the screen to list them.
        NewNotificationActivity activity = Robolectric.buildActivity(NewNotificationActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvNavigation);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView creates view holders only during layout; without measure and layout,
        // findViewHolderForAdapterPosition would return null.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle);
        assertEquals("Stars", title.getText().toString());
    }

    @Test
    public void withoutNotificationsTheEmptyStateShowsAndBackGoesHome() {
        // Nothing is saved here and the empty-state view is expected, so this test relies on no
        // notification record surviving from another test.
        NewNotificationActivity activity = Robolectric.buildActivity(NewNotificationActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.svNotNotification).getVisibility());
        activity.findViewById(R.id.ivBack).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
