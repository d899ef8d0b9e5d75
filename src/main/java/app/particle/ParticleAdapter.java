/*
 * Binds each row of a RecyclerView to the matching entry of the activity's audioStories list:
 * thumbnail, name, selection border, and download, progress or lock state. The selected row is
 * kept in the static UnityPlayerActivity.audioStoryIndex, where -1 means no row has been matched
 * yet. In that case each bind compares the activity's aspectRatio with the model's prefab name to
 * find the selected row. Taps go to a ParticleClickListener, which can decrypt a bundle with the
 * Blowfish helpers here and then calls selectParticle. That call moves the selection, stores the
 * path in MyApplication.fontPath and sends it to the Unity "AudioStory" object. The context must
 * be a UnityPlayerActivity, because binding and counting cast it.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.example.beely.View.DonutProgress;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.ParticalModel;
import com.unity3d.player.UnityPlayer;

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
import javax.crypto.spec.SecretKeySpec;

public class ParticleAdapter extends RecyclerView.Adapter<ParticleAdapter.ParticleViewHolder> {

    /**
     * Cast to UnityPlayerActivity here and to BaseActivity by the click listener, so passing any
     * other Context fails with a ClassCastException.
     */
    public Context context;
    /**
     * Set to the activity's aspectRatio on each bind while no row is selected, and to the chosen
     * path by selectParticle.
     */
    public String currentPrefName;

    /**
     * Eight entries, each parsed from the same color string. randomPlaceholderColor picks one by
     * index, and only remote thumbnails use them.
     */
    public ColorDrawable[] placeholderColors = {
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57"))
    };

    public ParticleAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ParticleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View convertView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_particle_item, parent, false);
        return new ParticleViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ParticleAdapter.ParticleViewHolder holder, final int position) {

        // The position indexes straight into the activity's list, so getItemCount and this lookup
        // must read the same list.
        final ParticalModel particalDataModel = ((UnityPlayerActivity) context).audioStories.get(position);
        holder.nameView.setText(particalDataModel.getName());

        RequestBuilder<Drawable> requestBuilder;

        // Bundled items get their thumbnail copied into a hidden folder under mainFolderPath and
        // load it from that file Uri. cacheThumbnail returns null if the copy failed.
        if (particalDataModel.isFromAsset()) {
            String thumbPath = MyApplication.mainFolderPath + File.separator + ".DefaultParticleData";
            Uri cachedUri = cacheThumbnail(particalDataModel.getThumb(), thumbPath, context);
            requestBuilder = Glide.with(context).load(cachedUri);
        } else {
            // Remote items pass the model's thumb value to Glide as it is, with one of the
            // placeholder drawables shown while it loads.
            requestBuilder = Glide.with(context).load(particalDataModel.getThumb())
                      .apply(new RequestOptions().placeholder(randomPlaceholderColor()));
        }
        requestBuilder.into(holder.thumbView);

        // No selection yet: the first row whose prefab name equals aspectRatio takes the
        // selection. For example, if item 3 matches, binding it sets the index to 3 and later
        // binds use the else branch. A null aspectRatio makes equals throw, and the exception is
        // only logged, so a recycled row keeps whatever border state it had before.
        if (UnityPlayerActivity.audioStoryIndex == -1) {
            currentPrefName = ((UnityPlayerActivity) context).aspectRatio;
            try {
                if (((UnityPlayerActivity) context).aspectRatio.equals(particalDataModel.getPrefbName())) {
                    UnityPlayerActivity.audioStoryIndex = position;
                    holder.borderLayout.setSelected(true);
                } else {
                    holder.borderLayout.setSelected(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (position == UnityPlayerActivity.audioStoryIndex)
                holder.borderLayout.setSelected(true);
            else
                holder.borderLayout.setSelected(false);
        }

        // Three exclusive states. An offline item shows neither icon, a downloading item shows
        // progress with the model's current value, and any other item shows the download icon.
        if (particalDataModel.isAvailableOffline()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
        } else if (particalDataModel.isDownloading()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.setProgress(particalDataModel.getProgress());
        } else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.progressView.setVisibility(View.GONE);
        }

        // Runs after the state above and overrides it. An ad-gated item that is not offline hides
        // the download icon and shows the lock, even while its progress ring is visible.
        if (particalDataModel.isAdShown() && !particalDataModel.isAvailableOffline()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        // A new listener is made on every bind, and it keeps the position and holder as they were
        // at bind time.
        holder.itemView.setOnClickListener(new ParticleClickListener(this, particalDataModel, position, holder));
    }

    @Override
    public int getItemCount() {
        return ((UnityPlayerActivity) context).audioStories.size();
    }

    /**
     * Static forwarders used by ParticleClickListener and DownloadAdCallback to reach the
     * adapter's members.
     */
    public static void playBundle(ParticleAdapter adapter, String path, int position) {
        adapter.selectParticle(path, position);
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed here, so the caller
     * owns both.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                return;
            }
            outputStream.write(buffer, 0, read);
        }
    }

    public static Context getContext(ParticleAdapter adapter) {
        return adapter.context;
    }

    public static void decryptAssetToFile(ParticleAdapter adapter, Context context, String assetName, File assetCatchFolder) throws Exception {
        adapter.decryptAsset(context, assetName, assetCatchFolder);
    }

    /**
     * Any failure is only logged. The output file is created before decrypting, so a failed
     * decrypt deletes it again.
     */
    public void decryptFileToFile(Context context, File f, File decryptedF) {
        // The input is opened first, so a missing source throws before the output file is created.
        try (InputStream inputStream = new FileInputStream(f);
             FileOutputStream fileOutputStream = new FileOutputStream(decryptedF)) {
            byte[] cipherBytes = cipherBytes(Cipher.DECRYPT_MODE, context, inputStream);
            fileOutputStream.write(cipherBytes);
        } catch (FileNotFoundException e) {
            // Reached when the source is missing or the output can't be opened. In both cases no
            // output file was written, so nothing is deleted.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            // Both streams are already closed by the time this catch runs, so the half-written
            // output can be deleted.
            decryptedF.delete();
        }
    }

    /**
     * Forwards to cipherAssetToFile in decrypt mode, and exceptions reach the caller.
     */
    public final void decryptAsset(Context context, String assetFileName, File outputFile) throws Exception {
        cipherAssetToFile(javax.crypto.Cipher.DECRYPT_MODE, context, assetFileName, outputFile);
    }

    public final void cipherAssetToFile(int cipherMode, Context context, String assetFileName, File outputFile) throws Exception {
        // The key is the bytes of BundleFiles.getSignatureKey in the platform default charset,
        // used for Blowfish with the provider's default mode and padding. cipherBytes builds the
        // same key, so either helper can reverse the other's output.
        SecretKeySpec key = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipherMode, key);
        try (InputStream inputStream = context.getAssets().open(assetFileName)) {
            // The whole asset is read into one array sized by available() and transformed in a
            // single doFinal, so memory use grows with the asset's size.
            byte[] bArr = new byte[inputStream.available()];
            new DataInputStream(inputStream).readFully(bArr);
            byte[] doFinal = cipher.doFinal(bArr);
            // The output is opened only after doFinal succeeds, so a failed decrypt leaves no new
            // file behind.
            try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
                fileOutputStream.write(doFinal);
            }
        }
    }

    /**
     * Same transform as cipherAssetToFile, but it works on a given stream and returns the bytes.
     * It closes that stream, though only after a successful doFinal.
     */
    public final byte[] cipherBytes(int cipherMode, Context context, InputStream inputStream) throws Exception {
        SecretKeySpec key = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipherMode, key);
        byte[] bArr = new byte[inputStream.available()];
        new DataInputStream(inputStream).readFully(bArr);
        byte[] doFinal = cipher.doFinal(bArr);
        inputStream.close();
        return doFinal;
    }

    // Copies a bundled thumbnail from assets into the cache folder (once) and returns its Uri.
    public final Uri cacheThumbnail(String fileNameToDecrypt, String catchFolderName, Context context) {
        // Any existing file of that name counts as cached, and its content is not checked.
        File decryptedThumbnail = new File(catchFolderName, fileNameToDecrypt);
        if (decryptedThumbnail.exists()) {
            return Uri.fromFile(decryptedThumbnail);
        }
        File f = new File(catchFolderName);
        if (!f.exists()) {
            // mkdir creates only the last folder, so mainFolderPath must already exist or the copy
            // below fails and null is returned.
            f.mkdir();
        }

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            // The asset is copied byte for byte from the DefaultParticleData asset folder, with no
            // cipher applied.
            inputStream = context.getAssets().open("DefaultParticleData/" + fileNameToDecrypt);
            File outFile = new File(catchFolderName + File.separator + fileNameToDecrypt);
            outputStream = new FileOutputStream(outFile);
            copyStream(inputStream, outputStream);
            // The finally block still closes both streams before this Uri is returned.
            return Uri.fromFile(decryptedThumbnail);
        } catch (IOException e) {
            e.printStackTrace();
            // Removing a partial copy makes the next bind try again instead of treating the broken
            // file as cached.
            decryptedThumbnail.delete();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public ColorDrawable randomPlaceholderColor() {
        // nextInt(8) yields an index from 0 to 7, matching the array length.
        Random rand = new Random();
        int randomColor = rand.nextInt(placeholderColors.length);
        return placeholderColors[randomColor];
    }

    /**
     * prefName is whatever path the listener passes, which is the decrypted bundle's cache path.
     * Tapping the row that is already selected does nothing.
     */
    public final void selectParticle(String prefName, int position) {

        // While adPending is set, only the toast is shown and the selection does not change.
        if (!MyApplication.unityPlayerActivity.adPending) {
            if (position != UnityPlayerActivity.audioStoryIndex) {
                // The old index is read before it is overwritten, so the previous row is rebound.
                // Its rebind sees the new index and clears its border. For example, moving from 2
                // to 5 refreshes rows 2 and 5.
                if (UnityPlayerActivity.audioStoryIndex != -1) {
                    notifyItemChanged(UnityPlayerActivity.audioStoryIndex);
                }
                UnityPlayerActivity.audioStoryIndex = position;
                this.currentPrefName = prefName;
                MyApplication.fontPath = prefName;
                // The Unity call takes the game object name, the method name and a string
                // argument.
                UnityPlayer.UnitySendMessage("AudioStory", "AudioStoryData", prefName);
                notifyItemChanged(position);
            }
        } else {
            Toast.makeText(context, "Preview Loading, Please wait..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An inner class that holds one row's views, and the progress ring is the DonutProgress with
     * id tvCounter.
     */
    public class ParticleViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView, lockIcon, downloadIcon;
        public DonutProgress progressView;
        public TextView nameView;
        public LinearLayout borderLayout;

        public ParticleViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.ivThumb);
            lockIcon = itemView.findViewById(R.id.ivLock);
            downloadIcon = itemView.findViewById(R.id.icDownload);
            progressView = itemView.findViewById(R.id.tvCounter);
            borderLayout = itemView.findViewById(R.id.llBorder);

            nameView = itemView.findViewById(R.id.tvName);
        }

        /**
         * Static accessors used by the listener and callback classes.
         */
        public static TextView getNameView(ParticleViewHolder holder) {
            return holder.nameView;
        }

        public static ImageView getThumbView(ParticleViewHolder holder) {
            return holder.thumbView;
        }

        public static LinearLayout getBorderLayout(ParticleViewHolder holder) {
            return holder.borderLayout;
        }

        public static ImageView getDownloadIcon(ParticleViewHolder holder) {
            return holder.downloadIcon;
        }

        public static ImageView getLockIcon(ParticleViewHolder holder) {
            return holder.lockIcon;
        }
    }
}
