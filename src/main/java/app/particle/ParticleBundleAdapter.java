/*
 * Shows activity.defaultParticles as particle style tiles and, on tap, turns the chosen bundle
 * into a decrypted file for the activity to preview. BundleClickListener picks the route: a "None"
 * item removes the effect, and an existing decrypted file is previewed directly. Built-in bundles
 * are decrypted from assets, and remote bundles are downloaded and then decrypted; premium items
 * are gated by a subscription preference, a reward flag or a rewarded ad. Download state lives on
 * each ParticleModel, and onBindViewHolder redraws the tile from it. activity.currentStyleName
 * marks the selected tile and is set before each preview.
 */
package app.particle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.View.DonutProgress;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.ParticleModel;
import com.unity3d.player.UnityPlayer;

import app.bundle.PrefsHelper;
import app.ads.RewardAdListener;
import app.bundle.BundleFiles;
import app.bundle.ThemeFileStore;
import app.dialogs.WatchAdDialog;
import app.log.Logger;
import app.log.ConnectionChecker;

import com.squareup.picasso.Picasso;


import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.DownloadResultListener;
import app.download.DownloadStartListener;
import app.download.FileDownloader;

public class ParticleBundleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Supplies the particle list, the selected style name and the fragment manager used for
     * dialogs.
     */
    public UnityPlayerActivity activity;

    public ParticleBundleAdapter(UnityPlayerActivity bundleDialogFragment) {
        this.activity = bundleDialogFragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BundleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_particle_bundle_item_round, parent, false));
    }

    /**
     * Wraps decryptFile. On any failure it deletes the partly written target, so the click
     * handler's existence check on the final path will not treat a broken file as ready. It then
     * rethrows unchecked, so each caller's catch skips the preview.
     */
    public final void decrypt(File file, File file2, Context context) {
        try {
            decryptFile(file, file2, context);
            Logger.debug("Partical", "File decrypted successfully!");
        } catch (Exception e) {
            Logger.debug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
            file2.delete();
            throw new RuntimeException(e);
        }
    }

    // Decrypts the downloaded bundle file with Blowfish into the target file.
    public final void decryptFile(File file, File file2, Context context) throws Exception {
        // The key bytes come from String.getBytes() with no charset, so they use the platform
        // default encoding.
        SecretKeySpec secretKeySpec = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");
        Cipher instance = Cipher.getInstance("Blowfish");
        // Mode 2 is Cipher.DECRYPT_MODE.
        instance.init(2, secretKeySpec);
        // The buffer is sized to the whole file, so the encrypted bundle and its decrypted copy
        // are both held in memory at once. readFully throws EOFException if the stream ends before
        // the buffer fills.
        byte[] bArr = new byte[((int) file.length())];
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
            new DataInputStream(fileInputStream).readFully(bArr);
        }
        // The whole buffer is decrypted in one call; any cipher exception propagates to decrypt,
        // which deletes the target file.
        byte[] doFinal = instance.doFinal(bArr);
        // FileOutputStream creates file2 or truncates an existing one before the plaintext is
        // written.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
            fileOutputStream.write(doFinal);
        }
    }

    @SuppressLint("CheckResult")
    public final void download(ParticleModel obj, BundleViewHolder bundleViewHolder, int i) {
        bundleViewHolder.downloadIcon.setVisibility(View.GONE);
        bundleViewHolder.progress.setVisibility(View.VISIBLE);
        bundleViewHolder.progress.setDonut_progress("0");
        FileDownloader.download(obj.getBundlePath(), ThemeFileStore.getParticlesDir(), obj.getPrefbName() + ".mbit")
                .build().setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                        // The model is updated first, so the rebind triggered by notifyItemChanged
                        // takes the downloading branch of onBindViewHolder and shows the ring.
                        obj.setDownloading(true);
                        obj.setAvailableOffline(false);
                        obj.setProgress(0);
                        notifyItemChanged(i);
                    }
                })
                .setOnPauseListener(new DownloadPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new DownloadCancelListener() {
                })
                .setOnProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress progress) {
                        // Multiplies before dividing to keep integer precision: 350 of 1400 bytes
                        // gives 35000 / 1400 = 25. A total of 0 or less, meaning the size is
                        // unknown, yields 0 and avoids a division by zero.
                        long progress2 = progress.totalBytes > 0 ? (progress.currentBytes * 100L) / progress.totalBytes : 0;
                        obj.setDownloading(true);
                        obj.setAvailableOffline(false);
                        obj.setProgress((int) progress2);
                        notifyItemChanged(i);
                        Logger.error("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                    }
                })
                .start(new DownloadResultListener() {
                    @Override
                    public void onError(DownloadError error) {
                        // Clearing both flags hides the ring on rebind and lets a later tap start
                        // the download again, since the click handler returns early only while
                        // downloading is true.
                        obj.setAvailableOffline(false);
                        obj.setDownloading(false);
                        notifyItemChanged(i);
                    }

                    @Override
                    public void onDownloadComplete() {
                        Logger.error("OnProgressListener", "Complete");
                        // The model is marked available offline before decrypting. If decrypt
                        // throws, the catch only logs, and the selection and preview are skipped.
                        // A later tap then finds no decrypted file but an offline item, and
                        // retries decrypting the local download.
                        obj.setAvailableOffline(true);
                        obj.setDownloading(false);

                        try {
                            File file = new File(obj.getLocalPath());
                            decrypt(file, new File(obj.getFinalPath()), activity);
                            activity.currentStyleName = obj.getPrefbName();
                            notifyDataSetChanged();
                            Logger.error("isAvailableOffline", obj.getFinalPath() + "?" + obj.getPrefbName());
                            MyApplication.exportPath = obj.getFinalPath();
                            // The preview argument joins the decrypted path and the prefab name
                            // with "?". exportPath is set to the same decrypted file first.
                            MyApplication.unityPlayerActivity.previewThemeAndSend(obj.getFinalPath() + "?" + obj.getPrefbName(), activity, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Caches the tile's views from preview_particle_bundle_item_round; binding and the click
     * listener both update them.
     */
    public class BundleViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb, downloadIcon, premiumBadge;
        public TextView title;
        public RelativeLayout thumbContainer;
        public DonutProgress progress;

        public BundleViewHolder(@NonNull View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.tvCatName);
            this.premiumBadge = (ImageView) view.findViewById(R.id.tvPro);
            this.thumb = (ImageView) view.findViewById(R.id.ivThumb);
            this.thumbContainer = (RelativeLayout) view.findViewById(R.id.rvThumb);
            this.downloadIcon = (ImageView) view.findViewById(R.id.ivDownload);
            this.progress = (DonutProgress) view.findViewById(R.id.donut_progress);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int i) {
        // Every visible part of the tile is set on each bind, so a recycled holder carries no
        // state from a previous item.
        final ParticleModel obj = activity.defaultParticles.get(i);
        final BundleViewHolder bundleViewHolder = (BundleViewHolder) holder;

        // The ring shows only while the item is downloading and not yet offline. For example,
        // downloading=true, offline=false and progress 40 shows the ring with "40". The download
        // icon is hidden in both branches.
        if (obj.isAvailableOffline() || !obj.isDownloading()) {
            bundleViewHolder.downloadIcon.setVisibility(View.GONE);
            bundleViewHolder.progress.setVisibility(View.GONE);
        } else {

            bundleViewHolder.downloadIcon.setVisibility(View.GONE);
            bundleViewHolder.progress.setVisibility(View.VISIBLE);
            bundleViewHolder.progress.setDonut_progress("" + obj.getProgress());
        }
        // The premium badge needs mIsPremium to be exactly "1" and the item not yet available
        // offline, so it disappears once the item is downloaded.
        if (obj.getmIsPremium().equals("1") && !obj.isAvailableOffline()) {
            bundleViewHolder.premiumBadge.setVisibility(View.VISIBLE);
        } else {
            bundleViewHolder.premiumBadge.setVisibility(View.GONE);
        }
        // The highlight follows activity.currentStyleName by exact equality with the prefab name.
        bundleViewHolder.thumbContainer.setSelected(activity.currentStyleName.equals(obj.getPrefbName()));
        if (obj.getBundlePath().equals("")) {
            Picasso.get().load("file:///android_asset/DefaultParticleData/" + obj.getImgPath()).into(bundleViewHolder.thumb);
        } else {
            Picasso.get().load(obj.getImgPath()).into(bundleViewHolder.thumb);
        }
        bundleViewHolder.title.setText(obj.getThemeName());
        // A new listener is built on each bind and captures this model, this holder and this
        // position.
        bundleViewHolder.itemView.setOnClickListener(new BundleClickListener(this, obj, bundleViewHolder, i));
    }

    @Override
    public int getItemCount() {
        return activity.defaultParticles.size();
    }
}
/**
 * Chooses what a tile tap does. It captures the model, holder and position from binding, and calls
 * back into the adapter for downloading, decrypting and refreshing.
 */
class BundleClickListener implements View.OnClickListener {
    private final ParticleBundleAdapter adapter;
    private final ParticleModel obj;
    private final ParticleBundleAdapter.BundleViewHolder bundleViewHolder;
    private final int i;

    public BundleClickListener(ParticleBundleAdapter adapter1, ParticleModel particleModel, ParticleBundleAdapter.BundleViewHolder bundleViewHolder1, int i1) {
        this.adapter = adapter1;
        this.obj = particleModel;
        this.bundleViewHolder = bundleViewHolder1;
        this.i = i1;
    }

    @Override
    public void onClick(View view) {
        MyApplication.getInstance().clickCount++;
        // Tapping the tile that is already selected does nothing, so the style is not previewed
        // twice.
        if (adapter.activity.currentStyleName.equals(obj.getPrefbName())) {
            return;
        }
        // A theme named "None", in any letter case, clears the effect in Unity and selects the
        // tile; no file is read or written.
        if (obj.getThemeName().equalsIgnoreCase("None")) {
            Logger.info("VVB","None");
            adapter.activity.currentStyleName = obj.getPrefbName();
            UnityPlayer.UnitySendMessage("ParticleEffect", "RemoveParticleEffect", "");
            adapter.notifyDataSetChanged();
        } else {
            // An existing decrypted file is previewed at once, without any download or decryption.
            if (new File(obj.getFinalPath()).exists()) {
                adapter.activity.currentStyleName = obj.getPrefbName();
                adapter.notifyDataSetChanged();
                Logger.error("isAvailableOffline", obj.getFinalPath() + "?" + obj.getPrefbName());
                MyApplication.exportPath = obj.getFinalPath();
                MyApplication.unityPlayerActivity.previewThemeAndSend(obj.getFinalPath() + "?" + obj.getPrefbName(), adapter.activity, 1);
            } else {
                // An empty bundle path marks a built-in item, decrypted from the
                // DefaultParticleData assets. The selection changes before decryption, so on
                // failure the tile stays highlighted but no preview is sent.
                if (obj.getBundlePath().equals("")) {
                    try {
                        adapter.activity.currentStyleName = obj.getPrefbName();
                        adapter.notifyDataSetChanged();
                        Logger.error("isAvailableOffline", obj.getFinalPath() + "?" + obj.getPrefbName());
                        MyApplication.decryptAssetFile(adapter.activity, obj.getPrefbName(), new File(obj.getFinalPath()), "DefaultParticleData");
                        MyApplication.exportPath = obj.getFinalPath();
                        MyApplication.unityPlayerActivity.previewThemeAndSend(obj.getFinalPath() + "?" + obj.getPrefbName(), adapter.activity, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // While a download for this item is already running, the tap is ignored.
                    if (!obj.isAvailableOffline()) {
                        if (obj.isDownloading()) {
                            return;
                        }
                        if (ConnectionChecker.isOnline(adapter.activity)) {
                            // Any stored value other than "1" in tag_beely_sub_active, including
                            // the default "0", counts as not subscribed. Subscribed users download
                            // premium items directly.
                            if (!PrefsHelper.getInstance(adapter.activity).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                                if (!obj.getmIsPremium().equals("1")) {
                                    // If the encrypted download already exists, this tap only
                                    // hides the icon and ring; nothing is decrypted or previewed
                                    // on it.
                                    if (new File(obj.getLocalPath()).exists()) {
                                        bundleViewHolder.downloadIcon.setVisibility(View.GONE);
                                        bundleViewHolder.progress.setVisibility(View.GONE);
                                    } else {
                                        adapter.download(obj, bundleViewHolder, i);
                                    }

                                } else if (PrefsHelper.getInstance(adapter.activity).getString("tag_bly_blk_bg_premium_theme_rewared", "0").equalsIgnoreCase("off")) {
                                    if (new File(obj.getLocalPath()).exists()) {
                                        bundleViewHolder.downloadIcon.setVisibility(View.GONE);
                                        bundleViewHolder.progress.setVisibility(View.GONE);
                                    } else {
                                        adapter.download(obj, bundleViewHolder, i);
                                    }
                                } else {
                                    // Premium particle without subscription: unlock it with a rewarded video
                                    WatchAdDialog watchAdDialog = WatchAdDialog.newInstance(PrefsHelper.getInstance(adapter.activity).getString("admob_rewared_video_ad_for_premium_theme", adapter.activity.getString(R.string.admob_rewared_video_ad_for_premium_theme)), obj.getThemeName() + " " + "particle");
                                    // The callback handles both outcomes: a reward leads to the
                                    // download, and no reward shows only a toast.
                                    watchAdDialog.setRewardCallback(new RewardCallback());
                                    watchAdDialog.show(adapter.activity.getSupportFragmentManager(), "Watch Video Ads");
                                }
                            } else if (new File(obj.getLocalPath()).exists()) {
                                bundleViewHolder.downloadIcon.setVisibility(View.GONE);
                                bundleViewHolder.progress.setVisibility(View.GONE);
                            } else {
                                adapter.download(obj, bundleViewHolder, i);
                            }
                            // Every online branch returns here, so the decryption below runs only
                            // for items already marked available offline.
                            return;
                        } else {
                            // Offline taps on an item that is not downloaded show a toast and
                            // change no state.
                            Toast.makeText(adapter.activity, adapter.activity.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Covers an item whose download finished but whose decrypted file is missing:
                    // the local download is decrypted again and then previewed.
                    try {
                        File file = new File(obj.getLocalPath());
                        adapter.decrypt(file, new File(obj.getFinalPath()), adapter.activity);
                        adapter.activity.currentStyleName = obj.getPrefbName();
                        adapter.notifyDataSetChanged();
                        Logger.error("isAvailableOffline", obj.getFinalPath() + "?" + obj.getPrefbName());
                        MyApplication.exportPath = obj.getFinalPath();
                        MyApplication.unityPlayerActivity.previewThemeAndSend(obj.getFinalPath() + "?" + obj.getPrefbName(), adapter.activity, 1);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Runs after the rewarded-ad dialog closes and uses the enclosing listener's model, holder and
     * position.
     */
    class RewardCallback implements RewardAdListener{
        @Override
        public void onRewarded() {
            // A successful reward resets both the activity's and the application's tap counters to
            // 0.
            MyApplication.unityPlayerActivity.previewThemeClickCount = 0;
            MyApplication.getInstance().clickCount = 0;

            MyApplication.getInstance().logAnalyticsEvent("reward_video_ad_success_preview_particle", new Bundle());
            // Follows the same rule as the free path: if the encrypted download is already
            // present, only the icon and ring are hidden; otherwise the download starts.
            if (new File(obj.getLocalPath()).exists()) {
                bundleViewHolder.downloadIcon.setVisibility(View.GONE);
                bundleViewHolder.progress.setVisibility(View.GONE);
            } else {
                adapter.download(obj, bundleViewHolder, i);
            }
        }

        @Override
        public void onNotRewarded() {

            // Without a reward nothing is downloaded; the toast is the only effect.
            Toast.makeText(adapter.activity, "Please watch complate video!", Toast.LENGTH_SHORT).show();
        }
    }
}
