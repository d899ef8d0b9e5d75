/*
 * Toggles preview playback for an offline track from the play/pause area. The background stage
 * decrypts the zip and unzips it, each step only when its output is missing. An unzip IOException
 * deletes the cached zip and sets unzipFailed. The UI stage stops when unzipFailed is set.
 * Otherwise it flips the row's selected state and icon, records or clears checkedTrackId, and
 * starts or stops playback through the adapter's AudioPlayer. It then rebinds the list.
 */
package app.particle;

import android.os.AsyncTask;

import com.beely.Lyrics.videomaker.videoeditor.R;

import java.io.File;
import java.io.IOException;

import app.bundle.BundleFiles;
import app.log.Logger;
import app.media.AudioPlayer;

public class PlayPauseCacheTask extends AsyncTask<Void, Void, Void> {
    public final PlayPauseClickListener listener;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    private boolean unzipFailed;

    public PlayPauseCacheTask(PlayPauseClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... voidArr) {
        if (!new File(this.listener.track.getZipCatchPath()).exists()) {
            SongSearchAdapter.decryptFile(this.listener.adapter.activity, new File(this.listener.track.getZipLocalPath()), new File(this.listener.track.getZipCatchPath()));
        }
        if (!new File(this.listener.track.getUnZipPath()).exists()) {
            try {
                BundleFiles.unzipBundle(new File(this.listener.track.getZipCatchPath()), new File(this.listener.track.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
                // Deleting the cached zip means the next tap decrypts it again instead of retrying
                // the same archive.
                new File(this.listener.track.getZipCatchPath()).delete();
                this.unzipFailed = true;
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void voidR) {
        super.onPostExecute(voidR);
        if (this.unzipFailed) {
            return;
        }
        // thumbImage's selected state serves as the row's playing flag: a selected row becomes
        // unselected with the play icon, and an unselected row the reverse.
        if (this.listener.holder.thumbImage.isSelected()) {
            this.listener.holder.thumbImage.setSelected(false);
            this.listener.holder.useText.setSelected(false);
            this.listener.holder.playPauseIcon.setImageResource(R.drawable.ic_play);
            this.listener.holder.useText.setSelected(false);
        } else {
            this.listener.holder.thumbImage.setSelected(true);
            this.listener.holder.useText.setSelected(true);
            this.listener.holder.playPauseIcon.setImageResource(R.drawable.ic_pause);
            this.listener.holder.useText.setSelected(true);
        }
        // This reads the state that was just flipped, so a row that is now selected takes the
        // start-playback branch.
        if (this.listener.holder.thumbImage.isSelected()) {
            // Uses the track captured at tap time, which stays valid after a refilter.
            this.listener.adapter.checkedTrackId = (int) this.listener.track.track_Id;
            Logger.debug("SELELLELLE", "cp" + this.listener.adapter.checkedTrackId + "==" + this.listener.position);
            if (this.listener.track.getTrack_data() != null) {
                try {
                    // playAudio gets true here and false in the else branch. The trailing 0 is the
                    // same in both calls.
                    SongSearchAdapter.getPlaybackManager(this.listener.adapter).playAudio(this.listener.track.getTrack_data(), true, 0);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                // savedIndex is updated only when the track path is not null and playback was
                // requested.
                AudioPlayer.savedIndex = this.listener.position;
            }
        } else {
            Logger.debug("SELELLELLE", "cp-1");
            // -1 is the no-selection value that onBindViewHolder checks before it compares track
            // ids.
            this.listener.adapter.checkedTrackId = -1;
            try {
                SongSearchAdapter.getPlaybackManager(this.listener.adapter).playAudio(this.listener.track.getTrack_data(), false, 0);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        // Rebinding every row clears the pause icon on other rows, because onBindViewHolder
        // recomputes each row from checkedTrackId and currentUrl.
        this.listener.adapter.notifyDataSetChanged();
    }
}
