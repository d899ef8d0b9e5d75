/*
 * Handles a tap on a live background in ThemeAdapter5's list. A background on the device is
 * selected at once. One that is not is downloaded when no other live background download runs and
 * the device is online. A premium one, marked by the string "1", is routed through WatermarkDialog
 * instead, with ThemeDownloadCallback holding this listener. Unlike the other theme lists, no
 * subscription or remote switch is consulted here.
 */
package app.particle;

import android.view.View;
import android.widget.Toast;

import app.dialogs.WatermarkDialog;
import app.log.ConnectionChecker;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.OnlineThemeModel;

public class LiveBgClickListener implements View.OnClickListener {
    public final ThemeAdapter5 adapter;
    public final OnlineThemeModel model;
    public final ThemeAdapter5.ThemeViewHolder holder;
    public final int position;

    public LiveBgClickListener(ThemeAdapter5 adapter, OnlineThemeModel model, ThemeAdapter5.ThemeViewHolder holder, int position) {
        this.adapter = adapter;
        this.model = model;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        MyApplication.getInstance().clickCount++;

        if (model.isAvailableOffline()) {
            try {
                // An exception from selectTheme is caught and shown as a short toast instead of
                // propagating.
                ThemeAdapter5.selectTheme(adapter, model);
            } catch (Exception ignored) {
                Toast.makeText(ThemeAdapter5.getActivity(adapter), "some thing Wrong", Toast.LENGTH_SHORT).show();
            }
            return;
        } else {
            // MyApplication.isLiveBgDownloading allows one download at a time. While it is set, tapping
            // any theme that is not offline only shows a wait message.
            if (!MyApplication.isLiveBgDownloading) {

                // The premium dialog opens without a connection check, and back or an outside tap
                // can't dismiss it.
                if (model.getmIsPremium().equals("1")) {
                    WatermarkDialog dialog = WatermarkDialog.newInstance(ThemeAdapter5.getActivity(adapter).getString(R.string.livebg));
                    dialog.setListener(new ThemeDownloadCallback(this));
                    dialog.setCancelable(false);
                    dialog.show(ThemeAdapter5.getActivity(adapter).getSupportFragmentManager(), "WatermarkBottomSheetFragment");
                } else {
                    if (ConnectionChecker.isOnline(ThemeAdapter5.getActivity(adapter))) {
                        // Set before startDownload, so while it stays set further taps on
                        // undownloaded backgrounds only get the wait message.
                        MyApplication.isLiveBgDownloading = true;
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.progressView.setVisibility(View.VISIBLE);
                        holder.progressView.setProgress(0);
                        ThemeAdapter5.startDownload(adapter, model, holder, position);
                    } else {
                        Toast.makeText(ThemeAdapter5.getActivity(adapter), R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(ThemeAdapter5.getActivity(adapter), ThemeAdapter5.getActivity(adapter).getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
            }
        }
    }
}
