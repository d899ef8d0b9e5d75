/*
 * Handles a tap on a filter in ParticleAdapter3's list, where each filter is a Unity asset bundle.
 * The entry with no bundle path clears the filter in the Unity scene. A filter on the device is
 * first decrypted to its cache path when that copy is missing, then applied through
 * applySelection. One that is not on the device is offered through WatermarkDialog or downloaded.
 * The host UnityPlayerActivity, reached through MyApplication, supplies the pending-ad and
 * single-download flags that gate these steps.
 */
package app.particle;

import android.view.View;
import android.widget.Toast;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.ParticalModel;
import com.unity3d.player.UnityPlayer;
import app.bundle.PrefsHelper;
import app.dialogs.WatermarkDialog;
import app.log.ConnectionChecker;

import java.io.File;
import java.util.Arrays;

public class FilterClickListener implements View.OnClickListener {

    public final ParticleAdapter3 adapter;
    public final ParticalModel model;
    public final int position;
    public final ParticleAdapter3.ParticleViewHolder holder;

    public FilterClickListener(ParticleAdapter3 adapter, ParticalModel particalModel, int position, ParticleAdapter3.ParticleViewHolder viewHolder) {
        this.adapter = adapter;
        this.model = particalModel;
        this.position = position;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        // An empty bundle path marks the no-filter entry. Unity's LyricsTransition object gets an
        // empty ImageFilterData message, and the whole list is redrawn to move the selection mark.
        if (model.getBundleLocalPath().equals("")) {
            UnityPlayer.UnitySendMessage("LyricsTransition", "ImageFilterData", "");
            UnityPlayerActivity.selectedTemplateIndex = position;
            adapter.notifyDataSetChanged();
            return;
        }
        // Taps are ignored while the host activity has an ad pending; the no-filter entry above
        // still works then.
        if (MyApplication.unityPlayerActivity.adPending) {
            return;
        }
        if (model.isAvailableOffline()) {

            // Decryption runs only when the cached copy is missing, so later taps reuse it.
            if (!new File(model.getBundleCatchPath()).exists()) {
                // Bundles shipped in the app's assets and downloaded bundle files are decrypted by
                // different adapter methods, both writing to the same cache path; an exception
                // from the asset one ends the tap.
                if (model.isFromAsset()) {
                    try {
                        adapter.decryptAsset(adapter.activity, model.getBundleLocalPath(), new File(model.getBundleCatchPath()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    adapter.decryptFileToFile(adapter.activity, new File(model.getBundleLocalPath()), new File(model.getBundleCatchPath()));
                    // A failed decryption leaves no cached file, so the tap stops here rather than
                    // applying a bundle that does not exist.
                    if (!new File(model.getBundleCatchPath()).exists()) {
                        return;
                    }
                }
            }

            String path = model.getBundleCatchPath();

            // Both branches apply the cached path with this row's position; only the asset branch
            // also redraws the row.
            if (model.isFromAsset()) {
                PrefsHelper preferences = PrefsHelper.getInstance(adapter.activity);

                String idsArray = preferences.getString("pref_key_watch_bundle_ads", "");
                String[] ids = null;
                if (!idsArray.equals("")) {
                    try {
                        ids = idsArray.split("\\" + MyApplication.unknownFolderId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (ids != null) {
                    Arrays.toString(ids).contains(model.getPrefbName());
                }
                adapter.applySelection(path, position);
                adapter.notifyItemChanged(position);
            } else {
                adapter.applySelection(path, position);
            }

        } else {
            // A filter whose download is already running ignores further taps.
            if (model.isDownloading()) {
                return;
            }

            // A filter flagged for an ad opens a WatermarkDialog that back or an outside tap can't
            // dismiss; DownloadConfirmListener holds this listener to continue afterwards.
            if (model.isAdShown()) {
                WatermarkDialog frag = WatermarkDialog.newInstance(adapter.activity.getString(R.string.filter));
                frag.setListener(new DownloadConfirmListener(FilterClickListener.this));
                frag.setCancelable(false);
                frag.show(adapter.activity.getSupportFragmentManager(), "WatermarkBottomSheetFragment");
                return;
            }

            if (ConnectionChecker.isOnline(adapter.activity)) {
                // isBundleDownloading allows one download at a time. It is set here and cleared by the
                // download's error and completion callbacks.
                if (MyApplication.unityPlayerActivity.isBundleDownloading) {
                    Toast.makeText(adapter.activity, "Please wait...", Toast.LENGTH_SHORT).show();
                } else {
                    // The global flag and the model's own flag are both set before the download
                    // starts, so taps on this filter are ignored and taps on others only see the
                    // wait toast.
                    MyApplication.unityPlayerActivity.isBundleDownloading = true;
                    model.setDownloading(true);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    adapter.downloadParticle(model, holder, position);
                    return;
                }
            } else {
                Toast.makeText(adapter.activity, adapter.activity.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
