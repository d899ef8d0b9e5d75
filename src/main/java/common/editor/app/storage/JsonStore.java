/*
 * Saves and loads the wallpaper catalogue as JSON text files in the app's private files directory,
 * and turns that text into model lists. Every read and write goes through a name that fileFor maps
 * to a file in the WallpaperJson folder. The category list is stored under the fixed name
 * wallpaper_category, and each category's wallpapers under "wallpaper_" plus the category name.
 * Parsing the category list is all or nothing: any bad entry gives null. Parsing wallpapers skips
 * bad entries and never returns null.
 */
package common.editor.app.storage;

import android.content.Context;
import android.os.Environment;

import com.example.beely.application.MyApplication;
import com.example.beely.model.WallpaperCategoryModel;
import com.example.beely.model.WallpaperModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * The wallpaper catalogue saved on the device: the category list and each category's wallpapers,
 * one JSON file each in the app's private "WallpaperJson" folder.
 */
public class JsonStore {
    public static final String folder = "WallpaperJson";
    public static final String categoryFile = "wallpaper_category";

    /**
     * Maps a name to <filesDir>/WallpaperJson/<name>.json, so "wallpaper_Nature" becomes
     * .../WallpaperJson/wallpaper_Nature.json. The folder is created on any call that finds it
     * missing, so read and write need no setup step.
     */
    static File fileFor(Context context, String name) {
        File dir = new File(context.getFilesDir(), folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name + ".json");
    }

    /** The saved file's text, or null when it is missing or unreadable. */
    static String read(Context context, String name) {
        File file = fileFor(context, name);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream input = new FileInputStream(file)) {
            // The buffer is sized from the file length and filled in a loop, because a single read
            // may return fewer bytes than asked. The loop stops early at end of stream, and only
            // the bytes actually read are decoded.
            byte[] buffer = new byte[(int) file.length()];
            int read = 0;
            while (read < buffer.length) {
                int n = input.read(buffer, read, buffer.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(buffer, 0, read, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * FileWriter truncates, so this replaces any earlier file of that name. A failure is only
     * printed, so the caller gets no signal that nothing was saved.
     */
    static void write(Context context, String json, String name) {
        try (FileWriter writer = new FileWriter(fileFor(context, name))) {
            writer.write(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCategoryJson(Context context) {
        return read(context, categoryFile);
    }

    public static void saveCategoryJson(Context context, String json) {
        write(context, json, categoryFile);
    }

    /**
     * Wallpaper lists share the folder with the category list and are told apart by the
     * "wallpaper_" prefix on the name.
     */
    public static String getWallpaperJson(Context context, String name) {
        return read(context, "wallpaper_" + name);
    }

    public static void saveWallpaperJson(Context context, String json, String name) {
        write(context, json, "wallpaper_" + name);
    }

    /** The categories saved by saveCategoryJson (id, name, wallpaper_count); null when malformed. */
    public static ArrayList<WallpaperCategoryModel> readCategories(String json) {
        // A non-object entry, or a missing id, name or wallpaper_count, makes getJSONObject,
        // getInt or getString throw. The whole list is then dropped and null is returned.
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<WallpaperCategoryModel> categories = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                WallpaperCategoryModel category = new WallpaperCategoryModel(object.getInt("id"), object.getString("name"));
                category.setTotalCount(object.getInt("wallpaper_count"));
                categories.add(category);
            }
            return categories;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The wallpapers of one category, each with the path its full image is saved to once
     * downloaded: Pictures/<app folder>/<category>/<file name>. Malformed entries are skipped.
     */
    public static ArrayList<WallpaperModel> readWallpapers(String json, String categoryName) {
        ArrayList<WallpaperModel> wallpapers = new ArrayList<>();
        // Built before parsing from the public Pictures folder:
        // Pictures/<appFolderName>/<categoryName>.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                MyApplication.appFolderName + File.separator + categoryName);
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for a non-object entry. That entry, and any entry
                // without big_thumb, is skipped rather than ending the loop.
                JSONObject object = array.optJSONObject(i);
                if (object == null || !object.has("big_thumb")) {
                    continue;
                }
                WallpaperModel wallpaper = new WallpaperModel();
                String bigThumb = object.getString("big_thumb");
                wallpaper.setBigThumb(bigThumb);
                // The thumbnail falls back to the big image URL. The name falls back to the URL's
                // last path segment, so big_thumb "x/y/sea.jpg" gives the name "sea.jpg".
                wallpaper.setThumb(object.optString("small_thumb", bigThumb));
                wallpaper.setName(object.optString("name", new File(bigThumb).getName()));
                // The saved file keeps the URL's file name, so entries of one category that end in
                // the same file name share one saved path.
                wallpaper.setWallpaperSdcardPath(new File(dir, new File(bigThumb).getName()).getAbsolutePath());
                wallpapers.add(wallpaper);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return wallpapers;
    }
}
