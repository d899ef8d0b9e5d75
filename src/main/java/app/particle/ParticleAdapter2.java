/*
 * Shows the activity's audioStoryTemplates as thumbnails and lets the user pick one to play in the
 * Unity scene, downloading and decrypting its bundle first when needed. Binding reads each
 * ParticalModel's flags to set the highlight, the download icon or the DonutProgress ring. The
 * chosen row is kept in UnityPlayerActivity's static audioStoryTemplateIndex, where -1 means none.
 * A click on a stored item decrypts its bundle into the cache path, using a Blowfish key from
 * BundleFiles.getSignatureKey, and playStory then sends that path to the "AudioStory" object. A
 * click on an item not yet stored starts a BundleDownloader, whose callbacks update the model and
 * report to MyApplication.unityPlayerActivity; the activity's isPreviewShown flag is set before a
 * download and cleared by those callbacks, which blocks a second download from starting here while
 * it is set.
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

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.beely.View.DonutProgress;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.ParticalModel;
import com.unity3d.player.UnityPlayer;

import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.log.ConnectionChecker;
import app.log.Logger;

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
import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.DownloadResultListener;
import app.download.DownloadStartListener;
import app.download.FileDownloader;

public class ParticleAdapter2 extends RecyclerView.Adapter<ParticleAdapter2.ParticleViewHolder> {

    /**
     * Must be a UnityPlayerActivity, because binding, counting and click handling all cast it; any
     * other Context fails with ClassCastException.
     */
    public Context context;

    /**
     * Holds the theme name when the first bind runs with nothing selected, and a cache path after
     * playStory, so the field carries either kind of value.
     */
    public String selectedBundle;

    /**
     * Placeholder colours for remote thumbnails; all eight entries are parsed from the same
     * string, so randomPlaceholder shows one colour whichever index it picks.
     */
    public ColorDrawable[] vendorColors = new ColorDrawable[]{
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),

    };

    public ParticleAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public ParticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the row's layout params resolve against it.
        View view = inflater.inflate(R.layout.row_particle_item, parent, false);
        return new ParticleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ParticleViewHolder holder, final int position) {

        // The list is read from the activity on every bind, so it must not shrink between
        // getItemCount and this call.
        final ParticalModel model = ((UnityPlayerActivity) context).audioStoryTemplates.get(position);
        ParticleViewHolder.getNameView(holder).setText(model.getName());


        RequestBuilder<Drawable> requestBuilder;
        if (model.isFromAsset()) {
            // Bundled thumbnails are copied out of the assets into a hidden folder first
            String folderPath = MyApplication.mainFolderPath + File.separator + ".DefaultParticleData";
            // getCachedThumbUri returns null when the copy fails, and Glide is then given that
            // null.
            Uri Uricover = getCachedThumbUri(model.getThumb(), folderPath, context);
            requestBuilder = Glide.with(context).load(Uricover);
        } else {
            // Remote thumbnails show a colour from randomPlaceholder while the image loads.
            requestBuilder = Glide.with(context)
                    .load(model.getThumb())
                    .apply(new com.bumptech.glide.request.RequestOptions().placeholder(randomPlaceholder()));
        }
        requestBuilder.into(ParticleViewHolder.getThumbView(holder));


        if (((UnityPlayerActivity) context).audioStoryTemplateIndex == -1) {
            // Nothing selected yet: select the item that matches the current theme
            selectedBundle = ((UnityPlayerActivity) context).selectedTheme;
            // The catch covers a null selectedTheme, where equals throws; the exception is printed
            // and the border state is not touched.
            try {
                if (((UnityPlayerActivity) context).selectedTheme.equals(model.getPrefbName())) {
                    ((UnityPlayerActivity) context).audioStoryTemplateIndex = position;
                    ParticleViewHolder.getBorderView(holder).setSelected(true);
                } else
                    ParticleViewHolder.getBorderView(holder).setSelected(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (position == ((UnityPlayerActivity) context).audioStoryTemplateIndex)
                ParticleViewHolder.getBorderView(holder).setSelected(true);
            else
                ParticleViewHolder.getBorderView(holder).setSelected(false);
        }
        // Three exclusive states, checked in this order: stored on the device hides both the icon
        // and the ring, downloading shows the ring at the model's progress value, and otherwise
        // only the download icon shows.
        if (model.isAvailableOffline()) {
            ParticleViewHolder.getDownloadIconView(holder).setVisibility(View.GONE);
            holder.progress.setVisibility(View.GONE);
        } else if (model.isDownloading()) {
            ParticleViewHolder.getDownloadIconView(holder).setVisibility(View.GONE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.progress.setProgress(model.getProgress());
        } else {
            ParticleViewHolder.getDownloadIconView(holder).setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.GONE);
        }

        // The listener captures the model and position of this bind; a rebind of the holder
        // replaces it with a fresh listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click is counted, whether or not it plays or downloads anything.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                if (model.isAvailableOffline()) {

                    // Decrypt the bundle into its cache path on first use
                    File file = new File(model.getBundleCatchPath());
                    // Only the file's existence is checked, so decryption runs again only while
                    // the cache file is missing.
                    if (!file.exists()) {
                        if (model.isFromAsset()) {
                            try {
                                // decryptAsset opens the output only after decryption succeeds, so
                                // on an exception no cache file appears and the click ends without
                                // playing.
                                decryptAsset(getContext(ParticleAdapter2.this), model.getBundleLocalPath(), new File(model.getBundleCatchPath()));
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        } else {
                            // decryptFile catches its own errors, so success is judged by the
                            // cache file existing afterwards.
                            decryptFile(getContext(ParticleAdapter2.this), new File(model.getBundleLocalPath()), new File(model.getBundleCatchPath()));
                            if (!file.exists()) {
                                return;
                            }
                        }
                    }
                    String playPath = model.getBundleCatchPath();
                    if (model.isFromAsset()) {
                        // The preference holds bundle names joined by
                        // MyApplication.unknownFolderId. An empty string means none are stored.
                        String adsWatchedBundles = PrefsHelper.obtain(getContext(ParticleAdapter2.this)).getString("pref_key_watch_bundle_ads", "");
                        String[] adsWatcedBundlesArray = null;
                        if (!adsWatchedBundles.equals("")) {
                            try {
                                // The backslash makes the separator's first character literal in
                                // the regular expression that split uses.
                                adsWatcedBundlesArray = adsWatchedBundles.split("\\" + MyApplication.unknownFolderId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (adsWatcedBundlesArray != null) {
                            Arrays.toString(adsWatcedBundlesArray).contains(model.getPrefbName());
                        }
                        // Asset items also refresh their own row after playStory is called.
                        playStory(playPath, position);
                        ParticleAdapter2.this.notifyItemChanged(position);
                    } else
                        playStory(playPath, position);
                } else if (!model.isDownloading()) {
                    // Downloads need a connection; without one the no-internet message is shown
                    // and the model is left unchanged.
                    if (ConnectionChecker.isOnline(getContext(ParticleAdapter2.this))) {
                        if (!MyApplication.unityPlayerActivity.isPreviewShown) {
                            // The flag is set before the download and cleared in
                            // BundleDownloader's complete and error callbacks, so while it is set
                            // a second click here only shows the wait toast.
                            MyApplication.unityPlayerActivity.isPreviewShown = true;

                            // Marking the model as downloading keeps the ring visible on later
                            // binds of this row; the holder's views are also switched here so the
                            // ring shows before the first progress callback.
                            model.setDownloading(true);
                            holder.progress.setVisibility(View.VISIBLE);
                            ParticleViewHolder.getDownloadIconView(holder).setVisibility(View.GONE);
                            // The constructor starts the download itself; the instance is not
                            // kept, and its listeners hold the model they update.
                            new BundleDownloader(model, getContext(ParticleAdapter2.this));
                        } else
                            Toast.makeText(getContext(ParticleAdapter2.this), "Please wait...", Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getContext(ParticleAdapter2.this), getContext(ParticleAdapter2.this).getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the same activity list that onBindViewHolder indexes into.
        return ((UnityPlayerActivity) context).audioStoryTemplates.size();
    }

    /**
     * One instance per download request; it keeps the model so that its callbacks can change that
     * model's flags.
     */
    public class BundleDownloader {

        public ParticalModel model;
        public BundleFiles fetcher;
        public Context context;

        public BundleDownloader(ParticalModel model, Context context) {
            this.model = model;
            fetcher = new BundleFiles();
            this.context = context;
            startDownload();
        }

        public final void startDownload() {
            // The bundle is saved under its prefab name plus ".mbit" in the folder that
            // BundleFiles reports.
            FileDownloader.download(model.getUri(), fetcher.getAssetBundleStoragePath(), model.getPrefbName() + ".mbit")
                    .build()
                    .setOnStartListener(new DownloadStartListener() {
                        @Override
                        public void onStart() {
                            if (MyApplication.unityPlayerActivity != null) {

                                MyApplication.unityPlayerActivity.onBundleDownloadStarted(model.getPrefbName());
                            }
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
                            // totalBytes holds the bytes received so far (currentBytes) and
                            // contentLength the expected size; for 512 of 2048 bytes the percent
                            // is 512 * 100 / 2048 = 25, rounded down by long division.
                            long totalBytes = progress.currentBytes;
                            long contentLength = progress.totalBytes;

                            long progressPercent = totalBytes * 100 / contentLength;
                            if (MyApplication.unityPlayerActivity != null) {
                                MyApplication.unityPlayerActivity.onBundleDownloadProgress(model.getPrefbName(), (int) progressPercent);
                            }
                        }

                    })
                    .start(new DownloadResultListener() {
                        @Override
                        public void onDownloadComplete() {
                            // The model becomes playable, so its next click takes the
                            // decrypt-and-play branch instead of downloading.
                            model.setDownloading(false);
                            model.setAvailableOffline(true);
                            if (MyApplication.unityPlayerActivity != null) {
                                MyApplication.unityPlayerActivity.isPreviewShown = false;
                                MyApplication.unityPlayerActivity.onBundleDownloadComplete(model.getPrefbName());
                            }
                        }

                        @Override
                        public void onError(DownloadError error) {
                            Logger.error("OnProgressListener", "Error");
                            // Only the downloading flag is cleared, so on its next bind the row
                            // shows the download icon again and can be tapped to retry.
                            model.setDownloading(false);
                            if (MyApplication.unityPlayerActivity != null) {
                                MyApplication.unityPlayerActivity.isPreviewShown = false;
                                MyApplication.unityPlayerActivity.onBundleDownloadFailed(model.getPrefbName());
                            }
                        }
                    });
        }
    }

    /**
     * Looks up the row's views once per inflated row, so binds do not repeat findViewById.
     */
    public class ParticleViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public DonutProgress progress;
        public ImageView downloadIcon;
        public LinearLayout border;
        public TextView nameView;

        public ParticleViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.ivThumb);
            downloadIcon = (ImageView) itemView.findViewById(R.id.icDownload);
            progress = (DonutProgress) itemView.findViewById(R.id.tvCounter);
            border = (LinearLayout) itemView.findViewById(R.id.llBorder);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
        }

        public static ImageView getThumbView(ParticleViewHolder holder) {
            return holder.thumb;
        }

        public static ImageView getDownloadIconView(ParticleViewHolder holder) {
            return holder.downloadIcon;
        }

        public static LinearLayout getBorderView(ParticleViewHolder holder) {
            return holder.border;
        }

        public static TextView getNameView(ParticleViewHolder holder) {
            return holder.nameView;
        }
    }

    /**
     * Static accessor the click listener uses to reach the adapter's context.
     */
    public static Context getContext(ParticleAdapter2 adapter) {
        return adapter.context;
    }

    /**
     * Static entry point that forwards to decryptAsset on the given adapter.
     */
    public static void decryptAssetOf(ParticleAdapter2 adapter, Context context, String bundleLocalPath, File bundleCatchPath) throws Exception {
        adapter.decryptAsset(context, bundleLocalPath, bundleCatchPath);
    }

    public final void decryptAsset(Context context, String bundleLocalPath, File bundleCatchPath) throws Exception {
        cipherAssetToFile(Cipher.DECRYPT_MODE, context, bundleLocalPath, bundleCatchPath);
    }

    /**
     * Runs the whole asset through one Blowfish cipher in memory; the key is the bytes of the
     * string from BundleFiles.getSignatureKey in the platform default charset.
     */
    public final void cipherAssetToFile(int opmode, Context context, String bundleLocalPath, File bundleCatchPath) throws Exception {
        String passkey = BundleFiles.getSignatureKey(context);
        SecretKeySpec secretKeySpec = new SecretKeySpec(passkey.getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(opmode, secretKeySpec);
        try (InputStream is = context.getAssets().open(bundleLocalPath)) {
            // The buffer is sized by available(); the loop keeps reading because one read may
            // return fewer bytes, and stops at that size or at end of stream.
            int size = is.available();
            byte[] buffer = new byte[size];
            int offset = 0;
            int read;
            while (offset < size && (read = is.read(buffer, offset, size - offset)) != -1) {
                offset += read;
            }
            // doFinal runs before the output is opened, so a key or padding failure throws before
            // any cache file exists.
            byte[] formatter = cipher.doFinal(buffer);
            try (FileOutputStream fos = new FileOutputStream(bundleCatchPath)) {
                fos.write(formatter);
            }
        }
    }

    /**
     * Exceptions are printed and a partly written output file is removed. The click handler plays
     * the cache path only if it exists afterwards.
     */
    public void decryptFile(Context context, File fileToBeDecrypted, File decryptedFile) {
        // Resources open in order, so a missing input throws before the output file is created;
        // both close automatically, after cipherStream has already closed the input.
        try (FileInputStream fis = new FileInputStream(fileToBeDecrypted);
             FileOutputStream fos = new FileOutputStream(decryptedFile)) {
            // The output file already exists when decryption runs, so a failure here leaves an
            // empty file, which the second catch removes.
            byte[] formatter = cipherStream(Cipher.DECRYPT_MODE, context, fis);
            fos.write(formatter);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            decryptedFile.delete();
        }
    }

    /**
     * Uses the same key derivation as cipherAssetToFile; it reads the stream into memory,
     * transforms it in one doFinal call and closes the stream before returning.
     */
    public final byte[] cipherStream(int opmode, Context context, InputStream inputStream) throws Exception {
        String passkey = BundleFiles.getSignatureKey(context);
        SecretKeySpec secretKeySpec = new SecretKeySpec(passkey.getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish"); //Blowfish this should be the same as the encryption algo name
        cipher.init(opmode, secretKeySpec);
        InputStream is = inputStream;
        int size = is.available();
        byte[] buffer = new byte[size];
        // readFully throws EOFException if the stream ends before the buffer, sized by
        // available(), is full.
        new DataInputStream(is).readFully(buffer);

        byte[] formatter = cipher.doFinal(buffer);
        inputStream.close();
        return formatter;
    }

    /**
     * Copies in 1 KB chunks until read returns -1; neither stream is closed here, so the caller
     * owns both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Returns a file URI for the named thumbnail in downloadPath, copying it from the assets
     * folder DefaultParticleData on the first call; later calls find the file and skip the copy.
     */
    public final Uri getCachedThumbUri(String fileName, String downloadPath, Context context) {
        File file = new File(downloadPath, fileName);
        if (file.exists()) {
            return Uri.fromFile(file);
        }
        File destinationPath = new File(downloadPath);
        if (!destinationPath.exists()) {
            // mkdir creates only the last folder level, so the parent of downloadPath must already
            // exist.
            destinationPath.mkdir();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open("DefaultParticleData/" + fileName);
            out = new FileOutputStream(new File(downloadPath + File.separator + fileName));
            copyStream(in, out);
            // The finally block closes both streams before this return reaches the caller, so the
            // file is complete when Glide reads it.
            return Uri.fromFile(file);

        } catch (IOException e) {
            e.printStackTrace();
            // After a failed copy the partial file is removed and the method falls through to
            // return null.
            file.delete();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * nextInt(length) yields 0 to 7 for the eight entries, always a valid index.
     */
    public ColorDrawable randomPlaceholder() {
        Random rnd = new Random();
        int randomPosition = rnd.nextInt(vendorColors.length);
        return vendorColors[randomPosition];
    }

    /**
     * Selects and plays the row at position unless an ad is pending, in which case only a toast is
     * shown.
     */
    public final void playStory(String path, int position) {
        if (!MyApplication.unityPlayerActivity.adPending) {
            // Tapping the row that is already selected sends nothing to Unity again.
            if (position == UnityPlayerActivity.audioStoryTemplateIndex) {
            } else {
                // Example: with row 2 selected and row 5 tapped, row 2 is refreshed to clear its
                // border, the index becomes 5, the path goes to the AudioStory object and row 5 is
                // refreshed to show its border.
                if (UnityPlayerActivity.audioStoryTemplateIndex != -1) {
                    notifyItemChanged(UnityPlayerActivity.audioStoryTemplateIndex);
                }

                UnityPlayerActivity.audioStoryTemplateIndex = position;
                selectedBundle = path;
                UnityPlayer.UnitySendMessage("AudioStory", "AudioStoryData", path);
                notifyItemChanged(position);
            }

        } else
            Toast.makeText(context, "Preview Loading, Please wait..", Toast.LENGTH_SHORT).show();
    }
}
