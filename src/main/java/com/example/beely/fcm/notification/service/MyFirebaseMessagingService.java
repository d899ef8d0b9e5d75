/*
 * Turns Firebase Cloud Messaging pushes into local broadcasts, stored preferences or system
 * notifications. onMessageReceived sends a notification body to handleNotificationBody and a data
 * payload, parsed as JSON, to handlePushData, which reads AppName, AppDes, ImgUrl and TimeStamp
 * from a nested "data" object. When NotificationHelper reports the app as running, the message
 * goes out as a "pushNotification" local broadcast. Otherwise an update message is routed through
 * checkAppVersion to showUpdateNotification, and any other message is posted through
 * NotificationHelper with an intent that opens SplashScreen. onNewToken stores the token in the
 * "ah_firebase" preferences and then broadcasts "registrationComplete".
 */
package com.example.beely.fcm.notification.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.SplashScreen;
import com.example.beely.application.MyApplication;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;

import org.json.JSONException;
import org.json.JSONObject;

import notifications.NotificationHelper;

public class MyFirebaseMessagingService extends  FirebaseMessagingService {
    /**
     * Replaced by a new NotificationHelper on every showNotificationMessage call, so it holds the
     * helper of the latest posted message.
     */
    public NotificationHelper notifier;

    /**
     * Posts an update prompt under the fixed id 1003, so a newer prompt replaces one that is still
     * showing. Tapping it opens this package's store page: the market: URI if some activity
     * resolves it, otherwise the https URL.
     */
    public static void showUpdateNotification(Context context, int smallIcon, String title,
                                               String message) {
        NotificationManager notificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);
        String url;
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel is created only when it is absent, so these channel settings take effect
            // only on the first call.
            if (notificationManager.getNotificationChannel("com.photo.slideshow.birthdaywishes.appupdate_id") == null) {
                NotificationChannel channel;
                channel = new NotificationChannel("com.photo.slideshow.birthdaywishes.appupdate_id", "com.photo.slideshow.birthdaywishes.appupdate", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("com.photo.slideshow.birthdaywishes_appupdate_channel");
                channel.enableVibration(true);
                channel.setVibrationPattern(new long[]{0});
                notificationManager.createNotificationChannel(channel);
            }
            builder = new NotificationCompat.Builder(context, "com.photo.slideshow.birthdaywishes.appupdate_id");
            Intent intent = null;
            try {
                url = "market://details?id=" + context.getPackageName();
                intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                // When no installed app handles the market: scheme, throwing here sends control
                // into the catch, so both failure routes build the same https fallback.
                if (intent.resolveActivity(context.getPackageManager()) == null) throw new ActivityNotFoundException();
            } catch (ActivityNotFoundException e) {
                url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every update
            // prompt and refreshes its intent. FLAG_IMMUTABLE is added from API 23.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentTitle(title).setContentText(message).setSmallIcon(smallIcon).setDefaults(NotificationCompat.DEFAULT_ALL).setAutoCancel(true).setContentIntent(pendingIntent).setSound(null).setLargeIcon(
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon)).setVibrate
                    (new long[]{0});
        } else {
            // Below API 26 the channel id has no effect, so this branch sets PRIORITY_HIGH on the
            // builder in place of the channel importance.
            builder = new NotificationCompat.Builder(context, "com.photo.slideshow.birthdaywishes.appupdate_id");
            Intent intent = null;
            try {
                url = "market://details?id=" + context.getPackageName();
                intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                if (intent.resolveActivity(context.getPackageManager()) == null) throw new ActivityNotFoundException();
            } catch (ActivityNotFoundException e) {
                url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentTitle(title).setContentText(message).setSmallIcon(smallIcon).setDefaults(NotificationCompat.DEFAULT_ALL).setAutoCancel(true).setContentIntent(pendingIntent).setSound(null).setLargeIcon(
                    BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon)).setVibrate(new long[]{0}).setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        notificationManager.notify(1003, builder.build());
    }

    /**
     * Versions are compared part by part: "1.10" from the push against an installed "1.9"
     * gives 10 > 9 in the second part and shows the prompt, while an equal or lower value shows nothing. A
     * non-numeric playStoreVersion or versionName throws NumberFormatException, which this method
     * does not catch.
     */
    public static void checkAppVersion(String playStoreVersion, Context context, String pushTitle) {
        // A three-part value such as "1.2.3" is not a valid float, so it throws here even though
        // compareVersions could compare it.
        float playStoreVersionCode = Float.parseFloat(playStoreVersion);
        String title="Update Beely";
        String message="Update App and Enjoy new video theme!";
        // a push title of the form "title?message" overrides the default texts
        if(pushTitle.contains("?")){
            // The split must give exactly two parts. "Sale?Get it now" gives a new title and
            // message. "A?B?C" gives three parts and "A?" gives one, because split drops the
            // trailing empty part, so both keep the defaults. "?B" gives an empty title.
            String[] arrOfStr = pushTitle.split("\\?");
            if(arrOfStr.length==2){

                try{
                    title=arrOfStr[0];
                    message=arrOfStr[1];
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        try {
            String currentAppVersionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            // The parsed float is only logged. The decision at the comparison below uses the raw
            // strings.
            float currentAppVersionName2d = Float.parseFloat(currentAppVersionName);
            Log.d("VER", "playStoreVersionCode = " + playStoreVersionCode);
            Log.d("VER", "currentAppVersionName = " + currentAppVersionName2d);
            // The pushed version is stored before the comparison, so it is saved whether or not a
            // prompt is shown.
            PrefsHelper.obtain(context).putStringChecked
                    ("pref_key_latest_version", playStoreVersion);
            if (compareVersions(playStoreVersion, currentAppVersionName) > 0) {
                showUpdateNotification(context, R.drawable.icon_update, title, message);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1, 0 or 1 from a left-to-right numeric comparison of dot-separated parts. A missing
     * or blank part counts as 0. For example, "2" against "2.0.1" compares 2=2, then 0=0, then 0<1
     * and returns -1, while "2" against "2.0" returns 0. A part that is not an integer throws
     * NumberFormatException.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long va = i < pa.length && !pa[i].trim().isEmpty() ? Long.parseLong(pa[i].trim()) : 0;
            long vb = i < pb.length && !pb[i].trim().isEmpty() ? Long.parseLong(pb[i].trim()) : 0;
            if (va != vb) return va < vb ? -1 : 1;
        }
        return 0;
    }

    /**
     * Uses the key "pref_key_latest_app_version", which is not the "pref_key_latest_version" key
     * written by checkAppVersion.
     */
    public final void saveLatestAppVersion(String pushVersion) {
        PrefsHelper.obtain(this.getApplicationContext()).
                putStringChecked("pref_key_latest_app_version", pushVersion);
    }

    public final void sendRegistrationToServer(String token) {
        Log.e("Firebase", "sendRegistrationToServer called");
    }

    /**
     * setFlags replaces any flags already on the intent. NEW_TASK is needed to start an activity
     * from a service context, and CLEAR_TASK makes the target start in a fresh task.
     */
    public final void showNotificationMessage(Context context,
                                         String title, String message, String timeStamp, Intent intent) {
        this.notifier = new NotificationHelper(context);
        intent.setFlags
                (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.notifier.show(title, message, intent);
    }

    public final void showNotificationMessageWithBigImage
            (Context context, String title, String message, String timeStamp, Intent intent, String
                    imageUrl) {
        Log.d("Firebase", "showNotificationMessageWithBigImage Call");
        this.notifier = new NotificationHelper(context);
        intent.setFlags
                (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.notifier.showWithBigImage(title, message, intent, imageUrl);
    }

    /**
     * Mode 0 is MODE_PRIVATE. commit writes synchronously on the calling thread.
     */
    public final void saveRegistrationId(String token) {
        SharedPreferences sharedPref = getApplicationContext().
                getSharedPreferences("ah_firebase", 0);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("regId", token);
        editor.commit();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null)
            return;
        // The notification and data parts are handled independently. In the foreground, a message
        // carrying both can therefore send two "pushNotification" broadcasts.
        if (remoteMessage.getNotification() != null) {
            Log.e("Firebase", "Notification Body: " + remoteMessage.getNotification().getBody());
            handleNotificationBody(remoteMessage.getNotification().getBody());
        }
        if (remoteMessage.getData().size() > 0) {
            Log.e("Firebase", "Data Payload: " + remoteMessage.getData().toString());
            try {
                // Any parse failure or exception from handlePushData is logged here, and the
                // message is dropped without a notification.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                handlePushData(json);
            } catch (Exception e) {
                Log.e("Firebase", "Exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        Log.d("HHH", "refreshedToken received");
        // The token is saved before the broadcast, so "registrationComplete" listeners can also
        // read it from "ah_firebase" under "regId".
        saveRegistrationId(refreshedToken);
        sendRegistrationToServer(refreshedToken);
        Intent registrationComplete = new Intent("registrationComplete");
        registrationComplete.putExtra("token", refreshedToken);
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(registrationComplete);
    }

    /**
     * getString throws JSONException when any of the four fields is missing. That exception is
     * caught below before anything is stored, broadcast or shown, and the Theme_Name save is
     * skipped as well.
     */
    public final void handlePushData(JSONObject json) {
        Log.e("Firebase", "push json: " + json.toString());
        try {
            JSONObject data = json.getJSONObject("data");
            String appName = data.getString("AppName");
            String appDes = data.getString("AppDes");
            String ImgUrl = data.getString("ImgUrl");
            String TimeStamp = data.getString("TimeStamp");
            // A theme message is kept in notification.json, which the notifications list reads.
            if (data.has("Theme_Name")) {
                ThemeFileStore.saveNotificationData(getApplicationContext(), data.toString());
            }
            Intent resultIntent;
            // While the app is in the foreground, this branch only broadcasts and stores update
            // info, and no notification is posted.
            if (NotificationHelper.isAppRunning(this.getApplicationContext())) {
                Intent pushNotification = new Intent("pushNotification");
                pushNotification.putExtra("message", appDes);
                LocalBroadcastManager.getInstance(this)
                        .sendBroadcast(pushNotification);
                NotificationHelper notificationUtils = new NotificationHelper(this.getApplicationContext());
                notificationUtils.clearPending();
                // The match is exact and case-sensitive. Any other AppName is only broadcast while
                // in the foreground.
                if (appName.equals("Update Msg")) {
                    saveLatestAppVersion(ImgUrl);
                    saveLatestAppFeature(appDes);
                    Intent intent = new Intent(MyApplication.appUpdateAction);
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                }
            } else {
                resultIntent = new Intent(this.getApplicationContext(), SplashScreen.class);
                resultIntent.putExtra("details", "from notification");
                // The version reaches "pref_key_latest_app_version" twice, through putString and
                // again through saveLatestAppVersion. TimeStamp is passed as checkAppVersion's
                // pushTitle, so "Title?Message" there customizes the prompt. A
                // NumberFormatException from checkAppVersion lands in the generic catch below.
                if (appName.equals("Update Msg")) {
                    // for update messages the ImgUrl field carries the version and TimeStamp the texts
                    PrefsHelper.obtain(this).putString
                            ("pref_key_latest_app_version", ImgUrl);
                    PrefsHelper.obtain(this).putString("pref_key_description", appDes);
                    saveLatestAppVersion(ImgUrl);
                    saveLatestAppFeature(appDes);
                    this.checkAppVersion(ImgUrl, this.getApplicationContext(), TimeStamp);
                } else {
                    // getString does not return null, so this chooses between an empty ImgUrl,
                    // which gives a plain notification, and a non-empty one, which gives the
                    // big-image style.
                    if (TextUtils.isEmpty(ImgUrl)) {
                        showNotificationMessage(this.getApplicationContext(), appName, appDes, TimeStamp, resultIntent);
                    } else {
                        showNotificationMessageWithBigImage(this.getApplicationContext(), appName, appDes, TimeStamp, resultIntent, ImgUrl);
                    }
                }
            }

        } catch (JSONException e) {
            Log.e("Firebase", "Json Exception: " + e.getMessage());
        } catch (Exception e) {
            Log.e("Firebase", "Exception: " + e.getMessage());
        }
    }

    public final void handleNotificationBody(String message) {
        // This uses the same check as handlePushData. In the background, a notification-only
        // message does nothing here.
        if (NotificationHelper.isAppRunning(this.getApplicationContext())) {
            Intent pushNotification = new Intent("pushNotification");
            // The broadcast extra carries the notification body, while handlePushData sends AppDes
            // under the same "message" key.
            pushNotification.putExtra("message", message);
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(pushNotification);
            NotificationHelper notificationUtils = new NotificationHelper(this.getApplicationContext());
            notificationUtils.clearPending();
        }
    }

    /**
     * Stored under "pref_key_latest_app_feature", next to the version saved by
     * saveLatestAppVersion.
     */
    public final void saveLatestAppFeature(String pushFeature) {
        PrefsHelper.obtain(this.getApplicationContext()).
                putStringChecked("pref_key_latest_app_feature", pushFeature);
    }
}
