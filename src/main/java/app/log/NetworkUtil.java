/*
 * Holds static file locations resolved once at class load, the external storage root and the app
 * folder named by MyApplication.appFolderName under it, and a network check that treats any
 * non-null active network as available.
 */
package app.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.example.beely.application.MyApplication;

import java.io.File;

public class NetworkUtil {
    public static File externalDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
    public static File appDataFile = new File(externalDir, MyApplication.appFolderName);
    public static long timestamp = 0;

    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connectivityManager = null;
        try {
            connectivityManager
                    = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }


}
