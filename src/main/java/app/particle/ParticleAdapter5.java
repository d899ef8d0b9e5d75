/*
 * Drives a RecyclerView of particle effects whose rows come straight from the activity's
 * allParticleModels list. Each row shows a thumbnail, a name, a selection border, lock and
 * download icons and a progress ring. Clicking a row either decrypts an offline bundle into its
 * cache path and selects it, or starts a download, sometimes only after a rewarded dialog.
 * Selection lives in the static UnityPlayerActivity.selectedIndex shared with the activity.
 * Download callbacks change the model and redraw the row only while that position still holds the
 * same prefab name.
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

import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.dialogs.AdCallback;
import app.dialogs.WatermarkDialog;
import app.log.ConnectionChecker;
import app.log.NetworkUtil;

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

/**
 * Every bind and count reads activity.allParticleModels directly, so any change to that list has
 * to be followed by a notify call on this adapter.
 */
public class ParticleAdapter5 extends RecyclerView.Adapter<ParticleAdapter5.ParticleViewHolder> {
    /**
     * All eight entries are built from the same color string, so whichever index randomPlaceholder
     * picks, remote thumbnails show the same placeholder while they load.
     */
    public ColorDrawable placeholderColors[] = {
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57"))};
    /**
     * Owning activity; it supplies the model list, currentText, the download flag, the fragment
     * manager and the Context used for Glide, assets and toasts.
     */
    public UnityPlayerActivity activity;

    /**
     * Holds either activity.currentText, read while binding with no selection yet, or the
     * cachePath?prefabName string passed to selectItem.
     */
    public String selectedName;

    public ParticleAdapter5(UnityPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(ParticleViewHolder holder, int position) {
        // The adapter position indexes the activity's list one to one.
        ParticalModel item = activity.allParticleModels.get(position);

        holder.nameView.setText(item.getName());

        RequestBuilder<Drawable> requestBuilder;
        // Asset items load a thumbnail copied into a hidden folder under mainFolderPath by
        // getThumbUri, and a null Uri is handed to Glide if that copy fails. Other items load
        // getThumb as given, with a placeholder.
        if (item.isFromAsset()) {
            String bundlePath = MyApplication.mainFolderPath + File.separator + ".DefaultParticleData";
            requestBuilder = Glide.with(activity).load(getThumbUri(item.getThumb(), bundlePath, activity));
        } else {
            requestBuilder = Glide.with(activity).load(item.getThumb()).apply(new com.bumptech.glide.request.RequestOptions().placeholder(randomPlaceholder()));
        }
        requestBuilder.into(holder.thumbView);

        // A selectedIndex of -1 means no row is known to be selected, so each bound row tests
        // itself against currentText. The first match claims the index, and later binds only
        // compare positions. With a text that holds several separators, only the part after the
        // first one is compared.
        if (UnityPlayerActivity.selectedIndex == -1) {
            selectedName = activity.currentText;

            // The separator is escaped because split takes a regex. The part after the first
            // separator is compared to the prefab name; a name without one matches no row.
            if (selectedName.contains(MyApplication.unknownFolderId) && selectedName.split("\\" + MyApplication.unknownFolderId, -1)[1].equals(item.getPrefbName())) {
                UnityPlayerActivity.selectedIndex = position;
                holder.borderLayout.setSelected(true);
            } else {
                holder.borderLayout.setSelected(false);
            }
        } else if (position == UnityPlayerActivity.selectedIndex) {
            holder.borderLayout.setSelected(true);
        } else {
            holder.borderLayout.setSelected(false);
        }

        // The download icon is hidden in all three branches here; only the ad block below can show
        // it again. The ring shows only for an item that is not offline and is downloading, at the
        // model's stored progress.
        if (!item.isAvailableOffline()) {
            if (item.isDownloading()) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.VISIBLE);
                int progress = item.getProgress();
                holder.progressView.setProgress(progress);
            } else {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressView.setVisibility(View.GONE);
            }
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.progressView.setVisibility(View.GONE);
        }
        // Ad-gated items that are not yet offline show both the lock and the download icon. Once
        // offline the lock is hidden and the download icon stays hidden from the block above.
        if (item.isAdShown()) {
            if (!item.isAvailableOffline()) {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.GONE);
            }
        } else {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.lockIcon.setVisibility(View.GONE);
        }
        // A new listener is made on each bind and captures this holder and position, which the
        // selection and download code use later.
        holder.itemView.setOnClickListener(new ItemClickListener(this, item, position, holder));
    }

    // Copies the bundled thumbnail out of the assets on first use and returns its file Uri.
    public final Uri getThumbUri(String str_file_name, String str_folder_path, Context context) {
        File file = new File(str_folder_path, str_file_name);
        // An existing file is returned at once, with no second copy from the assets.
        if (file.exists()) {
            return Uri.fromFile(file);
        } else {
            File file1 = new File(str_folder_path);
            // mkdir creates only the last folder of the path, so the folder above it must already
            // exist.
            if (!file1.exists()) {
                file1.mkdir();
            }
            AssetManager assetManager = context.getAssets();
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open("DefaultParticleData/" + str_file_name);
                File outFile = new File(str_folder_path + File.separator + str_file_name);
                out = new FileOutputStream(outFile);
                copyStream(in, out);
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                return null;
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
            return Uri.fromFile(file);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 and closes neither stream, which the caller
     * owns. A 2500-byte input is written as 1024, 1024 and 452 bytes.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[1024];
        int read;
        while ((read = in.read(buf)) != -1) {
            out.write(buf, 0, read);
        }
    }

    /**
     * nextInt(length) gives an index from 0 to length - 1, and a new Random is made on each call.
     */
    public ColorDrawable randomPlaceholder() {
        Random random = new Random();
        int x = random.nextInt(placeholderColors.length);
        return placeholderColors[x];
    }

    /**
     * Reads the whole source, decrypts it and writes the result to the target. Errors are
     * printed and the target is removed, so it is missing afterwards.
     */
    public void decryptFile(Context context, File srcFile, File targetFile) {
        // The target is opened, which creates or empties it, before any decryption happens. That
        // is why both catch blocks delete it afterwards.
        try (InputStream inputStream = new FileInputStream(srcFile);
             FileOutputStream outputStream = new FileOutputStream(targetFile)) {
            // cryptStream closes the input stream itself, and the try-with-resources closes it
            // again on exit.
            outputStream.write(cryptStream(Cipher.DECRYPT_MODE, context, inputStream));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            targetFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
            targetFile.delete();
        }
    }

    /**
     * Exceptions are not caught here; they go to decryptAssetTo and then to the click handler,
     * which prints them.
     */
    public final void decryptAsset(Context context, String assetName, File outputFile) throws Exception {
        cryptAsset(Cipher.DECRYPT_MODE, context, assetName, outputFile);
    }

    /**
     * mode picks encryption or decryption. The key string is turned into bytes with the platform's
     * default charset. The whole asset is read into memory and transformed by a single doFinal.
     * The output file is created only after that succeeds, so a cipher failure leaves no new file
     * behind.
     */
    public final void cryptAsset(int mode, Context context, String assetName, File outputFile) throws Exception {
        String key = BundleFiles.getSignatureKey(context);
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, skeySpec);

        try (InputStream inputStream = context.getAssets().open(assetName)) {
            // available() sets the buffer size, and readFully then needs exactly that many bytes
            // or throws EOFException.
            int size = inputStream.available();
            byte[] inputBytes = new byte[size];
            new DataInputStream(inputStream).readFully(inputBytes);
            byte[] outputBytes = cipher.doFinal(inputBytes);
            try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
                outputStream.write(outputBytes);
            }
        }
    }

    /**
     * Uses the same key and cipher setup as cryptAsset but works on any stream and returns the
     * bytes. The stream is closed here only when doFinal succeeds; if it throws, the caller's own
     * handling has to close it.
     */
    public final byte[] cryptStream(int mode, Context context, InputStream inputStream) throws Exception {

        String key = BundleFiles.getSignatureKey(context);
        SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, skeySpec);

        int size = inputStream.available();
        byte[] inputBytes = new byte[size];
        new DataInputStream(inputStream).readFully(inputBytes);
        byte[] outputBytes = cipher.doFinal(inputBytes);
        inputStream.close();
        return outputBytes;
    }

    @Override
    public ParticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches row views itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_particle_item, parent, false);
        return new ParticleViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return activity.allParticleModels.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets values; the progress
     * ring is found by the tvCounter id.
     */
    public class ParticleViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView, downloadIcon;
        public DonutProgress progressView;
        public LinearLayout borderLayout;
        public TextView nameView;
        public ImageView lockIcon;


        /**
         * These ids must exist in row_particle_item, or the fields stay null and binding fails.
         */
        public ParticleViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.ivThumb);
            downloadIcon = itemView.findViewById(R.id.icDownload);
            progressView = itemView.findViewById(R.id.tvCounter);
            borderLayout = itemView.findViewById(R.id.llBorder);
            nameView = itemView.findViewById(R.id.tvName);
            lockIcon = itemView.findViewById(R.id.ivLock);
        }
    }

    /**
     * Downloads getUri() into the bundle storage path under the name prefabName plus ".mbit".
     * Every callback first checks that itemPosition is still in range and still holds the same
     * prefab name, because the list can change while the download runs.
     */
    public final void startDownload(ParticalModel particalModel, ParticleViewHolder holder, int itemPosition) {
        FileDownloader.download(particalModel.getUri(),
                new BundleFiles().getAssetBundleStoragePath(),
                particalModel.getPrefbName() + ".mbit")
                .build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                        // Resets the model to downloading at 0 percent, so a rebind shows the ring
                        // rather than the download icon.
                        if (itemPosition < activity.allParticleModels.size() && activity.allParticleModels.get(itemPosition).getPrefbName().equals(particalModel.getPrefbName())) {
                            particalModel.setDownloading(true);
                            particalModel.setAvailableOffline(false);
                            particalModel.setProgress(0);
                            notifyItemChanged(itemPosition);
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
                        if (itemPosition < activity.allParticleModels.size() && activity.allParticleModels.get(itemPosition).getPrefbName().equals(particalModel.getPrefbName())) {
                            // Percent is currentBytes * 100 / totalBytes in long arithmetic: 512
                            // of 2048 bytes gives 25. An unknown or zero total gives 0 rather than
                            // dividing by zero.
                            long current_percent = progress.totalBytes > 0 ? progress.currentBytes * 100L / progress.totalBytes : 0;
                            // Updates the captured holder at once; notifyItemChanged then rebinds
                            // from the model's stored progress.
                            holder.progressView.setProgress((int) current_percent);
                            particalModel.setDownloading(true);
                            particalModel.setAvailableOffline(false);
                            particalModel.setProgress((int) current_percent);
                            notifyItemChanged(itemPosition);
                        }
                    }
                })
                .start(new DownloadResultListener() {
                    @Override
                    public void onError(DownloadError error) {
                        // The shared flag is cleared whether or not the row still matches, so the
                        // next download is never blocked. The model is marked not offline, so a
                        // later click offers the download again.
                        activity.isBundleDownloading = false;
                        particalModel.setDownloading(false);
                        particalModel.setAvailableOffline(false);
                        if (itemPosition < activity.allParticleModels.size() && activity.allParticleModels.get(itemPosition).getPrefbName().equals(particalModel.getPrefbName())) {
                            notifyItemChanged(itemPosition);
                        }
                    }

                    @Override
                    public void onDownloadComplete() {
                        // Marking the model offline sends the next click down the
                        // decrypt-and-select path instead of downloading.
                        activity.isBundleDownloading = false;
                        particalModel.setDownloading(false);
                        particalModel.setAvailableOffline(true);
                        if (itemPosition < activity.allParticleModels.size() && activity.allParticleModels.get(itemPosition).getPrefbName().equals(particalModel.getPrefbName())) {
                            notifyItemChanged(itemPosition);
                        }
                    }
                });
    }

    /**
     * Does nothing if the row is already selected. Otherwise the old row is redrawn first so its
     * border clears, then the index, name and frameFolderPath are updated. The path goes to
     * previewThemeAndSend with 3, and the new row is redrawn.
     */
    public final void selectItem(String name, int position) {
        if (position != UnityPlayerActivity.selectedIndex) {
            if (UnityPlayerActivity.selectedIndex != -1)
                notifyItemChanged(UnityPlayerActivity.selectedIndex);

            UnityPlayerActivity.selectedIndex = position;
            this.selectedName = name;

            MyApplication.frameFolderPath = selectedName;
            MyApplication.unityPlayerActivity.previewThemeAndSend(selectedName, activity, 3);

            notifyItemChanged(position);
        }
    }


    /**
     * Static accessor the click listener uses to reach the adapter's activity.
     */
    public static UnityPlayerActivity getActivity(ParticleAdapter5 adapter) {
        return adapter.activity;
    }

    /**
     * Holds the model, holder and position captured at bind time, so a click acts on the row as it
     * was last bound.
     */
    class ItemClickListener implements View.OnClickListener {

        private ParticleAdapter5 adapter;
        private ParticleViewHolder holder;
        private ParticalModel model;
        private int position;

        public ItemClickListener(ParticleAdapter5 adapter, ParticalModel model, int position,
                                 ParticleViewHolder holder) {
            this.adapter = adapter;
            this.model = model;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View item) {

            // Counts every click, including those ignored below while an ad is pending.
            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

            // While the activity has an ad pending, a click does nothing beyond the count.
            if (!MyApplication.unityPlayerActivity.adPending) {
                // Offline bundles are decrypted into their cache path only when that file is
                // missing; later clicks reuse it.
                if (model.isAvailableOffline()) {
                    File destinationFile = new File(model.getBundleCatchPath());
                    if (!destinationFile.exists()) {
                        if (model.isFromAsset()) {
                            try {
                                decryptAssetTo(adapter, getActivity(adapter), model.getBundleLocalPath(), new File(model.getBundleCatchPath()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // decryptFile deletes the target on any failure, so a missing file
                            // afterwards means decryption failed and the click ends without
                            // selecting.
                            adapter.decryptFile(getActivity(adapter), new File(model.getBundleLocalPath()), new File(model.getBundleCatchPath()));
                            if (!destinationFile.exists())
                                return;
                        }
                    }
                    // The selection path joins the cache path and the prefab name with a question
                    // mark; selectItem stores it and sends it to the preview.
                    String path = model.getBundleCatchPath() + "?" + model.getPrefbName();
                    MyApplication.stickerPath = model.getPrefbName();

                    MyApplication.shareFolderPath = model.getBundleCatchPath();

                    // Asset items also redraw their own row after the selection.
                    if (model.isFromAsset()) {
                        String adsBlockStickers = PrefsHelper.obtain(getActivity(adapter)).getString("pref_key_watch_bundle_ads", "");
                        String[] adsBlockArray = null;
                        if (!adsBlockStickers.equals("")) {
                            try {
                                adsBlockArray = adsBlockStickers.split("\\" + MyApplication.unknownFolderId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (adsBlockArray != null) {
                            Arrays.toString(adsBlockArray).contains(model.getPrefbName());
                        }
                        selectParticle(adapter, path, position);
                        adapter.notifyItemChanged(position);
                    } else {
                        selectParticle(adapter, path, position);
                    }
                } else if (!model.isDownloading()) {
                    // Ad-gated downloads start only from onRewarded, which checks the network
                    // again at that moment. The dialog cannot be dismissed by cancelling.
                    if (model.isAdShown()) {
                        WatermarkDialog watermarkDialog = WatermarkDialog.newInstance(getActivity(adapter).getString(R.string.transtion));
                        watermarkDialog.setListener(new AdCallback() {
                            @Override
                            public void onRewarded() {
                                if (NetworkUtil.isNetworkAvailable(getActivity(adapter))) {
                                    // isBundleDownloading allows only one download at a time. It is set
                                    // before starting and cleared by the error and completion
                                    // callbacks.
                                    if (MyApplication.unityPlayerActivity.isBundleDownloading) {
                                        Toast.makeText(getActivity(adapter), "Please wait...", Toast.LENGTH_SHORT).show();
                                    } else {
                                        MyApplication.unityPlayerActivity.isBundleDownloading = true;
                                        model.setDownloading(true);
                                        // Shows the ring on the held row right away, before the
                                        // first progress callback arrives.
                                        holder.progressView.setVisibility(View.VISIBLE);
                                        holder.downloadIcon.setVisibility(View.GONE);
                                        beginDownload(adapter, model, holder, position);
                                    }
                                } else {
                                    Toast.makeText(getActivity(adapter), getActivity(adapter).getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        watermarkDialog.setCancelable(false);
                        watermarkDialog.show(getActivity(adapter).getSupportFragmentManager(), "WatermarkBottomSheetFragment");
                    } else {
                        // Items with no ad check connectivity with ConnectionChecker and share the
                        // same one-download-at-a-time guard.
                        if (ConnectionChecker.isOnline(getActivity(adapter)))
                            if (MyApplication.unityPlayerActivity.isBundleDownloading) {
                                Toast.makeText(getActivity(adapter), "Please wait...", Toast.LENGTH_SHORT).show();
                            } else {
                                MyApplication.unityPlayerActivity.isBundleDownloading = true;
                                model.setDownloading(true);
                                holder.progressView.setVisibility(View.VISIBLE);
                                holder.downloadIcon.setVisibility(View.GONE);
                                beginDownload(adapter, model, holder, position);
                            }
                        else
                            Toast.makeText(getActivity(adapter), getActivity(adapter).getString(R.string.no_internet_con), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Static forwarder the click listener uses for selectItem.
     */
    public static void selectParticle(ParticleAdapter5 adapter, String path, int position) {
        adapter.selectItem(path, position);
    }

    /**
     * Static forwarder the click listener uses to start a download for its captured row.
     */
    public static void beginDownload(ParticleAdapter5 adapter, ParticalModel model, ParticleViewHolder holder, int position) {
        adapter.startDownload(model, holder, position);
    }

    /**
     * Static forwarder to decryptAsset; its exceptions go back to the click listener.
     */
    public static void decryptAssetTo(ParticleAdapter5 adapter, Context context, String name, File file) throws Exception {
        adapter.decryptAsset(context, name, file);
    }


}
