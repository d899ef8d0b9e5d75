/*
 * Builds a PendingIntent that opens this activity carrying a notification id, and handles that
 * launch without showing any UI. When it starts, the activity cancels the notification with that
 * id, stores false under "notification_bar" in the shared preferences from PrefsHelper, and
 * finishes at once.
 */
package com.example.beely.insta_saver.activities;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.bundle.PrefsHelper;

import java.util.Objects;

public class NotificationActivityInsta extends AppCompatActivity {
    @SuppressLint("WrongConstant")
    public static PendingIntent createPendingIntent(int id, Context context) {
        Intent intent = new Intent(context, NotificationActivityInsta.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("AUTO_DOWNLOAD", id);
        // Using the id as the request code keeps PendingIntents for different ids separate, while
        // FLAG_CANCEL_CURRENT replaces any earlier one with the same id.
        return PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, -1 is passed to cancel; requireNonNull throws if no
        // NotificationManager is returned.
        Objects.requireNonNull((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(getIntent().getIntExtra("AUTO_DOWNLOAD", -1));
        SharedPreferences.Editor editor = PrefsHelper.obtain(this).getPreferences().edit();
        editor.apply();
        editor.putBoolean("notification_bar", false);
        // Only this apply writes the false flag; the earlier apply has no pending edits.
        editor.apply();
        finish();
    }
}
