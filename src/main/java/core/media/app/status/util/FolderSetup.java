package core.media.app.status.util;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

/**
 * The folders of the status saver: where WhatsApp keeps the statuses it has shown, and where the
 * saver keeps the ones the user saved.
 */
public class FolderSetup {

    public static File savedFolder() {
        return new File(Environment.getExternalStorageDirectory(), "Lumora/Lumora Status Saver");
    }

    /** WhatsApp's status folders: the one of Android 11 and later first, then the older one. */
    public static File[] statusFolders() {
        File root = Environment.getExternalStorageDirectory();
        return new File[]{
                new File(root, "Android/media/com.whatsapp/WhatsApp/Media/.Statuses"),
                new File(root, "WhatsApp/Media/.Statuses")};
    }

    /** Creates the saved folder, with its parents, when missing. */
    public static void setup(Activity activity) {
        savedFolder().mkdirs();
    }
}
