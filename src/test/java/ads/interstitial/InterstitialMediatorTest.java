package ads.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.example.beely.activity.ExitAct;
import com.example.beely.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialMediatorTest {

    final List<String> events = new ArrayList<>();
    final AdEventListener listener = new AdEventListener() {
        @Override public void onAdShown() { events.add("loaded"); }
        @Override public void onAdDismissed() { events.add("dismissed"); }
        @Override public void onAdFailed() { events.add("failed"); }
    };

    @Test
    public void admobAdIsShownOnceThenTheCallerGoesOn() {
        Activity screen = Robolectric.buildActivity(ExitAct.class).setup().get();
        InterstitialMediator ad = new InterstitialMediator(screen, "admob-id", "fb-id", 0, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isAdsAvailable());

        ad.show(screen);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("loaded", "dismissed"), events);
        assertEquals("1", MyApplication.appOpenAdMode);
        assertNull(ad.admobAd);
    }

    @Test
    public void showWithNoAdReadyLetsTheCallerGoOn() {
        Activity screen = Robolectric.buildActivity(ExitAct.class).setup().get();
        InterstitialMediator ad = new InterstitialMediator(screen, "admob-id", "fb-id", 0, listener);

        ad.show(screen);

        assertEquals(List.of("dismissed"), events);
    }
}
