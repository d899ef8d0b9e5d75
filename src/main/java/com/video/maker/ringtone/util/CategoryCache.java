package com.video.maker.ringtone.util;

import com.example.beely.application.MyApplication;
import com.video.maker.ringtone.model.CategoryItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * The ringtone catalogue saved on the device: the category list and each category's sounds, one
 * JSON file each in their own folder beside the song lists (asset_theam_ringtone), so that the
 * ringtone "searchlist" does not replace the song search list.
 */
public class CategoryCache {
    public static final String folder = "asset_theam_ringtone";
    public static final String categoryFile = "all_category_json";

    public static File fileFor(String name) {
        File dir = new File(MyApplication.getInstance().getFilesDir().getParent(), folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name + ".json");
    }

    /** Returns the saved file's text, or null when it is missing or unreadable. */
    public static String read(String name) {
        File file = fileFor(name);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream input = new FileInputStream(file)) {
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

    public static void write(String json, String name) {
        try (FileWriter writer = new FileWriter(fileFor(name))) {
            writer.write(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCategoryJson() {
        return read(categoryFile);
    }

    public static void saveCategoryJson(String json) {
        write(json, categoryFile);
    }

    public static void saveSounds(String json, String name) {
        write(json, name);
    }

    public static String loadSounds(String name) {
        return read(name);
    }

    /** Reads the saved category list; null when the JSON is malformed. */
    public static ArrayList<CategoryItem> parseCategories(String json) {
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<CategoryItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                CategoryItem item = new CategoryItem();
                item.id = object.getString("Sound_Category_Id");
                item.name = object.getString("Category_Name");
                item.totalCount = object.optString("sound_total_count", "");
                items.add(item);
            }
            return items;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
