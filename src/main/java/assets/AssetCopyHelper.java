package assets;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a file of the app's assets into a folder on storage, where Unity can open it by path.
 */
public class AssetCopyHelper {

    /**
     * Copies the asset into the folder (created if missing) under the same name, unless a file
     * of that name is already there, and returns the copy's path; null when the copy fails.
     */
    public static String copyAsset(String assetName, String folderPath, Context context) {
        File folder = new File(folderPath);
        File target = new File(folder, new File(assetName).getName());
        if (target.exists() && target.length() > 0) {
            return target.getAbsolutePath();
        }
        folder.mkdirs();
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            target.delete();
            return null;
        }
        return target.getAbsolutePath();
    }
}
