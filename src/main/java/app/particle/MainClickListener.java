/*
 * Holds the adapter, position, track and holder captured by one bind of a row. MainCacheTask later
 * reads these same fields after its background work finishes. The download branch sets the shared
 * isSongDownloading flag and the track's own downloading flag before calling the activity's
 * downloadSong. It also replaces the row's download icon with a progress ring that starts at zero.
 */
package app.particle;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.MusicData;

import app.log.Logger;
import app.media.AudioPlayer;

/**
 * Row tap handler. An offline track is decrypted and unzipped, then passed to prepareTrack. Any
 * other track starts a download, subject to the app-wide isSongDownloading gate.
 */
public class MainClickListener implements View.OnClickListener {
    public final SongSearchAdapter adapter;
    public final int position;
    public final MusicData track;
    public final SongSearchAdapter.ItemViewHolder holder;

    public MainClickListener(SongSearchAdapter adapter, int position, MusicData track, SongSearchAdapter.ItemViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.track = track;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The count goes up before the checks, so taps that are ignored below are counted too.
        MyApplication.getInstance().clickCount++;
        // Example: a row bound at position 5 after the list was filtered down to 3 entries gives 5
        // >= 3, so the tap does nothing.
        if (this.position >= this.adapter.activity.visibleSongs.size()) {
            return;
        }
        if (this.track.isAvailableOffline) {
            Logger.debug("SELELLELLEPOS", "cp" + this.adapter.checkedTrackId + "==" + this.position);
            new MainCacheTask(this).execute(new Void[0]);
        } else if (new AudioPlayer().isNetworkOrWarn(this.adapter.activity, true)) {
            if (MyApplication.isSongDownloading) {
                Activity activity = this.adapter.activity;
                Toast.makeText(activity, activity.getString(R.string.please_wait_untill) , Toast.LENGTH_SHORT).show();
            } else if (!this.track.isDownloading) {
                MyApplication.isSongDownloading = true;
                this.track.setDownloading(true);
                this.holder.downloadIcon.setVisibility(View.GONE);
                this.holder.downloadProgress.setVisibility(View.VISIBLE);
                // The ring is reset to zero before downloadSong is called, so it starts empty for
                // this download.
                this.holder.downloadProgress.setProgress(0.0f);
                this.adapter.activity.downloadSong(this.track);
            }
        }
    }
}
