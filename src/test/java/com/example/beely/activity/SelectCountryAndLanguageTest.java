/*
 * Tests the language picker SelectCountryAndLanguage when it is opened from settings in preview
 * mode. If the server is unreachable or answers with an error status, the retry layout must show
 * and the loading dialog must be gone. A retry against the restored base URL must fill the list.
 * Choosing a language must save the combined id list, open HomeActivity and finish. The tests
 * point the static APIClient.baseUrl elsewhere, and waitFor steps the main looper while the HTTP
 * calls finish on other threads.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.beely.Lyrics.videomaker.videoeditor.R;

import com.example.beely.retrofit.APIClient;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bundle.PrefsHelper;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class SelectCountryAndLanguageTest {

    /**
     * Up to 200 turns. Each turn moves the main looper's clock 100 ms, running due posts, then
     * sleeps 20 ms so other threads can progress. Unlike SongActivityTest.await, it fails the test
     * if the condition still does not hold at the end.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void unreachableServerOffersRetryWhichFillsTheList() throws Exception {
        Application app = AppStart.preparePhone();
        // The working base URL is kept so it can be put back before the retry.
        String server = APIClient.baseUrl;
        int closedPort;
        // Binding port 0 gets a free port from the system. Closing the socket right away leaves a
        // port with no listener, so connections there are refused instead of hanging.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        APIClient.baseUrl = "http://127.0.0.1:" + closedPort + "/master/api/";
        Intent intent = new Intent(app, SelectCountryAndLanguage.class)
                .putExtra("isFromMain", true).putExtra("isFromLyrics", false).putExtra("isPreview", true);
        SelectCountryAndLanguage activity = Robolectric.buildActivity(SelectCountryAndLanguage.class, intent).setup().get();
        waitFor(() -> activity.retryLayout.getVisibility() == View.VISIBLE);
        // Once the failure shows, the loading dialog must no longer be attached.
        assertFalse(activity.loadingDialog.isAdded());

        // Restored first, so the retry click reaches the working server.
        APIClient.baseUrl = server;
        activity.retryButton.performClick();
        waitFor(() -> activity.languageList.getAdapter() != null);
        assertEquals(3, activity.languageList.getAdapter().getItemCount());
    }

    @Test
    public void serverErrorOffersRetry() throws Exception {
        Application app = AppStart.preparePhone();
        // The server answers, with an error status (404).
        APIClient.baseUrl = APIClient.baseUrl.replace("/master/api/", "/nothing/");
        Intent intent = new Intent(app, SelectCountryAndLanguage.class)
                .putExtra("isFromMain", true).putExtra("isFromLyrics", false).putExtra("isPreview", true);
        SelectCountryAndLanguage activity = Robolectric.buildActivity(SelectCountryAndLanguage.class, intent).setup().get();
        waitFor(() -> activity.retryLayout.getVisibility() == View.VISIBLE);
        assertFalse(activity.loadingDialog.isAdded());
    }

    @Test
    public void languageChosenFromSettingsIsSavedAndHomeOpens() throws Exception {
        Application app = AppStart.preparePhone();
        Intent intent = new Intent(app, SelectCountryAndLanguage.class)
                .putExtra("isFromMain", true).putExtra("isFromLyrics", false).putExtra("isPreview", true);
        SelectCountryAndLanguage activity = Robolectric.buildActivity(SelectCountryAndLanguage.class, intent).setup().get();
        waitFor(() -> activity.languageList.getAdapter() != null);
        assertFalse(activity.loadingDialog.isAdded());
        // The saved default (28, 31) comes first and checked; Gujarati (20) last.
        assertEquals(3, activity.languages.size());
        // The test expects the third entry to be language 20, which is not yet chosen; clicking
        // its row adds it.
        assertEquals(20, (int) activity.languages.get(2).getLangId());
        // Measure and layout make the RecyclerView create view holders, without which
        // findViewHolderForAdapterPosition returns null.
        activity.languageList.measure(1080, 1920);
        activity.languageList.layout(0, 0, 1080, 1920);
        activity.languageList.findViewHolderForAdapterPosition(2).itemView.performClick();

        activity.findViewById(R.id.img_btn_done).performClick();

        // The saved value keeps the default ids 28 and 31 and appends the new 20, comma-separated
        // without spaces.
        assertEquals("28,31,20", PrefsHelper.obtain(app).getString("pref_key_language_list", null));
        // A separate flag records that a language choice has been made.
        assertTrue(PrefsHelper.obtain(app).getBoolean("pref_key_is_language_set", false));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
