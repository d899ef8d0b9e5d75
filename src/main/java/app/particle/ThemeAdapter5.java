/*
 * Lists the activity's bundleList of online themes, and each row shows a thumbnail, a name, a pro
 * badge and the download state. Download callbacks write their state into the OnlineThemeModel and
 * call notifyItemChanged, so onBindViewHolder redraws each row from the model alone. Tapping a
 * thumbnail goes to a LiveBgClickListener, and the static helpers let other classes start a
 * download, apply a theme or reach the activity. Applying a theme decrypts the downloaded bundle
 * to its cache path if that file is missing, stores a preview path in app-wide statics and hands
 * that path to the activity's preview method.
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

import app.bundle.BundleFiles;
import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.DownloadResultListener;
import app.download.DownloadStartListener;
import app.download.FileDownloader;
import com.squareup.picasso.Picasso;
import app.log.Logger;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.View.DonutProgress;
import com.example.beely.wsstatus.view.RoundedImageView;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.OnlineThemeModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ThemeAdapter5 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public UnityPlayerActivity activity;
    public BundleFiles fileHelper;

    @Override
    public int getItemCount() {
        return activity.bundleList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeViewHolder themeHolder = (ThemeViewHolder) holder;
        OnlineThemeModel item = activity.bundleList.get(position);

        Logger.error("VVVV", "" + item.isAvailableOffline());

        // There are three states: offline shows neither the icon nor the ring, downloading shows
        // only the ring at the stored progress, and anything else shows only the download icon.
        if (item.isAvailableOffline()) {
            themeHolder.downloadIcon.setVisibility(View.GONE);
            themeHolder.progressView.setVisibility(View.GONE);
        } else {
            if (item.isDownloading()) {
                themeHolder.downloadIcon.setVisibility(View.GONE);
                themeHolder.progressView.setVisibility(View.VISIBLE);
                themeHolder.progressView.setProgress(item.getProgress());
            } else {
                themeHolder.downloadIcon.setVisibility(View.VISIBLE);
                themeHolder.progressView.setVisibility(View.GONE);
            }
        }

        // Binding the row of the pending asset also clears isFilterOrTransitionShown on the
        // app-wide activity, so that flag is reset whenever that row is drawn.
        if (activity.pendingAssetName.equals(item.getGameObjectName())) {
            themeHolder.thumbContainer.setSelected(true);
            MyApplication.unityPlayerActivity.isFilterOrTransitionShown = false;
        } else {
            themeHolder.thumbContainer.setSelected(false);
        }

        Picasso.get().load(item.getSmallThumb()).placeholder(pickPlaceholderColor()).into(themeHolder.thumbImage);
        themeHolder.titleView.setText(item.getName());

        // The pro badge appears only for items flagged "1" that are not yet offline. getmIsPremium
        // must be non-null because it is the receiver of equals.
        if (item.getmIsPremium().equals("1") && !item.isAvailableOffline()) {
            themeHolder.proBadge.setVisibility(View.VISIBLE);
        } else {
            themeHolder.proBadge.setVisibility(View.GONE);
        }

        // A fresh listener is built on every bind, so it carries this row's current model, holder
        // and position.
        themeHolder.thumbImage.setOnClickListener(new LiveBgClickListener(this, item, themeHolder, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_particle_bundle_item, parent, false);
        return new ThemeViewHolder(root);
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RoundedImageView thumbImage;
        public RelativeLayout thumbContainer;
        public ImageView downloadIcon;
        public DonutProgress progressView;
        public ImageView proBadge;

        public ThemeViewHolder(View root) {
            super(root);
            titleView = (TextView) root.findViewById(R.id.tvCatName);
            thumbImage = (RoundedImageView) root.findViewById(R.id.ivThumb);
            thumbContainer = (RelativeLayout) root.findViewById(R.id.rvThumb);
            downloadIcon = (ImageView) root.findViewById(R.id.ivDownload);
            progressView = (DonutProgress) root.findViewById(R.id.donut_progress);
            proBadge = (ImageView) root.findViewById(R.id.isPro);
        }
    }

    public ThemeAdapter5(UnityPlayerActivity activity) {
        this.activity = activity;
        this.fileHelper = new BundleFiles();
    }

    /**
     * startDownload, selectTheme and getActivity are static pass-throughs that let code holding
     * only an adapter reference reach these members, as ThemeDownloadCallback does.
     */
    public static void startDownload(ThemeAdapter5 adapter, OnlineThemeModel item, ThemeViewHolder holder, int position) {
        adapter.downloadTheme(item, holder, position);
    }

    public static void selectTheme(ThemeAdapter5 adapter, OnlineThemeModel item) {
        adapter.applyTheme(item);
    }

    public static UnityPlayerActivity getActivity(ThemeAdapter5 adapter) {
        return adapter.activity;
    }

    // Decrypts the theme bundle into the destination file
    public void decryptToFile(Context context, File source, File destination) {
        // Any failure is printed and not rethrown, and a partly written destination is deleted.
        try {
            InputStream input = new FileInputStream(source);
            byte[] plain;
            try {
                plain = cipherStream(Cipher.DECRYPT_MODE, context, input);
            } finally {
                input.close();
            }
            // The plaintext is held fully in memory before the destination is opened, so a failure
            // while decrypting leaves no new file behind.
            FileOutputStream fos = new FileOutputStream(destination);
            try {
                fos.write(plain);
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            destination.delete();
            ex.printStackTrace();
        }
    }

    public final byte[] cipherStream(int cipherMode, Context context, InputStream input) throws Exception {
        // The key is the string from getSignatureKey, turned into bytes with the platform's
        // default charset. Giving only "Blowfish" leaves the mode and padding to the provider's
        // defaults.
        SecretKeySpec keySpec = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(cipherMode, keySpec);

        // The buffer is sized by available() and filled by one read call, and the whole input is
        // decrypted in a single doFinal, so memory use grows with the bundle size.
        byte[] raw = new byte[input.available()];
        input.read(raw);
        byte[] result = cipher.doFinal(raw);
        // The stream is closed here and again in decryptToFile's finally block, and a second close
        // of a FileInputStream has no effect.
        input.close();
        return result;
    }

    /**
     * The file is saved in the asset-bundle storage directory under the file name taken from the
     * item's local bundle path, which is where applyTheme later looks for it through
     * getBundleLocalPath.
     */
    public final void downloadTheme(OnlineThemeModel item, final ThemeViewHolder holder, final int position) {
        // Each callback only updates the row if it still shows the same theme
        FileDownloader.download(item.getThemeBundle(),
                fileHelper.getAssetBundleStoragePath(),
                MyApplication.getFileNameFromPath(item.getBundleLocalPath())
        ).build().setOnStartListener(new DownloadStartListener() {
            @Override
            public void onStart() {
                // The captured position can be stale once the list shrinks or is reordered.
                // Checking the bounds first and then the bundle URL stops a callback from changing
                // a row that now shows another theme.
                if (position < activity.bundleList.size()) {
                    if (item.getThemeBundle().equals(activity.bundleList.get(position).getThemeBundle())) {
                        item.setDownloading(true);
                        item.setAvailableOffline(false);
                        ThemeAdapter5.this.notifyItemChanged(position);
                    }
                }
            }
        }).setOnPauseListener(new DownloadPauseListener() {
            @Override
            public void onPause() {}
        }).setOnCancelListener(new DownloadCancelListener() {
        }).setOnProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(DownloadProgress progress) {
                if (position < activity.bundleList.size()) {
                    if (item.getThemeBundle().equals(activity.bundleList.get(position).getThemeBundle())) {
                        // The result is a whole-number percentage: 2,500,000 of 10,000,000 bytes
                        // gives 25. A totalBytes of 0, when the size is unknown, gives 0 and
                        // avoids dividing by zero.
                        long p = progress.totalBytes > 0 ? progress.currentBytes * 100L / progress.totalBytes : 0;
                        Logger.error("PrProgress", "" + p);
                        Logger.error("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                        holder.progressView.setProgress((int) p);
                        item.setDownloading(true);
                        item.setAvailableOffline(false);
                        item.setProgress((int) p);
                        // The progress is written to the model as well as to the ring, because the
                        // rebind triggered here redraws the ring from item.getProgress().
                        ThemeAdapter5.this.notifyItemChanged(position);
                    }
                }
            }
        }).start(new DownloadResultListener() {
            @Override
            public void onError(DownloadError error) {
                Logger.error("OnProgressListener", "Error");
                // The global flag set in ThemeDownloadCallback is cleared even when the row no
                // longer matches, so a later download is not blocked by a stale flag.
                MyApplication.isLiveBgDownloading = false;
                if (position < activity.bundleList.size()) {
                    if (item.getThemeBundle().equals(activity.bundleList.get(position).getThemeBundle())) {
                        item.setDownloading(false);
                        item.setAvailableOffline(false);
                        ThemeAdapter5.this.notifyItemChanged(position);
                    }
                }
            }

            @Override
            public void onDownloadComplete() {
                Logger.error("OnProgressListener", "Complete");
                MyApplication.isLiveBgDownloading = false;
                if (position < activity.bundleList.size()) {
                    if (item.getThemeBundle().equals(activity.bundleList.get(position).getThemeBundle())) {
                        item.setDownloading(false);
                        // Marking the item offline makes the next bind hide both the ring and the
                        // icon, and it also hides the pro badge.
                        item.setAvailableOffline(true);
                        ThemeAdapter5.this.notifyItemChanged(position);
                    }
                }
            }
        });
    }

    /**
     * getFileBaseName returns the last path segment without its extension, so
     * "/data/x/theme.bundle" gives "theme". A segment that has no dot makes substring(0, -1) throw
     * StringIndexOutOfBoundsException.
     */
    public final String getFileBaseName(String path) {
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * All eight entries hold the same color, so the random pick always gives the same placeholder.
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

    public ColorDrawable pickPlaceholderColor() {
        int idx = new Random().nextInt(placeholderColors.length);
        return placeholderColors[idx];
    }

    /**
     * Applying the theme that is already pending returns at once, so a repeated tap does no
     * decryption and does not preview again.
     */
    public final void applyTheme(OnlineThemeModel item) {
        if (activity.pendingAssetName.equals(item.getGameObjectName())) {
            return;
        }

        // The pending name is set before the decryption and preview work, so the next rebind
        // highlights this row even if that work fails.
        activity.pendingAssetName = item.getGameObjectName();

        Logger.debug("TagZip", "ZipCatch1->" + new File(item.getZipLocalPath()).getAbsolutePath());
        Logger.debug("TagZip", "ZipCatch2->" + new File(item.getUnZipPath()).getAbsolutePath());

        if (!new File(item.getBundleCatchPath()).exists()) {
            if (!new File(item.getBundleCatchPath()).exists()) {
                // A cached decrypted copy is reused on later selections, and only a missing cache
                // file triggers decryption from the downloaded bundle.
                decryptToFile(activity, new File(item.getBundleLocalPath()), new File(item.getBundleCatchPath()));
            }
        }

        // Bundle path followed by "?" and the bundle's base name
        String previewPath = item.getBundleCatchPath() + "?" + getFileBaseName(item.getBundleCatchPath());
        // For example, a cache path of "/c/theme.bundle" gives "/c/theme.bundle?theme", which is
        // stored in both lastSearchQuery and musicPath.
        MyApplication.getInstance().lastSearchQuery = previewPath;
        MyApplication.musicPath = previewPath;
        MyApplication.lyricsDraft.setThemeImage(item.getSmallThumb());
        // Any earlier temp and trim paths are cleared, so no result from a previous media
        // selection carries over to this theme.
        MyApplication.tempPath = "";
        MyApplication.trimPath = "";

        MyApplication.unityPlayerActivity.previewThemeAndSend(previewPath, activity, 2);
        // A full refresh is needed to clear the old row's highlight as well as to set the new one.
        notifyDataSetChanged();
    }
}
