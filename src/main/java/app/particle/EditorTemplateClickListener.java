/*
 * Handles a tap on a template in ThemeAdapter4's list. A template already on the device is
 * selected through the adapter. Any other is downloaded through downloadThemeAt, unless another
 * template download is running. A premium template goes first through WatchAdDialog, whose reward
 * callback is handed this listener so it can reach the same model, holder and position. The global
 * MyApplication.isTemplateDownloading flag is set here before the download starts, so only one
 * template downloads at a time.
 */
package app.particle;

import android.view.View;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.OnlineThemeModel;

import app.bundle.PrefsHelper;
import app.dialogs.WatchAdDialog;
import app.log.ConnectionChecker;

public class EditorTemplateClickListener implements View.OnClickListener {
    public final OnlineThemeModel model;
    public final ThemeAdapter4.ThemeViewHolder holder;
    public final int position;
    public final ThemeAdapter4 adapter;

    public EditorTemplateClickListener(ThemeAdapter4 adapter, final OnlineThemeModel model, final ThemeAdapter4.ThemeViewHolder holder, final int position) {
        this.model = model;
        this.holder = holder;
        this.position = position;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        MyApplication.getInstance().clickCount++;
        // An offline template skips the network check and the download flag entirely; an exception
        // from selectTheme is caught and shown as a toast instead of propagating.
        if (model.isAvailableOffline()) {
            //load theme
            try {
                adapter.selectTheme(adapter,model);
            } catch (Exception e) {
                Toast.makeText(adapter.getActivity(adapter), "some thing Wrong", Toast.LENGTH_SHORT).show();
            }
        } else {
            //download theme
            if (!MyApplication.isTemplateDownloading) {

                // The connection is checked only once no download is running, so a second tap
                // during a download gets the wait message even without a network.
                if (!ConnectionChecker.isOnline(adapter.getActivity(adapter))) {
                    Toast.makeText(adapter.getActivity(adapter), R.string.no_internet_con, Toast.LENGTH_SHORT).show();
                    return;
                }


                // Downloads at once when any of three settings allow it: the subscription value is
                // "1", the template's premium flag is not "1", or the premium reward switch reads
                // "off" (case ignored). For example, subscription "0", premium "1" and switch "on"
                // pass none of them, so the ad dialog follows.
                if (PrefsHelper.getInstance(adapter.getActivity(adapter)).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")
                        || !model.getmIsPremium().equals("1")
                        || PrefsHelper.getInstance(adapter.getActivity(adapter)).getString("tag_bly_blk_bg_premium_theme_rewared", "0").equalsIgnoreCase("off")) {
                    // The flag is set before the views change, so taps on other templates
                    // meanwhile only get the wait message.
                    MyApplication.isTemplateDownloading = true;
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(0);
                    adapter.downloadThemeAt(adapter,model, holder, position);
                    return;
                }

                // premium theme: a rewarded video unlocks the download
                WatchAdDialog premiumDialog = WatchAdDialog.newInstance(PrefsHelper.getInstance(adapter.getActivity(adapter)).getString("admob_rewared_video_ad_for_premium_theme", adapter.getActivity(adapter).getString(R.string.admob_rewared_video_ad_for_premium_theme)), model.getName() + " template");
                // The ad unit id comes from the stored setting, falling back to the string
                // resource when that key was never written; the download flag stays clear until
                // the reward callback acts.
                premiumDialog.setRewardCallback(new RewardVideoCallback(this));
                premiumDialog.show(adapter.getActivity(adapter).getSupportFragmentManager(), "Watch Video Ads");

            } else {


                Toast.makeText(adapter.getActivity(adapter), adapter.getActivity(adapter).getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
            }


        }
    }
}
