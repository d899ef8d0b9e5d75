/*
 * Static wrappers over android.util.Log that print nothing unless the shared enabled flag is set;
 * it starts false, so logging stays off until code turns it on.
 */
package app.log;

import android.util.Log;

public class Logger {

    public static boolean enabled;

    public static void debug(final String tag, final String message) {
        if (enabled) {
            // Concatenating with an empty string prints a null message as "null" instead of
            // passing null to Log.
            Log.d(tag, "" + message);
        }
    }

    public static void log(final String tag, final String message) {
        debug(tag, message);
    }

    public static void verbose(final String tag, final String message) {
        if (enabled) {
            Log.v(tag, "" + message);
        }
    }

    public static void info(final String tag, final String message) {
        if (enabled) {
            Log.i(tag, "" + message);
        }
    }

    public static void error(final String tag, final String message) {
        if (enabled) {
            Log.e(tag, "" + message);
        }
    }

    public static void warning(final String tag, final String message) {
        if (enabled) {
            Log.w(tag, "" + message);
        }
    }



}
