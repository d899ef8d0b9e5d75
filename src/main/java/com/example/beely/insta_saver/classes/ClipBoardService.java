/*
 * Registers one clipboard listener for the service's lifetime, adding it in onCreate and removing
 * it in onDestroy. Each clipboard change reads the first clip item's text and, if that text is an
 * Instagram post or reel link, brings up the saver activity. Nothing binds to the service; it is
 * only started and stopped.
 */
package com.example.beely.insta_saver.classes;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;

import com.example.beely.insta_saver.activities.MainActivityInstaSaver;

/**
 * Watches the clipboard while auto download is on: when an Instagram post or reel link is
 * copied, it opens the Instagram saver with "from_service", which fetches the copied link.
 */
public class ClipBoardService extends Service {
    public ClipboardManager clipboard;
    /**
     * Kept in a field so the same instance can be removed in onDestroy, since a new method
     * reference would be a different object.
     */
    public final ClipboardManager.OnPrimaryClipChangedListener listener = this::onClipChanged;

    @Override
    public void onCreate() {
        super.onCreate();
        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.addPrimaryClipChangedListener(listener);
        }
    }

    void onClipChanged() {
        ClipData clip = clipboard.getPrimaryClip();
        // Null clips, clips with no items, and items without text are all ignored.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        String text = clip.getItemAt(0).getText().toString().trim();
        if (text.matches("https://www.instagram.com/p/(.*)") || text.matches("https://www.instagram.com/reel/(.*)")) {
            // NEW_TASK is required to start an activity from a service context, and SINGLE_TOP
            // reuses the saver if it is already on top rather than stacking another copy.
            startActivity(new Intent(this, MainActivityInstaSaver.class)
                    .putExtra("from_service", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed, so watching
        // resumes without the switch being touched again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (clipboard != null) {
            clipboard.removePrimaryClipChangedListener(listener);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
