package app.bundle;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one key-value store. The remote settings that MyApplication copies in, the banner
 * and ad switches that the screens read, and the app's own state all live in one
 * SharedPreferences file, so a value written under a key is read back under the same key from
 * any screen. A key that was never written reads as the default the caller passes.
 */
public class PrefsHelper {

    public static final String PREFS_NAME = "app_prefs";

    private final SharedPreferences preferences;

    private PrefsHelper(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PrefsHelper obtain(Context context) {
        return new PrefsHelper(context);
    }

    public static PrefsHelper getInstance(Context context) {
        return obtain(context);
    }

    public static PrefsHelper get(Context context) {
        return obtain(context);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Writes at once (commit) and returns whether the value was stored.
     */
    public boolean putStringChecked(String key, String value) {
        return preferences.edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
