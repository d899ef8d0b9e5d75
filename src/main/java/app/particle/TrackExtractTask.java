/*
 * File preparation matches PlayToggleTask: the cached zip is decrypted if missing and the folder
 * is unzipped if missing. On success, the track's data becomes AudioPlayer.currentUrl before
 * useTrack runs, because useTrack reads that static and stops on an empty value. An unzip failure
 * deletes the cached zip and returns without any message.
 */
package app.particle;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

import app.bundle.BundleFiles;
import app.media.AudioPlayer;

/**
 * Decrypts and unzips the track zip off the main thread, then applies it on the main thread.
 */
public class TrackExtractTask extends AsyncTask<Void, Void, Void> {
    public final TrackClickListener listener;
    private boolean unzipFailed;

    public TrackExtractTask(TrackClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... params) {
        File catchZip = new File(listener.track.getZipCatchPath());
        if (!catchZip.exists()) {
            BundleFiles.decryptFile(SongListAdapter3.getContext(listener.adapter), new File(listener.track.getZipLocalPath()), new File(listener.track.getZipCatchPath()));
        }
        File catchUnZip = new File(listener.track.getUnZipPath());
        // Unzipping is skipped when the folder exists.
        if (!catchUnZip.exists()) {
            try {
                BundleFiles.unzipBundle(new File(listener.track.getZipCatchPath()), new File(listener.track.getUnZipPath()));
            } catch (IOException e1) {
                e1.printStackTrace();
                // Removing the cached zip makes the next tap decrypt it again before unzipping.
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
            return;
        }
        // Must run before useTrack, which takes its audio from currentUrl.
        AudioPlayer.currentUrl = listener.track.getTrack_data();

        listener.adapter.useTrack(listener.track);
        listener.adapter.notifyDataSetChanged();
    }
}
