/*
 * Collects answers to a detailed feedback survey from radio groups, check boxes and a text field,
 * packs them into one JSON string and writes it to Firebase Realtime Database with the user's
 * Google account name. onCreate binds the views and sets up the toolbar. The send button in the
 * options menu checks the connection, refuses a form with no answers, builds the JSON into
 * feedbackBody and calls openFeedback. openFeedback looks up a stored e-mail id. If there is none,
 * it opens the account picker, and onActivityResult stores the chosen name and calls openFeedback
 * again, which then reaches sendFeedback. The fields emailId and feedbackBody carry state across
 * these steps, and the screen finishes whether the write succeeds or fails.
 */
package com.example.beely.activity;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.example.beely.model.UserFeedBackModel;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import app.log.FontManager;
import app.log.ConnectionChecker;
import app.bundle.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every survey widget is a public field so the answer getters and the send handler can read it.
 * All of them stay null until bindViews runs, so no getter may be called before onCreate has
 * finished.
 */
public class FeedbackDetailedActivity extends AppCompatActivity {
    public Toolbar toolbar;

    /**
     * Single-choice groups read through their checked id. One goes to "Easy", Two to the feature
     * answer, Three to "Frequency", Four to "Songs", Five, Six, Seven and Eight to the four tool
     * arrays, and Nine to "Source".
     */
    public RadioGroup answerGroupOne, answerGroupTwo, answerGroupThree, answerGroupFour, answerGroupFive, answerGroupSix,
            answerGroupSeven, answerGroupEight, answerGroupNine;

    /**
     * Their current text becomes the first element of each JSON array, so the stored record
     * carries the question wording exactly as shown on screen.
     */
    public TextView questionOneText, questionTwoText, questionThreeText, questionFourText, questionFiveText, questionSixText,
            questionSevenText, questionEightText, videoEditorLabel, audioStoryLabel, questionNineText,
            questionTenText, questionElevenText, socialDownloaderLabel;

    /**
     * These buttons are bound in bindViews, but the answers are read through each group's checked
     * id rather than through these fields.
     */
    public RadioButton questionOneOptionOne,
            questionOneOptionTwo,
            questionFourOptionOne, questionFourOptionTwo, questionFourOptionThree, questionFourOptionFour,
            questionFiveOptionOne, questionFiveOptionTwo, questionFiveOptionThree, questionFiveOptionFour,
            questionSixOptionOne, questionSixOptionTwo, questionSixOptionThree, questionSixOptionFour,
            questionSevenOptionOne, questionSevenOptionTwo, questionSevenOptionThree, questionSevenOptionFour,
            questionEightOptionOne, questionEightOptionTwo, questionEightOptionThree, questionEightOptionFour,
            questionNineOptionOne, questionNineOptionTwo, questionNineOptionThree, questionNineOptionFour;

    /**
     * The six "TwoCheck" boxes fill the "Feature" array, the eight "ThreeCheck" boxes fill
     * "Wishes", and the last three boxes fill "social downloader".
     */
    public CheckBox ansOneTwoCheck, ansTwoTwoCheck, ansThreeTwoCheck, ansFourTwoCheck, ansFiveTwoCheck, ansSixTwoCheck,
            oneThreeCheck, twoThreeCheck, threeThreeCheck, fourThreeCheck, fiveThreeCheck, sixThreeCheck,
            sevenThreeCheck, eightThreeCheck, whatsAppCheck, instagramCheck, facebookCheck;

    /**
     * Set by getAnswerOneChoice to the button it found, or to null when nothing in group One is
     * checked.
     */
    public RadioButton answerOneChoice;

    /**
     * Each of these is overwritten by its getter on every call. answerSixChoice is written by the
     * group Six, Seven and Eight getters, so it holds whichever of them ran last.
     */
    public RadioButton answerThreeChoice, answerFourChoice, answerFiveChoice, answerSixChoice,
            answerNineChoice, answerNineAltChoice;

