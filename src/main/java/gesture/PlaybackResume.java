package gesture;

import android.content.Context;
import android.content.SharedPreferences;

import app.bundle.PrefsHelper;

/**
 * Remembers where each creation stopped playing, so the player can offer to resume there, and
 * whether the user chose to skip that offer. Kept in the app's one store, PrefsHelper.
 */
public class PlaybackResume {
    static final String POSITION = "resume_position_";
    static final String PLAYED = "resume_played_";
    static final String BY_DEFAULT = "resume_by_default";

    static SharedPreferences prefs(Context context) {
        return PrefsHelper.obtain(context).getPreferences();
    }

    public static void saveProgress(Context context, int position, String videoId) {
        prefs(context).edit().putLong(POSITION + videoId, position).apply();
    }

    public static void markPlayed(Context context, Boolean played, String videoId) {
        prefs(context).edit().putBoolean(PLAYED + videoId, played).apply();
    }

    /** The position saved for the video, or -1 when none was saved. */
    public static long getSavedPosition(Context context, String videoId) {
        return prefs(context).getLong(POSITION + videoId, -1);
    }

    /** True once the user ticked "Use by default": the resume question is no longer asked. */
    public static boolean isResumeDisabled(Context context) {
        return prefs(context).getBoolean(BY_DEFAULT, false);
    }

    public static void setResumeByDefault(Context context, boolean byDefault) {
        prefs(context).edit().putBoolean(BY_DEFAULT, byDefault).apply();
    }
}
