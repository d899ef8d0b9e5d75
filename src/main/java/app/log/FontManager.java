/*
 * Loads asset fonts into a shared name-keyed cache and, through a LayoutInflater factory, builds
 * each inflated view itself and gives every TextView, including subclasses such as Button, the
 * rubik_regular.ttf face.
 */
package app.log;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontManager {

    /**
     * Static and unsynchronized, keyed by the file name under assets/fonts; each typeface is
     * created once and reused for the life of the process.
     */
    public static Map<String, Typeface> fontCache = new HashMap<String, Typeface>();

    // Loads typeface from cache by font name if exists, otherwise from the assets' fonts folder.
    public static Typeface loadTypeface(Context context, String fontName) {
        Typeface typeface = fontCache.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/" + fontName);
            fontCache.put(fontName, typeface);
        }
        return typeface;
    }

    // Installs a factory so when the activity inflated the layout file my
    // factory will get callbacks
    public static void installFontFactory(final Activity activity) {
        LayoutInflater li = activity.getLayoutInflater();
        // Returning null from onCreateView lets the inflater fall back to its own creation, which
        // happens when createViewByName fails.
        LayoutInflater.Factory factory = new LayoutInflater.Factory() {

            @Override
            public View onCreateView(String name, Context context,
                                     AttributeSet attrs) {
                View view = createViewByName(name, context, attrs);
                if (view instanceof TextView) {
                    applyFont((TextView) view, activity);
                }
                return view;
            }
        };
        // An inflater accepts only one factory, so this throws IllegalStateException if one is
        // already set; it must be installed before the layout is inflated to take effect.
        li.setFactory(factory);
    }

    // Applies the rubik_regular.ttf font to the text view
    public static void applyFont(TextView tv, Context c) {
        Typeface typeface = loadTypeface(c,  "rubik_regular.ttf");
        tv.setTypeface(typeface);
    }

    // Create view
    public static View createViewByName(String name, Context context, AttributeSet attrs) {
        LayoutInflater li = LayoutInflater.from(context);
        View v = null;
        try {
            // The name is tried as given first, which covers fully qualified custom views; a bare
            // tag like Button fails and is retried as android.widget.Button, and names from other
            // packages fail both and return null.
            v = li.createView(name, null, attrs);
        } catch (Exception e) {
            try {
                v = li.createView("android.widget." + name, null, attrs);
            } catch (Exception e1) {
            }
        }
        return v;
    }
}
