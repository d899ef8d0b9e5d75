/*
 * Robolectric tests for GameZopActivity, the games list, one against the normal server and one
 * against a local HTTP server that answers every request with 500. Each test prepares the phone,
 * builds the activity, then polls the main looper until the list fills or the error layout shows,
 * since the request finishes off the main thread. The second test points the static
 * APIClient.baseUrl at the local server before the activity is built, so the activity's request
 * reaches it.
 */
package com.example.beely.games.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.example.beely.retrofit.APIClient;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class GameZopActivityTest {

    @Test
    public void theServersFirstGamesPageIsListedAndAGameOpensItsPage() throws Exception {
        AppStart.preparePhone();
        GameZopActivity activity = Robolectric.buildActivity(GameZopActivity.class).setup().get();
        // Polls up to 150 times with 20 ms real-time sleeps so the network callback can reach the
        // main thread.
        for (int i = 0; i < 150 && activity.games.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The screen asks for page 1 of category 146: the catalogue's first games.
        assertEquals("Block Stack", activity.games.get(0).getThemeName());
        // The adapter shows exactly the fetched list.
        assertEquals(activity.games.size(), activity.gamesList.getAdapter().getItemCount());

        // Measuring and laying out the list creates its view holders, without which position 0
        // would have no view to click.
        activity.gamesList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        activity.gamesList.layout(0, 0, 1080, 1920);
        activity.gamesList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Opens the started intent's URL for real and expects an HTTP 200, showing the tap opens a
        // page that exists.
        assertEquals(200, ((HttpURLConnection) new URL(opened.getDataString()).openConnection()).getResponseCode());
    }

    @Test
    public void aServerErrorWithNoSavedGamesShowsTheRetryScreen() throws Exception {
        AppStart.preparePhone();
        // Port 0 binds any free port; the handler answers 500 with a length of -1, meaning no
        // body.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            // Set before the activity is built so its first request goes to the failing server.
            APIClient.baseUrl = "http://127.0.0.1:" + failing.getAddress().getPort() + "/master/api/";
            GameZopActivity activity = Robolectric.buildActivity(GameZopActivity.class).setup().get();
            for (int i = 0; i < 150 && activity.errorLayout.getVisibility() != View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
            // After the error the loading view is hidden, so only the retry screen is shown.
            assertEquals(View.GONE, activity.loadingLayout.getVisibility());
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            failing.stop(0);
        }
    }
}
