package app.category;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.bundle.ThemeFileStore;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.SongActivity;
import com.example.beely.activity.UnityPlayerActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
// A phone-sized screen.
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
        assertEquals(8, love.MyDataSet.size());

        for (int i = 0; i < 60 && CategoryGridsTest.count(ThemeFileStore.loadAssetThemeJson("Love")) < 10; i++) {
            love.recyclerView.scrollBy(0, 50);
            CategoryGridsTest.idleUntil(() -> false, 2);
        }

        assertEquals(10, CategoryGridsTest.count(ThemeFileStore.loadAssetThemeJson("Love")));
        assertEquals(10, love.MyDataSet.stream().filter(song -> !song.isEetraNative()).count());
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
        assertEquals(8, love.MyDataSet.size());
    }
}
