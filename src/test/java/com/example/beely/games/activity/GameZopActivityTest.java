package com.example.beely.games.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import core.common.app.games.model.GameModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class GameZopActivityTest {

    @Test
    public void gamesOfTheServersGamesCategoryAreListed() throws Exception {
        AppStart.preparePhone();
        GameZopActivity activity = Robolectric.buildActivity(GameZopActivity.class).setup().get();
        for (int i = 0; i < 150 && activity.games.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<String> names = new ArrayList<>();
        for (GameModel game : activity.games) {
            names.add(game.getThemeName());
        }
        // The screen asks for page 1 of category 146; the server's pages hold three themes from page 0.
        assertEquals(List.of("Word Hunt", "Ball Drop"), names);
        assertEquals(2, activity.gamesList.getAdapter().getItemCount());
    }
}
