/*
 * Robolectric tests for VideoCreationActivity, the list of the user's own made videos.
 * MediaStoreProvider stands in for the media store under the authority "media", keeping a video
 * table in an in-memory SQLite database. Each test registers it first, since onCreate creates the
 * database, then adds rows with addVideo, launches the list, and uses row() to get a laid-out list
 * item to click. The tests check sharing, deletion from both the store and the list, and the
 * newest-first order and play intent.
 */
package com.example.beely.general_my_creation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.beely.Lyrics.videomaker.videoeditor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoCreationActivityTest {

    /** The phone's media store: one video table that answers queries as SQLite does. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so tests can insert rows and count them directly, outside the provider; each
         * registration replaces it with a new empty database.
         */
        public static SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so no rows carry over between tests.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _display_name TEXT, duration INTEGER, datetaken INTEGER, _data TEXT, _size INTEGER, relative_path TEXT, title TEXT, bucket_display_name TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Selection, arguments and sort order pass straight to SQLite, so the activity's query
            // filters and orders as it would on a device.
            return db.query("video", projection, selection, args, null, null, order);
        }

        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("video", "_id = ?", new String[]{uri.getLastPathSegment()});
        }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** Adds a video row; its file is written unless {@code onDisk} is false. */
    static void addVideo(long id, String name, long taken, String folder, boolean onDisk) throws Exception {
        // The file sits in the app's external files dir and its path goes into _data.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name + ".mp4");
        if (onDisk) {
            // With onDisk false the row points at a path that has no file.
            file.createNewFile();
        }
        // Duration and size are fixed at 1000 and 10; relative_path holds the folder the list
        // filters on.
        MediaStoreProvider.db.execSQL("INSERT INTO video (_id, _display_name, duration, datetaken, _data, _size, relative_path) VALUES (?, ?, 1000, ?, ?, 10, ?)", new Object[]{id, name, taken, file.getPath(), folder});
    }

    static VideoCreationActivity launch() throws Exception {
        // Opened with the isHome extra.
        VideoCreationActivity list = Robolectric.buildActivity(VideoCreationActivity.class, new Intent().putExtra("isHome", true)).setup().get();
        // The adapter is set only after the videos are loaded; the loop gives up after 100 tries
        // without failing, so a timeout shows later in the test.
        for (int i = 0; i < 100 && list.adapter == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return list;
    }

    static View row(VideoCreationActivity list, int position) {
        RecyclerView grid = list.findViewById(R.id.rvAlubmPhotos);
        // Measuring and laying out the grid is needed before it hands out view holders.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void sharingToAnAppSendsTheVideoOnlyWhenTheAppIsInstalled() throws Exception {
        // Registered before addVideo, since the provider's onCreate creates the table.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        addVideo(7, "song", 100, "Movies/Beely/", true);
        VideoCreationActivity list = launch();

        row(list, 0).findViewById(R.id.iv_share_wsp_vi).performClick();
        // Without the package installed no activity starts and a toast asks for the install.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(list.getString(R.string.please_install) + "Whatsapp", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(list.getPackageManager()).installPackage(whatsapp);
        row(list, 0).findViewById(R.id.iv_share_wsp_vi).performClick();
        // The started intent is a chooser; the send intent aimed at the package is inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        // The stream URI is built from the row's _id, 7.
        assertEquals(Uri.parse("content://media/external/video/media/7"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deletingACreationRemovesItFromTheStoreAndTheList() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        addVideo(8, "first", 100, "Movies/Beely/", true);
        addVideo(9, "second", 200, "Movies/Beely/", true);
        VideoCreationActivity list = launch();

        View delete = row(list, 0).findViewById(R.id.ivDelete);
        assertTrue(delete.isShown());
        // Opens the confirm dialog, whose delete button does the removal.
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // Waits until the list has shrunk to one, as removal finishes after looper turns.
        for (int i = 0; i < 100 && list.videoDatas.size() > 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Newest first put second (taken 200) in row 0; deleting it leaves first, and row 9 is
        // gone from the store.
        assertEquals("first", list.videoDatas.get(0).videoName);
        assertEquals(1, list.videoDatas.size());
        assertEquals(0, DatabaseUtils.queryNumEntries(MediaStoreProvider.db, "video", "_id = 9", null));
    }

    @Test
    public void creationsAreListedNewestFirstAndPlayOpensThatVideo() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Of four rows only "old" and "new" are in Movies/Beely/ with a file, so the list shows
        // just those two, ordered by datetaken 200 then 100.
        addVideo(1, "old", 100, "Movies/Beely/", true);
        addVideo(2, "gone", 300, "Movies/Beely/", false);
        addVideo(3, "new", 200, "Movies/Beely/", true);
        addVideo(4, "other app", 400, "Movies/Other/", true);

        VideoCreationActivity list = launch();
        List<String> names = new ArrayList<>();
        for (com.example.beely.model.VideoData video : list.videoDatas) {
            names.add(video.videoName);
        }
        assertEquals(List.of("new", "old"), names);
        assertFalse(list.titleText.isShown());

        // Row 1 is "old".
        row(list, 1).findViewById(R.id.ivPlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(MyCreationPlayer.class.getName(), started.getComponent().getClassName());
        // create() alone is enough to read which video the player was asked for.
        MyCreationPlayer player = Robolectric.buildActivity(MyCreationPlayer.class, started).create().get();
        assertEquals("old", player.currentVideoName);
    }
}
