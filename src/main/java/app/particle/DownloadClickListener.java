/*
 * Handles the play/pause tap on a song row. A track that is available offline goes to a
 * PlayToggleTask, which prepares its files and toggles playback. Any other track starts
 * downloading after a network check, unless some row is already downloading or this track already
 * is. The adapter, position, track and holder are all captured when the row is bound.
 */
package app.particle;

import android.view.View;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.MusicData;

import app.media.AudioPlayer;

public class DownloadClickListener implements View.OnClickListener {
    public final SongListAdapter3.SongViewHolder holder;
    public final int position;
    public final MusicData track;
    public final SongListAdapter3 adapter;


    public DownloadClickListener(SongListAdapter3 adapter, int position, MusicData track, SongListAdapter3.SongViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.track = track;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        MyApplication.getInstance().clickCount++;
        // The offline test reads the adapter's list entry at the captured position, while the
        // download path below uses the captured track object.
        if (SongListAdapter3.getSongModel(adapter).musicList.get(position).isAvailableOffline) {
            new PlayToggleTask(this).execute();
        } else {

            AudioPlayer audioPlayer = new AudioPlayer();

            // Stops here when isNetworkOrWarn returns false, so nothing starts without a
            // connection.
            if (!audioPlayer.isNetworkOrWarn(SongListAdapter3.getContext(adapter), true)) {
                return;
            }

            if (MyApplication.isTrackDownloading) {
                Toast.makeText(SongListAdapter3.getContext(adapter), SongListAdapter3.getContext(adapter).getString(R.string.please_wait_untill), Toast.LENGTH_SHORT).show();
            } else if (!track.isDownloading) {
                // The global flag and the track's own flag are both set before downloadSong runs,
                // so further taps on this or any other row are refused. The row then swaps its
                // icon for a progress ring that starts at down_prg.
                MyApplication.isTrackDownloading = true;
                track.setDownloading(true);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
                holder.downloadProgress.setProgressAnimated((int) track.down_prg, 0);
                SongListAdapter3.getSongModel(adapter).downloadSong(track);
            }
        }
    }
}
