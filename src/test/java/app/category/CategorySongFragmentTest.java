package app.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.bundle.ThemeFileStore;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.MainActivityTest;
import com.example.beely.activity.SongActivity;
import com.example.beely.activity.UnityPlayerActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
// A phone-sized screen, drawn as the start draws it.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class CategorySongFragmentTest {

    @Test
    public void scrollingToTheEndOfACategoryAppendsItsSecondPageToTheSongCache() throws Exception {
        AppStart.preparePhone();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // As home opens it for an audio story; with no cache it fetches the home data itself.
        Intent intent = new Intent().putExtra("extra_from_AudioStory", true).putExtra("extra_from_preview", false);
        SongActivity songs = Robolectric.buildActivity(SongActivity.class, intent).setup().get();
        CategoryGridsTest.idleUntil(() -> songs.categories != null);
        songs.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        CategorySongFragment love = (CategorySongFragment) songs.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        assertEquals(20, love.MyDataSet.size());

        // The user drags the list up to its end, past the first page's last song.
        for (int i = 0; i < 30 && !"Sweet Promise".equals(MainActivityTest.lastRowShown(love.recyclerView)); i++) {
            MainActivityTest.dragUp(love.recyclerView);
            // At the list's end, until the next page arrives.
            CategoryGridsTest.idleUntil(() -> love.recyclerView.canScrollVertically(1), 50);
        }

        assertEquals(24, CategoryGridsTest.count(ThemeFileStore.loadAssetThemeJson("Love")));
        assertEquals(24, love.MyDataSet.stream().filter(song -> !song.isEetraNative()).count());
        // The second page's last song is the list's last row: no loading row below it.
        assertEquals("Sweet Promise", MainActivityTest.lastRowShown(love.recyclerView));
        assertFalse(love.recyclerView.canScrollVertically(1));
    }

    @Test
    public void aRestoredPageKeepsItsCategory() throws Exception {
        AppStart.preparePhone();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Intent intent = new Intent().putExtra("extra_from_AudioStory", true).putExtra("extra_from_preview", false);
        ActivityController<SongActivity> controller = Robolectric.buildActivity(SongActivity.class, intent).setup();
        CategoryGridsTest.idleUntil(() -> controller.get().categories != null);

        // As after a configuration change or a restored process: the pages come back from the state.
        SongActivity songs = controller.recreate().get();
        CategoryGridsTest.idleUntil(() -> songs.categories != null);
        songs.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        CategorySongFragment love = (CategorySongFragment) songs.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        assertEquals(20, love.MyDataSet.size());
    }
}
