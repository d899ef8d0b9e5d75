/*
 * Robolectric tests of the push messaging service. RemoteMessage objects are built from bundles
 * the way Firebase delivers them, and the tests check the visible results: a posted notification,
 * the notification list, saved preferences and local broadcasts. appInForeground sets the single
 * running process that the service sees, and listen records every local broadcast for the given
 * actions into one list. Delivery through LocalBroadcastManager is posted to the main looper, so
 * tests that expect broadcasts idle it first.
 */
package com.example.beely.fcm.notification.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.NewNotificationActivity;
import com.example.beely.activity.SplashScreen;
import com.example.beely.application.MyApplication;
import com.google.firebase.messaging.RemoteMessage;

import app.bundle.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * JUnit makes a new test instance for each test, so each test starts with its own empty
     * broadcast list.
     */
    final Application app = RuntimeEnvironment.getApplication();
    final List<Intent> broadcasts = new ArrayList<>();

    /** A data message as Firebase hands it over: one "data" key holding the JSON, sent to the topic. */
    static RemoteMessage message(String appName, String imgUrl) {
        Bundle extras = new Bundle();
        extras.putString("from", "/topics/all");
        // The JSON is built by plain concatenation with no escaping, so the arguments must not
        // contain quotes or backslashes.
        extras.putString("data", "{\"AppName\":\"" + appName + "\",\"AppDes\":\"New themes\",\"ImgUrl\":\"" + imgUrl + "\",\"TimeStamp\":\"Update?Now\"}");
        return new RemoteMessage(extras);
    }

    void appInForeground(boolean foreground) {
        // The process list is replaced with one entry for this package, marked foreground or
        // cached, so the service's foreground check sees only that.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    void listen(String... actions) {
        for (String action : actions) {
            // One receiver is registered per action, and each appends to the shared list, so the
            // list follows delivery order across all the actions.
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    broadcasts.add(intent);
                }
            }, new IntentFilter(action));
        }
    }

    /**
     * In the background, a message with an empty image url should post one notification with the
     * app icon. Tapping it should open the splash screen with the "details" extra set to "from
     * notification".
     */
    @Test
    public void dataMessageInTheBackgroundPostsANotificationThatOpensTheSplash() {
        appInForeground(false);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        service.onMessageReceived(message("New Themes", ""));

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // A phone refuses a notification without a small icon: it is the app's icon.
        assertEquals(R.drawable.app_icon, posted.get(0).getSmallIcon().getResId());
        // The shadow of the pending intent exposes the intent it wraps, so the test can check its
        // target and extras.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), open.getComponent().getClassName());
        assertEquals("from notification", open.getStringExtra("details"));
    }

    /**
     * A message carrying a theme's fields, delivered in the background, should appear as one item
     * on the notification list screen.
     */
    @Test
    public void themeMessageIsListedInTheNotifications() {
        appInForeground(false);
        Bundle extras = new Bundle();
        extras.putString("from", "/topics/all");
        extras.putString("data", "{\"AppName\":\"New theme\",\"AppDes\":\"Balloons\",\"ImgUrl\":\"\",\"TimeStamp\":\"\",\"Thumnail_Big\":\"http://127.0.0.1/b/Balloon.png\","
                + "\"Thumnail_Small\":\"http://127.0.0.1/s/Balloon.png\",\"Id\":\"5901\",\"Theme_Name\":\"Balloon\",\"GameobjectName\":\"G5901\",\"Is_Preimum\":\"0\","
                + "\"Theme_Tag\":\"PSS\",\"TiTle\":\"Balloons\",\"SubTiTle\":\"New theme\"}");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(extras));

        NewNotificationActivity list = Robolectric.buildActivity(NewNotificationActivity.class).setup().get();
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rvNavigation)).getAdapter().getItemCount());
    }

    /**
     * With the app in the foreground, an "Update Msg" message stores its ImgUrl value "9.5" as the
     * latest version. It then broadcasts the message text and the update action in that order, and
     * posts no notification.
     */
    @Test
    public void updateMessageInTheForegroundStoresTheVersionAndTellsTheScreens() {
        appInForeground(true);
        listen("pushNotification", MyApplication.appUpdateAction);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        service.onMessageReceived(message("Update Msg", "9.5"));
        // Without this idle the local broadcasts would still be queued and the list would be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("9.5", PrefsHelper.obtain(app).getString("pref_key_latest_app_version", ""));
        assertEquals(2, broadcasts.size());
        assertEquals("New themes", broadcasts.get(0).getStringExtra("message"));
        assertEquals(MyApplication.appUpdateAction, broadcasts.get(1).getAction());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    /**
     * A new token should reach receivers of "registrationComplete" as the "token" extra.
     */
    @Test
    public void newTokenIsBroadcast() {
        listen("registrationComplete");

        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("token-1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, broadcasts.size());
        assertEquals("token-1", broadcasts.get(0).getStringExtra("token"));
    }
}
