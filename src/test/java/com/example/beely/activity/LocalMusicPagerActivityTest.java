/*
 * Tests the device music picker against a fake MediaStore audio table. song() writes a small file
 * under a temporary folder, adds a matching provider row and registers its length with
 * ShadowMediaPlayer. Each test opens the picker, waits for the first folder tab's rows, taps a row
 * to play it and taps "use". The Unity message then holds four '?'-separated fields: the file
 * path, the start second, the length in seconds and a bundle path. setUp resets the static state
 * that the tests share, so songs and messages from one test never reach the next.
 */
package com.example.beely.activity;

import static com.example.beely.activity.SongActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.category.SongFolderFragment;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicPagerActivityTest {

    /**
     * Gives each test a fresh root for its song folders, which is removed after the test.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /** The phone's MediaStore audio table: the rows a test puts in it, and their files. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so that the provider instance made by Robolectric and the test code see the same
         * rows. The column order matches the cursor built in query.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "artist", "mime_type", "duration", "_data", "_size", "is_music", "album_id"});
            for (Object[] row : rows) {
                // Only the first selection argument is checked, and only against the mime-type
                // column; with null arguments every row is returned. For example, an argument of
                // "audio/mpeg" matches every row that song() makes.
                if (args == null || args[0].equals(row[3])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                for (Object[] row : rows) {
                    // parseId reads the trailing number of the content URI, which is matched
                    // against the Integer id held in column 0.
                    if (((Integer) row[0]) == ContentUris.parseId(uri)) {
                        // Opens the row's file path read-only; if no row has the id, the method
                        // returns null.
                        return ParcelFileDescriptor.open(new File((String) row[5]), ParcelFileDescriptor.MODE_READ_ONLY);
                    }
                }
            } catch (Exception e) {
                // Any failure to open the file is rethrown as an IllegalStateException that keeps
                // the cause.
                throw new IllegalStateException(e);
            }
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mpeg";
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

    File song(String folder, int id, String title, int isMusic) throws Exception {
        // Defaults to 60000 ms, which the first test sees as the "60" length field.
        return song(folder, id, title, isMusic, 60000);
    }

    File song(String folder, int id, String title, int isMusic, int duration) throws Exception {
        // The folder name is the grouping the picker shows as tabs.
        File dir = new File(storage.getRoot(), folder);
        dir.mkdirs();
        File file = new File(dir, title + ".mp3");
        // Writing "ID3 " plus the title lets a test tell which song's bytes reached Unity.
        Files.write(file.toPath(), ("ID3 " + title).getBytes());
        MediaStoreProvider.rows.add(new Object[]{id, title, "Artist", "audio/mpeg", duration, file.getPath(), file.length(), isMusic, 1L});
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        // Registers the same duration for the song's content URI, so a player given that URI
        // reports the length and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri), new ShadowMediaPlayer.MediaInfo(duration, 0));
        return file;
    }

    /** The first folder's song list, once its rows show. */
    static RecyclerView firstFolderRows(LocalMusicPagerActivity activity) throws Exception {
        await(() -> activity.tabLayout != null);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // finds page 0.
        SongFolderFragment tab = (SongFolderFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        // Waits until the fragment's list exists and has bound at least one row.
        await(() -> tab.recyclerView != null && tab.recyclerView.getChildCount() > 0);
        return tab.recyclerView;
    }

    @Before
    public void setUp() throws Exception {
        // The rows list is static, so it is emptied before the provider is registered for this
        // test.
        MediaStoreProvider.rows.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        UnityPlayer.messages.clear();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // These values are static and outlive a single test, so each test starts from the same
        // values.
        MyApplication.getInstance().lastArtist = "";
        SongActivity.isFromAudioStory = true;
        SongActivity.isFromPreview = false;
        // A phone's MediaPlayer reports a call made in the wrong state as an error, not a crash.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    @Test
    public void songsOfTheDeviceAreListedByFolderAndUsingOneSendsItsCopyToTheAudioStory() throws Exception {
        // Three songs in two folders; the Download song with is_music 0 is left out, which still
        // leaves two tabs and two songs, as asserted below.
        song("Music", 1, "Alpha", 1);
        song("Download", 2, "Beta", 1);
        song("Download", 3, "Ringing", 0);

        ActivityController<LocalMusicPagerActivity> controller = Robolectric.buildActivity(LocalMusicPagerActivity.class).setup();
        LocalMusicPagerActivity activity = controller.get();
        await(() -> activity.tabLayout != null);
        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals(2, activity.musicList.size());

        RecyclerView rows = firstFolderRows(activity);
        // The title is read from the row rather than assumed, because the test does not fix which
        // song comes first.
        String title = ((TextView) rows.getChildAt(0).findViewById(R.id.tvMusicName)).getText().toString();

        // Tapping the row's image starts playing that song.
        rows.getChildAt(0).findViewById(R.id.image_layout).performClick();
        await(activity::isMusicPlaying);
        assertTrue(activity.isMusicPlaying());

        rows.getChildAt(0).findViewById(R.id.tvUseMusic).performClick();
        await(() -> !UnityPlayer.messages.isEmpty());
        UnityPlayer.Message message = UnityPlayer.messages.get(0);
        assertEquals("AudioStory.LoadSongFromLocal", message.object + "." + message.method);
        // Fields: 0 is a file whose bytes must equal the song's, 1 is the start second, 2 is the
        // length (60000 ms gives "60"), and 3 is the bundle path.
        String[] fields = message.payload.split("\\?");
        assertEquals("ID3 " + title, new String(Files.readAllBytes(new File(fields[0]).toPath())));
        assertEquals("0", fields[1]);
        assertEquals("60", fields[2]);
        assertTrue(message.payload, fields[3].endsWith("VinylAudioStory.unity3d"));
        assertTrue(activity.isFinishing());
        // Drives the activity through pause, stop and destroy so it ends the way a closed screen
        // does.
        controller.pause().stop().destroy();
    }

    @Test
    public void anotherSongIsUsedFromItsBeginningNotFromTheLastSongsStartPoint() throws Exception {
        song("Music", 1, "Alpha", 1);
        song("Music", 2, "Beta", 1);
        ActivityController<LocalMusicPagerActivity> controller = Robolectric.buildActivity(LocalMusicPagerActivity.class).setup();
        LocalMusicPagerActivity activity = controller.get();
        RecyclerView rows = firstFolderRows(activity);
        rows.getChildAt(0).findViewById(R.id.image_layout).performClick();
        await(activity::isMusicPlaying);
        // The start handle dragged to 0:30 on the first song.
        activity.onPlayProgressChanged(30000);

        assertEquals(2, rows.getAdapter().getItemCount());
        // After scrolling, a fresh measure and layout binds position 1 so its holder can be found.
        rows.scrollToPosition(1);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        View other = rows.findViewHolderForAdapterPosition(1).itemView;
        other.findViewById(R.id.image_layout).performClick();
        // Runs the work that tapping the second song posted before "use" is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        other.findViewById(R.id.tvUseMusic).performClick();
        await(() -> !UnityPlayer.messages.isEmpty());

        // The start field is "0" and not "30": the 30 s start set on the first song does not carry
        // over to the second.
        assertEquals("0", UnityPlayer.messages.get(0).payload.split("\\?")[1]);
        controller.pause().stop().destroy();
    }

    @Test
    public void aSongOfAnHourOrMoreShowsItsLengthInHoursMinutesAndSeconds() throws Exception {
        // 3905000 ms is 3905 s, which is 1 h 5 min 5 s, shown below as "01:05:05".
        song("Music", 1, "Long", 1, 3905000);
        ActivityController<LocalMusicPagerActivity> controller = Robolectric.buildActivity(LocalMusicPagerActivity.class).setup();
        LocalMusicPagerActivity activity = controller.get();
        RecyclerView rows = firstFolderRows(activity);

        assertEquals("01:05:05", ((TextView) rows.getChildAt(0).findViewById(R.id.tvMusicEndTime)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void aSongWithLessThanFiveSecondsLeftIsRefused() throws Exception {
        // A song of 4000 ms has less than five seconds to use, so tapping "use" shows the toast
        // and sends no message.
        song("Music", 1, "Short", 1, 4000);
        ActivityController<LocalMusicPagerActivity> controller = Robolectric.buildActivity(LocalMusicPagerActivity.class).setup();
        LocalMusicPagerActivity activity = controller.get();
        RecyclerView rows = firstFolderRows(activity);
        rows.getChildAt(0).findViewById(R.id.image_layout).performClick();
        await(activity::isMusicPlaying);

        rows.getChildAt(0).findViewById(R.id.tvUseMusic).performClick();

        assertEquals("Please select minimum 5 seconds", ShadowToast.getTextOfLatestToast());
        assertTrue(UnityPlayer.messages.isEmpty());
        controller.pause().stop().destroy();
    }
}
