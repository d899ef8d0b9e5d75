/*
 * Robolectric tests of BannerAdController. With the last constructor argument "0", the adaptive
 * AdMob banner loads once its view is attached to the screen and fills the container at the
 * adaptive height. With "1", the Facebook banner is the container's only child.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.example.beely.activity.ExitAct;
import com.example.beely.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerAdControllerTest {

    @Test
    public void adaptiveAdmobBannerFillsTheContainerAtItsHeight() {
        Activity screen = Robolectric.buildActivity(ExitAct.class).setup().get();
        // A static field, so the value stays set for any later code that runs in the same process.
        MyApplication.bannerType = "0";

        BannerAdController banner = new BannerAdController(screen, MyApplication.bannerAdId, "fb-placement", "0");
        // As its callers do: the banner joins the screen, where the posted load runs.
        ((ViewGroup) screen.findViewById(android.R.id.content)).addView(banner.detachBannerView());
        // Runs the load that was posted to the main looper; before this, adLoaded is still false.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(banner.adLoaded);
        assertSame(banner.admobAdView, banner.container.getChildAt(0));
        // The container's height is taken from the adaptive size as computed for this screen.
        assertEquals(banner.adaptiveSize.getHeightInPixels(screen), banner.container.getLayoutParams().height);
    }

    @Test
    public void facebookFirstShowsTheFacebookBanner() {
        Activity screen = Robolectric.buildActivity(ExitAct.class).setup().get();

        BannerAdController banner = new BannerAdController(screen, MyApplication.bannerAdId, "fb-placement", "1");
        // No attach step here; idling the looper alone lets the Facebook banner load and be added.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(banner.adLoaded);
        assertEquals(1, banner.container.getChildCount());
        assertSame(banner.fbAdView, banner.container.getChildAt(0));
    }
}
