/*
 * Handles a tap on a song row's main area. Before anything else, the track serialized to JSON is
 * stored in MyApplication.thumbnailPath. A track available offline goes to a TrackExtractTask,
 * which prepares its files and hands it to useTrack. Any other track starts downloading, with the
 * same network check and global download gate as the play/pause button.
 */
package app.particle;

import android.view.View;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.MusicData;
import com.google.gson.Gson;

import app.media.AudioPlayer;

public class TrackClickListener implements View.OnClickListener {
    public final SongListAdapter3.SongViewHolder holder;
    public final MusicData track;
    public final SongListAdapter3 adapter;
    public final int position;


    public TrackClickListener(SongListAdapter3 adapter, MusicData track, int position, SongListAdapter3.SongViewHolder holder) {
        this.adapter = adapter;
        this.track = track;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        MyApplication.thumbnailPath = (new Gson().toJson(track)).toString();
        MyApplication.getInstance().clickCount++;

        // The offline test reads the adapter's list entry at the captured position, while the
        // download path uses the captured track object.
        if (SongListAdapter3.getSongModel(adapter).musicList.get(position).isAvailableOffline) {
            new TrackExtractTask(this).execute();

        } else {
            if (!new AudioPlayer().isNetworkOrWarn(SongListAdapter3.getContext(adapter), true)) {
                return;
            }

            if (MyApplication.isTrackDownloading) {
                Toast.makeText(SongListAdapter3.getContext(adapter), SongListAdapter3.getContext(adapter).getString(R.string.please_wait_untill), Toast.LENGTH_SHORT).show();
            } else if (!track.isDownloading) {
                // Both flags are set before downloadSong runs, so further taps on any row show the
                // please-wait toast or do nothing.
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
