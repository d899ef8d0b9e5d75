package core.media.app.status.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The storage access the status saver needs to read WhatsApp's status folder and write its own:
 * READ/WRITE_EXTERNAL_STORAGE up to Android 12, the media permissions from Android 13.
 */
public class StoragePermissions {

    public static String[] permissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /** Asks for the access once, when it is missing. */
    public static void prepare(Activity activity) {
        if (!hasAccess(activity)) {
            requestAccess(activity, 11001);
        }
    }

    public static boolean hasAccess(Activity activity) {
        for (String permission : permissions()) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True when the system would show a rationale, i.e. the user denied once without "never ask". */
    public static boolean shouldExplain(Activity activity) {
        for (String permission : permissions()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static void requestAccess(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions(), requestCode);
    }
}
