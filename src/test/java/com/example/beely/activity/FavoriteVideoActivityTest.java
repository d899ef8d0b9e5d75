/*
 * Tests FavoriteVideoActivity and provides the helpers that the slideshow and status favourite
 * tests reuse: a JSON search list built from theme ids, a click on the first row's favourite icon,
 * and a mapping from themes to names. Favourites go in through DBHelper and the list is saved
 * through ThemeFileStore. After each un-favourite the test checks both the displayed list and the
 * videoId column.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.bundle.ThemeFileStore;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.drafdatabase.DBHelper;
import com.example.beely.drafdatabase.FavorateModelClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteVideoActivityTest {

    /** A "searchlist" as the category screens save it: the themes of every tab, as a JSON array. */
    static String searchList(int... ids) throws Exception {
        JSONArray themes = new JSONArray();
        for (int id : ids) {
            // Each entry is named "Theme " plus its id, so names() gives "Theme 9" for id 9.
            themes.put(new JSONObject().put("Id", id).put("Is_Preimum", "0").put("Thumnail_Small", "http://127.0.0.1:1/t" + id + ".png")
                    .put("Theme_Name", "Theme " + id).put("GameobjectName", "Obj" + id).put("Theme_Counter", "1").put("App_Version", "1")
                    .put("Theme_Bundle", "http://127.0.0.1:1/b/theme" + id + ".zip"));
        }
        return themes.toString();
    }

    /** Clicks the favourite icon (which un-favourites) of the first shown theme. */
    static void unfavouriteFirst(RecyclerView list) {
        // Measuring and laying out the list creates its view holders, so position 0 can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivFavorite).performClick();
        // Idling runs the updates that the click posts before the caller checks the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> names(List<com.example.beely.model.OnlineThemeModel> themes) {
        List<String> names = new ArrayList<>();
        for (com.example.beely.model.OnlineThemeModel theme : themes) {
            names.add(theme.getName());
        }
        return names;
    }

    @Test
    public void favouriteVideosAreListedAndRemovedByValue() throws Exception {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // 8 is a favourite whose theme the search list no longer holds.
        db.insert(new FavorateModelClass(0, 7, 0));
        db.insert(new FavorateModelClass(0, 8, 0));
        db.insert(new FavorateModelClass(0, 9, 0));
        ThemeFileStore.saveVideoStoryJson(searchList(9, 5, 7), "searchlist");

        FavoriteVideoActivity activity = Robolectric.buildActivity(FavoriteVideoActivity.class).setup().get();
        // The list shows 9, then 7; 5 is not a favourite, and 8 is missing from the search list.
        assertEquals(List.of("Theme 9", "Theme 7"), names(activity.favoriteVideos));

        unfavouriteFirst(activity.recyclerView);
        assertEquals(List.of("Theme 7"), names(activity.favoriteVideos));
        // Id 9 is removed by value, and 7 and 8 stay in the table.
        assertEquals(List.of(7, 8), db.getData("videoId"));

        unfavouriteFirst(activity.recyclerView);
        assertEquals(List.of(8), db.getData("videoId"));
        assertEquals(View.VISIBLE, activity.emptyVideoLayout.getVisibility());
    }
}
