package app.log;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class FontReplacer {

    /**
     * Replaces a static Typeface field with a font loaded from the assets.
     *
     * @param context           The context.
     * @param defaultFontNameToOverride The name of the static Typeface field to override.
     * @param customFontFileNameInAssets The file name of the font data in the assets directory. Must include the file extension.
     *                                  Like: YourCustomFont.ttf
     */
    public static void replaceSystemFont(final Context context, final String defaultFontNameToOverride, final String customFontFileNameInAssets)
    {
        final AssetManager assets = context.getAssets();

        final Typeface customFontTypeface = Typeface.createFromAsset(assets, customFontFileNameInAssets);

        FontReplacer.setTypefaceField(defaultFontNameToOverride, customFontTypeface);
    }


    /**
     * Overwrites a static Typeface field by reflection, so later reads of that field return
     * newTypeface. A missing or inaccessible field is only logged, and the old font stays.
     */
    public static void setTypefaceField(final String fieldName, final Typeface newTypeface){
        try {
            final Field staticField = Typeface.class.getDeclaredField(fieldName);
            staticField.setAccessible(true);
            // The null receiver is valid only because the field is static.
            staticField.set(null, newTypeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }



}
