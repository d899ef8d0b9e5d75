/*
 * Handles a tap on one particle-effect tile by removing the effect, previewing a ready final file,
 * decrypting a bundled asset or downloaded copy, or starting a download, possibly behind a
 * rewarded ad. Each preview path sets currentStyleName, refreshes the whole list, sets
 * MyApplication.exportPath and passes the final path joined to the prefab name by '?' to
 * previewThemeAndSend with mode 1. The adapter, model, holder and position are captured at
 * construction and are read again by ParticleRewardAdCallback.
 */
package app.particle;

import android.view.View;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.ParticleModel;
import com.unity3d.player.UnityPlayer;

import app.dialogs.WatchAdDialog;
import app.log.ConnectionChecker;
import app.bundle.PrefsHelper;

import java.io.File;

public class ParticleEffectClickListener implements View.OnClickListener {

    public final ParticleAdapter7 adapter;
    public final ParticleModel model;
    public final ParticleAdapter7.ParticleViewHolder holder;
    public final int position;

    public ParticleEffectClickListener(ParticleAdapter7 adapter, ParticleModel model, ParticleAdapter7.ParticleViewHolder holder, int position) {
        this.adapter = adapter;
        this.model = model;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        MyApplication.getInstance().clickCount++;

        // Tapping the tile whose prefab name is already current does nothing.
        if (adapter.getActivity().currentStyleName.equals(model.getPrefbName()))
            return;

        // A theme named "None", in any letter case, clears exportPath and tells Unity to remove
        // the effect. It is checked before any file, so it needs none.
        if (model.getThemeName().equalsIgnoreCase("None")) {
            MyApplication.exportPath = "";
            adapter.getActivity().currentStyleName = model.getPrefbName();
            UnityPlayer.UnitySendMessage("ParticleEffect", "RemoveParticleEffect", "");
            adapter.notifyDataSetChanged();
        } else if (new File(model.getFinalPath()).exists()) {
            adapter.getActivity().currentStyleName = model.getPrefbName();
            adapter.notifyDataSetChanged();
            MyApplication.exportPath = model.getFinalPath();
            MyApplication.unityPlayerActivity.previewThemeAndSend(model.getFinalPath() + "?" + model.getPrefbName(), adapter.getActivity(), 1);
        } else {
            // An empty bundle path means the effect is decrypted from DefaultParticleData in the
            // assets. Selection and the refresh happen before decryption, so a caught failure
            // leaves the tile selected with no preview.
            if (model.getBundlePath().equals("")) {
                try {
                    adapter.getActivity().currentStyleName = model.getPrefbName();
                    adapter.notifyDataSetChanged();
                    MyApplication.decryptAssetFile(adapter.getActivity(), model.getPrefbName(), new File(model.getFinalPath()), "DefaultParticleData");
                    MyApplication.exportPath = model.getFinalPath();
                    MyApplication.unityPlayerActivity.previewThemeAndSend(model.getFinalPath() + "?" + model.getPrefbName(), adapter.getActivity(), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A downloaded copy at the local path is decrypted into the final path. As above,
                // selection comes first, so an exception leaves the tile selected but not
                // previewed.
                if (model.isAvailableOffline()) {
                    try {
                        adapter.getActivity().currentStyleName = model.getPrefbName();
                        adapter.notifyDataSetChanged();
                        File encryptedFile = new File(model.getLocalPath());
                        File decryptedFile = new File(model.getFinalPath());
                        adapter.decryptFileSafely(encryptedFile, decryptedFile, adapter.getActivity());
                        MyApplication.exportPath = model.getFinalPath();
                        MyApplication.unityPlayerActivity.previewThemeAndSend(model.getFinalPath() + "?" + model.getPrefbName(), adapter.getActivity(), 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!model.isDownloading()) {
                    // Reached only when this model is not downloading, so taps during a download
                    // do nothing.
                    if (!ConnectionChecker.isOnline(adapter.getActivity())) {
                        Toast.makeText(adapter.getActivity(), adapter.getActivity().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    } else {
                        // A subscriber flag of "1", compared ignoring case, skips the premium
                        // check. A missing key defaults to "0" and keeps it.
                        if (PrefsHelper.getInstance(adapter.getActivity()).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                            // If the encrypted local file already exists, only the download icon
                            // and donut are hidden. Nothing is decrypted or previewed on this tap.
                            if (new File(model.getLocalPath()).exists()) {
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.donutProgress.setVisibility(View.GONE);
                            } else {
                                adapter.downloadParticle(model, holder, position);
                            }
                        } else {
                            if (model.getmIsPremium().equals("1")) {
                                // Premium effects need a rewarded video unless the remote flag is
                                // "off". The default "0" keeps the ad.
                                if (!PrefsHelper.getInstance(adapter.getActivity()).getString("tag_bly_blk_bg_premium_theme_rewared", "0").equalsIgnoreCase("off")) {
                                    // The ad unit id comes from preferences and falls back to the
                                    // string resource.
                                    String unitId = PrefsHelper.getInstance(adapter.getActivity()).getString("admob_rewared_video_ad_for_premium_theme", adapter.getActivity().getString(R.string.admob_rewared_video_ad_for_premium_theme));
                                    WatchAdDialog watchAdDialog = WatchAdDialog.newInstance(unitId, model.getThemeName() + " particle");
                                    // For this path the download starts from
                                    // ParticleRewardAdCallback after a reward, not from here.
                                    watchAdDialog.setRewardCallback(new ParticleRewardAdCallback(this));
                                    watchAdDialog.show(adapter.getActivity().getSupportFragmentManager(), "Watch Video Ads");
                                } else {
                                    if (new File(model.getLocalPath()).exists()) {
                                        holder.downloadIcon.setVisibility(View.GONE);
                                        holder.donutProgress.setVisibility(View.GONE);
                                    } else {
                                        adapter.downloadParticle(model, holder, position);
                                    }
                                }
                            } else {
                                // Non-premium effects download unless a local copy already exists.
                                if (new File(model.getLocalPath()).exists()) {
                                    holder.downloadIcon.setVisibility(View.GONE);
                                    holder.donutProgress.setVisibility(View.GONE);
                                } else {
                                    adapter.downloadParticle(model, holder, position);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
