/*
 * Runs after an ad reward and reads the adapter, model, holder and position from the
 * LiveBgClickListener it was given. When the device is online it sets the global downloading flag,
 * switches the row to a progress ring reset to zero and starts the download through ThemeAdapter5.
 * When offline it shows a no-internet toast and starts nothing.
 */
package app.particle;

import android.view.View;
import android.widget.Toast;

import app.dialogs.AdCallback;
import app.log.ConnectionChecker;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;

public class ThemeDownloadCallback implements AdCallback {
    public final LiveBgClickListener clickListener;

    public ThemeDownloadCallback(LiveBgClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onRewarded() {
        if (ConnectionChecker.isOnline(ThemeAdapter5.getActivity(clickListener.adapter))) {
            MyApplication.isLiveBgDownloading = true;
            // The row is switched by hand so the ring shows at once, before the download's own
            // start callback rebinds it.
            clickListener.holder.downloadIcon.setVisibility(View.GONE);
            clickListener.holder.progressView.setVisibility(View.VISIBLE);
            clickListener.holder.progressView.setProgress(0);
            ThemeAdapter5.startDownload(clickListener.adapter, clickListener.model, clickListener.holder, clickListener.position);
        } else {
            Toast.makeText(ThemeAdapter5.getActivity(clickListener.adapter), R.string.no_internet_con, Toast.LENGTH_SHORT).show();
        }
    }
}
