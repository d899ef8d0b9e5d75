package com.example.beely.insta_saver.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/** Has the media scanner index a downloaded file, so galleries list it. */
public class MediaScanner {
    public MediaScanner(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
    }
}
