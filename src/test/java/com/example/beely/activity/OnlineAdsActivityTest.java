/*
 * Tests the screen that lists other apps from a server. The list comes either from a fetch or from
 * JSON cached through ThemeFileStore, and the choice depends on the age stored under
 * pref_last_load_time_ads. Tapping install opens a market link. Each test starts from
 * AppStart.preparePhone. The names helper waits for the adapter, which appears only once the
 * fetch's answer reaches the main thread.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import app.bundle.PrefsHelper;
import app.bundle.ThemeFileStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class OnlineAdsActivityTest {

    /**
     * A cached response holding one app, "Cached App". A list showing it was read from cache; the
     * fetch yields two other names.
     */
    static final String CACHED = "{\"status\":true,\"getmore_image_path\":\"http://127.0.0.1:9/\",\"data\":"
            + "[{\"GetMore_Id\":7,\"Name\":\"Cached App\",\"Link\":\"com.example.cached\",\"Img_url\":\"a7.png\"}]}";

    @Test
    public void listsTheServersAppsCachesThemAndInstallOpensTheStore() throws Exception {
        AppStart.preparePhone();
        OnlineAdsActivity screen = Robolectric.buildActivity(OnlineAdsActivity.class).setup().get();

        assertEquals(List.of("Photo Frames", "Voice Recorder"), names(screen));
        // Besides filling the list, the fetch is expected to store the response in the ads cache.
        assertNotNull(ThemeFileStore.loadAdsJson());

        OnlineAdsActivity.AdsAdapter adapter = (OnlineAdsActivity.AdsAdapter) screen.recyclerView.getAdapter();
        // The row is created and bound by hand, so the click needs no layout pass of the
        // RecyclerView.
        OnlineAdsActivity.AdsAdapter.AdsViewHolder row = adapter.onCreateViewHolder(screen.recyclerView, 0);
        adapter.onBindViewHolder(row, 0);
        row.installButton.performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=com.example.photoframes", store.getDataString());
    }

    @Test
    public void freshCacheIsShownAndStaleCacheIsFetchedAgain() throws Exception {
        Application app = AppStart.preparePhone();
        ThemeFileStore.saveAdsJson(CACHED);
        // Marks the cache as one minute old; the screen is expected to treat it as fresh and show
        // it without fetching.
        PrefsHelper.obtain(app).putString("pref_last_load_time_ads", String.valueOf(System.currentTimeMillis() - 60_000));
        OnlineAdsActivity fresh = Robolectric.buildActivity(OnlineAdsActivity.class).setup().get();
        assertEquals(List.of("Cached App"), names(fresh));

        // Ten minutes old: now the screen is expected to fetch again and show the server's two
        // apps. So the freshness limit lies between one and ten minutes.
        PrefsHelper.obtain(app).putString("pref_last_load_time_ads", String.valueOf(System.currentTimeMillis() - 10 * 60_000));
        OnlineAdsActivity stale = Robolectric.buildActivity(OnlineAdsActivity.class).setup().get();
        assertEquals(List.of("Photo Frames", "Voice Recorder"), names(stale));
    }

    @Test
    public void offlineWithoutCacheOffersRetryWhichFetches() throws Exception {
        Application app = AppStart.preparePhone();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored; setting null makes the device
        // look offline.
        NetworkInfo connection = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        OnlineAdsActivity screen = Robolectric.buildActivity(OnlineAdsActivity.class).setup().get();
        // With no cache and no network, the retry layout is expected.
        assertEquals(View.VISIBLE, screen.retryLayout.getVisibility());

        // Restored before the click, so the fetch started by retry can go through.
        shadowOf(network).setActiveNetworkInfo(connection);
        screen.retryButton.performClick();

        assertEquals(List.of("Photo Frames", "Voice Recorder"), names(screen));
    }

    /** The names listed once the list has settled (the fetch answers on another thread). */
    static List<String> names(OnlineAdsActivity screen) throws InterruptedException {
        // Polls at most 250 times, 20 ms apart, idling the main looper each turn so the fetch's
        // callback can run and set the adapter.
        for (int i = 0; i < 250 && screen.recyclerView.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after the adapter appears, so anything posted with it has run before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.recyclerView.getAdapter());
        List<String> names = new ArrayList<>();
        // Names are read from the screen's adsList field, not from row views.
        screen.adsList.forEach(ad -> names.add(ad.getName()));
        return names;
    }
}
