/*
 * Shows the activity's particle styles (defaultStyles) as thumbnail tiles and handles downloading,
 * decrypting and previewing a style that is not stored yet. Binding reads each ParticleModel's
 * offline, downloading, progress and premium flags to choose which overlays a tile shows. It also
 * marks the tile whose prefbName equals the activity's currentThemeId. A tap goes to
 * StyleClickListener, which keeps this adapter, the model, the holder and the position, and
 * RewardCallback later reads them to call downloadParticle. Download callbacks write progress into
 * the model and redraw that one tile; on completion the file is decrypted, made current and sent
 * to the activity's preview.
 */
package app.particle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.View.DonutProgress;
import com.example.beely.wsstatus.view.RoundedImageView;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.ParticleModel;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.bundle.BundleFiles;
import app.bundle.ThemeFileStore;
import com.squareup.picasso.Picasso;
import app.log.Logger;
import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.DownloadResultListener;
import app.download.DownloadStartListener;
import app.download.FileDownloader;

public class ParticleAdapter6 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Source of both the style list and the current selection; the adapter reads these fields on
     * every bind instead of copying them.
     */
    public UnityPlayerActivity activity;

    public ParticleAdapter6(UnityPlayerActivity activity) {
        this.activity = activity;

    }

    public UnityPlayerActivity getActivity() {
        return activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_particle_bundle_item_round, parent, false);
        return new ParticleViewHolder(view);
    }

    /**
     * Drawables that Picasso shows while a remote thumbnail loads; randomPlaceholderColor picks
     * one on each bind.
     */
    public ColorDrawable[] placeholderColors = new ColorDrawable[]{
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57")),
            new ColorDrawable(Color.parseColor("#0A2D57"))
    };

    /**
     * Picks an index in 0..length-1 with a new Random on each call; an empty array would make
     * nextInt throw.
     */
    public ColorDrawable randomPlaceholderColor() {
        Random rand = new Random();
        int randomIndex = rand.nextInt(placeholderColors.length);
        return placeholderColors[randomIndex];
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ParticleViewHolder tileViewHolder = (ParticleViewHolder) holder;
        ParticleModel particleModel = activity.defaultStyles.get(position);
        Logger.error("isAvailableOffline", activity.defaultStyles.get(position).isAvailableOffline() + "");
        if (particleModel.isAvailableOffline()) {
            tileViewHolder.downloadIcon.setVisibility(View.GONE);
        } else {
            tileViewHolder.downloadIcon.setVisibility(View.VISIBLE);
        }
        // The progress ring is shown only while a style is downloading and not yet offline, with
        // the stored percent as its text. In every other case it is hidden.
        if (particleModel.isAvailableOffline() || !particleModel.isDownloading()) {
            tileViewHolder.downloadIcon.setVisibility(View.GONE);
            tileViewHolder.donutProgress.setVisibility(View.GONE);
        } else {
            tileViewHolder.downloadIcon.setVisibility(View.GONE);
            tileViewHolder.donutProgress.setVisibility(View.VISIBLE);
            tileViewHolder.donutProgress.setDonut_progress("" + particleModel.getProgress());
        }

        // The pro badge marks premium styles (mIsPremium equal to "1") only until they are stored
        // offline; getmIsPremium must not return null here.
        if ((particleModel.getmIsPremium().equals("1")) && !particleModel.isAvailableOffline()) {
            tileViewHolder.proBadge.setVisibility(View.VISIBLE);
        } else {
            tileViewHolder.proBadge.setVisibility(View.GONE);
        }

        // prefbName is the same value onDownloadComplete stores in currentThemeId after a
        // successful decrypt, so a freshly downloaded style becomes the selected tile.
        if (activity.currentThemeId.equals(particleModel.getPrefbName())) {
            tileViewHolder.thumbContainer.setSelected(true);
        } else {
            tileViewHolder.thumbContainer.setSelected(false);
        }

        // Bundled particles load their thumbnail from assets, downloadable ones from their URL
        (particleModel.getBundlePath().equals("")
                ? Picasso.get().load("file:///android_asset/DefaultParticleData/" + particleModel.getImgPath())
                : Picasso.get().load(particleModel.getImgPath()).placeholder(randomPlaceholderColor()))
                .into(tileViewHolder.thumbnail);
        (tileViewHolder).nameView.setText(particleModel.getThemeName());
        Logger.error("isAvailableOffline", particleModel.getThemeName());

        // A new listener is built on every bind so that it carries this model, holder and
        // position; RewardCallback reads those fields when a reward ad pays out.
        tileViewHolder.itemView.setOnClickListener(new StyleClickListener(this, particleModel, tileViewHolder, position ));

    }

    /**
     * Fetches the model's bundle into the particles directory as <prefbName>.mbit and drives the
     * tile from the download callbacks. The ring is shown at 0 at once, before the start callback,
     * so the tap gets feedback right away. Each callback changes the model first and then calls
     * notifyItemChanged(position), because binding takes the tile state only from the model. The
     * position is the one captured at bind time.
     */
    public final void downloadParticle(final ParticleModel model, final ParticleViewHolder tileViewHolder, final int position) {
        tileViewHolder.downloadIcon.setVisibility(View.GONE);
        tileViewHolder.donutProgress.setVisibility(View.VISIBLE);
        tileViewHolder.donutProgress.setDonut_progress("0");
        FileDownloader.download(model.getBundlePath(), ThemeFileStore.getParticlesDir(), model.getPrefbName() + ".mbit")
                .build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                        // Marks the model as in progress so that a rebind keeps the ring visible.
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
                    public void onProgress(DownloadProgress progress) {
                        // Integer percent, rounded down: b = 512 and t = 2048 give 25. The 100L
                        // keeps the product in long arithmetic; an unknown or zero t gives 0.
                        long completedPercent = progress.totalBytes > 0 ? (progress.currentBytes * 100L) / progress.totalBytes : 0;
                        model.setDownloading(true);
                        model.setAvailableOffline(false);
                        model.setProgress((int) completedPercent);
                        notifyItemChanged(position);
                        Logger.error("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                    }
                })
                .start(new DownloadResultListener() {
                    @Override
                    public void onError(DownloadError error) {
                        Logger.error("OnProgressListener", "Error=>" + error.toString());
                        // Clearing both flags makes the next bind hide the ring and leave the tile
                        // marked as not stored.
                        model.setAvailableOffline(false);
                        model.setDownloading(false);
                        notifyItemChanged(position);
                    }

                    @Override
                    public void onDownloadComplete() {
                        Logger.error("OnProgressListener", "Complete");
                        // The flags are set before decrypting. If decryption or the preview call
                        // throws, the catch turns offline back off so the tile is treated as not
                        // stored.
                        model.setAvailableOffline(true);
                        model.setDownloading(false);
                        try {
                            File inputFile = new File(model.getLocalPath());
                            File outputFile = new File(model.getFinalPath());

                            // decryptFile writes the final file synchronously before the selection
                            // and before its path reaches the preview as
                            // "<finalPath>?<prefbName>"; "/p/snow" and "snow" give "/p/snow?snow".
                            decryptFile(inputFile, outputFile, activity);
                            // The selection is updated before the full refresh, so every tile's
                            // highlight is recomputed, including the tile that loses it.
                            activity.currentThemeId = model.getPrefbName();
                            notifyDataSetChanged();
                            MyApplication.cachePath = model.getFinalPath();
                            MyApplication.unityPlayerActivity.previewThemeAndSend(model.getFinalPath() + "?" + model.getPrefbName(), activity, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            model.setAvailableOffline(false);
                            notifyItemChanged(position);
                        }
                    }

                });
    }

    @Override
    public int getItemCount() {
        return activity.defaultStyles.size();
    }

    /**
     * Caches the tile's views once per inflation; downloadParticle and RewardCallback change
     * visibility through these same references.
     */
    public class ParticleViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView proBadge;
        public RoundedImageView thumbnail;
        public RelativeLayout thumbContainer;
        public ImageView downloadIcon;
        public DonutProgress donutProgress;

        public ParticleViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tvCatName);
            proBadge = (ImageView) view.findViewById(R.id.tvPro);
            thumbnail = (RoundedImageView) view.findViewById(R.id.ivThumb);
            thumbContainer = (RelativeLayout) view.findViewById(R.id.rvThumb);
            downloadIcon = (ImageView) view.findViewById(R.id.ivDownload);
            donutProgress = (DonutProgress) view.findViewById(R.id.donut_progress);
        }
    }


    /**
     * Catches any exception from decryptFile and only logs it. A caller gets no signal of failure
     * and must check the output file if it needs to know.
     */
    public final void decryptFileSafely(File inputFile, File outputFile, Context context) throws Exception {
        try {
            decryptFile(inputFile, outputFile, context);
            Logger.debug("Partical","File decrypted successfully!");
        } catch (Exception e) {
            Logger.debug("Partical","File Not decrypted successfully!");
            e.printStackTrace();
        }
    }

    /**
     * Static entry to decryptFileSafely; it only delegates.
     */
    public static void decryptAndSave(ParticleAdapter6 bundleAdapter, File inputFile, File outputFile, Context context) throws Exception {
        bundleAdapter.decryptFileSafely(inputFile, outputFile, context);
    }
    /**
     * Decrypts a whole file with a Blowfish key built from the bytes of
     * BundleFiles.getSignatureKey, using the provider's default mode and padding for "Blowfish".
     * The input is read fully into a buffer sized by its length cast to int. The output file is
     * opened only after doFinal succeeds, so a wrong key or corrupt input throws without creating
     * or truncating the output.
     */
    public final void decryptFile(File inputFile, File outputFile, Context context) throws Exception {

        SecretKeySpec key = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, key);

        byte[] outputBytes;
        try (FileInputStream inputStream = new FileInputStream(inputFile)) {
            byte[] inputBytes = new byte[(int) inputFile.length()];
            // readFully keeps reading until the buffer is full and throws EOFException if the file
            // is shorter, whereas a single read could stop early.
            new DataInputStream(inputStream).readFully(inputBytes);

            outputBytes = cipher.doFinal(inputBytes);
        }

        try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
            outputStream.write(outputBytes);
        }
    }


    /**
     * Uses the same decryption as decryptFile, but reads its input from the app's assets at
     * <defaultParticleData>/<assetFileName>.mbit. For example, "DefaultParticleData" and "snow"
     * give "DefaultParticleData/snow.mbit".
     */
    public static void copyDecryptedAsset(Context context, String assetFileName, File outputFile, String defaultParticleData) throws Exception {
        SecretKeySpec key = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, key);

        String path = defaultParticleData+"/"+assetFileName + ".mbit";
        byte[] decryptedBytes;
        try (InputStream inputStream = context.getAssets().open(path)) {
            // The buffer is sized from available(), and readFully then demands exactly that many
            // bytes, so this needs available() to report the whole asset.
            int size = inputStream.available();
            byte[] encryptedBytes = new byte[size];
            new DataInputStream(inputStream).readFully(encryptedBytes);

            decryptedBytes = cipher.doFinal(encryptedBytes);
        }

        try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
            outputStream.write(decryptedBytes);
        }
    }

}
