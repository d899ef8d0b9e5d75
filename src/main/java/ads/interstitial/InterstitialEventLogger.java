/*
 * Maps an interstitial ad unit id to an analytics event name and sends that event, with an empty
 * Bundle, to MyApplication.getInstance().logAnalyticsEvent. There is one method for a finished
 * load and one for a close. Both compare the id against the same fifteen string resources in the
 * same order, and the first equal one picks the event. The methods share only appContext, which
 * they use to read those resource strings, and they can be called in any order.
 */
package ads.interstitial;

import android.content.Context;
import android.os.Bundle;

import app.log.Logger;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;

/**
 * Holds no per-ad state. InterstitialMediator creates a fresh instance each time an AdMob ad
 * loads, closes or fails to show.
 */
public class InterstitialEventLogger {
    /**
     * Used only for getString lookups, and each comparison in both methods reads through it again.
     */
    public Context appContext;
    public InterstitialEventLogger(Context context) {
        // The context argument is not kept: appContext is the application instance. If getInstance
        // returned null, every later getString call would throw inside the try blocks and nothing
        // would be logged.
        appContext = MyApplication.getInstance();
    }

    /**
     * The raw id is written to Logger before any matching, so an id with no branch still leaves a
     * trace. Example: an id equal to the admob_interstitial_splash_id resource fails thirteen
     * earlier comparisons and then logs int_load_splash.
     */
    public void logLoadEvent(String id) {
        Logger.log("FirebaseEvent", "ID : " + id);

        try {

            // Branches are tested top to bottom. If two resources held the same text, only the
            // earlier branch's event would be logged. An id matching none of them falls through,
            // and no analytics event is sent.
            if (id.equals(appContext.getString(R.string.admob_interstitial_after_create_video_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_load_after_video_creation", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_for_home_new))) {
                MyApplication.getInstance().logAnalyticsEvent("int_load_home_new", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_for_back_from_creation_new))) {
                MyApplication.getInstance().logAnalyticsEvent("int_load_back_from_creation_new", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_mp_cutter_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_load_mp3_cutter", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_insta_saver_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_load_insta_saver", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_search_theme_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_load_search_theme_screen", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_crop_photo_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_load_crop_photo_done", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_notification_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_load_notification_screen", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_main_theme_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_load_main_screen_theme_click", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_home_screen_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_load_home_screen", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_more_app_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_load_more_apps", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_tik_tok_saver_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_load_tiktok_video_saver", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_set_wallpaper_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_load_set_wallpaper", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_splash_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_load_splash", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_lyrics_theme_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_load_lyrics_theme_click", new Bundle());
            }

        } catch (Exception e) {
            // A null id throws NullPointerException on the first equals call and lands here, as
            // does any failure in getString or logAnalyticsEvent. The trace is printed and the
            // caller is not told.
            e.printStackTrace();
        }

    }

    /**
     * Uses the same id-to-event mapping as logLoadEvent but with int_close_ names, and writes no
     * Logger line for the raw id. The mediator also calls it when an AdMob ad fails to show, so a
     * failed show is counted as a close.
     */
    public void logCloseEvent(String id) {

        try {

            // This chain tests the same resources in the same order as logLoadEvent, so an id that
            // produces a load event also produces the matching close event.
            if (id.equals(appContext.getString(R.string.admob_interstitial_after_create_video_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_close_after_video_creation", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_for_home_new))) {
                MyApplication.getInstance().logAnalyticsEvent("int_close_home_new", new Bundle());

            } else if (id.equals(appContext.getString(R.string.admob_interstitial_for_back_from_creation_new))) {
                MyApplication.getInstance().logAnalyticsEvent("int_close_back_from_creation_new", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_mp_cutter_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_close_mp3_cutter", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_insta_saver_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_close_insta_saver", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_search_theme_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_close_search_theme_screen", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_crop_photo_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_close_crop_photo_done", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_notification_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_close_notification_screen", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_main_theme_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_close_main_screen_theme_click", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_home_screen_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_close_home_screen", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_more_app_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_close_more_apps", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_tik_tok_saver_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_close_tiktok_video_saver", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_set_wallpaper_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_close_set_wallpaper", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_splash_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_close_splash", new Bundle());
            } else if (id.equals(appContext.getString(R.string.admob_interstitial_lyrics_theme_id))) {
                MyApplication.getInstance().logAnalyticsEvent("int_close_lyrics_theme_click", new Bundle());
            }

        } catch (Exception e) {
            // A null id or a lookup failure is printed and swallowed, as in logLoadEvent.
            e.printStackTrace();
        }

    }
}
