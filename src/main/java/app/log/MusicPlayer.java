/*
 * Wraps a single MediaPlayer: setUri stores a source, prepare loads it synchronously with looping
 * on, and play, pause and stop act only when the playing state calls for it.
 */
package app.log;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.example.beely.activity.LocalMusicPagerActivity;

public class MusicPlayer
{
    public Uri uri = null;

    public MediaPlayer player = new MediaPlayer();
    public     AssetManager assets;
    public Context context;
    public MusicPlayer(Context context)
    {
        assets = context.getAssets();
        this.context = context;
    }

    public Uri getUri()
    {
        return uri;
    }

    public int getPosition()
    {
        int pos = 0;
        pos = player.getCurrentPosition();
        return pos;

    }
    public boolean isPlaying()
    {
        return player.isPlaying();
    }

    public void play()
    {
        if(!player.isPlaying())
        {
            player.start();
        }
    }
    public void pause()
    {
        if(player.isPlaying())
        {
            player.pause();
        }
    }

    public void seekTo(long startTime)
    {
        // The millisecond position is cast to int, so values above Integer.MAX_VALUE wrap.
        player.seekTo((int)startTime);
    }


    public void setUri(Uri uri)
    {
        this.uri = uri;
    }
    public void prepare()
    {
        // reset returns the player to the idle state, which setDataSource needs when a previous
        // source was loaded.
        player.reset();

        try
        {
            player.setDataSource(context,uri);
        player.prepare();
            player.setLooping(true);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // While playerReleased is false, the prepared callback only sets the flag and does
                // not start playback; once it is true, later callbacks start playing.
                if (LocalMusicPagerActivity.playerReleased)
                    mediaPlayer.start();
                else
                    LocalMusicPagerActivity.playerReleased = true;

            }
        });

        }
        catch (Exception e)
        {
            // A source that cannot be opened is printed here and leaves the player unprepared.
            e.printStackTrace();

        }

    }
    public void stop()
    {
        if(player.isPlaying())
        {
            player.stop();
        }
    }
}
