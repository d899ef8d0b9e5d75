/*
 * Checks that PrefsHelper's getInstance, obtain and get factories all reach one shared preference
 * store. A value written through one factory reads back through the others and through the raw
 * SharedPreferences. A missing key reads as the caller's default.
 */
package app.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

    @Test
    public void valueWrittenThroughOneFactoryIsReadThroughAnother() {
        Application app = RuntimeEnvironment.getApplication();
        // MyApplication writes the remote settings; the splash screen and the others read them.
        PrefsHelper.getInstance(app).putString("pref_splash_waiting_time", "7");
        // putStringChecked reports whether the write succeeded; true is expected here.
        assertTrue(PrefsHelper.obtain(app).putStringChecked("pref_key_crop_ratio", "1:1"));
        PrefsHelper.getInstance(app).setBoolean("tag_is_first_time_new", true);

        assertEquals("7", PrefsHelper.obtain(app).getString("pref_splash_waiting_time", "5"));
        assertEquals("1:1", PrefsHelper.get(app).getString("pref_key_crop_ratio", "9:16"));
        assertTrue(PrefsHelper.obtain(app).getBoolean("tag_is_first_time_new", false));
        // The raw SharedPreferences sees the same value, so the helpers write under the key
        // exactly as given.
        assertEquals("7", PrefsHelper.get(app).getPreferences().getString("pref_splash_waiting_time", null));
    }

    @Test
    public void missingKeyReadsAsTheCallersDefault() {
        Application app = RuntimeEnvironment.getApplication();
        // Neither key was written in this test, so each read returns the default passed in.
        assertEquals("2", PrefsHelper.obtain(app).getString("after_how_many_click_show_ad", "2"));
        assertEquals(0, PrefsHelper.obtain(app).getInt("KEY_COUNT", 0));
    }
}
