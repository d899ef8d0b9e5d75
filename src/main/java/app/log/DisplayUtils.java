package app.log;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels. init keeps the application's display metrics, which are used when a
 * caller has no context at hand.
 */
public class DisplayUtils {

    public static DisplayMetrics displayMetrics;

    public static void init(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    private static DisplayMetrics metrics(Context context) {
        return context != null ? context.getResources().getDisplayMetrics() : displayMetrics;
    }

    /**
     * Converts dp to whole pixels, rounded to the nearest.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * metrics(context).density);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }
}
