/*
 * Feeds the particle picker of a UnityPlayerActivity: each row of the activity's
 * selectedVideoModels shows a thumbnail, a name and a download state, and tapping it either
 * downloads the model's bundle or hands the decrypted bundle to Unity. Bundles are
 * Blowfish-decrypted with the key from BundleFiles.getSignatureKey into the model's cache path,
 * either from assets or from the downloaded .mbit file. The resulting path is then sent to the
 * Unity object EditTextManager. Selection lives in the static
 * UnityPlayerActivity.selectedParticlePosition, and downloads are serialised by the activity's
 * isBundleDownloading flag, so any other code that uses that activity shares both.
 */
package app.particle;

import android.content.Context;
import android.content.res.AssetManager;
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

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.beely.View.DonutProgress;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.ParticalModel;
import com.unity3d.player.UnityPlayer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.log.ConnectionChecker;
import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.DownloadResultListener;
import app.download.DownloadStartListener;
import app.download.FileDownloader;

public class ParticleAdapter4 extends RecyclerView.Adapter<ParticleAdapter4.ParticleHolder>
{
    /**
     * Local path of the bundle last passed to Unity by applySticker.
     */
    public String stickerText;
    public UnityPlayerActivity activity;

    /**
     * Placeholder colours for remote thumbnails. Every entry parses the same colour string, so the
     * random pick in randomPlaceholder always gives that one colour.
     */
    public ColorDrawable[] clrArr = new ColorDrawable[]{new ColorDrawable(Color.parseColor("#0A2D57")), new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")), new ColorDrawable(Color.parseColor("#0A2D57")), new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")), new ColorDrawable(Color.parseColor("#0A2D57")), new ColorDrawable(Color.parseColor("#0A2D57"))};

    public ParticleAdapter4(UnityPlayerActivity activity)
    {
        this.activity = activity;
    }

    // Decrypts a downloaded bundle into the cache file
    public void decryptBundle(Context context, File srcFile, File destFile)
    {
        // transformStream closes inStream itself, so the try-with-resources close here is a second
        // close, which FileInputStream treats as a no-op.
        try (FileInputStream inStream = new FileInputStream(srcFile))
        {
            // Any failure is only printed; destFile is written only once decryption has succeeded.
            byte[] bytes = transformStream(Cipher.DECRYPT_MODE, context, inStream);
            // Opening this stream creates destFile or truncates an existing one.
            try (FileOutputStream fos = new FileOutputStream(destFile))
            {
                fos.write(bytes);
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Decrypts a bundle shipped in the assets into the cache file
    public final void decryptAsset(Context context, String assetLocation, File destFile) throws Exception
    {
        // Exceptions propagate to the caller; unlike decryptBundle, nothing is caught here.
        transformAsset(Cipher.DECRYPT_MODE, context, assetLocation, destFile);
    }

    /**
     * The mode goes straight to Cipher.init, and 2 is Cipher.DECRYPT_MODE. This uses the signature
     * key, as the other particle adapters do for the same bundled assets, and reads the whole asset
     * into one buffer sized by available(). The result overwrites destFile.
     */
    public final void transformAsset(int mode, Context context, String assetLocation, File destFile) throws Exception
    {
        byte[] decodedKey = BundleFiles.getSignatureKey(context).getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(decodedKey, "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, skeySpec);
        byte[] bytesEnc;
        try (InputStream inStream = context.getAssets().open(assetLocation))
        {
            int size = inStream.available();
            byte[] buffer = new byte[size];
            // readFully blocks until size bytes arrive and throws EOFException if the stream ends
            // first.
            new DataInputStream(inStream).readFully(buffer);
            // doFinal processes the whole buffer in one call, so the result for the entire asset
            // is held in memory before anything is written.
            bytesEnc = cipher.doFinal(buffer);
        }
        // destFile is opened only after doFinal succeeds, so a wrong key or a corrupt asset leaves
        // any existing destFile untouched.
        try (FileOutputStream fos = new FileOutputStream(destFile))
        {
            fos.write(bytesEnc);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed or flushed here;
     * that stays with the caller.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[1024];
        while (true)
        {
            int read = in.read(buffer);
            if (read == -1)
            {
                return;
            }
            out.write(buffer, 0, read);
        }
    }

    /**
     * Applies the cipher in the given mode, as in transformAsset, to everything available from
     * inStream, returns the result and closes inStream on success. If a read or doFinal throws,
     * the close here is skipped and the caller's own resource handling must close the stream.
     */
    public final byte[] transformStream(int mode, Context context, InputStream inStream) throws Exception
    {
        byte[] decodedKey = BundleFiles.getSignatureKey(context).getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(decodedKey, "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, skeySpec);
        // For a FileInputStream, available() gives the bytes left in the file, so the buffer holds
        // the whole download; an empty file gives a zero-length buffer passed to doFinal.
        int size = inStream.available();
        byte[] buffer = new byte[size];
        new DataInputStream(inStream).readFully(buffer);
        byte[] bytesEnc = cipher.doFinal(buffer);
        inStream.close();
        return bytesEnc;
    }

    /**
     * Starts an asynchronous download of the model's bundle into the asset-bundle storage path as
     * <prefbName>.mbit and mirrors its state onto the model and the row. The callbacks match by
     * both position and prefbName because selectedVideoModels may change while the download runs;
     * a row is updated only if the same model still sits at that index.
     */
    public final void downloadModel(ParticalModel model, ParticleHolder holder, int position)
    {
        FileDownloader.download(model.getUri(), new BundleFiles().getAssetBundleStoragePath(), model.getPrefbName() + ".mbit")
                .build()
                .setOnStartListener(new DownloadStartListener()
                {
                    @Override
                    public void onStart()
                    {
                        // Guards against a shrunken list before the get below, e.g. position 5
                        // when only 3 models remain.
                        if (position < activity.selectedVideoModels.size())
                        {
                            if (activity.selectedVideoModels.get(position).getPrefbName().equals(model.getPrefbName()))
                            {
                                model.setDownloading(true);
                                model.setAvailableOffline(false);
                                model.setProgress(0);
                                notifyItemChanged(position);
                            }
                        }
                    }
                })
                .setOnPauseListener(new DownloadPauseListener()
                {
                    @Override
                    public void onPause()
                    {

                    }
                })
                .setOnCancelListener(new DownloadCancelListener() {})
                .setOnProgressListener(new DownloadProgressListener()
                {
                    @Override
                    public void onProgress(DownloadProgress progress)
                    {
                        if (position < activity.selectedVideoModels.size())
                        {
                            if (activity.selectedVideoModels.get(position).getPrefbName().equals(model.getPrefbName()))
                            {
                                // Whole-number percent in long arithmetic; e.g. 512 of 2048 bytes
                                // gives 51200 / 2048 = 25. A total of 0 or less, as with an
                                // unknown length, reports 0.
                                int percentage = (int) (progress.totalBytes > 0 ? progress.currentBytes * 100L / progress.totalBytes : 0);
                                // The holder's progress view is written directly and is also
                                // refreshed through the rebind that notifyItemChanged triggers.
                                holder.progress.setProgress(percentage);
                                model.setDownloading(true);
                                model.setAvailableOffline(false);
                                model.setProgress(percentage);
                                notifyItemChanged(position);
                            }
                        }
                    }
                })
                .start(new DownloadResultListener()
                {
                    @Override
                    public void onError(DownloadError error)
                    {
                        // Error and completion both release the download lock and update the model
                        // whether or not the row still matches; only the redraw depends on the
                        // match. After an error the model is neither downloading nor offline, so
                        // the row shows its download icon again and a tap retries.
                        activity.isBundleDownloading = false;
                        model.setDownloading(false);
                        model.setAvailableOffline(false);
                        if (position < activity.selectedVideoModels.size())
                        {
                            if (activity.selectedVideoModels.get(position).getPrefbName().equals(model.getPrefbName()))
                            {
                                notifyItemChanged(position);
                            }
                        }
                    }

                    @Override
                    public void onDownloadComplete()
                    {
                        activity.isBundleDownloading = false;
                        model.setDownloading(false);
                        // Marking the model offline sends the next tap to decryption instead of
                        // downloading.
                        model.setAvailableOffline(true);
                        if (position < activity.selectedVideoModels.size())
                        {
                            if (activity.selectedVideoModels.get(position).getPrefbName().equals(model.getPrefbName()))
                            {
                                notifyItemChanged(position);
                            }
                        }
                    }
                });
    }

    /**
     * Returns a file Uri for fileName inside cacheDirPath, copying the file from
     * assets/DefaultParticleData on first use; later calls reuse that copy without checking its
     * content. Returns null if the copy fails.
     */
    public final Uri getCachedUri(String fileName, String cacheDirPath, Context context)
    {
        File cacheFile = new File(cacheDirPath,fileName);
        if(cacheFile.exists())
        {
            return Uri.fromFile(cacheFile);
        }
        else
        {
            File cacheDir = new File(cacheDirPath);
            if(!cacheDir.exists())
            {
                // mkdir creates only the last directory level, so the parent of cacheDirPath must
                // already exist, or the FileOutputStream below fails and null is returned.
                cacheDir.mkdir();
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                AssetManager assetManager = context.getAssets();
                inputStream = assetManager.open("DefaultParticleData/" + fileName);
                outputStream = new FileOutputStream(cacheFile);
                copy(inputStream, outputStream);
                // The finally block below still closes both streams after this return.
                return Uri.fromFile(cacheFile);
            }catch (IOException e) {
                e.printStackTrace();
                // Removes a partly copied file so that the exists() check at the top does not
                // accept it later.
                cacheFile.delete();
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
        }
        return null;
    }

    public ColorDrawable randomPlaceholder() {
        Random rn = new Random();
        int randomIndex = rn.nextInt(clrArr.length);
        return clrArr[randomIndex];
    }

    public final void applySticker(String localPath, int position)
    {
        // Acts only on a newly chosen row: tapping the currently selected position again sends
        // nothing to Unity and redraws nothing. A value of -1 means nothing was selected, so there
        // is no previous row to redraw.
        if (position != UnityPlayerActivity.selectedParticlePosition)
        {
            if (UnityPlayerActivity.selectedParticlePosition != -1)
            {
                notifyItemChanged(UnityPlayerActivity.selectedParticlePosition);
            }
            UnityPlayerActivity.selectedParticlePosition = position;
            stickerText = localPath;

            // Delivers localPath as the single string argument to AddSticker on the Unity object
            // EditTextManager.
            UnityPlayer.UnitySendMessage("EditTextManager", "AddSticker", localPath);
            notifyItemChanged(position);
        }
    }

    @Override
    public void onBindViewHolder(ParticleHolder holder, int position)
    {
        // Binding reads the model straight from the activity's list, so this adapter must be
        // notified whenever selectedVideoModels changes.
        final ParticalModel model = activity.selectedVideoModels.get(position);
        holder.nameView.setText(model.getName());

        RequestBuilder<Drawable> glideRequest;

        // Asset-backed thumbnails are first copied into the hidden .DefaultParticleData folder
        // under MyApplication.mainFolderPath and loaded from that file, and the copy runs
        // synchronously during binding. Remote thumbnails load from their stored value with a
        // colour placeholder.
        if (model.isFromAsset()) {
            String cachedPath = MyApplication.mainFolderPath
                    + File.separator
                    + ".DefaultParticleData";
            glideRequest = Glide.with(activity)
                    .load(getCachedUri(model.getThumb(), cachedPath, activity));
        } else {
            glideRequest = Glide.with(activity)
                    .load(model.getThumb())
                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(randomPlaceholder()));
        }

        glideRequest.into(holder.thumbView);

        //Download Progress
        if (model.isAvailableOffline())
        {
            // Offline takes priority over downloading, which takes priority over idle: a model
            // flagged both offline and downloading shows neither the icon nor the progress.
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
        }
        else if (model.isDownloading())
        {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.progress.setProgress(model.getProgress());
        }
        else
        {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Every tap is counted, including taps ignored below while
                // MyApplication.unityPlayerActivity reports a pending ad.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                if(!MyApplication.unityPlayerActivity.adPending) {
                    if (!model.isAvailableOffline())
                    {
                        // A tap on a row that is already downloading is ignored.
                        if (!model.isDownloading())
                        {
                            if (ConnectionChecker.isOnline(activity))
                            {
                                UnityPlayerActivity playerActivity = MyApplication.unityPlayerActivity;
                                // isBundleDownloading allows one download at a time and is cleared in
                                // downloadModel's error and completion callbacks. Other taps
                                // meanwhile only get a toast.
                                if (!playerActivity.isBundleDownloading) {
                                    playerActivity.isBundleDownloading = true;
                                    model.setDownloading(true);
                                    // The row's views switch at once instead of waiting for
                                    // downloadModel's onStart to trigger a rebind.
                                    holder.progress.setVisibility(View.VISIBLE);
                                    holder.downloadIcon.setVisibility(View.GONE);

                                    downloadModel(model, holder, position);
                                } else {
                                    Toast.makeText(activity, "Please wait...", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    else
                    {
                        // Decryption happens once per model. An existing cache file is reused;
                        // otherwise the cache is built from the asset or from the downloaded .mbit
                        // file before the sticker is applied.
                        if (!new File(model.getBundleCatchPath()).exists())
                        {
                            if (model.isFromAsset())
                            {
                                try
                                {
                                    decryptAsset(activity, model.getBundleLocalPath(), new File(model.getBundleCatchPath()));
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            } else
                            {
                                decryptBundle(activity, new File(model.getBundleLocalPath()), new File(model.getBundleCatchPath()));
                                // decryptBundle only prints failures, so a missing cache file is
                                // the sign that it failed, and the tap ends without applying
                                // anything.
                                if (!new File(model.getBundleCatchPath()).exists())
                                    return;
                            }
                        }

                        String localPath = model.getBundleCatchPath();

                        if (model.isFromAsset())
                        {
                            // The stored string is split on a regex made of a backslash followed
                            // by MyApplication.unknownFolderId. Any exception from the split is
                            // caught, and an empty preference leaves stickersArr null.
                            String stickers = PrefsHelper.obtain(activity).getString("pref_key_watch_bundle_ads", "");
                            String[] stickersArr = null;
                            if (!stickers.equals("")) {
                                try {
                                    stickersArr = stickers.split("\\" + MyApplication.unknownFolderId);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (stickersArr != null) {
                                Arrays.toString(stickersArr).contains(model.getPrefbName());
                            }
                            // This redraw runs every time, so re-tapping the already selected
                            // asset model still refreshes its row even though applySticker does
                            // nothing then.
                            applySticker(localPath, position);
                            notifyItemChanged(position);
                        }
                        else
                        {
                            applySticker(localPath, position);
                        }
                    }
                }
            }
        });
    }

    @Override
    public ParticleHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The parent is passed only so its layout params apply; the view is not attached, because
        // RecyclerView adds it itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_particle_item, parent, false);
        return new ParticleHolder(inflate);
    }

    @Override
    public int getItemCount()
    {
        return activity.selectedVideoModels.size();
    }

    // View Holder Class to handle Recycler View.
    public class ParticleHolder extends RecyclerView.ViewHolder
    {
        public ImageView thumbView;
        public TextView nameView;
        public ImageView downloadIcon;
        public DonutProgress progress;
        public LinearLayout border;

        /**
         * Each view is looked up once here; an id missing from row_particle_item leaves that field
         * null.
         */
        public ParticleHolder(View inflate)
        {
            super(inflate);
            thumbView = inflate.findViewById(R.id.ivThumb);
            downloadIcon = inflate.findViewById(R.id.icDownload);
            progress = inflate.findViewById(R.id.tvCounter);
            border = inflate.findViewById(R.id.llBorder);
            nameView = inflate.findViewById(R.id.tvName);
        }
    }
}
