/*
 * Handles a tap on a particle style: it selects the particle, puts its file at the final path and
 * sends it to the Unity preview, or downloads it first. A tap on the style already selected does
 * nothing. A file already at the final path is used as is; an entry with an empty bundle path is
 * decrypted from the app's assets; a downloaded entry is decrypted from its local copy. Other
 * entries are downloaded through ParticleAdapter6 after connection, subscription and premium
 * checks. Selecting sets the activity's currentThemeId and refreshes the adapter, so the list
 * redraws the chosen item.
 */
package app.particle;

import android.view.View;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.ParticleModel;

import java.io.File;

import app.bundle.PrefsHelper;
import app.dialogs.WatchAdDialog;
import app.log.ConnectionChecker;

public class StyleClickListener implements View.OnClickListener {

    public final ParticleModel model;
    public final ParticleAdapter6.ParticleViewHolder holder;
    public final ParticleAdapter6 adapter;
    public final int position;

    public StyleClickListener(ParticleAdapter6 adapter, ParticleModel model, ParticleAdapter6.ParticleViewHolder holder, int position) {
        this.adapter = adapter;
        this.model = model;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Counted before the same-item check, so a repeated tap also raises clickCount.
        MyApplication.getInstance().clickCount++;
        // currentThemeId holds the prefab name of the selected particle; an equal name means it is
        // already selected.
        if (adapter.getActivity().currentThemeId.equals(model.getPrefbName())) {
            return;
        }
        // When the final file exists, no decryption or download is needed.
        File particleFile = new File(model.getFinalPath());
        if (particleFile.exists()) {
            adapter.getActivity().currentThemeId = model.getPrefbName();
            adapter.notifyDataSetChanged();
            // cachePath records the file sent to preview. The message joins the final path and the
            // prefab name with "?", e.g. path /x/p.bundle and name fire give "/x/p.bundle?fire".
            MyApplication.cachePath = model.getFinalPath();
            MyApplication.unityPlayerActivity.previewThemeAndSend(model.getFinalPath() + "?" + model.getPrefbName(), adapter.getActivity(), 0);
        } else {
            // An empty bundle path marks a particle shipped with the app, decrypted from the
            // DefaultParticleData assets rather than downloaded.
            if (model.getBundlePath().equals("")) {
                try {
                    // Selection and redraw come before the copy, so a throw from the copy skips
                    // only the cachePath update and the preview.
                    adapter.getActivity().currentThemeId = model.getPrefbName();
                    adapter.notifyDataSetChanged();
                    ParticleAdapter6.copyDecryptedAsset(adapter.getActivity(), model.getPrefbName(), new File(model.getFinalPath()), "DefaultParticleData");
                    MyApplication.cachePath = model.getFinalPath();
                    MyApplication.unityPlayerActivity.previewThemeAndSend(model.getFinalPath() + "?" + model.getPrefbName(), adapter.getActivity(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Not offline: a download is needed, unless one is already running for this model,
                // in which case the tap is ignored.
                if (!model.isAvailableOffline()) {
                    if (model.isDownloading()) {
                        return;
                    } else {
                        // The connection check comes before the subscription check, so subscribers
                        // need a connection here too.
                        if (!ConnectionChecker.isOnline(adapter.getActivity())) {
                            Toast.makeText(adapter.getActivity(), adapter.getActivity().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // For subscribers an existing local copy only hides the download icon and
                        // progress, then returns without decrypting or selecting.
                        if (PrefsHelper.getInstance(adapter.getActivity()).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                            File outputFile = new File(model.getLocalPath());
                            if (outputFile.exists()) {
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.donutProgress.setVisibility(View.GONE);
                                return;
                            }
                        } else {
                            if (model.getmIsPremium().equals("1")) {
                                // Premium particles need a rewarded video unless the remote flag is "off"
                                if (PrefsHelper.getInstance(adapter.getActivity()).getString("tag_bly_blk_bg_premium_theme_rewared","0").equalsIgnoreCase("off")){
                                    // With the ad turned off, a premium particle gets the same
                                    // local-copy check as a free one.
                                    File outputFile = new File(model.getLocalPath());
                                    if (outputFile.exists()) {
                                        holder.downloadIcon.setVisibility(View.GONE);
                                        holder.donutProgress.setVisibility(View.GONE);
                                        return;
                                    }
                                }
                                else {
                                    // The ad unit id comes from prefs with the string resource as
                                    // fallback; the title is the theme name followed by "
                                    // particle".
                                    WatchAdDialog logoutDialog = WatchAdDialog.newInstance(
                                            PrefsHelper.getInstance(adapter.getActivity()).getString("admob_rewared_video_ad_for_premium_theme", adapter.getActivity().getString(R.string.admob_rewared_video_ad_for_premium_theme)),
                                            model.getThemeName() + " particle");
                                    logoutDialog.setRewardCallback(new RewardCallback(this));
                                    logoutDialog.show(adapter.getActivity().getSupportFragmentManager(), "Watch Video Ads");
                                    // The return ends this tap, so no download starts from this
                                    // call while the ad dialog is open.
                                    return;
                                }
                            } else {
                                // Free particles: an existing local copy hides the icon and
                                // progress and stops here.
                                File outputFile = new File(model.getLocalPath());
                                if (outputFile.exists()) {
                                    holder.downloadIcon.setVisibility(View.GONE);
                                    holder.donutProgress.setVisibility(View.GONE);
                                    return;
                                }
                            }
                        }
                        // Reached when no local copy exists, for subscribers, free particles and
                        // premium ones with the ad turned off.
                        adapter.downloadParticle(model, holder, position);
                    }
                } else {
                    // Already downloaded: the local copy is decrypted into the final path and then
                    // selected and previewed; a copy that does not decrypt is neither.
                    try {
                        File inputFile = new File(model.getLocalPath());
                        File outputFile = new File(model.getFinalPath());
                        // This branch runs only when the final file is missing, so each tap here
                        // decrypts it again from the local copy.
                        adapter.decryptFile(inputFile, outputFile, adapter.getActivity());
                        adapter.getActivity().currentThemeId = model.getPrefbName();
                        adapter.notifyDataSetChanged();
                        MyApplication.cachePath = model.getFinalPath();
                        MyApplication.unityPlayerActivity.previewThemeAndSend(model.getFinalPath() + "?" + model.getPrefbName(), adapter.getActivity(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
