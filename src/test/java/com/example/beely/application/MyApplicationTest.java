/*
 * Robolectric tests of the application object covering five areas: the app-open ad shown on
 * foregrounding, the download-dialog native ad, the share-screen ad that needs a network, the
 * gallery index built from a media store query, and the file encryption round trip. Most tests use
 * the single MyApplication instance and its static fields, so a test first records or resets the
 * values it checks. Idling the main looper runs the callbacks that the ad loads and lifecycle
 * events post. Media is a small content provider that answers the gallery query from a static row
 * list.
 */
package com.example.beely.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.example.beely.activity.ExitAct;
import com.example.beely.model.ImageData;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.io.File;

import nativeads.DownloadAdTemplate;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /**
     * Runs once before any test in the class; the looper check avoids touching the lifecycle
     * before Robolectric has a main looper.
     */
    @BeforeClass
    public static void noScreenStarted() {
        // ProcessLifecycleOwner outlives each test's application here (an earlier test class may have left
        // it started); as in a new process, the applications of these tests start with no screen started.
        if (Looper.getMainLooper() != null) {
            ((LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle()).setCurrentState(Lifecycle.State.CREATED);
        }
    }

    /**
     * Expects one more app-open ad shown and a new ad loaded in place of the shown one.
     */
    @Test
    public void appOpenAdShowsWhenTheAppComesToTheForeground() {
        MyApplication app = MyApplication.getInstance();
        // Ads initialised: the app-open ad loads.
        shadowOf(Looper.getMainLooper()).idle();
        // The first idle must come before this read, because the ad arrives through a callback
        // posted to the main looper.
        AppOpenAd loaded = app.appOpenAdManager.appOpenAd;
        assertNotNull(loaded);
        // As after the first interstitial (InterstitialMediator).
        MyApplication.appOpenAdMode = "1";
        // The shown count is a static counter that earlier tests may have moved, so the test
        // compares against its value here and not against zero.
        int shown = MyApplication.appOpenAdsShownCount;

        // The process comes to the foreground: lifecycle hands ON_START to the application (through a
        // registry of the test's own, as the shared ProcessLifecycleOwner also holds earlier tests' applications).
        LifecycleRegistry process = new LifecycleRegistry(ProcessLifecycleOwner.get());
        // Adding the application as an observer and then raising the state to STARTED dispatches
        // ON_CREATE and then ON_START to it.
        process.addObserver(app);
        process.setCurrentState(Lifecycle.State.STARTED);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(shown + 1, MyApplication.appOpenAdsShownCount);
        assertNotNull(app.appOpenAdManager.appOpenAd);
        // A different instance shows that showing the ad used up the loaded one and started
        // loading a replacement.
        assertNotSame(loaded, app.appOpenAdManager.appOpenAd);
    }

    /**
     * The first load should put the ad view into the dialog's layout as its only child. A second
     * load should reuse the same ad, and moving its view to a new layout should empty the old one.
     */
    @Test
    public void downloadDialogAdFillsTheDialogsLayoutAndIsKept() {
        MyApplication app = MyApplication.getInstance();
        Activity dialogHost = Robolectric.buildActivity(ExitAct.class).setup().get();
        // The layout is built on an activity, which gives it the context a dialog would have.
        app.downloadThemeAdLayout = new LinearLayout(dialogHost);

        app.loadDownloadThemeAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, app.downloadThemeAdLayout.getChildCount());
        assertSame(app.downloadThemeNativeAd.view, app.downloadThemeAdLayout.getChildAt(0));

        // The next download dialog takes the loaded ad (the theme adapters) instead of loading another.
        DownloadAdTemplate loaded = app.downloadThemeNativeAd;
        app.loadDownloadThemeAd();
        assertTrue(app.isDownloadAdLoaded);
        assertSame(loaded, app.downloadThemeNativeAd);
        LinearLayout nextDialog = new LinearLayout(dialogHost);
        // A view that still has a parent cannot be added elsewhere, so detachView must remove it
        // from the first layout before addView; the following assertion checks that.
        nextDialog.addView(app.downloadThemeNativeAd.detachView());
        assertEquals(0, app.downloadThemeAdLayout.getChildCount());
    }

    /**
     * With no active network the share ad stays null; once the saved connection is restored, the
     * ad loads and has a template view.
     */
    @Test
    public void shareAdLoadsOnlyWhenOnline() {
        Activity exportScreen = Robolectric.buildActivity(ExitAct.class).setup().get();
        ConnectivityManager network = (ConnectivityManager) exportScreen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real connection is kept so it can be put back after the offline step.
        NetworkInfo connection = network.getActiveNetworkInfo();
        MyApplication app = MyApplication.getInstance();

        // A null active network is how the shadow simulates being offline.
        shadowOf(network).setActiveNetworkInfo(null);
        app.loadShareNativeAd(exportScreen);
        assertNull(app.shareScreenNativeAd);

        shadowOf(network).setActiveNetworkInfo(connection);
        app.loadShareNativeAd(exportScreen);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(app.shareScreenNativeAd.templateView);
    }

    /** A MediaStore answering the gallery's query with the rows of {@link #rows}. */
    public static class Media extends ContentProvider {
        /**
         * Static and shared by every query, so each test clears it and fills it before registering
         * the provider.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and sort order, and returns every row in list
         * order under these four columns.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "bucket_id", "_data", "bucket_display_name"});
            rows.forEach(cursor::addRow);
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Three rows are used: one picture in the DCIM Camera folder, and one picture plus one GIF in
     * Download. The index should list the folders in the order cam then dl, drop the GIF so dl has
     * one image, and put both remaining images under the recent bucket, labelled "Recent Photos".
     * The camera bucket id should be taken from the row whose path lies under DCIM/Camera.
     */
    @Test
    public void galleryIndexGroupsImagesByFolderWithTheRecentOnesAndSkipsGifs() {
        String camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
        Media.rows.clear();
        Media.rows.add(new Object[]{3, "cam", camera + "/c.jpg", "Camera"});
        Media.rows.add(new Object[]{2, "dl", "/sdcard/Download/d.png", "Download"});
        Media.rows.add(new Object[]{1, "dl", "/sdcard/Download/e.gif", "Download"});
        // The provider is registered under the "media" authority, so the application's MediaStore
        // query reaches it.
        Robolectric.setupContentProvider(Media.class, "media");
        MyApplication app = MyApplication.getInstance();

        app.loadImagesFromMediaStore();

        assertEquals(List.of("cam", "dl"), app.folderIdList);
        assertEquals(1, app.getImagesForFolder("dl").size());
        assertEquals("Camera", app.getImagesForFolder("cam").get(0).folderName);
        List<ImageData> recent = app.getImagesForFolder(MyApplication.recentBucketId);
        assertEquals(2, recent.size());
        assertEquals("Recent Photos", recent.get(0).folderName);
        assertEquals("cam", MyApplication.cameraBucketId);
    }

    /**
     * Encrypting and then processing with mode 2 should return the original bytes. Encrypting
     * again onto an existing target should leave that target as it was, even though the source has
     * changed.
     */
    @Test
    public void encryptedFileDecryptsBackAndAnExistingTargetIsKept() throws Exception {
        // AppStart.preparePhone returns the application, whose files directory holds the three
        // test files.
        MyApplication app = (MyApplication) AppStart.preparePhone();
        File plain = new File(app.getFilesDir(), "plain.json");
        File sealed = new File(app.getFilesDir(), "sealed.mbit");
        File opened = new File(app.getFilesDir(), "opened.json");
        Files.write(plain.toPath(), "{\"theme\":1}".getBytes());

        MyApplication.encryptFile(plain, sealed);
        MyApplication.processCipherFile(2, sealed, opened);
        assertArrayEquals(Files.readAllBytes(plain.toPath()), Files.readAllBytes(opened.toPath()));

        // Snapshot of the sealed file, compared after a second encryption of changed content.
        byte[] before = Files.readAllBytes(sealed.toPath());
        Files.write(plain.toPath(), "changed".getBytes());
        MyApplication.encryptFile(plain, sealed);
        assertArrayEquals(before, Files.readAllBytes(sealed.toPath()));
    }
}
