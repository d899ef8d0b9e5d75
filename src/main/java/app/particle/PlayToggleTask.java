/*
 * Prepares an offline track away from the main thread, then toggles its playback on the main
 * thread. The local zip is decrypted into the cache path only if that file is missing, and it is
 * unzipped into the unzip path only if that folder is missing. If unzipping throws, the cached zip
 * is deleted and a flag is set, so onPostExecute shows a toast and stops. Otherwise the row's
 * selected state flips, and playback starts or stops through the adapter's shared player before
 * every row is redrawn.
 */
package app.particle;

import android.os.AsyncTask;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.MainActivity;

import java.io.File;
import java.io.IOException;

import app.bundle.BundleFiles;
import app.media.AudioPlayer;

public class PlayToggleTask extends AsyncTask<Void, Void, Void> {
    public final DownloadClickListener listener;
    private boolean unzipFailed;

    public PlayToggleTask(DownloadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... voids) {
        File catchZip = new File(listener.track.getZipCatchPath());
        if (!catchZip.exists()) {
            // An existing cached zip is reused as it is, whatever its content.
            BundleFiles.decryptFile(SongListAdapter3.getContext(listener.adapter), new File(listener.track.getZipLocalPath()), new File(listener.track.getZipCatchPath()));
        }
        File catchUnZip = new File(listener.track.getUnZipPath());
        if (!catchUnZip.exists()) {
            try {
                BundleFiles.unzipBundle(new File(listener.track.getZipCatchPath()), new File(listener.track.getUnZipPath()));
            } catch (IOException e1) {
                e1.printStackTrace();
                // Deleting the cached zip makes the existence check above fail on the next tap, so
                // the track is decrypted again before the next unzip attempt.
                new File(listener.track.getZipCatchPath()).delete();
                unzipFailed = true;
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (unzipFailed) {
            Toast.makeText(SongListAdapter3.getContext(listener.adapter), "Unable to prepare this track", Toast.LENGTH_SHORT).show();
            return;
        }
        // The current state comes from the thumbnail's selection, which onBindViewHolder set from
        // playingTrack, so a pause-state row goes back to play and the reverse.
        if (listener.holder.thumbnail.isSelected()) {
            listener.holder.thumbnail.setSelected(false);
            listener.holder.playPauseIcon.setImageResource(R.drawable.ic_new_play);

            listener.holder.nextButton.setSelected(false);
        } else {
            listener.holder.thumbnail.setSelected(true);
            listener.holder.playPauseIcon.setImageResource(R.drawable.ic_new_pause);

            listener.holder.nextButton.setSelected(true);
        }

        // After the flip, selected means start playback and unselected means stop it.
        if (listener.holder.thumbnail.isSelected()) {
            if (SongListAdapter3.getSongModel(listener.adapter).musicList.get(listener.position).getTrack_data() != null) {
                ((MainActivity)SongListAdapter3.getContext(listener.adapter)).resetSelectedTrack();
                // The context must be a MainActivity for the resetSelectedTrack cast. Playback is
                // started with true and the adapter's playingPosition.
                listener.adapter.player.playAudio(SongListAdapter3.getSongModel(listener.adapter).musicList.get(listener.position).getTrack_data(), true, listener.adapter.playingPosition);

                AudioPlayer.savedIndex = listener.position;
                listener.adapter.playingTrack = listener.track.track_displayName;
            }
        } else {

            // An empty playingTrack makes the next bind show the play icon on every row.
            listener.adapter.playingTrack = "";
            listener.adapter.player.playAudio(SongListAdapter3.getSongModel(listener.adapter).musicList.get(listener.position).getTrack_data(), false, listener.adapter.playingPosition);

        }
        // Redrawing all rows lets any other row still showing pause be reset against the new
        // playingTrack.
        listener.adapter.notifyDataSetChanged();
    }
}
