package storage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * What the media store holds for one item: the file's own name, and whether a file stands
 * behind the row at all.
 */
public class MediaInfo {
    private final String filePath;
    private final boolean fictional;

    public MediaInfo(String filePath, boolean fictional) {
        this.filePath = filePath;
        this.fictional = fictional;
    }

    /**
     * Null when the item can't be read.
     */
    public static MediaInfo fromUri(Context context, Uri uri) {
        String[] columns = {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String name = cursor.getString(0);
            String data = cursor.getString(1);
            if (name == null && data != null) {
                name = new File(data).getName();
            }
            if (name == null) {
                return null;
            }
            return new MediaInfo(name, data == null || !new File(data).exists());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The file's name, without its folder.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * True when the media store lists the item but no file is found at its path.
     */
    public boolean isFictional() {
        return fictional;
    }
}
