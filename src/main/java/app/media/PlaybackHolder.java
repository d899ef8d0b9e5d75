/*
 * Pairs a new AudioPlayer with a Handler; the player's playback state is static and shared.
 */
package app.media;

import android.os.Handler;

public class PlaybackHolder {

    public AudioPlayer audioPlayer= new AudioPlayer();
    public Handler handler = new Handler();
}
