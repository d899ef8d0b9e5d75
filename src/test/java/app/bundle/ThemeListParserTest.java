/*
 * Tests ThemeListParser.parseAll on a hand-built server answer. Each section id maps to its own
 * set of ThemeFileStore files: a tab list, one list per category, a newRelease list and a
 * searchlist. A theme missing a field drops every file of its own section but leaves the other
 * sections written.
 */
package app.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.example.beely.model.CategoryModel;
import com.example.beely.model.OnlineThemeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeListParserTest {

    /**
     * Builds a theme with every field the parser reads; "b" is the bundle's file name and "ts" the
     * thumbnail's.
     */
    static JSONObject theme(int id, String name) throws Exception {
        return new JSONObject().put("Id", id).put("ci", 591).put("av", "1").put("tn", name).put("ti", "")
                .put("g", "G" + id).put("ip", "0").put("tc", "0").put("nr", "0").put("tl", "31")
                .put("b", name + ".zip").put("ts", name + ".png");
    }

    static JSONObject category(int id, String name, JSONObject... themes) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject t : themes) list.put(t);
        return new JSONObject().put("Id", id).put("cn", name).put("themes", list);
    }

    /**
     * The paths in themes_path are joined with each theme's file names; sections maps a section id
     * to its list of categories.
     */
    static JSONObject answer(JSONObject sections) throws Exception {
        JSONObject paths = new JSONObject().put("bundle_path", "http://files/b/").put("thumb_big_path", "http://files/tb/")
                .put("thumb_small_path", "http://files/ts/").put("category_path", "http://files/c/");
        return new JSONObject().put("data", new JSONObject().put("themes_path", paths).put("themes", sections));
    }

    @Test
    public void homeAnswerIsSplitIntoTheSectionsFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A category without "ttc", and the "New" category of the section's new releases.
        JSONArray slideshow = new JSONArray()
                .put(category(591, "Birthday", theme(5901, "Cake"), theme(5902, "Balloons")))
                .put(category(0, "New", theme(5901, "Cake")));

        new ThemeListParser().parseAll(answer(new JSONObject().put("59", slideshow)), app);

        ArrayList<CategoryModel> tabs = ThemeFileStore.parseCategoryModels(ThemeFileStore.loadSlideshowTabJson());
        // Only Birthday becomes a tab; the category named "New" with id 0 feeds the newRelease
        // list instead.
        assertEquals(1, tabs.size());
        assertEquals("Birthday", tabs.get(0).getCat_Name());
        // With no "ttc" in the category, the total count is stored as "-1".
        assertEquals("-1", tabs.get(0).getThemes_total_count());
        ArrayList<OnlineThemeModel> birthday = ThemeFileStore.parseOnlineThemesByBundle(ThemeFileStore.loadSlideshowJson("Birthday"), "data");
        assertEquals(2, birthday.size());
        assertEquals("http://files/b/Cake.zip", birthday.get(0).getThemeBundle());
        assertEquals("Cake.zip", birthday.get(0).getUniqueName());
        assertEquals(1, new JSONArray(ThemeFileStore.loadSlideshowJson("newRelease")).length());
        // searchlist holds every theme of every category, duplicates included: 2 from Birthday + 1
        // from New = 3.
        assertEquals(3, new JSONArray(ThemeFileStore.loadSlideshowJson("searchlist")).length());
    }

    @Test
    public void aThemeMissingAFieldDropsTheListsOfItsSectionOnly() throws Exception {
        JSONObject broken = theme(5801, "Stars");
        // Without "g" the Stars theme can't be parsed, which makes the whole section "58" fail.
        broken.remove("g");
        JSONObject sections = new JSONObject()
                .put("58", new JSONArray().put(category(581, "Romantic", broken)))
                .put("61", new JSONArray().put(category(611, "Festival", theme(6101, "Lamps"))));

        new ThemeListParser().parseAll(answer(sections), RuntimeEnvironment.getApplication());

        // Section 58 is the lyrical-animation one, and none of its files, tab list or searchlist,
        // is written.
        assertNull(ThemeFileStore.loadLyricalAnimationTabJson());
        assertNull(ThemeFileStore.loadLyricalAnimationJson("searchlist"));
        // Section 61, video story, is parsed and written even though section 58 failed in the same
        // call.
        assertNotNull(ThemeFileStore.loadVideoStoryTabJson());
        assertEquals("Lamps", ThemeFileStore.parseOnlineThemesByBundle(ThemeFileStore.loadVideoStoryJson("Festival"), "data").get(0).getName());
    }
}
