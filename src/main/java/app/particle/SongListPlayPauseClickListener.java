/*
 * Handles the play/pause control of a song row. An offline track goes to PlayPauseTask. Otherwise
 * the control follows the same download steps as a row tap: a network check, then the shared
 * downloadRunning flag, then the track's own downloading flag.
 */
package app.particle;

import android.view.View;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.MusicData;

import app.media.AudioPlayer;
import app.log.Logger;

public class SongListPlayPauseClickListener implements View.OnClickListener
{
    public final int position;
    public final SongListAdapter2.SongViewHolder holder;
    public final SongListAdapter2 adapter;
    public final MusicData track;

    public SongListPlayPauseClickListener(
            SongListAdapter2 adapter,
            int position,
            MusicData track,
            SongListAdapter2.SongViewHolder holder
    )
    {
        this.adapter = adapter;
        this.position = position;
        this.track = track;
        this.holder = holder;
    }


    @Override
    public void onClick(View view)
    {
        MyApplication.getInstance().clickCount++;
        // The bind-time position is checked against the current list size first, so a shrunken
        // displayList does not throw.
        if (this.position >= this.adapter.activity.displayList.size()) return;
        if (this.adapter.activity.displayList.get(this.position).isAvailableOffline)
        {
            Logger.debug("SELELLELLEPOS", "cp" + adapter.selectedTrackId+ "=="+position);
            // PlayPauseTask receives this listener and can reach its public adapter, holder,
            // position and track.
            new PlayPauseTask(this).execute();
        }
        else if (new AudioPlayer().isNetworkOrWarn(this.adapter.activity, true))
        {
            // While another song download runs, the tap only shows a toast and this track is not
            // queued.
            if (MyApplication.downloadRunning)
            {
                Toast.makeText(
                        this.adapter.activity,
                        this.adapter.activity.getString(R.string.please_wait_untill),
                        Toast.LENGTH_SHORT
                ).show();
            }
            else if (!this.track.isDownloading)
            {
                // downloadSong gets the captured track, while the offline check above used the
                // displayList entry at the same position.
                MyApplication.downloadRunning = true;
                this.track.setDownloading(true);
                this.holder.downloadIcon.setVisibility(View.GONE);
                this.holder.downloadProgress.setVisibility(View.VISIBLE);
                this.holder.downloadProgress.setProgress(0.0f);
                adapter.activity.downloadSong(this.track);
            }
        }
    }
}
