/*
 * Robolectric tests of InterstitialMediator's show flow, which record the listener's events in
 * order. A loaded AdMob ad stays hidden until show(); it then reports shown and dismissed, flips
 * MyApplication.appOpenAdMode to "1" and drops its ad. With nothing loaded, show() reports only
 * dismissed, so the caller can continue. With type 4, the app's own text ad from the stored feed
 * opens its link from the install button.
 */
package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.beely.activity.ExitAct;
import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;

import app.bundle.PrefsHelper;
import cf.AdLoader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialMediatorTest {

    /**
     * Events are kept in the order they happen, so each assertion checks both which events fired
     * and their sequence.
     */
    final List<String> events = new ArrayList<>();
    final AdEventListener listener = new AdEventListener() {
        @Override public void onAdShown() { events.add("shown"); }
        @Override public void onAdDismissed() { events.add("dismissed"); }
        @Override public void onAdFailed() { events.add("failed"); }
    };

    @Test
    public void admobAdIsShownOnceThenTheCallerGoesOn() {
        Activity screen = Robolectric.buildActivity(ExitAct.class).setup().get();
        InterstitialMediator ad = new InterstitialMediator(screen, "admob-id", "fb-id", 0, listener);
        // Idling the main looper lets the ad load finish before isAdsAvailable is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isAdsAvailable());
        // Loaded is not shown: nothing is on the screen until show().
        assertEquals(List.of(), events);

        ad.show(screen);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("shown", "dismissed"), events);
        assertEquals("1", MyApplication.appOpenAdMode);
        // The shown ad is released, so the same ad can't be shown twice.
        assertNull(ad.admobAd);
    }

    @Test
    public void showWithNoAdReadyLetsTheCallerGoOn() {
        Activity screen = Robolectric.buildActivity(ExitAct.class).setup().get();
        InterstitialMediator ad = new InterstitialMediator(screen, "admob-id", "fb-id", 0, listener);

        // No looper idle after construction, so nothing has loaded; show still ends in dismissed
        // and never in failed.
        ad.show(screen);

        assertEquals(List.of("dismissed"), events);
    }

    @Test
    public void theOwnTextAdOpensItsLinkWhenItsButtonHasNoText() {
        Activity screen = Robolectric.buildActivity(ExitAct.class).setup().get();
        // A feed with a single entry whose button_text is empty, stored under the key that
        // AdLoader reads.
        PrefsHelper.obtain(screen).putString(AdLoader.FEED_KEY, "[{\"type\":\"Int\",\"package_name\":\"\",\"title\":\"Beely\",\"image_ad\":\"no\",\"sub_text\":\"\",\"primary_text\":\"\",\"button_text\":\"\",\"link\":\"market://details?id=com.example.game\",\"image_url\":\"\",\"banner_url\":\"\"}]");
        InterstitialMediator ad = new InterstitialMediator(screen, "admob-id", "fb-id", 4, listener);
        ad.show(screen);
        shadowOf(Looper.getMainLooper()).idle();

        // The click goes to the fallback ad's own view, which exists only after show() and the
        // idle.
        ad.fallbackAd.adView.findViewById(R.id.imbtInstall).performClick();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.game", opened.getDataString());
    }
}
