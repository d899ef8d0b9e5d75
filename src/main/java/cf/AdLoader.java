package cf;

import android.content.Context;

import app.bundle.PrefsHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The in-house ad feed: a JSON list of AdItem kept in the app's store under FEED_KEY. The
 * house banner takes the "Banner" entries, the house interstitial the "Int" entries. An absent
 * or unreadable feed gives an empty list.
 */
public class AdLoader {

    public static final String FEED_KEY = "pref_in_house_ads";

    public Context context;
    public ArrayList<AdItem> ads = new ArrayList<>();
    public boolean loaded;

    public AdLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * With refresh, the feed is read at once; otherwise on the first getAdsByType.
     */
    public AdLoader(Context context, boolean refresh) {
        this(context);
        if (refresh) {
            load();
        }
    }

    public void load() {
        ads = new ArrayList<>();
        try {
            String json = PrefsHelper.obtain(context).getString(FEED_KEY, "");
            if (!json.isEmpty()) {
                ArrayList<AdItem> items = new Gson().fromJson(json, new TypeToken<ArrayList<AdItem>>() {}.getType());
                if (items != null) {
                    ads = items;
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        loaded = true;
    }

    public boolean needsReload() {
        return !loaded || ads.isEmpty();
    }

    public void reset() {
        ads = new ArrayList<>();
        loaded = false;
    }

    public void destroy() {
        reset();
    }

    public ArrayList<AdItem> getAdsByType(String type) {
        if (!loaded) {
            load();
        }
        ArrayList<AdItem> result = new ArrayList<>();
        for (AdItem item : ads) {
            if (type.equalsIgnoreCase(item.getType())) {
                result.add(item);
            }
        }
        return result;
    }
}
