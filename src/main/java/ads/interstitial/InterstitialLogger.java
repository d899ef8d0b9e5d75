/*
 * Translates an interstitial placement id into a named analytics event for the close and load
 * stages. Both methods compare the id, in the same order, against thirteen placement-id string
 * resources. The first match logs its event with an empty Bundle through MyApplication, and an id
 * that matches nothing logs no event.
 */
package ads.interstitial;

import android.content.Context;
import android.os.Bundle;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;

public class InterstitialLogger {
    /**
     * Used only to resolve the placement-id string resources compared against.
     */
    public Context context;

    public InterstitialLogger(Context context) {
        this.context = context;
    }

    /**
     * Example: an id equal to the fb_interstitial_home_screen_id resource logs
     * "fb_close_home_screen". Comparison is exact and case-sensitive, and a null id throws
     * NullPointerException at the first equals.
     */
    public void logCloseEvent(String interstitialId) {
        // Each branch calls getString again, so an id that matches nothing costs thirteen resource
        // lookups.
        if (interstitialId.equals(context.getString(R.string.fb_interstitial_after_create_video_id))) {
            // Events carry no parameters; only the event name identifies the placement.
            MyApplication.getInstance().logAnalyticsEvent("fb_close_after_video_creation", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_whatsapp_saver_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_whatsapp_saver", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_video_to_mp_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_video_to_mp3", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_mp_cutter_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_mp3_cutter", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_insta_saver_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_insta_saver", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_search_theme_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_search_theme_screen", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_crop_photo_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_crop_photo_done", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_notification_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_notification_screen", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_main_theme_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_main_screen_theme_click", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_home_screen_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_home_screen", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_more_app_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_more_apps", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_tik_tok_saver_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_close_tiktok_video_saver", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_set_wallpaper_id))) {
            // Last branch; an id matching none of the resources returns without logging anything.
            MyApplication.getInstance().logAnalyticsEvent("fb_close_set_wallpaper", new Bundle());
        }
    }

    /**
     * Mirrors logCloseEvent with the same resources in the same order, so if two resources held
     * the same string, the earlier branch would win in both methods.
     */
    public void logLoadEvent(String interstitialId) {
        if (interstitialId.equals(context.getString(R.string.fb_interstitial_after_create_video_id))) {
            // Each event name shares its suffix with the matching close event, so a placement's
            // load and close events differ only in prefix.
            MyApplication.getInstance().logAnalyticsEvent("fb_load_after_video_creation", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_whatsapp_saver_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_whatsapp_saver", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_video_to_mp_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_video_to_mp3", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_mp_cutter_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_mp3_cutter", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_insta_saver_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_insta_saver", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_search_theme_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_search_theme_screen", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_crop_photo_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_crop_photo_done", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_notification_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_notification_screen", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_main_theme_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_main_screen_theme_click", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_home_screen_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_home_screen", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_more_app_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_more_apps", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_tik_tok_saver_id))) {
            MyApplication.getInstance().logAnalyticsEvent("fb_load_tiktok_video_saver", new Bundle());
        } else if (interstitialId.equals(context.getString(R.string.fb_interstitial_set_wallpaper_id))) {
            // Last branch; unmatched ids fall through with no event, as in logCloseEvent.
            MyApplication.getInstance().logAnalyticsEvent("fb_load_set_wallpaper", new Bundle());
        }
    }
}
