/*
 * Binds the activity's effectParticalModels list to particle rows, loading thumbnails with Glide
 * and showing a download icon, progress ring or lock icon from each model's flags. The selected
 * row is tracked in the static UnityPlayerActivity.selectedTemplateIndex and changed through
 * applySelection. Row clicks go to FilterClickListener, which can call downloadParticle; its
 * callbacks update the model, re-bind the row and clear the activity's isBundleDownloading flag
 * when the download ends. It also holds Blowfish helpers that decrypt assets or files with a key
 * from BundleFiles.getSignatureKey.
 */
package app.particle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.beely.View.DonutProgress;
import com.example.beely.wsstatus.view.RoundedImageView;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.ParticalModel;
import app.bundle.BundleFiles;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.DownloadResultListener;
import app.download.DownloadStartListener;
import app.download.FileDownloader;

public class ParticleAdapter3 extends RecyclerView.Adapter<ParticleAdapter3.ParticleViewHolder> {
    public UnityPlayerActivity activity;
    public String selectedName;
    /**
     * Placeholder pool for remote thumbnails, one entry picked at random per bind. All eight
     * entries hold the same color, so the pick does not change what is shown.
     */
    public ColorDrawable[] ERROR_DRAWABLES = {

            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57"))};

    /**
     * Decrypts srcFile into destFile with the same key as cipherAsset. Exceptions are printed and
     * not rethrown; destFile is then removed, so the caller sees it missing.
     */
    public void decryptFileToFile(Context ctx, File srcFile, File destFile) {
        try (InputStream in = new FileInputStream(srcFile);
             // Opening the stream creates or truncates destFile before decryption runs, so it is
             // deleted again if cipher() throws.
             FileOutputStream fileOut = new FileOutputStream(destFile)) {
            byte[] outputBytes = cipher(Cipher.DECRYPT_MODE, ctx, in);

            fileOut.write(outputBytes);
        } catch (FileNotFoundException e) {
            // Thrown when either stream cannot be opened; if the source is missing, the output
            // stream is never opened, so destFile is not created here.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            destFile.delete();
        }
    }

    /**
     * Unlike decryptFileToFile, this lets every exception reach the caller.
     */
    public final void decryptAsset(Context ctx, String assetPath, File destFile) throws Exception {
        cipherAsset(Cipher.DECRYPT_MODE, ctx, assetPath, destFile);
    }

    /**
     * The key is the signature key string's bytes in the platform default charset, and the whole
     * asset goes through one doFinal call. destFile is opened only after doFinal succeeds, so a
     * failed decryption leaves an existing destFile untouched.
     */
    public final void cipherAsset(int cipherMode, Context ctx, String assetPath, File destFile) throws Exception {
        SecretKey key = new SecretKeySpec(BundleFiles.getSignatureKey(ctx).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipherMode, key);

        try (InputStream inputStream = ctx.getAssets().open(assetPath)) {
            // The buffer is sized by available(); readFully fills exactly that many bytes,
            // throwing EOFException if the stream ends first.
            byte[] inputBytes = new byte[inputStream.available()];
            new DataInputStream(inputStream).readFully(inputBytes);
            byte[] outputBytes = cipher.doFinal(inputBytes);
            try (FileOutputStream outputStream = new FileOutputStream(destFile)) {
                outputStream.write(outputBytes);
            }
        }
    }

    /**
     * Same cipher setup as cipherAsset, but the result stays in memory. inputStream is closed here
     * only on success; on an exception the caller's try-with-resources closes it.
     */
    public final byte[] cipher(int cipherMode, Context ctx, InputStream inputStream) throws Exception {
        SecretKey key = new SecretKeySpec(BundleFiles.getSignatureKey(ctx).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipherMode, key);
        byte[] inputBytes = new byte[inputStream.available()];
        new DataInputStream(inputStream).readFully(inputBytes);
        byte[] outputBytes = cipher.doFinal(inputBytes);
        inputStream.close();
        return outputBytes;
    }
    /**
     * Saves the model's URI into the asset bundle storage path as prefbName plus ".mbit". Each
     * callback captured position and model at call time and checks that the list still has a row
     * at that position with the same prefbName before touching the list.
     */
    public final void downloadParticle(ParticalModel particalModel, ParticleViewHolder viewHolder, int position) {
        FileDownloader.download(particalModel.getUri(), new BundleFiles().getAssetBundleStoragePath(), particalModel.getPrefbName() + ".mbit")
                .build().setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                        // The list may have changed since the download started
                        if (position >= activity.effectParticalModels.size() || !activity.effectParticalModels.get(position).getPrefbName().equals(particalModel.getPrefbName())) {
                            return;
                        }

                        particalModel.setDownloading(true);
                        particalModel.setAvailableOffline(false);
                        particalModel.setProgress(0);
                        notifyItemChanged(position);
                    }
                }).setOnPauseListener(new DownloadPauseListener() {
                    @Override
                    public void onPause() {
                    }
                }).setOnCancelListener(new DownloadCancelListener() {
                }).setOnProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress progress) {
                        if (position >= activity.effectParticalModels.size() || !activity.effectParticalModels.get(position).getPrefbName().equals(particalModel.getPrefbName()))
                            return;
                        // Percentage of t. For example, b = 512 and t = 2048 gives 25. The 100L
                        // keeps the product in long arithmetic. An unknown or zero t gives 0.
                        long p = progress.totalBytes > 0 ? (progress.currentBytes * 100L) / progress.totalBytes : 0;
                        // The holder may have been recycled for another row, so it is written
                        // directly only while still bound to this position; notifyItemChanged
                        // below re-binds from the model in any case.
                        if (viewHolder.getAdapterPosition() == position) {
                            viewHolder.progressView.setProgress((int) p);
                        }
                        particalModel.setDownloading(true);
                        particalModel.setAvailableOffline(false);
                        particalModel.setProgress((int) p);
                        notifyItemChanged(position);
                    }
                }).start(new DownloadResultListener() {
                    @Override
                    public void onError(DownloadError error) {
                        // The flag and model are reset even when the row no longer matches, so a
                        // new download can start; only the row refresh is skipped.
                        activity.isBundleDownloading = false;
                        particalModel.setDownloading(false);
                        particalModel.setAvailableOffline(false);
                        if (position < activity.effectParticalModels.size() && activity.effectParticalModels.get(position).getPrefbName().equals(particalModel.getPrefbName())) {

                            notifyItemChanged(position);
                        }
                    }

                    @Override
                    public void onDownloadComplete() {
                        // Same order as onError, but the model is marked available offline, which
                        // makes onBindViewHolder hide both the download icon and the progress
                        // ring.
                        activity.isBundleDownloading = false;
                        particalModel.setDownloading(false);
                        particalModel.setAvailableOffline(true);
                        if (position < activity.effectParticalModels.size() && activity.effectParticalModels.get(position).getPrefbName().equals(particalModel.getPrefbName())) {
                            notifyItemChanged(position);
                        }
                    }
                });
    }
    // Copies a bundled thumbnail out of the assets once and returns its file Uri
    public final Uri getOrCopyThumbUri(String assetName, String destFilePath, Context context) {
        InputStream in = null;
        OutputStream os = null;
        File destFile = new File(destFilePath, assetName);

        // A file already at the path is reused as is; the catch below deletes a partial copy so
        // the next bind tries again.
        if (destFile.exists()) {
            return Uri.fromFile(destFile);
        } else {
            File file = new File(destFilePath);
            if (!file.exists()) {
                // mkdir creates only the last directory, so the parent of destFilePath must
                // already exist.
                file.mkdir();
            }
            try {
                in = context.getAssets().open("DefaultParticleData/" + assetName);
                File f = new File(destFilePath + File.separator + assetName);
                os = new FileOutputStream(f);

                copyStream(in, os);

                // The finally block still runs after this return and closes both streams.
                return Uri.fromFile(destFile);
            } catch (IOException e) {
                e.printStackTrace();
                destFile.delete();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached only when opening or copying the asset failed.
        return null;
    }
    public ParticleAdapter3(UnityPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies in 1 KB chunks until read returns -1; neither stream is closed here.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }
    public ColorDrawable randomPlaceholder() {
        return ERROR_DRAWABLES[new Random().nextInt(ERROR_DRAWABLES.length)];
    }
    /**
     * Holds the row's views, looked up once by id when the holder is created.
     */
    public class ParticleViewHolder extends RecyclerView.ViewHolder {

        public RoundedImageView thumb;
        public ImageView downloadIcon;
        public DonutProgress progressView;
        public LinearLayout border;
        public TextView nameView;
        public ImageView lockIcon;

        public ParticleViewHolder(View view) {
            super(view);

            thumb = view.findViewById(R.id.ivThumb);
            downloadIcon = view.findViewById(R.id.icDownload);
            progressView = view.findViewById(R.id.tvCounter);
            border = view.findViewById(R.id.llBorder);
            nameView = view.findViewById(R.id.tvName);
            lockIcon = view.findViewById(R.id.ivLock);
        }
    }
    /**
     * Does nothing when this row is already selected. Otherwise it re-binds the old selected row
     * so its border clears (skipped at -1, meaning no selection yet), stores the new index and
     * path, sends the path to the player activity's preview and re-binds the new row.
     */
    public final void applySelection(String actualPath, int adapterPosition) {

        if (adapterPosition != UnityPlayerActivity.selectedTemplateIndex) {
            if (UnityPlayerActivity.selectedTemplateIndex != -1) {
                notifyItemChanged(UnityPlayerActivity.selectedTemplateIndex);
            }
            UnityPlayerActivity.selectedTemplateIndex = adapterPosition;
            selectedName = actualPath;
            MyApplication.logoPath = actualPath;
            MyApplication.unityPlayerActivity.previewThemeAndSend(actualPath, activity, 4);
            notifyItemChanged(adapterPosition);
        }
    }
    @Override
    public void onBindViewHolder(final ParticleViewHolder viewHolder, int position) {
        final ParticalModel particalModel = activity.effectParticalModels.get(position);
        viewHolder.nameView.setText(particalModel.getName());
        RequestBuilder<Drawable> requestBuilder;
        if (particalModel.isFromAsset()) {
            // Asset thumbnails are copied into a hidden folder under mainFolderPath on first bind
            // and loaded from that file; the copy runs on the thread that binds.
            String thumbPath = MyApplication.mainFolderPath + File.separator + ".DefaultParticleData";
            Uri thumbUri = getOrCopyThumbUri(particalModel.getThumb(), thumbPath, activity);
            requestBuilder = Glide.with(activity)
                    .load(thumbUri);
        } else {
            // Remote thumbnails show a placeholder from ERROR_DRAWABLES until Glide finishes
            // loading.
            requestBuilder = Glide.with(activity)
                    .load(particalModel.getThumb())
                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(randomPlaceholder()));
        }

        requestBuilder.into(viewHolder.thumb);
        // With no index stored, the selection is found by name. If rows 0 to 2 do not match
        // activity.selectedFilter and row 3 does, row 3 stores index 3 and every later bind
        // compares positions with 3.
        if (UnityPlayerActivity.selectedTemplateIndex == -1) {
            selectedName = activity.selectedFilter;
            if (selectedName.equals(particalModel.getPrefbName())) {
                UnityPlayerActivity.selectedTemplateIndex = position;
                viewHolder.border.setSelected(true);
            } else {
                viewHolder.border.setSelected(false);
            }
        } else {
            if (position == UnityPlayerActivity.selectedTemplateIndex) {
                viewHolder.border.setSelected(true);
            } else {
                viewHolder.border.setSelected(false);
            }
        }

        // Offline beats downloading: an available row shows neither icon, a downloading row shows
        // the ring at the model's stored progress, and any other row shows the download icon.
        if (particalModel.isAvailableOffline()) {
            viewHolder.downloadIcon.setVisibility(View.GONE);
            viewHolder.progressView.setVisibility(View.GONE);
        } else {
            if (particalModel.isDownloading()) {
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.progressView.setVisibility(View.VISIBLE);
                viewHolder.progressView.setProgress(particalModel.getProgress());
            } else {
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                viewHolder.progressView.setVisibility(View.GONE);
            }
        }

        // Runs after the block above, so a locked row that is not offline shows the lock instead
        // of the download icon.
        if (particalModel.isAdShown() && !particalModel.isAvailableOffline()) {
            viewHolder.downloadIcon.setVisibility(View.GONE);
            viewHolder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.lockIcon.setVisibility(View.GONE);
        }

        // A new listener on each bind, holding the position and holder as of this bind.
        viewHolder.itemView.setOnClickListener(new FilterClickListener(this, particalModel, position, viewHolder));
    }

    @Override
    public ParticleAdapter3.ParticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_particle_item, parent, false);
        return new ParticleViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Read live from the activity's list, so any change to that list needs a matching notify
        // call.
        return activity.effectParticalModels.size();
    }
}
