/*
 * Builds push-message notifications whose tap starts the given intent, optionally with a picture
 * downloaded from a URL, and posts them on one high-importance channel. The channel is created
 * lazily on the first post. Every notification uses the same id, so a new one replaces the one
 * still shown. A static check also reports whether one of the app's processes is in the
 * foreground.
 */
package notifications;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import app.log.Logger;

/** Posts the push messages as notifications that open the given intent when tapped. */
public class NotificationHelper {

    static final String CHANNEL_ID = "push_messages";
    /**
     * One fixed id for every message, so at most one of these notifications is shown at a time.
     */
    static final int NOTIFICATION_ID = 100;

    final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public void show(String title, String message, Intent intent) {
        post(builder(title, message, intent).setStyle(new NotificationCompat.BigTextStyle().bigText(message)));
    }

    /** With the picture at imageUrl below the text; without it when the picture can't be loaded. */
    public void showWithBigImage(String title, String message, Intent intent, String imageUrl) {
        Bitmap picture = null;
        // Downloads synchronously, so this method must not run on the main thread.
        try (InputStream input = new URL(imageUrl).openStream()) {
            picture = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            Logger.error("NotificationHelper", "picture not loaded: " + e);
        }
        // picture is still null both when the download threw and when BitmapFactory could not
        // decode the bytes; either way the text-only notification is posted.
        if (picture == null) {
            show(title, message, intent);
            return;
        }
        post(builder(title, message, intent).setLargeIcon(picture)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(message)));
    }

    /** Removes the app's notifications that are still shown. */
    public void clearPending() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /** True while one of the app's processes runs in the foreground, where its screens show. */
    public static boolean isAppRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // getRunningAppProcesses may return null, which is treated here as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // A process counts only if it is in the foreground and its package list includes this
            // app's package.
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && process.pkgList != null && Arrays.asList(process.pkgList).contains(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    NotificationCompat.Builder builder(String title, String message, Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new message
        // replaces the extras of the previous one. FLAG_IMMUTABLE exists from API 23 and is needed
        // on Android 12 and later, which require the mutability to be stated.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
    }

    void post(NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8 (API 26), so the channel is created
        // there once, on the first post.
        if (Build.VERSION.SDK_INT >= 26 && manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_HIGH));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
