package com.example.beely.insta_saver.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Instagram saver's database "posts": one row per saved post, the post id unique so that
 * saving a post again replaces its row; media holds the post's MediaItem list as JSON, time the
 * save time in milliseconds.
 */
public class PostDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "posts";

    public PostDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS posts (id TEXT UNIQUE, profile_pic_url TEXT, username TEXT, caption TEXT, media TEXT, time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
