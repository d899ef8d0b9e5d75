/*
 * Runs the offline branch of a row tap in two stages. The background stage decrypts the track's
 * stored zip into its cache path when that file does not exist yet. The UI stage unzips the cached
 * zip when the unzip folder is missing, then hands the track to the adapter's prepareTrack. Both
 * stages read the track and adapter from the listener that started the task.
 */
package app.particle;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

import app.bundle.BundleFiles;
import app.media.AudioPlayer;

public class MainCacheTask extends AsyncTask<Void, Void, Void> {
    public final MainClickListener listener;

    public MainCacheTask(MainClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... voidArr) {
        if (!new File(this.listener.track.getZipCatchPath()).exists()) {
            SongSearchAdapter.decryptFile(this.listener.adapter.activity, new File(this.listener.track.getZipLocalPath()), new File(this.listener.track.getZipCatchPath()));
        }
        return null;
    }

    @Override
    public void onPostExecute(Void voidR) {
        super.onPostExecute(voidR);
        if (!new File(this.listener.track.getUnZipPath()).exists()) {
            try {
                BundleFiles.unzipBundle(new File(this.listener.track.getZipCatchPath()), new File(this.listener.track.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
                // An unzip failure returns here, so currentUrl is not changed and prepareTrack is
                // not called.
                return;
            }
        }
        // currentUrl must be set before prepareTrack runs, because prepareTrack builds its Unity
        // message from it and shows only a toast when it is empty.
        AudioPlayer.currentUrl = this.listener.track.getTrack_data();
        this.listener.adapter.prepareTrack(this.listener.track);
        this.listener.adapter.notifyDataSetChanged();
    }
}
