/*
 * Runs the whole launch through AppStart.launch until HomeActivity settles. It checks that
 * SplashScreen and then UnityPlayerActivity opened first, and that Home's lyrical themes include
 * "Starry Lines" from the content server's catalogue with a non-empty list adapter.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.beely.activity.HomeActivity;
import com.example.beely.activity.SplashScreen;
import com.example.beely.activity.UnityPlayerActivity;
import com.example.beely.model.OnlineThemeModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherReachesHomeWhoseRowsHoldTheServersThemes() throws Exception {
        List<Activity> screens = AppStart.launch(AppStart.HomeActivity(), 60);

        assertEquals(SplashScreen.class, screens.get(0).getClass());
        assertEquals(UnityPlayerActivity.class, screens.get(1).getClass());
        // launch also stops after 60 seconds with no new screen, so if Home never opened the last
        // screen is something else and this cast throws.
        HomeActivity home = (HomeActivity) screens.get(screens.size() - 1);
        List<String> names = new ArrayList<>();
        for (OnlineThemeModel theme : home.lyricalThemes) {
            names.add(theme.getName());
        }
        // The collected names are the failure message, so a failing run shows which themes did
        // arrive.
        assertTrue(names.toString(), names.contains("Starry Lines"));
        assertTrue(home.lyricalRecycler.getAdapter().getItemCount() > 0);
    }
}
