/*
 * Checks the rating dialog opened from Settings. The stars pick a good or a bad form, and
 * submitting an empty form only shows a toast. A filled form is kept as feedback, written to the
 * Firebase database, and followed by the store page. The feedback's email comes from the
 * pref_key_email_id preference. Without one, submit starts an account chooser for a result: a
 * returned account name is saved and used, while a cancelled chooser leaves the form open and the
 * email empty. Each test initialises FirebaseApp before the dialog opens.
 */
package app.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.activity.SettingsActivity;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.bundle.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class RateUsDialogTest {

    /**
     * The dialog is found under the tag LanguageDialog, the tag the settings row shows it with.
     */
    static RateUsDialog openFromSettings(SettingsActivity activity) {
        activity.findViewById(R.id.llRateUs).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (RateUsDialog) activity.getSupportFragmentManager().findFragmentByTag("LanguageDialog");
    }

    @Test
    public void goodFeedbackIsWrittenToTheDatabaseThenTheStoreOpens() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PrefsHelper.obtain(activity).putString("pref_key_email_id", "user@example.com");
        FirebaseApp.initializeApp(activity);
        // The test reads the written feedback back from this JSON file in the app's files
        // directory, and deletes it first so only this test's entry is there.
        File file = new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase-database.json");
        file.delete();
        RateUsDialog dialog = openFromSettings(activity);

        dialog.starFour.performClick();
        dialog.goodCheck1.setChecked(true);
        dialog.goodEditText.setText("nice themes");
        dialog.submitText.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, dialog.successLayout.getVisibility());
        // Takes the first child under Good_Rate_Exp_Share, then that child's first child, which is
        // the feedback record; taking the first child is enough only because the file was deleted
        // above.
        JsonObject sent = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), "UTF-8"))
                .getAsJsonObject().getAsJsonObject("Good_Rate_Exp_Share").entrySet().iterator().next().getValue().getAsJsonObject()
                .entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("user@example.com", sent.get("email").getAsString());
        assertEquals(dialog.goodCheck1.getText().toString(), sent.get("reason1").getAsString());
        assertEquals("nice themes", sent.get("otherReason").getAsString());
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The store is opened with a market URI for this app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void fromSettingsTheGoodFormShowsAndOnlyAFilledOneCountsAsSent() throws Exception {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PrefsHelper.obtain(activity).putString("pref_key_email_id", "user@example.com");
        FirebaseApp.initializeApp(activity);
        RateUsDialog dialog = openFromSettings(activity);
        assertEquals(View.VISIBLE, dialog.goodLayout.getVisibility());
        assertEquals(View.GONE, dialog.badLayout.getVisibility());

        // Four stars keep the good form; with no box ticked and no text, submit is refused with a
        // toast and the success panel stays hidden.
        dialog.starFour.performClick();
        dialog.submitText.performClick();
        assertEquals("Empty Feedback Not Allowed!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, dialog.successLayout.getVisibility());

        dialog.goodEditText.setText("more songs");
        dialog.submitText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dialog.successLayout.getVisibility());
        // Typed text alone is enough for the form to count as filled, and it lands in otherReason.
        assertEquals("more songs", dialog.feedback.otherReason);
    }

    @Test
    public void withoutASavedAccountTheChooserOpensAndThePickedOneIsKept() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        FirebaseApp.initializeApp(activity);
        RateUsDialog dialog = openFromSettings(activity);
        // Two stars, the bad radio and a ticked reason make a complete bad form, but no email is
        // saved yet.
        dialog.starTwo.performClick();
        dialog.badRadio.setChecked(true);
        dialog.badCheck2.setChecked(true);
        dialog.submitText.performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Only requires that a real intent was started, by action or by explicit component,
        // without pinning which chooser it is.
        assertTrue(chooser.getAction() != null || chooser.getComponent() != null);
        Intent result = new Intent().putExtra(android.accounts.AccountManager.KEY_ACCOUNT_NAME, "picked@example.com");
        // Hands the dialog the chooser's answer directly, with request code 1001 and the account
        // name extra it reads.
        dialog.onActivityResult(1001, android.app.Activity.RESULT_OK, result);
        assertEquals("picked@example.com", PrefsHelper.obtain(activity).getString("pref_key_email_id", "no_email_id"));
        assertEquals("picked@example.com", dialog.feedback.email);
    }

    @Test
    public void aCancelledChooserSendsNothingAndKeepsTheForm() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();
        FirebaseApp.initializeApp(activity);
        RateUsDialog dialog = openFromSettings(activity);
        dialog.starTwo.performClick();
        dialog.badCheck2.setChecked(true);
        dialog.submitText.performClick();

        // The chooser covers the screen until it is backed out of.
        controller.pause();
        // The cancelled result arrives while the activity is paused, and resume follows, as on a
        // real return from the chooser.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, dialog.successLayout.getVisibility());
        assertEquals(View.VISIBLE, dialog.mainLayout.getVisibility());
        // With no account picked, the email stays an empty string.
        assertEquals("", dialog.feedback.email);
    }
}
