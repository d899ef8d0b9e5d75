/*
 * Keeps favourite entries in a SQLite database named "favorite" with one table, favoriteImage,
 * holding three text columns for the status, video and slideshow ids. insert adds one row.
 * deleteData removes every row matching all three ids. getData returns one column from every row
 * as integers. Each method opens the database itself.
 */
package com.example.beely.drafdatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DataBaseName = "favorite";
    private static final int DataBaseVersion = 1;
    private static final String SlideshowColume = "slideShowId";
    private static final String statusColume = "statusId";
    private static final String tableName = "favoriteImage";
    private static final String videoColume = "videoId";

    public DBHelper(Context context) {
        super(context, "favorite", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favoriteImage (statusId TEXT,videoId TEXT,slideShowId TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so stored favourites are
        // lost.
        db.execSQL("DROP TABLE IF EXISTS favoriteImage");
        onCreate(db);
    }

    public boolean insert(FavorateModelClass favorateModelClass) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // Each id is passed through Integer.valueOf before it is stored. The TEXT column keeps it
        // as text, which getData parses back.
        contentValues.put(statusColume, Integer.valueOf(favorateModelClass.statusId));
        contentValues.put(videoColume, Integer.valueOf(favorateModelClass.videoId));
        contentValues.put(SlideshowColume, Integer.valueOf(favorateModelClass.slideShowId));


        // The insert result is ignored. The database is closed afterwards, and the method returns
        // false in every case.
        writableDatabase.insert(tableName, null, contentValues);
        writableDatabase.close();
        return false;
    }

    public void deleteData(int statusId, int videoId, int slideShowId) {
        // A row matches only when all three ids are equal. Duplicate rows are all removed, and no
        // match deletes nothing.
        getWritableDatabase().delete(tableName, "statusId = ? AND videoId = ? AND slideShowId = ?", new String[]{String.valueOf(statusId), String.valueOf(videoId), String.valueOf(slideShowId)});
    }

    /**
     * column must be a column name. An unknown name gives index -1 and getString throws. Every value
     * is parsed as an int, and a null cell throws NumberFormatException. An empty table yields an
     * empty list.
     */
    public ArrayList<Integer> getData(String column) {
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT * FROM favoriteImage", null);
        ArrayList<Integer> arrayList = new ArrayList<>();
        if (rawQuery.moveToFirst()) {
            do {
                arrayList.add(Integer.valueOf(Integer.parseInt(rawQuery.getString(rawQuery.getColumnIndex(column)))));
            } while (rawQuery.moveToNext());
        }
        rawQuery.close();
        return arrayList;
    }
}
