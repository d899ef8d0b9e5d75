/*
 * Starts a particle bundle download when the reward callback fires, working on the row, model,
 * position and adapter held by a FilterClickListener. It checks the network, then the shared
 * isBundleDownloading flag, marks the model and row as downloading and hands off to the adapter's
 * downloadParticle.
 */
package app.particle;

import android.view.View;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import app.dialogs.AdCallback;
import app.log.NetworkUtil;

/**
 * Runs when the user confirms in the dialog. It repeats the online branch of
 * FilterClickListener.onClick, so keep the two in step.
 */
public class DownloadConfirmListener implements AdCallback {

    private final FilterClickListener clickListener;

    public DownloadConfirmListener(FilterClickListener particleClickListener) {
        this.clickListener = particleClickListener;
    }

    @Override
    public void onRewarded() {
        if (NetworkUtil.isNetworkAvailable(clickListener.adapter.activity)) {
            if (MyApplication.unityPlayerActivity.isBundleDownloading) {
                Toast.makeText(clickListener.adapter.activity, "Please wait...", Toast.LENGTH_SHORT).show();
            } else {
                // Set before the download starts and cleared again by downloadParticle's onError
                // and onDownloadComplete, so a second confirm in between only shows the wait
                // toast.
                MyApplication.unityPlayerActivity.isBundleDownloading = true;
                clickListener.model.setDownloading(true);
                clickListener.holder.progressView.setVisibility(View.VISIBLE);
                clickListener.holder.downloadIcon.setVisibility(View.GONE);
                clickListener.adapter.downloadParticle(clickListener.model, clickListener.holder, clickListener.position);
            }
        } else {
            Toast.makeText(clickListener.adapter.activity, clickListener.adapter.activity.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }
}
