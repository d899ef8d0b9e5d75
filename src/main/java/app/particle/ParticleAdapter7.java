/*
 * Shows the activity's defaultParticles as round thumbnails with a name, a pro badge and a
 * download ring, and highlights the item whose prefab name equals currentStyleName. Taps go to
 * ParticleEffectClickListener, which receives this adapter, the model, the holder and the
 * position. downloadParticle fetches a bundle into the particles directory and records progress on
 * the model, redrawing the row on each event. When the download completes it decrypts the bundle
 * to its final path, makes that item current and hands it to the Unity activity for preview. All
 * row state lives in the ParticleModel flags; binding only reflects them.
 */
package app.particle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.View.DonutProgress;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.ParticleModel;

import app.bundle.BundleFiles;
import app.bundle.ThemeFileStore;
import com.squareup.picasso.Picasso;
import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.DownloadResultListener;
import app.download.DownloadStartListener;
import app.download.FileDownloader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ParticleAdapter7 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public UnityPlayerActivity activity;

    public ParticleAdapter7(UnityPlayerActivity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ParticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_particle_bundle_item_round, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ParticleViewHolder holder = (ParticleViewHolder) viewHolder;
        final ParticleModel particleData = activity.defaultParticles.get(position);

        // The ring shows only when the item is not offline and is still downloading; for example,
        // an item marked offline hides the ring even if its downloading flag is set. The download
        // icon is hidden in both branches.
        if (particleData.isAvailableOffline() || !particleData.isDownloading()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.donutProgress.setVisibility(View.GONE);
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.donutProgress.setVisibility(View.VISIBLE);
            holder.donutProgress.setDonut_progress("" + particleData.getProgress());
        }

        // The badge shows only for premium items marked "1" that are not yet on the device, so it
        // disappears once a download completes.
        if (particleData.getmIsPremium().equals("1") && !particleData.isAvailableOffline()) {
            holder.proBadge.setVisibility(View.VISIBLE);
        } else {
            holder.proBadge.setVisibility(View.GONE);
        }

        holder.thumbLayout.setSelected(activity.currentStyleName.equals(particleData.getPrefbName()));
        // An empty bundle path marks a built-in item whose thumbnail ships in the app assets under
        // DefaultParticleData; any other item's image path is loaded as given.
        if (particleData.getBundlePath().equals("")) {
            Picasso.get().load("file:///android_asset/DefaultParticleData/" + particleData.getImgPath()).into(holder.thumb);
        } else {
            Picasso.get().load(particleData.getImgPath()).into(holder.thumb);
        }
        holder.themeName.setText(particleData.getThemeName());

        // A new listener is made on each bind, so it carries the model and position of this
        // binding.
        holder.itemView.setOnClickListener(new ParticleEffectClickListener(this, particleData, holder, position));
    }

    @Override
    public int getItemCount() {
        return activity.defaultParticles.size();
    }



    public class ParticleViewHolder extends RecyclerView.ViewHolder {
        public TextView themeName;
        public ImageView thumb, downloadIcon, proBadge;
        public RelativeLayout thumbLayout;
        public DonutProgress donutProgress;

        public ParticleViewHolder(@NonNull View itemView) {
            super(itemView);
            themeName = itemView.findViewById(R.id.tvCatName);
            proBadge = itemView.findViewById(R.id.tvPro);
            thumb = itemView.findViewById(R.id.ivThumb);
            thumbLayout = itemView.findViewById(R.id.rvThumb);
            downloadIcon = itemView.findViewById(R.id.ivDownload);
            donutProgress = itemView.findViewById(R.id.donut_progress);
        }
    }

    /**
     * Any failure is printed and swallowed, so the caller gets no signal and the output file may
     * be absent.
     */
    public final void decryptFileSafely(File encryptedFile, File decryptedFile, Context context) {
        try {
            this.decryptFile(encryptedFile, decryptedFile, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Blowfish-decrypts the downloaded bundle into the final file
    public final void decryptFile(File encryptedFile, File decryptedFile, Context context) throws Exception {
        // The key is the bytes of the signature key string in the platform default charset, with
        // the provider's default Blowfish mode and padding.
        SecretKeySpec secretKeySpec = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
        FileInputStream fileInputStream = new FileInputStream(encryptedFile);
        byte[] decryptedBytes;
        try {
            // The whole file is read into one array sized from its length and decrypted in one
            // doFinal call, so the encrypted and decrypted copies are both in memory.
            byte[] fileBytes = new byte[(int) encryptedFile.length()];
            new DataInputStream(fileInputStream).readFully(fileBytes);
            decryptedBytes = cipher.doFinal(fileBytes);
        } finally {
            fileInputStream.close();
        }
        // The output is opened only after decryption succeeds, so a failing doFinal leaves
        // decryptedFile untouched; an existing file is overwritten.
        FileOutputStream fileOutputStream = new FileOutputStream(decryptedFile);
        try {
            fileOutputStream.write(decryptedBytes);
        } finally {
            fileOutputStream.close();
        }
    }

    /**
     * The ring is shown at 0 right away, before the downloader reports its start. The bundle is
     * saved in the particles directory as the prefab name plus ".mbit".
     */
    public final void downloadParticle(final ParticleModel model, ParticleViewHolder holder, final int position) {
        holder.downloadIcon.setVisibility(View.GONE);
        holder.donutProgress.setVisibility(View.VISIBLE);
        holder.donutProgress.setDonut_progress("" + 0);
        FileDownloader.download(model.getBundlePath(), ThemeFileStore.getParticlesDir(), model.getPrefbName() + ".mbit")
                .build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                        model.setDownloading(true);
                        model.setAvailableOffline(false);
                        model.setProgress(0);
                        notifyItemChanged(position);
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
                    public void onProgress(DownloadProgress downloadProgress) {
                        // Converts bytes to a percentage and uses 0 when the total is unknown; for
                        // example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                        long progress = downloadProgress.totalBytes > 0 ? (downloadProgress.currentBytes * 100L) / downloadProgress.totalBytes : 0;
                        model.setDownloading(true);
                        model.setAvailableOffline(false);
                        model.setProgress((int) progress);
                        // Each progress event redraws only this row, using the position captured
                        // when the download began.
                        notifyItemChanged(position);
                    }

                })
                .start(new DownloadResultListener() {
                    @Override
                    public void onError(DownloadError downloadError) {
                        // Clearing both flags makes the next bind hide the ring and, for a premium
                        // item, show the badge again.
                        model.setAvailableOffline(false);
                        model.setDownloading(false);
                        notifyItemChanged(position);
                    }

                    @Override
                    public void onDownloadComplete() {
                        // These flags are set before decryption, so the item still counts as
                        // offline if decryption then throws.
                        model.setAvailableOffline(true);
                        model.setDownloading(false);
                        try {
                            // Decryption reads the model's local path and writes its final path;
                            // these two paths come from the model, not from the download target
                            // built above.
                            File encryptedFile = new File(model.getLocalPath());
                            File decryptedFile = new File(model.getFinalPath());
                            decryptFile(encryptedFile, decryptedFile, getActivity());
                            // The item becomes current only after decryption succeeds, and the
                            // full refresh moves the highlight to it.
                            getActivity().currentStyleName = model.getPrefbName();
                            notifyDataSetChanged();
                            MyApplication.exportPath = model.getFinalPath();
                            // The final path is stored as the export path, then sent to preview
                            // joined with the prefab name by "?", together with the value 1.
                            MyApplication.unityPlayerActivity.previewThemeAndSend(model.getFinalPath() + "?" + model.getPrefbName(), getActivity(), 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    public UnityPlayerActivity getActivity() {
        return activity;
    }
}
