package app.video.core.analytics.event.helper;

import android.app.Activity;
import android.os.Bundle;

import com.example.beely.application.MyApplication;

/** Screen events for the app's analytics. */
public class AnalyticsHelper {

    /** Logs that the activity's screen is shown, named by its class. */
    public static void start(Activity activity) {
        Bundle params = new Bundle();
        params.putString("screen_name", activity.getClass().getSimpleName());
        params.putString("screen_class", activity.getClass().getName());
        MyApplication.getInstance().logAnalyticsEvent("screen_view", params);
    }
}
