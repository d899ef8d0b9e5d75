package media;

import android.content.Context;

/**
 * Holds the application context for loading the device's media. The files only construct it;
 * the images themselves are loaded by MyApplication.loadImagesFromMediaStore.
 */
public class MediaLoader {

    public final Context context;

    public MediaLoader(Context context) {
        this.context = context.getApplicationContext();
    }
}