    /**
     * Written by getBeelyFeatureAnswer with group Two's checked button, or null.
     */
    public RadioButton selectedGroupTwoButton;

    public EditText suggestionEditText;

    /**
     * Null until openFeedback reads preferences or the account picker returns. sendFeedback passes
     * it into the stored model.
     */
    public String emailId;

    /**
     * Kept in a field rather than passed along because onActivityResult must send the same body
     * again after the account picker closes.
     */
    public String feedbackBody = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView, so it runs ahead of any view inflation
        // for this activity.
        FontManager.installFontFactory(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detailed);
        // Must follow setContentView, since findViewById only finds views of the inflated layout,
        // and must precede setupToolbar, which uses the toolbar field.
        bindViews();
        setupToolbar();
        setupListeners();
    }

    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        // The up arrow this enables arrives as android.R.id.home in onOptionsItemSelected, which
        // routes it to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        resizeToolbarTitle();
    }

    // Enlarges the TextView that shows the toolbar title
    public void resizeToolbarTitle() {
        // Only the first child whose text equals the toolbar title is resized, and then the loop
        // returns. If no child matches, the title keeps its default size. setTextSize(float) takes
        // scaled pixels.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                CharSequence title0 = toolbar.getTitle();
                CharSequence txt = tv.getText();
                if (txt.equals(title0)) {
                    tv.setTextSize(20);
                    return;
                }
            }
        }
    }

    /**
     * Has no body; the send listener is attached in onCreateOptionsMenu instead.
     */
    public final void setupListeners() {

    }

    /**
     * Each id must exist in activity_feedback_detailed. A missing one leaves its field null, and
     * the getter or send handler that reads it will then throw a NullPointerException.
     */
    public final void bindViews() {
        // Toolbar
        toolbar = findViewById(R.id.toolbar);

        // RadioGroups
        answerGroupOne = findViewById(R.id.rgOne);
        answerGroupTwo = findViewById(R.id.rgTwo);
        answerGroupThree = findViewById(R.id.rgThree);
        answerGroupFour = findViewById(R.id.rgFour);
        answerGroupFive = findViewById(R.id.rgFive);
        answerGroupSix = findViewById(R.id.rgSix);
        answerGroupSeven = findViewById(R.id.rgSeven);
        answerGroupEight = findViewById(R.id.rgEight);
        answerGroupNine = findViewById(R.id.rgNine);

        // Question label TextViews
        questionOneText = findViewById(R.id.tvQueOne);
        questionTwoText = findViewById(R.id.tvQueTwo);
        questionThreeText = findViewById(R.id.tvQueThree);
        questionFourText = findViewById(R.id.tvQueFour);
        questionFiveText = findViewById(R.id.tvQueFive);
        questionSixText = findViewById(R.id.tvQueSix);
        questionSevenText = findViewById(R.id.tvQueSeven);
        questionEightText = findViewById(R.id.tvQueEight);
        // These two labels head the "VideoEditor" and "AudioStory" arrays, paired with groups
        // Seven and Eight.
        videoEditorLabel = findViewById(R.id.tvSeven);
        audioStoryLabel = findViewById(R.id.tvEight);
        questionNineText = findViewById(R.id.tvQueNine);
        questionTenText = findViewById(R.id.tvQueTen);
        questionElevenText = findViewById(R.id.tvQueEleven);
        // Heads the "social downloader" array built from the last three check boxes.
        socialDownloaderLabel = findViewById(R.id.tvQueTwostatus);

        questionOneOptionOne = findViewById(R.id.rbQOneOne);
        questionOneOptionTwo = findViewById(R.id.rbQOneTwo);

        questionFourOptionOne = findViewById(R.id.rbFourOne);
        questionFourOptionTwo = findViewById(R.id.rbFourTwo);
        questionFourOptionThree = findViewById(R.id.rbFourThree);
        questionFourOptionFour = findViewById(R.id.rbFourFour);

        questionFiveOptionOne = findViewById(R.id.rbFiveOne);
        questionFiveOptionTwo = findViewById(R.id.rbFiveTwo);
        questionFiveOptionThree = findViewById(R.id.rbFiveThree);
        questionFiveOptionFour = findViewById(R.id.rbFiveFour);

        questionSixOptionOne = findViewById(R.id.rbSixOne);
        questionSixOptionTwo = findViewById(R.id.rbSixTwo);
        questionSixOptionThree = findViewById(R.id.rbSixThree);
        questionSixOptionFour = findViewById(R.id.rbSixFour);

        questionSevenOptionOne = findViewById(R.id.rbSevenOne);
        questionSevenOptionTwo = findViewById(R.id.rbSevenTwo);
        questionSevenOptionThree = findViewById(R.id.rbSevenThree);
        questionSevenOptionFour = findViewById(R.id.rbSevenFour);

        questionEightOptionOne = findViewById(R.id.rbEightOne);
        questionEightOptionTwo = findViewById(R.id.rbEightTwo);
        questionEightOptionThree = findViewById(R.id.rbEightThree);
        questionEightOptionFour = findViewById(R.id.rbEightFour);

        ansOneTwoCheck = findViewById(R.id.cbAnsOneTwo);
        ansTwoTwoCheck = findViewById(R.id.cbAnsTwoTwo);
        ansThreeTwoCheck = findViewById(R.id.cbAnsThreeTwo);
        ansFourTwoCheck = findViewById(R.id.cbAnsFourTwo);
        ansFiveTwoCheck = findViewById(R.id.cbAnsFiveTwo);
        ansSixTwoCheck = findViewById(R.id.cbAnsSixTwo);

        oneThreeCheck = findViewById(R.id.cbOneThree);
        twoThreeCheck = findViewById(R.id.cbTwoThree);
        threeThreeCheck = findViewById(R.id.cbThreeThree);
        fourThreeCheck = findViewById(R.id.cbFourThree);
        fiveThreeCheck = findViewById(R.id.cbFiveThree);
        sixThreeCheck = findViewById(R.id.cbSixThree);
        sevenThreeCheck = findViewById(R.id.cbSevenThree);
        eightThreeCheck = findViewById(R.id.cbEightThree);

        whatsAppCheck = findViewById(R.id.cbWhatsApp);
        instagramCheck = findViewById(R.id.cbInstagram);
        facebookCheck = findViewById(R.id.cbFacebook);

        questionNineOptionOne = findViewById(R.id.rbNineOne);
        questionNineOptionTwo = findViewById(R.id.rbNineTwo);
        questionNineOptionThree = findViewById(R.id.rbNineThree);
        questionNineOptionFour = findViewById(R.id.rbNineFour);

        // EditText for suggestions
        suggestionEditText = findViewById(R.id.edtEleven);

    }

    /**
     * Like every check box getter here, it returns the box's label when checked and the literal
     * "N/A" otherwise. The empty-form test in the send handler compares against that exact string.
     * For example, an unchecked box yields "N/A", and a checked box labelled "Themes" yields
     * "Themes".
     */
    public final String getEightThreeAnswer() {
        if (eightThreeCheck.isChecked()) {
            return eightThreeCheck.getText().toString();
        } else
            return "N/A";
    }

    /**
     * Reads ansOneTwoCheck, the same box read by getOneTwoAnswer, getFirstFeatureCheckAnswer and
     * getAnsOneTwoAnswer, so all four return the same value.
     */
    public final String getFeatureOneAnswer() {
        if (ansOneTwoCheck.isChecked()) {
            return ansOneTwoCheck.getText().toString();
        } else
            return "N/A";
    }

    public final String getFiveThreeAnswer() {
        if (fiveThreeCheck.isChecked()) {
            return fiveThreeCheck.getText().toString();
        } else
            return "N/A";
    }

    public final String getFourThreeAnswer() {
        if (fourThreeCheck.isChecked()) {
            return fourThreeCheck.getText().toString();
        } else
            return "N/A";
    }

    public final String getOneTwoAnswer() {
        if (ansOneTwoCheck.isChecked()) {
            return ansOneTwoCheck.getText().toString();
        } else
            return "N/A";
    }

    public final String getOneThreeAnswer() {
        if (oneThreeCheck.isChecked()) {
            return oneThreeCheck.getText().toString();
        } else
            return "N/A";
    }

    public final String getSevenThreeAnswer() {
        if (sevenThreeCheck.isChecked()) {
            return sevenThreeCheck.getText().toString();
        } else
            return "N/A";
    }

    public final String getSixThreeAnswer() {
        if (sixThreeCheck.isChecked()) {
            return sixThreeCheck.getText().toString();
        } else
            return "N/A";
    }

    public final String getThreeThreeAnswer() {
        if (threeThreeCheck.isChecked()) {
            return threeThreeCheck.getText().toString();
        } else
            return "N/A";
    }

    public final String getTwoThreeAnswer() {
        if (twoThreeCheck.isChecked()) {
            return twoThreeCheck.getText().toString();
        } else
            return "N/A";
    }

    public final String getFirstFeatureCheckAnswer() {
        if (ansOneTwoCheck.isChecked()) {
            return ansOneTwoCheck.getText().toString();
        } else
            return "N/A";
    }


    /**
     * Builds the model from whatever emailId and feedbackBody hold at call time, so both must be
     * set first. openFeedback only calls it once emailId is known.
     */
    public final void sendFeedback() {

        UserFeedBackModel detailedUserFeedBackModel = new UserFeedBackModel(emailId, feedbackBody);
        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();
        // If formatting throws, this text becomes the path segment, and every such entry groups
        // under one node.
        String dateString = "not_found";
        try {
            // HH gives the 0–23 hour while a appends the AM/PM marker. A send at 14:30:05
            // therefore reads "… 14:30:05 PM". Formatting uses the device's default locale and
            // time zone, so the key text follows the device settings.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a");
            dateString = sdf.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The value is stored under BeelyUserFeedBack/<send time to the second>/<a new key>, so
        // feedback sent in the same second is kept side by side.
        rootRef.child("BeelyUserFeedBack").child(dateString).push().setValue(detailedUserFeedBackModel).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // The screen closes only after the write is confirmed. The async
                                // callback captures the activity until it fires.
                                Log.d("feedback", "feedback send successfully");
                                Toast.makeText(FeedbackDetailedActivity.this, "Feedback successfully send.", Toast.LENGTH_SHORT).show();
                                FeedbackDetailedActivity.this.finish();
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // The screen also closes on failure, so the form is not kept for a
                                // retry.
                                Toast.makeText(FeedbackDetailedActivity.this, "Something wrong, try after sometime", Toast.LENGTH_SHORT).show();
                                Log.d("feedback", "feedback not send successfully " + e.getMessage());
                                FeedbackDetailedActivity.this.finish();
                            }
                        });
    }

    public final String getAudioStoryAnswer() {
        // getCheckedRadioButtonId returns -1 when nothing is checked, and findViewById(-1) returns
        // null, so the null test below yields "N/A" for an unanswered group.
        RadioButton checkedRadioButton = findViewById(answerGroupEight.getCheckedRadioButtonId());
        answerSixChoice = checkedRadioButton;
        if (checkedRadioButton != null) {
            return checkedRadioButton.getText().toString();
        } else
            return "N/A";
    }

    public final String getInstaSaverAnswer() {
        RadioButton checkedRadioButton = findViewById(answerGroupSix.getCheckedRadioButtonId());
        // Shares answerSixChoice with the video editor and audio story getters.
        answerSixChoice = checkedRadioButton;
        if (checkedRadioButton != null) {
            return checkedRadioButton.getText().toString();
        } else
            return "N/A";
    }

    public final String getSuggestionText() {
        // The emptiness test trims, but the returned text does not. "  ok " is sent as "  ok ",
        // while "   " counts as empty and gives "N/A".
        if (suggestionEditText.getText().toString().trim().length() > 0) {
            return suggestionEditText.getText().toString();
        } else
            return "N/A";
    }

    public final String getAnswerThreeChoice() {
        RadioButton checkedRadioButton = findViewById(answerGroupThree.getCheckedRadioButtonId());
        answerThreeChoice = checkedRadioButton;
        if (checkedRadioButton != null) {
            return checkedRadioButton.getText().toString();
        } else
            return "N/A";
    }

    public final String getBeelyFeatureAnswer() {
        // Group Two's answer also feeds the empty-form test and the JSON array that is paired with
        // questionFourText.
        RadioButton checkedRadioButton = findViewById(answerGroupTwo.getCheckedRadioButtonId());
        selectedGroupTwoButton = checkedRadioButton;
        if (checkedRadioButton != null) {
            return checkedRadioButton.getText().toString();
        } else
            return "N/A";
    }

    public final String getAnswerNineChoice() {
        // Feeds the "Source" array and the empty-form test.
        RadioButton checkedRadioButton = findViewById(answerGroupNine.getCheckedRadioButtonId());
        answerNineChoice = checkedRadioButton;
        if (checkedRadioButton != null) {
            return checkedRadioButton.getText().toString();
        } else
            return "N/A";
    }

    public final String getAnswerOneChoice() {

        // Like the other group getters, it stores the found button in its field as a side effect
        // on each call.
        RadioButton checkedRadioButton = findViewById(answerGroupOne.getCheckedRadioButtonId());
        answerOneChoice = checkedRadioButton;
        if (checkedRadioButton != null) {
            return checkedRadioButton.getText().toString();
        } else
            return "N/A";

    }


    public final String getAnswerFiveChoice() {

        // Its answer is placed in the array headed by questionSevenText.
        RadioButton checkedRadioButton = findViewById(answerGroupFive.getCheckedRadioButtonId());
        answerFiveChoice = checkedRadioButton;
        if (checkedRadioButton != null) {
            return checkedRadioButton.getText().toString();
        } else
            return "N/A";

    }

    public final String getAnswerFourChoice() {

        // Its answer is placed in the "Songs" array under questionSixText.
        RadioButton checkedRadioButton = findViewById(answerGroupFour.getCheckedRadioButtonId());
        answerFourChoice = checkedRadioButton;
        if (checkedRadioButton != null) {
            return checkedRadioButton.getText().toString();
        } else
            return "N/A";

    }

    public final String getAnswerNineAltChoice() {

        // Reads group Nine, the same group as getAnswerNineChoice, so both always return the same
        // text. This one stores the button in answerNineAltChoice.
        RadioButton checkedRadioButton = findViewById(answerGroupNine.getCheckedRadioButtonId());
        answerNineAltChoice = checkedRadioButton;
        if (checkedRadioButton != null) {
            return checkedRadioButton.getText().toString();
        } else
            return "N/A";

    }

    public final String getVideoEditorAnswer() {

        // Its answer goes under the videoEditorLabel heading. The button found here is also
        // written into answerSixChoice.
        RadioButton checkedRadioButton = findViewById(answerGroupSeven.getCheckedRadioButtonId());
        answerSixChoice = checkedRadioButton;
        if (checkedRadioButton != null) {
            return checkedRadioButton.getText().toString();
        } else
            return "N/A";

    }

    // Sends the feedback, first asking for a Google account when no e-mail id is stored
    public final void openFeedback(String body) {

        // The body parameter is only logged. The send path later reads the feedbackBody field.
        Log.e("BODYY", "openFeedback"+body);

        // The analytics event fires on each call. A first send that goes through the account
        // picker passes here twice, once before the picker and once from onActivityResult.
        try {
            Bundle feedBackBundle = new Bundle();
            MyApplication.getInstance().
                    logAnalyticsEvent("feedback_done", feedBackBundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            PrefsHelper prefsHelper = PrefsHelper.obtain(this);
            // "no_email_id" is the default that marks "nothing stored yet", and the comparison
            // ignores case.
            emailId = prefsHelper.getString("pref_key_email_id", "no_email_id");

            if (emailId.equalsIgnoreCase("no_email_id")) {
                // Offers only accounts of type com.google and always shows the chooser. Request
                // code 1 must match the check in onActivityResult.
                Intent accountIntent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, true, null, null, null, null);
                startActivityForResult(accountIntent, 1);
            } else {
                // Reached once an account name is known, either from preferences or from the
                // picker.
                sendFeedback();
            }

        } catch (Exception ex) {
            // Any exception here, for example from preferences or from starting the picker, is
            // only printed. Nothing is sent and no message is shown.
            ex.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the picker is cancelled, nothing is saved and nothing is sent.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String accountName = null;
            try {
                // The account name for a Google account is its e-mail address. If data is null,
                // the call throws, the catch prints it, and only the log line below runs.
                accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                this.emailId = accountName;
                PrefsHelper prefsHelper = PrefsHelper.obtain(this);
                // Saved so that later sends read it in openFeedback and skip the picker.
                prefsHelper.putStringChecked("pref_key_email_id", emailId);
                // Re-enters openFeedback. With emailId now set, that call goes straight to
                // sendFeedback with the body stored before the picker opened.
                openFeedback(feedbackBody);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("feedback", "Account  " + accountName);
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.feedback_menu_activity, menu);
        // The menu item's action view must be a Button, or this cast fails. Taps go to this
        // listener rather than to onOptionsItemSelected.
        final Button sendButton = (Button) MenuItemCompat.getActionView(menu.findItem(R.id.menu_send));
        sendButton.setGravity(Gravity.CENTER);


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is raised on every tap, whether or not anything is sent.
                MyApplication.getInstance().clickCount++;
                // When offline, only a toast is shown and the form stays as it is.
                if (ConnectionChecker.isOnline(FeedbackDetailedActivity.this)) {


                    // Sending is refused only when every getter returns "N/A" and no social
                    // downloader box is checked. The && chain stops
                    // at the first real answer, so the getters after it do not run here.
                    if (getAnswerOneChoice().equals("N/A") && getAnsOneTwoAnswer().equals("N/A") && getAnsTwoTwoAnswer().equals("N/A") && getAnsThreeTwoAnswer().equals("N/A") && getAnsFourTwoAnswer().equals("N/A")
                            && getAnsFiveTwoAnswer().equals("N/A") && getAnsSixTwoAnswer().equals("N/A") && getOneThreeAnswer().equals("N/A") && getTwoThreeAnswer().equals("N/A") && getThreeThreeAnswer().equals("N/A")
                            && getFourThreeAnswer().equals("N/A") && getFiveThreeAnswer().equals("N/A") && getSixThreeAnswer().equals("N/A") && getSevenThreeAnswer().equals("N/A") && getEightThreeAnswer().equals("N/A")
                            && getFirstFeatureCheckAnswer().equals("N/A") && getOneTwoAnswer().equals("N/A") && getFeatureOneAnswer().equals("N/A") && getBeelyFeatureAnswer().equals("N/A") && getAnswerThreeChoice().equals("N/A") && getAnswerFourChoice().equals("N/A")
                                                && getAnswerFiveChoice().equals("N/A") && getInstaSaverAnswer().equals("N/A") && getVideoEditorAnswer().equals("N/A") && getAudioStoryAnswer().equals("N/A") && getAnswerNineChoice().equals("N/A")
                            && getAnswerNineAltChoice().equals("N/A") && getSuggestionText().equals("N/A")
                            && !whatsAppCheck.isChecked() && !instagramCheck.isChecked() && !facebookCheck.isChecked()) {
                            Toast.makeText(FeedbackDetailedActivity.this, "Empty feedback not allowed !", Toast.LENGTH_SHORT).show();
                        } else {
                            String body;
                            // Each key maps to an array whose first element is a question label.
                            // Single-choice arrays hold one answer or "N/A". Multi-choice arrays
                            // hold only the labels of checked boxes, so two checked boxes give
                            // [label, first, second] and none gives [label].
                            JSONObject jsonObject = new JSONObject();

                            try {
                                jsonObject.put("Data","Beely Feedback Detailed");
                                JSONArray questionOne = new JSONArray();
                                JSONArray questionTwo = new JSONArray();
                                JSONArray questionThree = new JSONArray();
                                JSONArray questionFour = new JSONArray();
                                JSONArray questionFive = new JSONArray();
                                JSONArray questionSix = new JSONArray();
                                JSONArray questionSeven = new JSONArray();
                                JSONArray questionEight = new JSONArray();

                                // The group getters called while building the JSON run again here,
                                // even if the empty-form test already called them.
                                questionOne.put(questionOneText.getText().toString());
                                questionOne.put(getAnswerOneChoice());
                                jsonObject.put("Easy",questionOne);

                                questionTwo.put(questionTwoText.getText().toString());
                                if(ansOneTwoCheck.isChecked()){questionTwo.put(ansOneTwoCheck.getText().toString());}
                                if(ansTwoTwoCheck.isChecked()){questionTwo.put(ansTwoTwoCheck.getText().toString());}
                                if(ansThreeTwoCheck.isChecked()){questionTwo.put(ansThreeTwoCheck.getText().toString());}
                                if(ansFourTwoCheck.isChecked()){questionTwo.put(ansFourTwoCheck.getText().toString());}
                                if(ansFiveTwoCheck.isChecked()){questionTwo.put(ansFiveTwoCheck.getText().toString());}
                                if(ansSixTwoCheck.isChecked()){questionTwo.put(ansSixTwoCheck.getText().toString());}
                                jsonObject.put("Feature",questionTwo);

                                questionThree.put(questionFourText.getText().toString());
                                questionThree.put(getBeelyFeatureAnswer());
                                jsonObject.put("BeelyFeature",questionThree);

                                questionFour.put(questionSevenText.getText().toString());
                                questionFour.put(getAnswerFiveChoice());
                                jsonObject.put("WhatsappSaver",questionFour);

                                questionFive.put(questionEightText.getText().toString());
                                questionFive.put(getInstaSaverAnswer());
                                jsonObject.put("InstaSaver",questionFive);

                                questionSix.put(videoEditorLabel.getText().toString());
                                questionSix.put(getVideoEditorAnswer());
                                jsonObject.put("VideoEditor",questionSix);

                                questionSeven.put(audioStoryLabel.getText().toString());
                                questionSeven.put(getAudioStoryAnswer());
                                jsonObject.put("AudioStory",questionSeven);

                                JSONArray questionNine = new JSONArray();
                                questionNine.put(questionThreeText.getText().toString());
                                if(oneThreeCheck.isChecked()){questionNine.put(oneThreeCheck.getText().toString());}
                                if(twoThreeCheck.isChecked()){questionNine.put(twoThreeCheck.getText().toString());}
                                if(threeThreeCheck.isChecked()){questionNine.put(threeThreeCheck.getText().toString());}
                                if(fourThreeCheck.isChecked()){questionNine.put(fourThreeCheck.getText().toString());}
                                if(fiveThreeCheck.isChecked()){questionNine.put(fiveThreeCheck.getText().toString());}
                                if(sixThreeCheck.isChecked()){questionNine.put(sixThreeCheck.getText().toString());}
                                if(sevenThreeCheck.isChecked()){questionNine.put(sevenThreeCheck.getText().toString());}
                                if(eightThreeCheck.isChecked()){questionNine.put(eightThreeCheck.getText().toString());}
                                jsonObject.put("Wishes",questionNine);

                                JSONArray questionTen = new JSONArray();
                                questionTen.put(questionFiveText.getText().toString());
                                questionTen.put(getAnswerThreeChoice());
                                jsonObject.put("Frequency",questionTen);

                                JSONArray questionEleven = new JSONArray();
                                questionEleven.put(questionSixText.getText().toString());
                                questionEleven.put(getAnswerFourChoice());
                                jsonObject.put("Songs",questionEleven);

                                JSONArray questionTwelve = new JSONArray();
                                questionTwelve.put(questionNineText.getText().toString());
                                questionTwelve.put(getAnswerNineChoice());
                                jsonObject.put("Source",questionTwelve);

                                // A new array: "Feature" above keeps its own answers.
                                questionTwo = new JSONArray();
                                questionTwo.put(socialDownloaderLabel.getText().toString());
                                if(whatsAppCheck.isChecked()){questionTwo.put(whatsAppCheck.getText().toString());}
                                if(instagramCheck.isChecked()){questionTwo.put(instagramCheck.getText().toString());}
                                if(facebookCheck.isChecked()){questionTwo.put(facebookCheck.getText().toString());}
                                jsonObject.put("social downloader",questionTwo);

                                questionEight.put(questionElevenText.getText().toString());
                                questionEight.put(getSuggestionText());
                                jsonObject.put("Suggestion",questionEight);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The serialised JSON string is the whole body stored with the e-mail
                            // id in the model.
                            body = jsonObject.toString();

                            Log.e("BODYY", "body : " + jsonObject.toString());
                            // Set before openFeedback so the picker round trip in onActivityResult
                            // can resend the same body.
                            feedbackBody = body;
                            FeedbackDetailedActivity.this.openFeedback(feedbackBody);
                        }



                } else {
                    Toast.makeText(FeedbackDetailedActivity.this, "No internet connection !!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Returning true makes the inflated menu, and with it the send button, visible.
        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled. Other items fall through to the default handling below.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onBackPressed() {
        // The back press counts toward the same counter as the send button.
        MyApplication.getInstance().clickCount++;

        // finish is requested before the default back handling runs, so the screen closes even if
        // that handling is intercepted.
        finish();
        super.onBackPressed();
    }

    /**
     * These getters are called only in the empty-form test. The JSON builder reads the same boxes
     * directly through isChecked.
     */
    public final String getAnsFiveTwoAnswer() {
        if (ansFiveTwoCheck.isChecked()) {
            return ansFiveTwoCheck.getText().toString();
        } else
            return "N/A";
    }

    public final String getAnsFourTwoAnswer() {
        if (ansFourTwoCheck.isChecked()) {
            return ansFourTwoCheck.getText().toString();
        } else
            return "N/A";
    }

    /**
     * Reads ansOneTwoCheck, like three other getters above, so the empty-form test checks this box
     * four times.
     */
    public final String getAnsOneTwoAnswer() {
        if (ansOneTwoCheck.isChecked()) {
            return ansOneTwoCheck.getText().toString();
        } else
            return "N/A";
    }

    public final String getAnsSixTwoAnswer() {
        if (ansSixTwoCheck.isChecked()) {
            return ansSixTwoCheck.getText().toString();
        } else
            return "N/A";
    }

    public final String getAnsThreeTwoAnswer() {
        if (ansThreeTwoCheck.isChecked()) {
            return ansThreeTwoCheck.getText().toString();
        } else
            return "N/A";
    }

    public final String getAnsTwoTwoAnswer() {
        if (ansTwoTwoCheck.isChecked()) {
            return ansTwoTwoCheck.getText().toString();
        } else
            return "N/A";
    }
}
