/*
 * Prepares a tapped song for use. The background step decrypts and unpacks the track's bundle the
 * same way PlayPauseTask does. The UI step then records the track's audio as the current one,
 * hands the track to the adapter's openTrack, and refreshes the list.
 */
package app.particle;

import android.os.AsyncTask;

import app.bundle.BundleFiles;
import app.media.AudioPlayer;

import java.io.File;
import java.io.IOException;

public class PrepareTrackTask extends AsyncTask<Void, Void, Void>
{
    public final SongListClickListener listener;

    private boolean unzipFailed;

    public PrepareTrackTask(SongListClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... c)
    {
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
                new File(this.listener.track.getZipCatchPath()).delete();
                // When set, onPostExecute returns before openTrack, so nothing opens for a bundle
                // that failed to unzip.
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

        // openTrack reads AudioPlayer.currentUrl rather than the track's own data, so this must be
        // set before the call; onBindViewHolder also compares rows against it.
        AudioPlayer.currentUrl = this.listener.track.getTrack_data();
        this.listener.adapter.openTrack(this.listener.track);
        this.listener.adapter.notifyDataSetChanged();
    }

}
