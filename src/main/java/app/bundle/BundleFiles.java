package app.bundle;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.example.beely.application.MyApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The folders of the downloaded theme zips and asset bundles, and the helpers that open them: the
 * signing key that keys their Blowfish cipher, decrypt and unzip.
 */
public class BundleFiles {

    /**
     * This app's Application_Id on the content server, and the key of its own section in the home
     * response, beside the sections 30, 58, 59, 61, 62, 63, 64 and 67 (README, "Values worked out").
     */
    public static final String numericCode = "1";
    /** The language ids asked for while the user has chosen none (pref_key_language_list). */
    public static final String indexList = "28,31";
    /** Folder under MyApplication.appDataDir for the copies of a clip being trimmed. */
    public static final String bundleTempFolder = ".BundleTemp";
    /** Folder under MyApplication.appDataDir for the song copied from the device. */
    public static final String tempAudienceFolder = ".TempAudio";

    // The app's folder on external storage (MyApplication.mainFolderPath).
    static final String appFolder = "/storage/emulated/0/Android/data/com.beely.Lyrics.videomaker.videoeditor/files/Beely";

    /** The app's private data folder (/data/data/<package> on a phone), as ThemeFileStore takes it. */
    static String privateFolder() {
        return MyApplication.getInstance().getFilesDir().getParent();
    }

    /** Downloaded, still encrypted theme zips. */
    public String getDataDirPath() {
        return folder(appFolder, ".DataDir");
    }

    /** Decrypted copies of the theme zips. */
    public String getZipDirPath() {
        return folder(privateFolder(), "ZipCatch");
    }

    /** Unzipped themes, one folder each. */
    public String getUnzipDirPath() {
        return folder(privateFolder(), "UnZip");
    }

    /** Encrypted asset bundles (.mbit). */
    public String getAssetBundleStoragePath() {
        return folder(appFolder, ".AssetBundle");
    }

    /** Decrypted asset bundles (.unity3d) that the engine loads. */
    public String getAssetBundlePath() {
        return folder(privateFolder(), "BundleCatch");
    }

    /** Videos of the community; the creations list leaves out every path holding this name. */
    public String getVideoCommunityDirPath() {
        return folder(appFolder, "VideoCommunityDir");
    }

    /** Creates the folder, with its parents, when missing and returns its path. */
    static String folder(String parent, String name) {
        File dir = new File(parent, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The key of the Blowfish cipher: the Base64 SHA-1 digest of the app's signing certificate, as
     * SampleCropActivity.getAppSignature derives it (with several signatures, the last one; the
     * line break that Base64.DEFAULT appends belongs to the key). Empty when it can't be read.
     */
    public static String getSignatureKey(Context context) {
        String key = "";
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            for (Signature signature : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * Writes the Blowfish-decrypted content of in to out. On failure it prints the error and
     * writes nothing, so the callers, which skip decrypting when out exists, try again next time.
     */
    public static void decryptFile(Context context, File in, File out) {
        try {
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(getSignatureKey(context).getBytes(), "Blowfish"));
            byte[] data = new byte[(int) in.length()];
            try (FileInputStream input = new FileInputStream(in)) {
                int read = 0;
                while (read < data.length) {
                    int n = input.read(data, read, data.length - read);
                    if (n < 0) break;
                    read += n;
                }
            }
            byte[] plain = cipher.doFinal(data);
            try (FileOutputStream output = new FileOutputStream(out)) {
                output.write(plain);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Unzips zip into targetDirectory, creating the folders that the entries name; on an error the folder is removed and the error rethrown. */
    public static void unzipBundle(File zip, File targetDirectory) throws IOException {
        String root = targetDirectory.getCanonicalPath() + File.separator;
        try (ZipInputStream zipInput = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zipInput.getNextEntry()) != null) {
                File file = new File(targetDirectory, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the target folder: " + entry.getName());
                }
                File dir = entry.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("Failed to ensure directory: " + dir.getAbsolutePath());
                }
                if (entry.isDirectory()) {
                    continue;
                }
                try (FileOutputStream output = new FileOutputStream(file)) {
                    int count;
                    while ((count = zipInput.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            // A partial folder would count as unzipped on the next try, so it goes.
            ThemeFileStore.deleteRecursively(targetDirectory);
            throw e;
        }
    }
}
