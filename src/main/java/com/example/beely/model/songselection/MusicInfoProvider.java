/*
 * Builds a list of local MP3 tracks from the device's external audio MediaStore, sorted by
 * title_key. Each row flagged as music whose file path ends in ".mp3" becomes a MusicRes through
 * initItem. Empty or "<unknown>" titles and artists are replaced with "unknown". The Context
 * passed to the constructor supplies the ContentResolver, and each getList call runs a fresh
 * query.
 */
package com.example.beely.model.songselection;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MusicInfoProvider {
    private Context context;

    public MusicInfoProvider(Context context) {
        this.context = context;
    }

    /**
     * Copies only id, name, author, path and duration into a new MusicRes; every other field keeps
     * its default.
     */
    private MusicRes initItem(int musicId, String musicName, String musicAuthor, String musicNativePath, long duration) {
        MusicRes data = new MusicRes();
        data.setMusicId(musicId);
        data.setMusicName(musicName);
        data.setMusicAuthor(musicAuthor);
        data.setMusicNativePath(musicNativePath);
        data.setMusicTotalTime(duration);
        return data;
    }

    public List<MusicRes> getList() {
        List<MusicRes> mMusicList = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver resolver = this.context.getContentResolver();


            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title_key");


            // Callers must handle three outcomes: a null cursor gives an empty list, a query with
            // zero rows gives null, and an exception gives whatever was collected before it.
            if (cursor == null) {
                return mMusicList;
            }
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            while (cursor.moveToNext()) {


                int musicId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String musicName = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                String musicAuthor = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
                String musicNativePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                // The duration is read as an int and then widened to long.
                long musicTotalTime = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                cursor.getLong(cursor.getColumnIndexOrThrow("_size"));


                boolean isMusicType = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC)) != 0;


                if (isMusicType) {
                    // A null title also becomes "unknown", but a null artist stays null because
                    // only the empty and "<unknown>" values are replaced.
                    if (musicName == null || musicName.equals("<unknown>") || musicName.equals("")) {
                        musicName = "unknown";
                    }
                    if ("<unknown>".equals(musicAuthor) || "".equals(musicAuthor)) {
                        musicAuthor = "unknown";
                    }
                    // The suffix check is case-sensitive, so "song.MP3" is skipped while
                    // "song.mp3" is kept.
                    if (musicNativePath != null && musicNativePath.endsWith(".mp3") ) {
                        mMusicList.add(initItem(musicId, musicName, musicAuthor, musicNativePath, musicTotalTime));
                    }



                }
            }

            cursor.close();
            return mMusicList;

        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            return mMusicList;
        }
    }
}
