/*
 * Answers whether the device has an active network through the static isOnline check, and wraps it
 * in an instance method that logs the check and can show a short toast when offline.
 */
package app.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class ConnectionChecker {
    //RETURN TRUE IF ONLINE
    public static boolean isOnline(Context context) {

        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
        }

        // Any non-null active network counts as online; its connected state and internet
        // reachability are not examined.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null;
    }











    public boolean checkConnectivity2(Context context, boolean showAlert) {
        Logger.debug("PREE", "checkConnectivity() start");
        if (isOnline(context)) {
            Logger.debug("PREE", "checkConnectivity() End true");
            return true;
        }
        else {
            // The toast needs showAlert; the return value is the same either way.
            if (showAlert)
                Toast.makeText(context,"No internet connection !!!",Toast.LENGTH_SHORT).show();

            Logger.debug("PREE", "checkConnectivity() End false");
            return false;
        }
    }

}
