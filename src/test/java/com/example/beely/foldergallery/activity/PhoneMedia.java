/*
 * A fake MediaStore provider for gallery and crop tests. A test calls install, then add or
 * addVideo to write real files under the app's external files directory. Each added file is stored
 * in a static list, and its position plus one is its id and the last segment of its content Uri.
 * Queries rebuild the rows from that list, newest first, filtered to images or videos and
 * optionally to a single id. Streams for each Uri are supplied by opening the file directly.
 */
package com.example.beely.foldergallery.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The phone's media store, holding the pictures and videos that a test puts on the card. */
public class PhoneMedia extends ContentProvider {

    /**
     * These two lists stay in step: the entry at index i-1 belongs to id i. Both are emptied in
     * onCreate, so each install starts with an empty store.
     */
    static final List<File> files = new ArrayList<>();
    static final List<Integer> durations = new ArrayList<>();

    /** Puts an empty media store on the phone. */
    public static void install() {
        // Robolectric creates the provider and calls onCreate here, which clears whatever earlier
        // tests added.
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
    }

    /** Writes a JPEG of the given size into folder and lists it; returns its content Uri. */
    public static Uri add(String folder, String name, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The red channel rises with the number of files already added, so the first picture has
        // red 0 and the second has red 40.
        bitmap.eraseColor(Color.rgb(40 * files.size(), 120, 200));
        // A black strip down the left tenth marks the picture's edge.
        Canvas canvas = new Canvas(bitmap);
        // For a width of 400 the black strip covers x from 0 to 40.
        canvas.clipRect(0, 0, width / 10, height);
        canvas.drawColor(Color.BLACK);
        File file = file(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The data is always JPEG at quality 90, whatever the file name's extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Pictures have no length, so their duration is recorded as 0.
        return list(file, 0, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** Writes a (stand-in) video file of the given length into folder and lists it. */
    public static Uri addVideo(String folder, String name, int durationMs) throws IOException {
        File file = file(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        return list(file, durationMs, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Builds the folder under the application's external files directory and creates it if
     * missing; the folder name becomes the bucket name in queries.
     */
    static File file(String folder, String name) {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), folder);
        dir.mkdirs();
        return new File(dir, name);
    }

    static Uri list(File file, int durationMs, Uri collection) {
        files.add(file);
        durations.add(durationMs);
        // The id is the list size after adding, so the first file gets id 1 and the third gets id
        // 3.
        Uri uri = ContentUris.withAppendedId(collection, files.size());
        // Streams come straight from the file (a ParcelFileDescriptor can't be closed on this JVM).
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                // The supplier cannot throw a checked exception, so a missing file is rethrown as
                // unchecked.
                throw new IllegalStateException(e);
            }
        });
        return uri;
    }

    @Override
    public boolean onCreate() {
        files.clear();
        durations.clear();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.BUCKET_ID,
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DURATION,
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE};
        MatrixCursor cursor = new MatrixCursor(columns);
        boolean videos = uri.getPath().contains("/video/");
        // Counting down from the last id puts the most recently added file first.
        for (int i = files.size(); i >= 1; i--) {
            File file = files.get(i - 1);
            boolean video = file.getName().endsWith(".mp4");
            // A collection Uri such as external/images/media has three path segments and matches
            // every file of its kind. An item Uri adds the id as a fourth segment and matches only
            // that id. Files are counted as videos only when their name ends in .mp4.
            if (video == videos && (uri.getPathSegments().size() < 4 || ContentUris.parseId(uri) == i)) {
                String folder = file.getParentFile().getName();
                // The bucket id is the folder name's hash code as a string, so files in the same
                // folder share it. The title drops the last extension, so "wide.jpg" becomes
                // "wide".
                cursor.addRow(new Object[]{i, String.valueOf(folder.hashCode()), file.getPath(), folder,
                        file.getName().replaceFirst("\\.[^.]*$", ""), durations.get(i - 1), file.getName(), file.length()});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // The type comes from the Uri path alone, not from the file.
        return uri.getPath().contains("/video/") ? "video/mp4" : "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
