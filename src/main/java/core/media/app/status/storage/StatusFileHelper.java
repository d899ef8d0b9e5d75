/*
 * Copies a status file into the saver's own folder under the same name and, once the copy is
 * complete, broadcasts a media-scanner request so the copy shows up in galleries. On a read or
 * write failure the stack trace is printed, any partly written copy is deleted, and no broadcast
 * is sent.
 */
package core.media.app.status.storage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import core.media.app.status.util.FolderSetup;

/**
 * Saves a status into the status saver's folder (FolderSetup.savedFolder) under its own name and
 * has the media scanner index the copy.
 */
public class StatusFileHelper {
    public final Context context;

    public StatusFileHelper(Context context) {
        this.context = context;
    }

    public void saveFile(File source) {
        File folder = FolderSetup.savedFolder();
        // The result of mkdirs is not checked; if the folder can't be made, opening the output
        // stream fails and the catch branch handles it.
        folder.mkdirs();
        // A file already saved under this name is overwritten, because FileOutputStream truncates
        // it.
        File target = new File(folder, source.getName());
        boolean opened = false;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            // Set only after both streams are open, so the catch branch deletes the target only
            // when a copy had actually begun.
            opened = true;
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file and never 0 for this 8192-byte buffer, so the
            // loop ends exactly at end of file.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (opened) {
                target.delete();
            }
            return;
        }
        // Reached only after the copy succeeded and both streams were closed.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(target)));
    }
}
