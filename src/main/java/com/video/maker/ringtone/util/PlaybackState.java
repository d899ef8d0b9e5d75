package com.video.maker.ringtone.util;

import android.content.Context;
import android.media.MediaPlayer;

import app.log.ConnectionChecker;

/**
 * The ringtone preview shared by all category pages: the one player, and the page and row that
 * it plays (-1 when none).
 */
public class PlaybackState {
    public static MediaPlayer mediaPlayer;
    public static int playingPosition = -1;
    public static int playingPage = -1;

    public static boolean isNetworkAvailable(Context context) {
        return ConnectionChecker.isOnline(context);
    }
}
