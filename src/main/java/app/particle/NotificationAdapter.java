/*
 * Shows online themes as rows with a thumbnail, title and subtitle. Pressing a row's button clears
 * the app's shared paths and draft theme ids, prepares the theme's bundle, and opens the screen
 * that matches the theme's tag in NewNotificationActivity. Preparing a bundle means decrypting the
 * downloaded zip from its local path into a cache path, then unzipping it; a step is skipped when
 * its output already exists. If the large thumbnail file is missing, it is downloaded first with
 * progress shown on the row's ring, and the theme opens from the completion callback.
 */
package app.particle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.bumptech.glide.Glide;
import com.example.beely.View.DonutProgress;
import com.example.beely.wsstatus.view.RoundedImageView;
import com.example.beely.activity.NewNotificationActivity;
import com.example.beely.application.MyApplication;
import com.example.beely.model.OnlineThemeModel;

import app.bundle.BundleFiles;
import app.download.DownloadCancelListener;
import app.download.DownloadError;
import app.download.DownloadPauseListener;
import app.download.DownloadProgress;
import app.download.DownloadProgressListener;
import app.download.DownloadResultListener;
import app.download.DownloadStartListener;
import app.download.FileDownloader;
import app.log.Logger;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * context must be a NewNotificationActivity because onThemeClick casts it.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    public Context context;
    public ArrayList<OnlineThemeModel> themes;

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView thumbnail;
        public TextView title, subTitle, checkButton;
        public DonutProgress progress;

        public NotificationViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.ivNotification);
            title = view.findViewById(R.id.tvTitle);
            subTitle = view.findViewById(R.id.tvSubTitle);
            checkButton = view.findViewById(R.id.btnCheckNow);
            progress = view.findViewById(R.id.dpProgress);
        }
    }

    /**
     * Keeps themes_list itself, so later changes to that list appear after a notify call.
     */
    public NotificationAdapter(NewNotificationActivity ac, ArrayList<OnlineThemeModel> themes_list) {
        new ArrayList<>();
        context = ac;
        themes = themes_list;
    }


    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification_item, parent, false);
        return new NotificationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final NotificationViewHolder holder, int position) {
        final int pos = position;
        // Glide loads the small thumbnail into the view asynchronously.
        Glide.with(context).load(themes.get(position).getSmallThumb()).into(holder.thumbnail);

        holder.title.setText(themes.get(position).getTiTle());
        holder.subTitle.setText(themes.get(position).getSubTiTle());

        holder.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every shared path and draft theme id is cleared before any theme is opened, so
                // the opened screen starts from empty values.
                MyApplication.musicPath = "";
                MyApplication.tempPath = "";
                MyApplication.trimPath = "";
                MyApplication.templatePath = "";
                MyApplication.logoPath = "";
                MyApplication.frameFolderPath = "";
                MyApplication.audioPath = "";
                MyApplication.lyricsPath = "";
                MyApplication.cachePath = "";
                MyApplication.videoPath = "";
                MyApplication.slideDraft.setThemeId("");
                MyApplication.templateDraft.setThemeId("");
                MyApplication.audioDraft.setThemeId("");
                MyApplication.videoEditorDraft.setThemeId("");
                MyApplication.lyricsDraft.setThemeId("");


                OnlineThemeModel p = themes.get(pos);
                String url = p.getBigThumb();
                // Takes the text after the last '/': "a/b/big.png" gives "big.png", and a url with
                // no '/' gives the whole string.
                String fileName = url.substring(url.lastIndexOf("/") + 1);

                // downloadBigThumb saves under the directory from BundleFiles.getDataDirPath,
                // using the same file name.
                String isFile = "/storage/emulated/0/Android/data/com.beely.Lyrics.videomaker.videoeditor/files/Beely/.DataDir/" + fileName;
                // prepareTheme runs before the thumbnail check, and runs again after a download
                // completes.
                prepareTheme(p);


                if (!new File(isFile).exists()) {
                    holder.progress.setVisibility(View.VISIBLE);
                    downloadBigThumb(p, holder, pos);
                } else {
                    holder.progress.setVisibility(View.GONE);
                    onThemeClick(pos);
                }
            }
        });
    }

    /**
     * The tag is compared ignoring case, so "bbl" and "BBL" both open the live background screen,
     * and an unknown tag shows a toast. getTheme_Tag must not return null.
     */
    public final void onThemeClick(int position) {
        OnlineThemeModel nSm = themes.get(position);


        if (themes.get(position).getTheme_Tag().equalsIgnoreCase("BBL")) {
            ((NewNotificationActivity) context).startLiveBgTheme(nSm);
        } else if (themes.get(position).getTheme_Tag().equalsIgnoreCase("PLS")) {
            ((NewNotificationActivity) context).startLyricsTheme(nSm);
        } else if (themes.get(position).getTheme_Tag().equalsIgnoreCase("VST")) {
            ((NewNotificationActivity) context).startTemplateTheme(nSm);
        } else if (themes.get(position).getTheme_Tag().equalsIgnoreCase("PSS")) {
            ((NewNotificationActivity) context).startSlideTheme(nSm);
        } else {
            Toast.makeText(context, "Something Went Wrong!", Toast.LENGTH_SHORT).show();
        }

    }


    @Override
    public int getItemCount() {
        return themes.size();
    }


    /**
     * Failures are printed and not rethrown, so callers cannot tell whether out was written. The
     * output file is created only after decryption succeeds.
     */
    public void decryptFile(Context context, File in, File out) {
        try {

            FileInputStream inStream = new FileInputStream(in);
            // cipherStream closes inStream in its finally block, so no close is needed here.
            byte[] outputBytes = cipherStream(Cipher.DECRYPT_MODE, context, inStream);
            FileOutputStream outStream = new FileOutputStream(out);
            try {
                outStream.write(outputBytes);
            } finally {
                outStream.close();
            }
            return;
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
            return;
        } catch (Exception e3) {
            e3.printStackTrace();
            return;
        }

    }


    /**
     * Reads the whole input in one read, sized by available(), and holds it in memory. The key
     * bytes come from getBytes(), which uses the platform default charset. The stream is closed
     * whether or not decryption succeeds.
     */
    public final byte[] cipherStream(int mode, Context context, InputStream stream) throws Exception {
        byte[] outputBytes;
        try {
            SecretKeySpec skeyBlowfish = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(mode, skeyBlowfish);
            byte[] inputBytes = new byte[stream.available()];
            new DataInputStream(stream).readFully(inputBytes);
            outputBytes = cipher.doFinal(inputBytes);
        } finally {
            stream.close();
        }

        return outputBytes;
    }


    /**
     * Saves the big thumbnail into the data directory under the last segment of its url and shows
     * the row's ring filling as bytes arrive. When the download completes it prepares the theme
     * and opens it. On error only a toast is shown, and the ring keeps its state.
     */
    public final void downloadBigThumb(OnlineThemeModel getterSetter, NotificationViewHolder holder, int pos) {
        String path = getterSetter.getBigThumb();
        final String[] split = path.split("/");
        // Example: ".../themes/big_1.jpg" gives "big_1.jpg", the same name that onBindViewHolder
        // checks for.
        String dirfileName = split[split.length - 1];
        FileDownloader.download(getterSetter.getBigThumb(), new BundleFiles().getDataDirPath(), dirfileName)
                .build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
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
                        // Percent is current * 100 / total, for example 512000 of 2048000 bytes
                        // gives 25. An unknown or zero totalBytes gives 0.
                        long downloadPercent = downloadProgress.totalBytes > 0 ? (downloadProgress.currentBytes * 100L) / downloadProgress.totalBytes : 0;
                        Logger.error("PrProgress", downloadPercent + "");
                        Logger.error("OnProgressListener", "currentBytes :-  " + downloadProgress.currentBytes + "  totalBytes :-  " + downloadProgress.totalBytes);
                        holder.progress.setProgress((int) downloadPercent);
                    }
                })
                .start(new DownloadResultListener() {
                    @Override
                    public void onError(DownloadError downloadError) {
                        Toast.makeText(context, downloadError.toString(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onDownloadComplete() {
                        // prepareTheme runs again before opening; once both files exist, its
                        // checks make a repeat call do nothing.
                        holder.progress.setVisibility(View.GONE);
                        prepareTheme(getterSetter);
                        onThemeClick(pos);
                    }
                });
    }


    /**
     * Extracts every entry under targetDirectory and creates folders as needed. An entry's
     * canonical path must equal the target or lie inside it, so a name like "../x" throws
     * IOException before anything is written for it. Existing files are overwritten.
     */
    public void unzip(File _zipFile, File targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(_zipFile)));
        Logger.error("unzipBundle", _zipFile.getAbsolutePath() + " ::: " + targetDirectory.getAbsolutePath());
        try {
            ZipEntry ze;
            int count;
            byte[] buffer = new byte[8192];
            // The canonical form resolves ".." and links, so the prefix test below compares real
            // locations.
            String targetPath = targetDirectory.getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {
                Logger.debug("Tag", "Folder Name=>" + ze.getName());
                File file = new File(targetDirectory, ze.getName());
                String canonicalPath = file.getCanonicalPath();
                // The separator is appended so that a sibling folder such as "target2" is not
                // counted as inside "target".
                if (!canonicalPath.equals(targetPath)
                        && !canonicalPath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Entry is outside the target directory: " + ze.getName());
                }
                // The entry itself for a directory, or its parent folder for a file; the folder is
                // created when missing.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (dir.isDirectory() || dir.mkdirs()) {
                    if (ze.isDirectory()) {
                        continue;
                    }
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        // A read error inside one entry is logged, the partial file is deleted,
                        // and the unzip stops.
                        while ((count = zis.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                        }
                    } catch (Exception e2) {
                        Logger.debug("Tag", e2.getMessage());
                        file.delete();
                        throw e2;
                    } finally {
                        fout.close();
                    }
                } else {
                    // Thrown when the folder can be neither found nor created; entries extracted
                    // earlier stay on disk.
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }
            }
        } finally {
            zis.close();
        }
    }

    /**
     * Makes sure the decrypted zip exists at the cache path and is unzipped at the unzip path.
     * Errors are printed, not thrown, so the caller carries on even when a step failed.
     */
    public void prepareTheme(OnlineThemeModel p) {
        if (!new File(p.getZipCatchPath()).exists()) {
            Logger.error("downloadZip", "p .getZipLocalPath() : IF");
            decryptFile(context, new File(p.getZipLocalPath()), new File(p.getZipCatchPath()));
        }

        Logger.log("downloadZip", "p .getZipCatchPath() : " + p.getZipCatchPath());
        Logger.log("downloadZip", "p .getUnZipPath() : " + p.getUnZipPath());

        // Runs only when the unzipped folder is missing, and reads the cache file written above.
        if (!new File(p.getUnZipPath()).exists()) {
            try {
                unzip(new File(p.getZipCatchPath()), new File(p.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Second pass: if no cache file exists, decryption is tried again and followed by an
        // unzip; otherwise the unzip runs only if the folder is still missing.
        if (!new File(p.getZipCatchPath()).exists()) {
            decryptFile(context, new File(p.getZipLocalPath()), new File(p.getZipCatchPath()));
            try {
                unzip(new File(p.getZipCatchPath()), new File(p.getUnZipPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            if (!new File(p.getUnZipPath()).exists()) {
                try {
                    unzip(new File(p.getZipCatchPath()), new File(p.getUnZipPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
