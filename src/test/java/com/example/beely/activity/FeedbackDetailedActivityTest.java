/*
 * Tests how FeedbackDetailedActivity sends its survey. answered() picks one radio button and one
 * checkbox, starts Firebase and deletes the local database file. send() clicks the toolbar's send
 * action and idles the looper, and sentFeedback() reads the first stored entry back from that
 * file. The tests cover a send with a saved email, picking an account when none is saved, a survey
 * with no answers, two sends in one second, and answers to several other questions.
 */
package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.bundle.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDetailedActivityTest {

    static FeedbackDetailedActivity answered() {
        FeedbackDetailedActivity activity = Robolectric.buildActivity(FeedbackDetailedActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioButton) activity.findViewById(R.id.rbQOneOne)).performClick();
        ((CheckBox) activity.findViewById(R.id.cbWhatsApp)).setChecked(true);
        FirebaseApp.initializeApp(activity);
        // Deleting the file first means every entry read later comes from this test's sends.
        database().delete();
        return activity;
    }

    static void send(FeedbackDetailedActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The send button is the action view of the menu_send item, so the click goes to that
        // view.
        toolbar.getMenu().findItem(R.id.menu_send).getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File database() {
        // Sent feedback is read back from this JSON file in the Firebase app's files directory.
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-database.json");
    }

    static JsonObject sentFeedback() throws Exception {
        File file = database();
        // The path runs through BeelyUserFeedBack, then its first child, which is keyed by send
        // time, then that child's first entry; with several sends it returns whichever comes first
        // in iteration.
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getAsJsonObject()
                .getAsJsonObject("BeelyUserFeedBack").entrySet().iterator().next().getValue().getAsJsonObject()
                .entrySet().iterator().next().getValue().getAsJsonObject();
    }

    @Test
    public void answersAreSentWithTheSavedAccount() throws Exception {
        FeedbackDetailedActivity activity = answered();
        PrefsHelper.obtain(activity).putString("pref_key_email_id", "user@example.com");
        send(activity);

        JsonObject sent = sentFeedback();
        assertEquals("user@example.com", sent.get("email").getAsString());
        JSONObject body = new JSONObject(sent.get("feedback").getAsString());
        // Each answered question maps to an array whose element 1 is the chosen option's text.
        assertEquals(((RadioButton) activity.findViewById(R.id.rbQOneOne)).getText().toString(), body.getJSONArray("Easy").getString(1));
        assertEquals(((CheckBox) activity.findViewById(R.id.cbWhatsApp)).getText().toString(), body.getJSONArray("social downloader").getString(1));
        // Feature was not answered here and holds only a single element.
        assertEquals(1, body.getJSONArray("Feature").length());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAnAccountThePickedOneIsSavedAndTheAnswersSent() throws Exception {
        FeedbackDetailedActivity activity = answered();
        send(activity);
        assertFalse(activity.isFinishing());
        // With no saved email, the send opens an account picker with request code 1 and leaves the
        // screen open.
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // The picker's result is delivered directly, carrying the chosen account name.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "picked@example.com"));

        // The picked account is saved under pref_key_email_id and becomes the feedback's email.
        assertEquals("picked@example.com", PrefsHelper.obtain(activity).getString("pref_key_email_id", null));
        assertEquals("picked@example.com", sentFeedback().get("email").getAsString());
    }

    @Test
    public void emptySurveyIsNotSent() {
        FeedbackDetailedActivity activity = Robolectric.buildActivity(FeedbackDetailedActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PrefsHelper.obtain(activity).putString("pref_key_email_id", "user@example.com");
        send(activity);
        // With no option chosen, the send does not close the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void feedbackSentInTheSameSecondIsAllKept() throws Exception {
        FeedbackDetailedActivity first = answered();
        PrefsHelper.obtain(first).putString("pref_key_email_id", "user@example.com");
        FeedbackDetailedActivity second = Robolectric.buildActivity(FeedbackDetailedActivity.class).setup().get();
        ((RadioButton) second.findViewById(R.id.rbQOneTwo)).performClick();
        // Both sends fall in one second of the clock that names the key.
        while (System.currentTimeMillis() % 1000 > 100) {
            Thread.sleep(5);
        }
        send(first);
        send(second);

        int kept = 0;
        for (Map.Entry<String, JsonElement> sendTime : JsonParser.parseString(new String(Files.readAllBytes(database().toPath()), "UTF-8")).getAsJsonObject()
                .getAsJsonObject("BeelyUserFeedBack").entrySet()) {
            for (Map.Entry<String, JsonElement> sent : sendTime.getValue().getAsJsonObject().entrySet()) {
                // Entries are counted across every send-time group, so if the second send
                // overwrote the first, the count would be 1.
                kept += sent.getValue().isJsonObject() && sent.getValue().getAsJsonObject().has("feedback") ? 1 : 0;
            }
        }
        assertEquals(2, kept);
    }

    @Test
    public void answersOfTheFrequencySongsAndSourceQuestionsAreSent() throws Exception {
        FeedbackDetailedActivity activity = Robolectric.buildActivity(FeedbackDetailedActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FirebaseApp.initializeApp(activity);
        database().delete();
        PrefsHelper.obtain(activity).putString("pref_key_email_id", "user@example.com");
        RadioButton often = (RadioButton) ((android.widget.RadioGroup) activity.findViewById(R.id.rgThree)).getChildAt(0);
        often.performClick();
        ((RadioButton) activity.findViewById(R.id.rbFourTwo)).performClick();
        ((RadioButton) activity.findViewById(R.id.rbNineTwo)).performClick();
        ((CheckBox) activity.findViewById(R.id.cbTwoThree)).setChecked(true);
        send(activity);

        String body = sentFeedback().get("feedback").getAsString();
        // The body is passed as the failure message, so a failed check shows what was sent.
        assertTrue(body, body.contains(often.getText().toString()));
        assertTrue(body, body.contains(((RadioButton) activity.findViewById(R.id.rbFourTwo)).getText().toString()));
        assertTrue(body, body.contains(((RadioButton) activity.findViewById(R.id.rbNineTwo)).getText().toString()));
        assertTrue(body, body.contains(((CheckBox) activity.findViewById(R.id.cbTwoThree)).getText().toString()));
    }
}
