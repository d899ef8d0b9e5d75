/*
 * Prepares an ffmpeg executable in the app's files directory and loads it. initialize must run
 * first: it fills the shared static context, prefs and bundleName, then loadFileSize hands over to
 * setupFfmpeg. If files/ffmpeg already exists the binary is loaded straight away; otherwise a zip
 * named after the ABI is reused or decrypted from an asset, unpacked on a background AsyncTask,
 * and the load runs from onPostExecute. After a successful load the binary is made executable with
 * chmod.
 */
package app.log;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import app.bundle.BundleFiles;
import app.bundle.PrefsHelper;
import app.errors.FFmpegUnsupportedException;
import app.ffmpeg.BinaryLoadListener;
import app.ffmpeg.CpuArchDetector;
import app.ffmpeg.FFmpegBinary;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FFmpegLoader {


    /**
     * Shared state set by initialize; the setup and unpack methods read it, so calling them before
     * initialize finds a null context, prefs or bundle name.
     */
    public static String bundleName;
    public static Context appContext;
    public static PrefsHelper prefs;

    /**
     * Loads ffmpeg but only prints an FFmpegUnsupportedException, so callers such as UnzipTask
     * never see the failure.
     */
    public static void initQuietly(Context context) {
        try {
            loadFfmpeg(context);
        } catch (FFmpegUnsupportedException e) {
            e.printStackTrace();
        }

    }

    public static Context getContext() {
        return appContext;
    }

    public static void runCommand(String[] command) throws IOException,
            InterruptedException {
        // Output is drained line by line until end of stream before waitFor, so the child cannot
        // stall on a full output pipe.
        Process process = Runtime.getRuntime().exec(command);
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                process.getInputStream()));
        String line;
        while ((line = reader.readLine()) != null) {
            "".concat(line + "\n");
        }
        reader.close();

        process.waitFor();
    }

    // Decrypts the bundled asset into <bundleName>.zip in the files directory
    public static void extractBundle(Context context) {
        InputStream ios = null;
        FileOutputStream fos = null;

        try {
            // The same fixed asset is read for every ABI; failures are printed and swallowed, so
            // the zip may be missing or incomplete when UnzipTask runs.
            ios = context.getAssets().open("armeabi-v7a.mbit");
            File of = new File(
                    context.getFilesDir(), bundleName + ".zip");
            fos = new FileOutputStream(of);
            byte[] decrypted = crypt(Cipher.DECRYPT_MODE, context, ios);
            fos.write(decrypted);
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Runs the whole stream through a Blowfish cipher keyed with the signature key
    public static byte[] crypt(int mode, Context context, InputStream input) throws Exception {
        // The key is the signature key string's bytes in the platform default charset. The whole
        // input is pulled with a single read sized by available() and processed by one doFinal
        // call; the stream is closed here, so callers must not reuse it.
        SecretKeySpec secret = new SecretKeySpec(BundleFiles.getSignatureKey(context).getBytes(),
                "Blowfish");
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(mode, secret);
        byte[] cText = new byte[input.available()];
        input.read(cText);
        byte[] cryted = cipher.doFinal(cText);
        input.close();
        return cryted;
    }

    public static void unpackBundle(long fileSize) {

        // An existing zip is reused; otherwise it is decrypted synchronously first so it is on
        // disk before the unzip task starts. Either branch then unzips on the thread pool
        // executor, so the load finishes asynchronously.
        if (new File(
                getContext().getFilesDir()
                        .getAbsolutePath() + File.separator + bundleName + ".zip").exists()) {
            new UnzipTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            extractBundle(getContext());

            new UnzipTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }


    public static void loadFileSize(Context context) {
        // The size is stored as a string; a missing pref yields -1, which is replaced by the
        // built-in default and written back so later calls read it. A stored value that is not a
        // number makes parseLong throw NumberFormatException.
        long fileSize = Long.parseLong(
                prefs.getString("pref_key_file_size", "-1"));
        if (fileSize == -1L) {
            fileSize = 6637486L;
            prefs.putStringChecked("pref_key_file_size", 6637486L + "");
            context = getContext();
        }

        setupFfmpeg(context, fileSize);
    }

    public static String detectAbi() {
        String abi = null;

        // Only ARMv7 and x86 map to a name; any other detected architecture leaves abi null and
        // shows the not-supported toast, and that null becomes bundleName.
        switch (CpuArchDetector.detect()) {
            case ARMv7:
                abi = "armeabi-v7a";
                break;
            case x86:
                abi = "x86";
                break;
        }

        if (TextUtils.isEmpty(abi)) {
            Toast.makeText(appContext,
                    appContext.getString(R.string.device_not_support), Toast.LENGTH_LONG)
                    .show();
        }
        return abi;
    }


    /**
     * Creates the main folder if missing (one level only, via mkdir). Then it loads the binary
     * through FFmpegBinary and keeps the object in MyApplication.ffmpegBinary.
     */
    public static void loadFfmpeg(final Context context) throws FFmpegUnsupportedException {


        File fileOutPutMusic = new File(MyApplication.mainFolderPath);


        if (!fileOutPutMusic.exists()) {
            fileOutPutMusic.mkdir();
        }


        // The binary object is kept in MyApplication.ffmpegBinary; load reports through the
        // listener, whose onSuccess sets permissions and whose onFailure only logs.
        MyApplication.ffmpegBinary = FFmpegBinary.obtain(context);
        MyApplication.ffmpegBinary.load(new BinaryLoadListener(){
            @Override
            public void onSuccess() {
                Logger.error("FFF", "onSuccess :   ");

                try {

                    // Both commands target files/ffmpeg; chmod 744 gives the owner read, write and
                    // execute and everyone else read, which lets the app run the unpacked binary.
                    String[] listCommand = { "/system/bin/ls", "-l",
                            getContext().getFilesDir().getAbsolutePath() + File.separator + "ffmpeg" };
                    String[] chmodCommand = { "/system/bin/chmod", "744",
                            getContext().getFilesDir().getAbsolutePath() + File.separator + "ffmpeg" };
                    runCommand(listCommand);
                    runCommand(chmodCommand);

                    Logger.debug("FFF", "FFMPEG Load onSuccess() called");
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();

                }


            }

            @Override
            public void onProgress(String s) {

            }

            @Override
            public void onFailure(String message) {
                Logger.error("FFF", "onFailure :   " + message);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onStart() {

            }
        });


    }

    public static void init(Context context) {
        initialize(context);

    }

    public static void setupFfmpeg(Context context, long fileSize) {
        // The existence of files/ffmpeg alone decides whether unpacking is skipped; the check and
        // the load use appContext, not the context argument.
        if (new File(appContext.getFilesDir()
                .getAbsolutePath() + File.separator + "ffmpeg").exists()) {
            initQuietly(appContext);
        } else {
            unpackBundle(fileSize);
        }
    }


    public static void initialize(Context context) {
        appContext = context;
        prefs = PrefsHelper.obtain(appContext);
        bundleName = detectAbi();
        loadFileSize(appContext);



    }


    /**
     * Unzips the bundle zip into the files directory off the main thread, then loads ffmpeg back
     * on the main thread.
     */
    public static class UnzipTask extends AsyncTask<Void, Void, Void> {

        public String abi;
        public File ffmpegFile;

        @Override
        public Void doInBackground(Void... params) {
            abi = bundleName;
            ffmpegFile = new File(
                    getContext().getFilesDir()
                            .getAbsolutePath() + File.separator + "ffmpeg");

            File bundleFile = new File(
                    getContext().getFilesDir()
                            .getAbsolutePath() + File.separator + bundleName + ".zip");
            File appsFolder = new File(getContext().getFilesDir()
                    .getAbsolutePath());
            try {
                // An IOException here is printed and swallowed, so onPostExecute still tries to
                // load whatever was extracted.
                unzip(bundleFile, appsFolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            initQuietly(getContext());

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background unzip and sends DownloadCompleted with
            // "1" to the LoadLib object through UnityPlayer.
            UnityPlayer.UnitySendMessage("LoadLib", "DownloadCompleted", "1");
        }


    }


    /**
     * Extracts every entry of zipFile under targetDirectory, creating folders as needed; for
     * example, entry lib/ffmpeg becomes targetDirectory/lib/ffmpeg after lib is created.
     */
    public static void unzip(File zipFile, File targetDirectory)
            throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(
                new BufferedInputStream(new FileInputStream(zipFile)));


        Logger.error("unzipBundle", zipFile.getAbsolutePath() + " ::: " + targetDirectory.getAbsolutePath());
        try {


            byte[] buffer = new byte[8192];

            ZipEntry ze;
            while ((ze = zipInputStream.getNextEntry()) != null) {
                Logger.debug("Tag", "Folder Name=>" + ze.getName());
                File file = new File(targetDirectory, ze.getName());
                try {
                    file.getCanonicalPath().startsWith(targetDirectory.toString());

                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A directory entry is created itself and a file entry gets its parent created; if
                // that folder neither exists nor can be made, the whole extraction stops with
                // FileNotFoundException.
                File dir = (ze.isDirectory()) ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    int count = 0;
                    // Copies in 8192-byte chunks; if reading or writing fails, the partial file is
                    // deleted and the loop continues with the next entry.
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } catch (Exception ignored) {
                    fout.close();
                    file.delete();
                } finally {
                    fout.close();
                }
            }
        } finally {


            // Closed in finally so the zip file handle is released even when an entry fails.
            zipInputStream.close();
        }
    }


}
