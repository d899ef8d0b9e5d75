/*
 * Runs the play/pause toggle for one song row. On a background thread it makes sure the track's
 * encrypted zip has been decrypted to its cache path and unpacked to its unzip path. On the UI
 * thread it then flips the row's selected state and starts or stops playback through the adapter's
 * shared player. The listener supplies the track, row holder, position and adapter, and the task
 * keeps only its own failure flag. A failed unzip deletes the decrypted cache file and leaves the
 * UI untouched.
 */
package app.particle;

import android.os.AsyncTask;

import com.beely.Lyrics.videomaker.videoeditor.R;

import app.bundle.BundleFiles;
import app.log.Logger;
import app.media.AudioPlayer;

import java.io.File;
import java.io.IOException;

public class PlayPauseTask extends AsyncTask<Void, Void, Void>
{
    public final SongListPlayPauseClickListener listener;

    /**
     * Set only in doInBackground when unzipping throws, and read in onPostExecute, which runs
     * after the background step has finished.
     */
    private boolean unzipFailed;

    public PlayPauseTask(SongListPlayPauseClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... c)
    {
        // Decryption runs only when no cached copy exists, and the unzip step below reads that
        // cached copy.
        if (!new File(this.listener.track.getZipCatchPath()).exists())
            this.listener.adapter.decryptFile(this.listener.adapter.activity,
                    new File(this.listener.track.getZipLocalPath()),
                    new File(this.listener.track.getZipCatchPath())
            );
        if (!new File(this.listener.track.getUnZipPath()).exists())
            try
            {
                BundleFiles.unzipBundle(new File(this.listener.track.getZipCatchPath()),
                        new File(this.listener.track.getUnZipPath())
                );
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // Removing the cached zip means the next run decrypts it again instead of reusing
                // the same file.
                new File(this.listener.track.getZipCatchPath()).delete();
                this.unzipFailed = true;
            }
        return null;
    }

    @Override
    public void onPostExecute(Void d)
    {
        super.onPostExecute(d);
        if (this.unzipFailed)
            return;

        // The row's selected state stands for playing: selected rows show the pause icon, others
        // the play icon.
        if (this.listener.holder.contentImage.isSelected())
        {
            this.listener.holder.contentImage.setSelected(false);
            this.listener.holder.playPauseIcon.setImageResource(R.drawable.ic_play);
            this.listener.holder.nextButton.setSelected(false);
        }
        else
        {
            this.listener.holder.contentImage.setSelected(true);
            this.listener.holder.playPauseIcon.setImageResource(R.drawable.ic_pause);
            this.listener.holder.nextButton.setSelected(true);
        }

        if (listener.holder.contentImage.isSelected()) {
            // Recording the track id lets onBindViewHolder keep this row marked after
            // notifyDataSetChanged redraws the list.
            this.listener.adapter.selectedTrackId = (int) this.listener.track.track_Id;
            Logger.debug("SELELLELLE", "cp" + this.listener.adapter.selectedTrackId+ "=="+this.listener.position);
            if (this.listener.track.getTrack_data() != null)
            {

                SongListAdapter2.getPlayer(this.listener.adapter).playAudio(this.listener.track.getTrack_data(),
                        true,
                        0
                );
                AudioPlayer.savedIndex = this.listener.position;
            }
        } else {

            Logger.debug("SELELLELLE", "cp" + -1);
            this.listener.adapter.selectedTrackId = -1;
            SongListAdapter2.getPlayer(this.listener.adapter).playAudio(this.listener.track.getTrack_data(),
                    false,
                    0
            );
        }
        this.listener.adapter.notifyDataSetChanged();
    }
}
