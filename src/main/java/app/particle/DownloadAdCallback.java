/*
 * Starts a download for the row held by the given click listener once the dialog it is attached to
 * calls onRewarded. It follows the same steps as the download path in ParticleClickListener. With
 * a network and no download already running, it sets the shared isAudioStoryDownloading flag, puts
 * the row into its progress state and starts a ParticleDownloader. Otherwise it only shows a
 * toast.
 */
package app.particle;

import android.view.View;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;

import app.dialogs.AdCallback;
import app.download.ParticleDownloader;
import app.log.NetworkUtil;

public class DownloadAdCallback implements AdCallback {

    /**
     * Supplies the adapter, the model and the view holder of the row that was tapped, so the row's
     * views can be switched at once.
     */
    public final ParticleClickListener clickListener;

    public DownloadAdCallback(ParticleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onRewarded() {
        if (NetworkUtil.isNetworkAvailable(ParticleAdapter.getContext(clickListener.adapter))) {
            // While isAudioStoryDownloading is true, only a wait toast is shown, so a second download
            // is not started from here.
            if (!MyApplication.unityPlayerActivity.isAudioStoryDownloading) {
                MyApplication.unityPlayerActivity.isAudioStoryDownloading = true;
                clickListener.model.setDownloading(true);
                clickListener.holder.progressView.setVisibility(View.VISIBLE);
                ParticleAdapter.ParticleViewHolder.getDownloadIcon(clickListener.holder).setVisibility(View.GONE);
                // Building the downloader is what starts it, and the instance is not kept. Nothing
                // in this class resets the flag or the model's downloading state.
                new ParticleDownloader(clickListener.model, ParticleAdapter.getContext(clickListener.adapter));
            } else
                Toast.makeText(ParticleAdapter.getContext(clickListener.adapter), "Please wait...", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(ParticleAdapter.getContext(clickListener.adapter), ParticleAdapter.getContext(clickListener.adapter).getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }
}
