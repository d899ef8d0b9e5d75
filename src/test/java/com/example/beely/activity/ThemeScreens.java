/*
 * Test helper that reaches a theme-category screen from home. It launches the app until
 * HomeActivity is shown, taps the given 'see all' view, builds the requested activity from the
 * started intent and lets the looper run a second. tabNames reads a TabLayout's tab titles in
 * order.
 */
package com.example.beely.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.material.tabs.TabLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import start.AppStart;

/** Opens a theme-category screen the way the user does: home, then its "see all". */
final class ThemeScreens {

    static <T extends Activity> T openFromHome(int seeAllId, Class<T> type) throws Exception {
        List<Activity> screens = AppStart.launch(activity -> activity instanceof HomeActivity, 60);
        // The last screen in the list is the home screen the launch waited for.
        Activity home = screens.get(screens.size() - 1);
        home.findViewById(seeAllId).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        T screen = Robolectric.buildActivity(type, next).setup().get();
        // One second of looper time lets the new screen's posted work run before callers inspect
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    static List<String> tabNames(TabLayout tabs) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return names;
    }
}
