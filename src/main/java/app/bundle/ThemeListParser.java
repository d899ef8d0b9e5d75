/*
 * Turns a theme catalog response into JSON strings that ThemeFileStore saves, one group of outputs
 * per theme section. parseAll runs one parser per section key. Each parser reads base paths from
 * data.themes_path and a list of categories from data.themes under its key. From that list it
 * builds a tab list of categories, one theme array per category, and a combined "searchlist"
 * array, and passes each string to that section's save methods. parseOnlineSearchList handles a
 * response of a different shape, where data is a flat theme array, records load timestamps through
 * PrefsHelper, and saves the result as "onlinesearchlist". No fields are kept, so every call
 * depends only on the JSONObject it receives.
 */
package app.bundle;

import android.content.Context;

import app.log.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no fields, so its methods can run in any order on any instance. They are linked
 * only by reading the same response shape and writing through ThemeFileStore.
 */
public class ThemeListParser {
    /**
     * Parses section "67" and saves through the audio status methods. A JSONException anywhere
     * stops the method at that point. Category files already saved stay written, but the tab list
     * and searchlist at the end are not saved by this call.
     */
    public final void parseThemesFor67(JSONObject jsObject) {
        try {

            // Each getJSONObject call throws JSONException when its key is missing or is not an
            // object, which jumps to the catch below before anything is saved.
            JSONObject mainData = jsObject.getJSONObject("data");
            JSONObject themePath = mainData.getJSONObject("themes_path");

            // All three base paths are required: getString throws on a missing key, and the
            // section then saves nothing. The bundle and small thumbnail bases are prefixed to
            // each theme's relative names further down.
            String str_bundlePath = themePath.getString("bundle_path");
            String str_Thnail_small = themePath.getString("thumb_small_path");
            String str_category_path = themePath.getString("category_path");

            JSONObject themes_obj = mainData.getJSONObject("themes");

            // The section must exist under key "67". If it is absent, this section is skipped
            // entirely, while the other parsers called from parseAll still run.
            JSONArray themes_Array3 = themes_obj.getJSONArray("67");
            // Categories_Array3 becomes the tab list, with one entry per category except "New".
            // allThemesArray3 collects every theme from every category, including "New", for the
            // search list.
            JSONArray Categories_Array3 = new JSONArray();
            JSONArray allThemesArray3 = new JSONArray();

            JSONArray AllCategriesTheme_Array3 = new JSONArray();

            // Categories are handled in array order, so the tab list keeps the response's order
            // and each category file is saved as soon as that category's themes are built.
            for (int i = 0; i < themes_Array3.length(); i++) {
                JSONObject themes_categ_obj = themes_Array3.getJSONObject(i);
                String newCat_name = themes_categ_obj.getString("cn");
                // The match is case-insensitive, so "new", "NEW" and "New" all leave out the tab
                // entry and send their themes to "newRelease" instead of a file named after the
                // category.
                if (!newCat_name.equalsIgnoreCase("New")) {
                    String str_Cat_Id = themes_categ_obj.getString("Id");
                    String newName_count = "";
                    // ttc is optional. When it is absent, or present but empty, newName_count
                    // stays "" and the entry gets no themes_total_count key, so readers of the tab
                    // JSON must accept both shapes. Example: {"cn":"Love","Id":"4"} gives an entry
                    // with only Id "4" and Cat_Name "Love".
                    if (themes_categ_obj.has("ttc")) {
                        newName_count = themes_categ_obj.getString("ttc");
                    }
                    JSONObject updated_Category_Obj = new JSONObject();
                    updated_Category_Obj.put("Id", str_Cat_Id);
                    updated_Category_Obj.put("Cat_Name", newCat_name);
                    if (!newName_count.equals("")) {
                        updated_Category_Obj.put("themes_total_count", newName_count);
                    }
                    Categories_Array3.put(updated_Category_Obj);
                }
                // A new array is created for each category, so each saved category file holds only
                // that category's themes.
                JSONArray SingleCatThemes_Array3 = new JSONArray();

                // Every category, including "New", needs a themes array. A missing one throws and
                // aborts the rest of the section.
                JSONArray themes3 = themes_categ_obj.getJSONArray("themes");
                for (int t = 0; t < themes3.length(); t++) {

                    JSONObject singleThemes_objt = themes3.getJSONObject(t);

                    JSONObject new_SingleThemes_obj = new JSONObject();

                    // b and ts are required for every theme here. One theme missing either key
                    // aborts the whole section, not just that theme.
                    String Theme_Bundle = singleThemes_objt.getString("b");
                    String New_Thumnail_Small = singleThemes_objt.getString("ts");

                    // Id and ci are read with getInt and stored as numbers, while the category Id
                    // above is stored as a string. The same kind of identifier therefore has
                    // different JSON types in the tab file and in the theme files.
                    new_SingleThemes_obj.put("Id", singleThemes_objt.getInt("Id"));
                    new_SingleThemes_obj.put("Cat_Id", singleThemes_objt.getInt("ci"));
                    // The other fields are copied under longer output names. Each getString
                    // requires its key, so every theme object ends up with the same fixed set of
                    // keys, and a theme missing any of them aborts the section.
                    new_SingleThemes_obj.put("App_Version", singleThemes_objt.getString("av"));

                    new_SingleThemes_obj.put("Theme_Name", singleThemes_objt.getString("tn"));
                    new_SingleThemes_obj.put("Theme_Info", singleThemes_objt.getString("ti"));
                    new_SingleThemes_obj.put("GameobjectName", singleThemes_objt.getString("g"));
                    new_SingleThemes_obj.put("Is_Preimum", singleThemes_objt.getString("ip"));

                    new_SingleThemes_obj.put("Theme_Counter", singleThemes_objt.getString("tc"));
                    new_SingleThemes_obj.put("isNewRealise", singleThemes_objt.getString("nr"));
                    new_SingleThemes_obj.put("Theme_lang", singleThemes_objt.getString("tl"));


                    // Plain concatenation with no separator handling. bundle_path "bundles/" plus
                    // b "rain.zip" gives "bundles/rain.zip", but a base without a trailing slash
                    // would give "bundlesrain.zip".
                    new_SingleThemes_obj.put("Theme_Bundle", str_bundlePath + Theme_Bundle);
                    new_SingleThemes_obj.put("Thumnail_Small", str_Thnail_small + New_Thumnail_Small);
                    // The same object instance goes into both arrays. Both are serialized with
                    // toString while the object is unchanged, so the search list and the category
                    // file carry identical entries.
                    allThemesArray3.put(new_SingleThemes_obj);
                    SingleCatThemes_Array3.put(new_SingleThemes_obj);


                }
                // Uses the same case-insensitive test as above. A category is either in the tab
                // list with a file under its own name, or left out of the tab list with its file
                // saved as "newRelease". Two categories with the same cn, or several matching
                // "New", each pass that same name to the save call.
                if (!newCat_name.equalsIgnoreCase("New"))

                {
                    ThemeFileStore.saveAudioStatusJson(SingleCatThemes_Array3.toString(), newCat_name);
                } else {
                    ThemeFileStore.saveAudioStatusJson(SingleCatThemes_Array3.toString(), "newRelease");
                }
            }
            // These two saves run only after every category has been processed. An earlier
            // JSONException skips both, so this call leaves them unwritten even though some
            // category files may already have been saved.
            ThemeFileStore.saveTabJsonToAudioStatusFolder(Categories_Array3.toString());
            // The search list holds every theme in category order. A theme listed both under "New"
            // and under another category therefore appears twice.
            ThemeFileStore.saveAudioStatusJson(allThemesArray3.toString(), "searchlist");
            // The whole search list is logged as one string under tag WhatsNewJson.
            Logger.error("WhatsNewJson", allThemesArray3.toString());


        } catch (JSONException e) {
            // Only JSONException is caught. It is printed and swallowed, so the caller gets no
            // sign that this section failed.
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as parseThemesFor67 for section "30" and saves through the audio
     * story methods. The rules are the same: required keys, "New" mapped to "newRelease", and tab
     * and searchlist saved last.
     */
    public final void parseThemesFor30(JSONObject jsObject) {
        try {

            JSONObject mainData = jsObject.getJSONObject("data");
            JSONObject themePath = mainData.getJSONObject("themes_path");

            String str_bundlePath = themePath.getString("bundle_path");
            String str_Thnail_small = themePath.getString("thumb_small_path");
            String str_category_path = themePath.getString("category_path");

            JSONObject themes_obj = mainData.getJSONObject("themes");

            // A missing "30" key throws here, before any file of this section is written.
            JSONArray themes_Array0 = themes_obj.getJSONArray("30");
            JSONArray Categories_Array0 = new JSONArray();
            JSONArray allThemesArray0 = new JSONArray();

            JSONArray AllCategriesTheme_Array0 = new JSONArray();


            for (int i = 0; i < themes_Array0.length(); i++) {
                JSONObject themes_categ_obj = themes_Array0.getJSONObject(i);
                String newCat_name = themes_categ_obj.getString("cn");
                // Categories matching "New" in any letter case get no tab entry. Their themes
                // still reach allThemesArray0 and a "newRelease" file.
                if (!newCat_name.equalsIgnoreCase("New")) {
                    String str_Cat_Id = themes_categ_obj.getString("Id");
                    String newName_count = "";
                    // A missing or empty ttc leaves themes_total_count out of the category entry.
                    if (themes_categ_obj.has("ttc")) {
                        newName_count = themes_categ_obj.getString("ttc");
                    }
                    JSONObject updated_Category_Obj = new JSONObject();
                    updated_Category_Obj.put("Id", str_Cat_Id);
                    updated_Category_Obj.put("Cat_Name", newCat_name);
                    if (!newName_count.equals("")) {
                        updated_Category_Obj.put("themes_total_count", newName_count);
                    }
                    Categories_Array0.put(updated_Category_Obj);
                }
                JSONArray SingleCatThemes_Array0 = new JSONArray();

                JSONArray themes0 = themes_categ_obj.getJSONArray("themes");
                // An empty themes array still produces a save, with the string "[]", for that
                // category or for "newRelease".
                for (int t = 0; t < themes0.length(); t++) {

                    JSONObject singleThemes_objt = themes0.getJSONObject(t);

                    JSONObject new_SingleThemes_obj = new JSONObject();

                    String Theme_Bundle = singleThemes_objt.getString("b");
                    String New_Thumnail_Small = singleThemes_objt.getString("ts");

                    new_SingleThemes_obj.put("Id", singleThemes_objt.getInt("Id"));
                    new_SingleThemes_obj.put("Cat_Id", singleThemes_objt.getInt("ci"));
                    new_SingleThemes_obj.put("App_Version", singleThemes_objt.getString("av"));

                    new_SingleThemes_obj.put("Theme_Name", singleThemes_objt.getString("tn"));
                    new_SingleThemes_obj.put("Theme_Info", singleThemes_objt.getString("ti"));
                    new_SingleThemes_obj.put("GameobjectName", singleThemes_objt.getString("g"));
                    new_SingleThemes_obj.put("Is_Preimum", singleThemes_objt.getString("ip"));

                    new_SingleThemes_obj.put("Theme_Counter", singleThemes_objt.getString("tc"));
                    new_SingleThemes_obj.put("isNewRealise", singleThemes_objt.getString("nr"));
                    new_SingleThemes_obj.put("Theme_lang", singleThemes_objt.getString("tl"));


                    // Bundle and small thumbnail names are joined to their bases with no separator
                    // added. Example: "thumbs/" + "s1.png" gives "thumbs/s1.png".
                    new_SingleThemes_obj.put("Theme_Bundle", str_bundlePath + Theme_Bundle);
                    new_SingleThemes_obj.put("Thumnail_Small", str_Thnail_small + New_Thumnail_Small);

                    allThemesArray0.put(new_SingleThemes_obj);
                    SingleCatThemes_Array0.put(new_SingleThemes_obj);


                }
                // With several "New" categories, each one's themes are passed under the same name
                // "newRelease".
                if (!newCat_name.equalsIgnoreCase("New")) {
                    ThemeFileStore.saveAudioStoryJson(SingleCatThemes_Array0.toString(), newCat_name);
                } else {
                    ThemeFileStore.saveAudioStoryJson(SingleCatThemes_Array0.toString(), "newRelease");
                }
            }
            // Reached only when every category parsed without a JSONException.
            ThemeFileStore.saveTabJsonToAudioStoryFolder(Categories_Array0.toString());
            ThemeFileStore.saveAudioStoryJson(allThemesArray0.toString(), "searchlist");
            Logger.error("WhatsNewJson", allThemesArray0.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the section named by BundleFiles.numericCode and saves through the asset methods.
     * Unlike the other section parsers, it builds big and small thumbnail URLs and does not read
     * or store a bundle path for themes, and it logs nothing at the end.
     */
    public final void parseThemesFor(JSONObject jsObject) {
        try {

            JSONObject mainData = jsObject.getJSONObject("data");
            JSONObject themePath = mainData.getJSONObject("themes_path");

            String str_bundlePath = themePath.getString("bundle_path");
            // thumb_big_path is required only by this parser. A response that lacks it fails this
            // section while the fixed-key parsers can still succeed.
            String str_Thnail_Big = themePath.getString("thumb_big_path");
            String str_Thnail_small = themePath.getString("thumb_small_path");
            String str_category_path = themePath.getString("category_path");

            JSONObject themes_obj = mainData.getJSONObject("themes");

            // The key comes from BundleFiles.numericCode instead of a literal, so that value
            // decides which section is read. If no section has that key, getJSONArray throws and
            // nothing is saved for the asset group.
            JSONArray themes_Array = themes_obj.getJSONArray(BundleFiles.numericCode);

            JSONArray AllCategriesTheme_Array = new JSONArray();
            JSONArray Categories_Array = new JSONArray();

            JSONArray allThemesArray = new JSONArray();
            for (int i = 0; i < themes_Array.length(); i++) {

                JSONObject themes_categ_obj = themes_Array.getJSONObject(i);

                String newCat_name = themes_categ_obj.getString("cn");
                // Same rule as the other parsers: a case-insensitive "New" gets no tab entry, and
                // every other name gets one with its Id as a string.
                if (!newCat_name.equalsIgnoreCase("New")) {
                    String str_Cat_Id = themes_categ_obj.getString("Id");
                    String newName_count = "";
                    // themes_total_count is added only when ttc exists and is not an empty string.
                    if (themes_categ_obj.has("ttc")) {
                        newName_count = themes_categ_obj.getString("ttc");
                    }
                    JSONObject updated_Category_Obj = new JSONObject();
                    updated_Category_Obj.put("Id", str_Cat_Id);
                    updated_Category_Obj.put("Cat_Name", newCat_name);
                    if (!newName_count.equals("")) {
                        updated_Category_Obj.put("themes_total_count", newName_count);
                    }
                    Categories_Array.put(updated_Category_Obj);
                }
                JSONArray themes = themes_categ_obj.getJSONArray("themes");

                JSONArray SingleCatThemes_Array = new JSONArray();
                for (int t = 0; t < themes.length(); t++) {
                    JSONObject singleThemes_objt = themes.getJSONObject(t);

                    JSONObject new_SingleThemes_obj = new JSONObject();

                    // tb and ts are required on each theme here, and b is never read. A theme
                    // object lacking b is accepted in this section, while the same object would
                    // abort the other sections.
                    String New_Thumnail_Big = singleThemes_objt.getString("tb");
                    String New_Thumnail_Small = singleThemes_objt.getString("ts");
                    // Example: thumb_big_path "big/" with tb "t9.jpg" gives Thumnail_Big
                    // "big/t9.jpg". The small path is built the same way from thumb_small_path and
                    // ts.
                    new_SingleThemes_obj.put("Thumnail_Big", str_Thnail_Big + New_Thumnail_Big);
                    new_SingleThemes_obj.put("Thumnail_Small", str_Thnail_small + New_Thumnail_Small);

                    new_SingleThemes_obj.put("Id", singleThemes_objt.getInt("Id"));
                    new_SingleThemes_obj.put("Cat_Id", singleThemes_objt.getInt("ci"));
                    new_SingleThemes_obj.put("App_Version", singleThemes_objt.getString("av"));

                    new_SingleThemes_obj.put("Theme_Name", singleThemes_objt.getString("tn"));
                    new_SingleThemes_obj.put("Theme_Info", singleThemes_objt.getString("ti"));
                    new_SingleThemes_obj.put("GameobjectName", singleThemes_objt.getString("g"));
                    new_SingleThemes_obj.put("Is_Preimum", singleThemes_objt.getString("ip"));

                    new_SingleThemes_obj.put("Theme_Counter", singleThemes_objt.getString("tc"));
                    new_SingleThemes_obj.put("isNewRealise", singleThemes_objt.getString("nr"));
                    new_SingleThemes_obj.put("Theme_lang", singleThemes_objt.getString("tl"));
                    // One shared instance goes into both the search list and the category array,
                    // as in the other parsers.
                    allThemesArray.put(new_SingleThemes_obj);
                    SingleCatThemes_Array.put(new_SingleThemes_obj);

                }
                // A category file is saved as soon as its inner loop finishes, before later
                // categories are parsed.
                if (!newCat_name.equalsIgnoreCase("New")) {
                    ThemeFileStore.saveAssetJson(SingleCatThemes_Array.toString(), newCat_name);
                } else {
                    ThemeFileStore.saveAssetJson(SingleCatThemes_Array.toString(), "newRelease");
                }
            }
            // The tab list and search list are saved only if every category parsed successfully.
            ThemeFileStore.saveTabJsonToAssetFolder(Categories_Array.toString());
            ThemeFileStore.saveAssetJson(allThemesArray.toString(), "searchlist");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs all section parsers in a fixed order. Each one catches its own JSONException, so a
     * missing or malformed section does not stop the later ones. Other exceptions are not caught.
     * A null jsObject throws NullPointerException inside the first call, and none of the later
     * parsers run. Each parser reads data and themes_path from jsObject again on its own.
     */
    public void parseAll(final JSONObject jsObject, final Context mContext) {
        // The parsers never read one another's output and each uses its own ThemeFileStore save
        // methods, so this order only decides the sequence in which saves happen.
        parseThemesFor(jsObject);
        parseThemesFor30(jsObject);
        parseThemesFor58(jsObject);
        parseThemesFor59(jsObject);
        parseThemesFor61(jsObject);
        parseThemesFor62(jsObject);
        parseThemesFor63(jsObject);
        parseThemesFor64(jsObject);
        parseThemesFor67(jsObject);
    }

    /**
     * Same steps as the other fixed-key parsers for section "63", saving through the lyrical style
     * methods and logging the search list at the end.
     */
    public final void parseThemesFor63(JSONObject jsObject) {
        try {

            JSONObject mainData = jsObject.getJSONObject("data");
            JSONObject themePath = mainData.getJSONObject("themes_path");

            String str_bundlePath = themePath.getString("bundle_path");
            String str_Thnail_small = themePath.getString("thumb_small_path");
            String str_category_path = themePath.getString("category_path");

            JSONObject themes_obj = mainData.getJSONObject("themes");

            // A missing "63" key throws here, before any lyrical style file is written.
            JSONArray themes_Array1 = themes_obj.getJSONArray("63");
            JSONArray Categories_Array1 = new JSONArray();
            JSONArray allThemesArray1 = new JSONArray();

            JSONArray AllCategriesTheme_Array1 = new JSONArray();

            for (int i = 0; i < themes_Array1.length(); i++) {
                JSONObject themes_categ_obj = themes_Array1.getJSONObject(i);
                String newCat_name = themes_categ_obj.getString("cn");
                // Case-insensitive "New" categories are kept out of the lyrical style tab list.
                if (!newCat_name.equalsIgnoreCase("New")) {
                    String str_Cat_Id = themes_categ_obj.getString("Id");
                    String newName_count = "";
                    if (themes_categ_obj.has("ttc")) {
                        newName_count = themes_categ_obj.getString("ttc");
                    }
                    JSONObject updated_Category_Obj = new JSONObject();
                    updated_Category_Obj.put("Id", str_Cat_Id);
                    updated_Category_Obj.put("Cat_Name", newCat_name);
                    if (!newName_count.equals("")) {
                        updated_Category_Obj.put("themes_total_count", newName_count);
                    }
                    Categories_Array1.put(updated_Category_Obj);
                }
                JSONArray SingleCatThemes_Array1 = new JSONArray();

                JSONArray themes1 = themes_categ_obj.getJSONArray("themes");
                for (int t = 0; t < themes1.length(); t++) {

                    JSONObject singleThemes_objt = themes1.getJSONObject(t);

                    JSONObject new_SingleThemes_obj = new JSONObject();

                    String Theme_Bundle = singleThemes_objt.getString("b");
                    String New_Thumnail_Small = singleThemes_objt.getString("ts");

                    new_SingleThemes_obj.put("Id", singleThemes_objt.getInt("Id"));
                    new_SingleThemes_obj.put("Cat_Id", singleThemes_objt.getInt("ci"));
                    new_SingleThemes_obj.put("App_Version", singleThemes_objt.getString("av"));

                    new_SingleThemes_obj.put("Theme_Name", singleThemes_objt.getString("tn"));
                    new_SingleThemes_obj.put("Theme_Info", singleThemes_objt.getString("ti"));
                    new_SingleThemes_obj.put("GameobjectName", singleThemes_objt.getString("g"));
                    new_SingleThemes_obj.put("Is_Preimum", singleThemes_objt.getString("ip"));

                    new_SingleThemes_obj.put("Theme_Counter", singleThemes_objt.getString("tc"));
                    new_SingleThemes_obj.put("isNewRealise", singleThemes_objt.getString("nr"));
                    new_SingleThemes_obj.put("Theme_lang", singleThemes_objt.getString("tl"));


                    // Bundle and thumbnail values are joined to their bases by plain
                    // concatenation.
                    new_SingleThemes_obj.put("Theme_Bundle", str_bundlePath + Theme_Bundle);
                    new_SingleThemes_obj.put("Thumnail_Small", str_Thnail_small + New_Thumnail_Small);
                    allThemesArray1.put(new_SingleThemes_obj);
                    SingleCatThemes_Array1.put(new_SingleThemes_obj);


                }

                // Categories that are not "New" are saved under their raw cn value, and "New" ones
                // under "newRelease".
                if (!newCat_name.equalsIgnoreCase("New")) {
                    ThemeFileStore.saveLyricalStyleJson(SingleCatThemes_Array1.toString(), newCat_name);
                } else {
                    ThemeFileStore.saveLyricalStyleJson(SingleCatThemes_Array1.toString(), "newRelease");
                }
            }
            // Both final saves are skipped if any category or theme above threw.
            ThemeFileStore.saveTabJsonToLyricalStyleFolder(Categories_Array1.toString());
            ThemeFileStore.saveLyricalStyleJson(allThemesArray1.toString(), "searchlist");
            Logger.error("WhatsNewJson", allThemesArray1.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the other fixed-key parsers for section "58", saving through the lyrical
     * animation methods. It does not log the search list at the end.
     */
    public final void parseThemesFor58(JSONObject jsObject) {
        try {

            JSONObject mainData = jsObject.getJSONObject("data");
            JSONObject themePath = mainData.getJSONObject("themes_path");

            String str_bundlePath = themePath.getString("bundle_path");
            String str_Thnail_small = themePath.getString("thumb_small_path");
            String str_category_path = themePath.getString("category_path");

            JSONObject themes_obj = mainData.getJSONObject("themes");

            // A missing "58" key throws here, so nothing is saved for this group.
            JSONArray themes_Array1 = themes_obj.getJSONArray("58");
            JSONArray Categories_Array1 = new JSONArray();
            JSONArray allThemesArray1 = new JSONArray();

             JSONArray AllCategriesTheme_Array1 = new JSONArray();

            for (int i = 0; i < themes_Array1.length(); i++) {
                JSONObject themes_categ_obj = themes_Array1.getJSONObject(i);
                String newCat_name = themes_categ_obj.getString("cn");
                // Case-insensitive "New" categories get no tab entry.
                if (!newCat_name.equalsIgnoreCase("New")) {
                    String str_Cat_Id = themes_categ_obj.getString("Id");
                    String newName_count = "";
                    if (themes_categ_obj.has("ttc")) {
                        newName_count = themes_categ_obj.getString("ttc");
                    }
                    JSONObject updated_Category_Obj = new JSONObject();
                    updated_Category_Obj.put("Id", str_Cat_Id);
                    updated_Category_Obj.put("Cat_Name", newCat_name);
                    if (!newName_count.equals("")) {
                        updated_Category_Obj.put("themes_total_count", newName_count);
                    }
                    Categories_Array1.put(updated_Category_Obj);
                }
                JSONArray SingleCatThemes_Array1 = new JSONArray();

                JSONArray themes1 = themes_categ_obj.getJSONArray("themes");
                for (int t = 0; t < themes1.length(); t++) {

                    JSONObject singleThemes_objt = themes1.getJSONObject(t);

                    JSONObject new_SingleThemes_obj = new JSONObject();

                    // b and ts must exist on every theme, or the section stops with the files
                    // saved so far.
                    String Theme_Bundle = singleThemes_objt.getString("b");
                    String New_Thumnail_Small = singleThemes_objt.getString("ts");

                    new_SingleThemes_obj.put("Id", singleThemes_objt.getInt("Id"));
                    new_SingleThemes_obj.put("Cat_Id", singleThemes_objt.getInt("ci"));
                    new_SingleThemes_obj.put("App_Version", singleThemes_objt.getString("av"));

                    new_SingleThemes_obj.put("Theme_Name", singleThemes_objt.getString("tn"));
                    new_SingleThemes_obj.put("Theme_Info", singleThemes_objt.getString("ti"));
                    new_SingleThemes_obj.put("GameobjectName", singleThemes_objt.getString("g"));
                    new_SingleThemes_obj.put("Is_Preimum", singleThemes_objt.getString("ip"));

                    new_SingleThemes_obj.put("Theme_Counter", singleThemes_objt.getString("tc"));
                    new_SingleThemes_obj.put("isNewRealise", singleThemes_objt.getString("nr"));
                    new_SingleThemes_obj.put("Theme_lang", singleThemes_objt.getString("tl"));


                    new_SingleThemes_obj.put("Theme_Bundle", str_bundlePath + Theme_Bundle);
                    new_SingleThemes_obj.put("Thumnail_Small", str_Thnail_small + New_Thumnail_Small);
                    // The same theme object is placed in both arrays.
                    allThemesArray1.put(new_SingleThemes_obj);
                    SingleCatThemes_Array1.put(new_SingleThemes_obj);

                }

                // The per-category save uses the raw cn, except "New" in any letter case, which
                // becomes "newRelease".
                if (!newCat_name.equalsIgnoreCase("New")) {
                    ThemeFileStore.saveLyricalAnimationJson(SingleCatThemes_Array1.toString(), newCat_name);
                } else {
                    ThemeFileStore.saveLyricalAnimationJson(SingleCatThemes_Array1.toString(), "newRelease");
                }
            }
            // Reached only if every category parsed without error.
            ThemeFileStore.saveTabJsonToLyricalAnimationFolder(Categories_Array1.toString());
            ThemeFileStore.saveLyricalAnimationJson(allThemesArray1.toString(), "searchlist");




        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the other fixed-key parsers for section "62", saving through the particle
     * methods and logging the search list at the end.
     */
    public final void parseThemesFor62(JSONObject jsObject) {
        try {

            JSONObject mainData = jsObject.getJSONObject("data");
            JSONObject themePath = mainData.getJSONObject("themes_path");

            String str_bundlePath = themePath.getString("bundle_path");
            String str_Thnail_small = themePath.getString("thumb_small_path");
            String str_category_path = themePath.getString("category_path");

            JSONObject themes_obj = mainData.getJSONObject("themes");

            // A missing "62" key throws here, before any particle file is written.
            JSONArray themes_Array2 = themes_obj.getJSONArray("62");
            JSONArray Categories_Array2 = new JSONArray();
            JSONArray allThemesArray2 = new JSONArray();

            JSONArray AllCategriesTheme_Array2 = new JSONArray();

            for (int i = 0; i < themes_Array2.length(); i++) {
                JSONObject themes_categ_obj = themes_Array2.getJSONObject(i);
                String newCat_name = themes_categ_obj.getString("cn");
                // Case-insensitive "New" categories get no tab entry.
                if (!newCat_name.equalsIgnoreCase("New")) {
                    String str_Cat_Id = themes_categ_obj.getString("Id");
                    String newName_count = "";
                    if (themes_categ_obj.has("ttc")) {
                        newName_count = themes_categ_obj.getString("ttc");
                    }
                    JSONObject updated_Category_Obj = new JSONObject();
                    updated_Category_Obj.put("Id", str_Cat_Id);
                    updated_Category_Obj.put("Cat_Name", newCat_name);
                    if (!newName_count.equals("")) {
                        updated_Category_Obj.put("themes_total_count", newName_count);
                    }
                    Categories_Array2.put(updated_Category_Obj);
                }
                JSONArray SingleCatThemes_Array2 = new JSONArray();

                JSONArray themes2 = themes_categ_obj.getJSONArray("themes");
                for (int t = 0; t < themes2.length(); t++) {

                    JSONObject singleThemes_objt = themes2.getJSONObject(t);

                    JSONObject new_SingleThemes_obj = new JSONObject();

                    String Theme_Bundle = singleThemes_objt.getString("b");
                    String New_Thumnail_Small = singleThemes_objt.getString("ts");

                    new_SingleThemes_obj.put("Id", singleThemes_objt.getInt("Id"));
                    new_SingleThemes_obj.put("Cat_Id", singleThemes_objt.getInt("ci"));
                    new_SingleThemes_obj.put("App_Version", singleThemes_objt.getString("av"));

                    new_SingleThemes_obj.put("Theme_Name", singleThemes_objt.getString("tn"));
                    new_SingleThemes_obj.put("Theme_Info", singleThemes_objt.getString("ti"));
                    new_SingleThemes_obj.put("GameobjectName", singleThemes_objt.getString("g"));
                    new_SingleThemes_obj.put("Is_Preimum", singleThemes_objt.getString("ip"));

                    new_SingleThemes_obj.put("Theme_Counter", singleThemes_objt.getString("tc"));
                    new_SingleThemes_obj.put("isNewRealise", singleThemes_objt.getString("nr"));
                    new_SingleThemes_obj.put("Theme_lang", singleThemes_objt.getString("tl"));


                    // Prefixes are joined by plain concatenation, so each base path must carry its
                    // own trailing separator.
                    new_SingleThemes_obj.put("Theme_Bundle", str_bundlePath + Theme_Bundle);
                    new_SingleThemes_obj.put("Thumnail_Small", str_Thnail_small + New_Thumnail_Small);
                    allThemesArray2.put(new_SingleThemes_obj);
                    SingleCatThemes_Array2.put(new_SingleThemes_obj);


                }

                // The category save runs once per category, even when that category has no themes.
                if (!newCat_name.equalsIgnoreCase("New")) {
                    ThemeFileStore.saveParticleJson(SingleCatThemes_Array2.toString(), newCat_name);
                } else {
                    ThemeFileStore.saveParticleJson(SingleCatThemes_Array2.toString(), "newRelease");
                }
            }
            // Both final saves depend on every earlier step succeeding.
            ThemeFileStore.saveTabJsonToParticleFolder(Categories_Array2.toString());
            ThemeFileStore.saveParticleJson(allThemesArray2.toString(), "searchlist");
            Logger.error("WhatsNewJson", allThemesArray2.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the other fixed-key parsers for section "59", saving through the slideshow
     * methods and logging the search list at the end.
     */
    public final void parseThemesFor59(JSONObject jsObject) {
        try {

            JSONObject mainData = jsObject.getJSONObject("data");
            JSONObject themePath = mainData.getJSONObject("themes_path");

            String str_bundlePath = themePath.getString("bundle_path");
            String str_Thnail_small = themePath.getString("thumb_small_path");
            String str_category_path = themePath.getString("category_path");

            JSONObject themes_obj = mainData.getJSONObject("themes");

            // A missing "59" key throws here, so no slideshow file is written.
            JSONArray themes_Array1 = themes_obj.getJSONArray("59");
            JSONArray Categories_Array1 = new JSONArray();
            JSONArray allThemesArray1 = new JSONArray();

            JSONArray AllCategriesTheme_Array1 = new JSONArray();

            for (int i = 0; i < themes_Array1.length(); i++) {
                JSONObject themes_categ_obj = themes_Array1.getJSONObject(i);
                String newCat_name = themes_categ_obj.getString("cn");
                // Case-insensitive "New" categories get no tab entry.
                if (!newCat_name.equalsIgnoreCase("New")) {
                    String str_Cat_Id = themes_categ_obj.getString("Id");
                    String newName_count = "";
                    if (themes_categ_obj.has("ttc")) {
                        newName_count = themes_categ_obj.getString("ttc");
                    }
                    JSONObject updated_Category_Obj = new JSONObject();
                    updated_Category_Obj.put("Id", str_Cat_Id);
                    updated_Category_Obj.put("Cat_Name", newCat_name);
                    if (!newName_count.equals("")) {
                        updated_Category_Obj.put("themes_total_count", newName_count);
                    }
                    Categories_Array1.put(updated_Category_Obj);
                }
                JSONArray SingleCatThemes_Array1 = new JSONArray();

                JSONArray themes1 = themes_categ_obj.getJSONArray("themes");
                for (int t = 0; t < themes1.length(); t++) {

                    JSONObject singleThemes_objt = themes1.getJSONObject(t);

                    JSONObject new_SingleThemes_obj = new JSONObject();

                    String Theme_Bundle = singleThemes_objt.getString("b");
                    String New_Thumnail_Small = singleThemes_objt.getString("ts");

                    new_SingleThemes_obj.put("Id", singleThemes_objt.getInt("Id"));
                    new_SingleThemes_obj.put("Cat_Id", singleThemes_objt.getInt("ci"));
                    new_SingleThemes_obj.put("App_Version", singleThemes_objt.getString("av"));

                    new_SingleThemes_obj.put("Theme_Name", singleThemes_objt.getString("tn"));
                    new_SingleThemes_obj.put("Theme_Info", singleThemes_objt.getString("ti"));
                    new_SingleThemes_obj.put("GameobjectName", singleThemes_objt.getString("g"));
                    new_SingleThemes_obj.put("Is_Preimum", singleThemes_objt.getString("ip"));

                    new_SingleThemes_obj.put("Theme_Counter", singleThemes_objt.getString("tc"));
                    new_SingleThemes_obj.put("isNewRealise", singleThemes_objt.getString("nr"));
                    new_SingleThemes_obj.put("Theme_lang", singleThemes_objt.getString("tl"));


                    // The bundle name is prefixed with bundle_path, and the small thumbnail with
                    // thumb_small_path.
                    new_SingleThemes_obj.put("Theme_Bundle", str_bundlePath + Theme_Bundle);
                    new_SingleThemes_obj.put("Thumnail_Small", str_Thnail_small + New_Thumnail_Small);

                    allThemesArray1.put(new_SingleThemes_obj);
                    SingleCatThemes_Array1.put(new_SingleThemes_obj);


                }

                // "New" in any letter case goes to "newRelease", and every other category goes
                // under its own cn.
                if (!newCat_name.equalsIgnoreCase("New")) {
                    ThemeFileStore.saveSlideshowJson(SingleCatThemes_Array1.toString(), newCat_name);
                } else {
                    ThemeFileStore.saveSlideshowJson(SingleCatThemes_Array1.toString(), "newRelease");
                }
            }
            // Skipped if any earlier key was missing or of the wrong type.
            ThemeFileStore.saveTabJsonToSlideshowFolder(Categories_Array1.toString());
            ThemeFileStore.saveSlideshowJson(allThemesArray1.toString(), "searchlist");
            Logger.error("WhatsNewJson", allThemesArray1.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the other fixed-key parsers for section "64", saving through the video effect
     * methods and logging the search list at the end.
     */
    public final void parseThemesFor64(JSONObject jsObject) {
        try {

            JSONObject mainData = jsObject.getJSONObject("data");
            JSONObject themePath = mainData.getJSONObject("themes_path");

            String str_bundlePath = themePath.getString("bundle_path");
            String str_Thnail_small = themePath.getString("thumb_small_path");
            String str_category_path = themePath.getString("category_path");

            JSONObject themes_obj = mainData.getJSONObject("themes");

            // A missing "64" key throws here, so no video effect file is written.
            JSONArray themes_Array2 = themes_obj.getJSONArray("64");
            JSONArray Categories_Array2 = new JSONArray();
            JSONArray allThemesArray2 = new JSONArray();

            JSONArray AllCategriesTheme_Array2 = new JSONArray();

            for (int i = 0; i < themes_Array2.length(); i++) {
                JSONObject themes_categ_obj = themes_Array2.getJSONObject(i);
                String newCat_name = themes_categ_obj.getString("cn");
                // Case-insensitive "New" categories get no tab entry.
                if (!newCat_name.equalsIgnoreCase("New")) {
                    String str_Cat_Id = themes_categ_obj.getString("Id");
                    String newName_count = "";
                    if (themes_categ_obj.has("ttc")) {
                        newName_count = themes_categ_obj.getString("ttc");
                    }
                    JSONObject updated_Category_Obj = new JSONObject();
                    updated_Category_Obj.put("Id", str_Cat_Id);
                    updated_Category_Obj.put("Cat_Name", newCat_name);
                    if (!newName_count.equals("")) {
                        updated_Category_Obj.put("themes_total_count", newName_count);
                    }
                    Categories_Array2.put(updated_Category_Obj);
                }
                JSONArray SingleCatThemes_Array2 = new JSONArray();

                JSONArray themes2 = themes_categ_obj.getJSONArray("themes");
                for (int t = 0; t < themes2.length(); t++) {

                    JSONObject singleThemes_objt = themes2.getJSONObject(t);

                    JSONObject new_SingleThemes_obj = new JSONObject();

                    String Theme_Bundle = singleThemes_objt.getString("b");
                    String New_Thumnail_Small = singleThemes_objt.getString("ts");

                    // getInt must be able to read Id and ci as integers. Otherwise the section
                    // aborts.
                    new_SingleThemes_obj.put("Id", singleThemes_objt.getInt("Id"));
                    new_SingleThemes_obj.put("Cat_Id", singleThemes_objt.getInt("ci"));
                    new_SingleThemes_obj.put("App_Version", singleThemes_objt.getString("av"));

                    new_SingleThemes_obj.put("Theme_Name", singleThemes_objt.getString("tn"));
                    new_SingleThemes_obj.put("Theme_Info", singleThemes_objt.getString("ti"));
                    new_SingleThemes_obj.put("GameobjectName", singleThemes_objt.getString("g"));
                    new_SingleThemes_obj.put("Is_Preimum", singleThemes_objt.getString("ip"));

                    new_SingleThemes_obj.put("Theme_Counter", singleThemes_objt.getString("tc"));
                    new_SingleThemes_obj.put("isNewRealise", singleThemes_objt.getString("nr"));
                    new_SingleThemes_obj.put("Theme_lang", singleThemes_objt.getString("tl"));


                    new_SingleThemes_obj.put("Theme_Bundle", str_bundlePath + Theme_Bundle);
                    new_SingleThemes_obj.put("Thumnail_Small", str_Thnail_small + New_Thumnail_Small);
                    allThemesArray2.put(new_SingleThemes_obj);
                    SingleCatThemes_Array2.put(new_SingleThemes_obj);

                }

                // Each category's array is saved right after its themes are built.
                if (!newCat_name.equalsIgnoreCase("New")) {
                    ThemeFileStore.saveVideoEffectJson(SingleCatThemes_Array2.toString(), newCat_name);
                } else {
                    ThemeFileStore.saveVideoEffectJson(SingleCatThemes_Array2.toString(), "newRelease");
                }
            }
            // Runs only after the full category loop completes.
            ThemeFileStore.saveTabJsonToVideoEffectFolder(Categories_Array2.toString());
            ThemeFileStore.saveVideoEffectJson(allThemesArray2.toString(), "searchlist");
            Logger.error("WhatsNewJson", allThemesArray2.toString());


        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Same steps as the other fixed-key parsers for section "61", saving through the video story
     * methods and logging the search list at the end.
     */
    public final void parseThemesFor61(JSONObject jsObject) {
        try {

            JSONObject mainData = jsObject.getJSONObject("data");
            JSONObject themePath = mainData.getJSONObject("themes_path");

            String str_bundlePath = themePath.getString("bundle_path");
            String str_Thnail_small = themePath.getString("thumb_small_path");
            String str_category_path = themePath.getString("category_path");

            JSONObject themes_obj = mainData.getJSONObject("themes");

            // A missing "61" key throws here, so no video story file is written.
            JSONArray themes_Array2 = themes_obj.getJSONArray("61");
            JSONArray Categories_Array2 = new JSONArray();
            JSONArray allThemesArray2 = new JSONArray();

            JSONArray AllCategriesTheme_Array2 = new JSONArray();

            for (int i = 0; i < themes_Array2.length(); i++) {
                JSONObject themes_categ_obj = themes_Array2.getJSONObject(i);
                String newCat_name = themes_categ_obj.getString("cn");
                // Case-insensitive "New" categories get no tab entry.
                if (!newCat_name.equalsIgnoreCase("New")) {
                    String str_Cat_Id = themes_categ_obj.getString("Id");
                    String newName_count = "";
                    if (themes_categ_obj.has("ttc")) {
                        newName_count = themes_categ_obj.getString("ttc");
                    }
                    JSONObject updated_Category_Obj = new JSONObject();
                    updated_Category_Obj.put("Id", str_Cat_Id);
                    updated_Category_Obj.put("Cat_Name", newCat_name);
                    if (!newName_count.equals("")) {
                        updated_Category_Obj.put("themes_total_count", newName_count);
                    }
                    Categories_Array2.put(updated_Category_Obj);
                }
                JSONArray SingleCatThemes_Array2 = new JSONArray();

                JSONArray themes2 = themes_categ_obj.getJSONArray("themes");
                for (int t = 0; t < themes2.length(); t++) {

                    JSONObject singleThemes_objt = themes2.getJSONObject(t);

                    JSONObject new_SingleThemes_obj = new JSONObject();

                    String Theme_Bundle = singleThemes_objt.getString("b");
                    String New_Thumnail_Small = singleThemes_objt.getString("ts");

                    new_SingleThemes_obj.put("Id", singleThemes_objt.getInt("Id"));
                    new_SingleThemes_obj.put("Cat_Id", singleThemes_objt.getInt("ci"));
                    new_SingleThemes_obj.put("App_Version", singleThemes_objt.getString("av"));

                    new_SingleThemes_obj.put("Theme_Name", singleThemes_objt.getString("tn"));
                    new_SingleThemes_obj.put("Theme_Info", singleThemes_objt.getString("ti"));
                    new_SingleThemes_obj.put("GameobjectName", singleThemes_objt.getString("g"));
                    new_SingleThemes_obj.put("Is_Preimum", singleThemes_objt.getString("ip"));

                    new_SingleThemes_obj.put("Theme_Counter", singleThemes_objt.getString("tc"));
                    new_SingleThemes_obj.put("isNewRealise", singleThemes_objt.getString("nr"));
                    new_SingleThemes_obj.put("Theme_lang", singleThemes_objt.getString("tl"));


                    // Prefixes are joined by plain concatenation, as in the other sections.
                    new_SingleThemes_obj.put("Theme_Bundle", str_bundlePath + Theme_Bundle);
                    new_SingleThemes_obj.put("Thumnail_Small", str_Thnail_small + New_Thumnail_Small);
                    allThemesArray2.put(new_SingleThemes_obj);
                    SingleCatThemes_Array2.put(new_SingleThemes_obj);

                }


                // "New" in any letter case is saved as "newRelease", and every other category
                // under its cn.
                if (!newCat_name.equalsIgnoreCase("New")) {
                    ThemeFileStore.saveVideoStoryJson(SingleCatThemes_Array2.toString(), newCat_name);
                } else {
                    ThemeFileStore.saveVideoStoryJson(SingleCatThemes_Array2.toString(), "newRelease");
                }
            }
            // Skipped when any earlier step threw.
            ThemeFileStore.saveTabJsonToVideoStoryFolder(Categories_Array2.toString());
            ThemeFileStore.saveVideoStoryJson(allThemesArray2.toString(), "searchlist");
            Logger.error("WhatsNewJson", allThemesArray2.toString());


        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    /**
     * Handles a response whose base paths sit at the top level and whose data is a flat array of
     * theme objects that already use output key names. It records two load timestamps, prefixes
     * thumbnail paths, and saves the array as "onlinesearchlist" through saveAssetJson. This is
     * the same save method parseThemesFor uses for "searchlist", with a different name.
     */
    public void parseOnlineSearchList(JSONObject jsObject, Context mContext) {
        try {
            // thumb_big_path is the prefix for Thumnail_Big. Both paths
            // are required, and a missing one aborts before the timestamps are stored.
            String str_Thnail_Big = jsObject.getString("thumb_big_path");
            // thumb_small_path is the prefix for Thumnail_Small.
            String str_Thnail_small = jsObject.getString("thumb_small_path");

            // The whole raw response is logged before any parsing of data.
            Logger.error("RetrofitResponce", jsObject.toString());
            Logger.debug("ShowAdCount", "setNewJsonData Call : ");


            // The time is formatted in the device's default time zone with a 24-hour clock.
            // Example: 2:05:09 in the afternoon becomes "14:05:09" after the date part.
            long milliSeconds = System.currentTimeMillis();
            Calendar calndr = Calendar.getInstance();
            calndr.setTimeInMillis(milliSeconds);
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            String dateForRow = dateFormat.format(calndr.getTime());
            Logger.error("dateforrow", dateForRow);

            // Both preferences are written before data is parsed. A malformed data array still
            // updates these timestamps, but nothing is saved for the list.
            PrefsHelper.obtain(mContext).putStringChecked("pref_key_timestamp", dateForRow);
            // This second currentTimeMillis call can differ by a few milliseconds from the value
            // formatted into pref_key_timestamp.
            PrefsHelper.obtain(mContext).putStringChecked("pref_last_load_time", String.valueOf(System.currentTimeMillis()));

            // Here data must be an array, unlike the section parsers, where it is an object.
            // getJSONArray throws if it is an object, and the method then ends in the catch.
            JSONArray themes_Array = jsObject.getJSONArray("data");
            Logger.error("setNewJsonData", "" + themes_Array);

            JSONArray allThemesArray = new JSONArray();
            JSONArray AllCategriesTheme_Array = new JSONArray();
            Logger.error("TotalTheme", themes_Array.toString());
            for (int t = 0; t < themes_Array.length(); t++) {

                JSONObject singleThemes_objt = themes_Array.getJSONObject(t);


                // Cat_Id, Thumnail_Big and Thumnail_Small must be present on every item. A missing
                // one throws mid-loop, and the list is not saved.
                String New_Cat_Id = singleThemes_objt.getString("Cat_Id");
                String New_Thumbnail_Big = singleThemes_objt.getString("Thumnail_Big");
                String New_Thumbnail_Small = singleThemes_objt.getString("Thumnail_Small");

                // Thumbnail paths are rewritten in place with their base URLs
                singleThemes_objt.put("Thumnail_Big", str_Thnail_Big + New_Thumbnail_Big);
                // Because the input objects are changed, the caller's jsObject holds the prefixed
                // paths afterwards. Passing the same object in again would prefix twice, for
                // example "thumbs/" + "thumbs/a.png".
                singleThemes_objt.put("Thumnail_Small", str_Thnail_small + New_Thumbnail_Small);
                // allThemesArray holds the same instances as the input array, so all other keys on
                // each item pass through unchanged.
                allThemesArray.put(singleThemes_objt);
            }
            Logger.info("vvb", "allThemesArray : " + allThemesArray.toString());
            // Reached only when every item parsed, so a failure leaves this list unsaved by the
            // call even though the timestamps above were already stored.
            ThemeFileStore.saveAssetJson(allThemesArray.toString(), "onlinesearchlist");
            Logger.error("new SearchList", allThemesArray.toString());

        } catch (JSONException e) {

            // The exception message is logged and the stack trace printed. The method returns
            // normally, so the caller is not told that the list was not saved.
            Logger.error("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }
    }
}
