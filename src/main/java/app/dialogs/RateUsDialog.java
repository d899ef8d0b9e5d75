/*
 * Shows a bottom-sheet rating prompt whose stars and three radio buttons either open one of two
 * feedback forms, bad or good, or send the user to the Play Store listing. newInstance stores a
 * preselected choice, onViewCreated binds views and listeners, and the dialog's show listener
 * sizes the sheet and applies that choice. Submit validates the checked form, fills a
 * FeedbackRequest and calls submitFeedback. That method either asks for a Google account first,
 * with the result handled in onActivityResult, or calls sendFeedbackData directly, which writes
 * the request to Firebase Realtime Database under shareTag. shareTag and the feedback survive
 * recreation through the saved instance state.
 */
package app.dialogs;

import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.bundle.PrefsHelper;
import app.log.Logger;
import app.log.NetworkUtil;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.gms.common.AccountPicker;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RateUsDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach and used for toasts, the keyboard service, preferences and openPlayStore,
     * including calls made after dismiss().
     */
    public Context context;
    public LinearLayout goodLayout, badLayout, rootLayout, mainLayout, excellentLayout, defaultLayout;
    public TextView cancelText, submitText, titleText;
    public EditText badEditText, goodEditText;
    public RelativeLayout successLayout;
    public ImageView starOne, starTwo, starThree, starFour, starFive;

    public CheckBox badCheck1, badCheck2, badCheck3, goodCheck1, goodCheck2, goodCheck3;
    public RadioButton badRadio, goodRadio, excellentRadio;
    public Button excellentButton;

    /**
     * Built fresh on each accepted submit, so reasons from an earlier attempt never carry over;
     * sendFeedbackData adds the email just before writing.
     */
    public FeedbackRequest feedback;

    /**
     * Names the database branch the feedback goes under, and a value of Good_Rate_Exp_Share also
     * makes a successful send open the Play Store.
     */
    public String shareTag, email;

    public int defaultSelected = 0;  // 0 shows the default layout, 1/2/3 pre-check the bad/good/excellent radio button

    public static RateUsDialog newInstance(int no) {
        RateUsDialog dialogFragment = new RateUsDialog();
        Bundle bundle = new Bundle();
        // This key must match the one read in onViewCreated exactly; a mismatch silently falls back to 0.
        bundle.putInt("defauleSelected", no);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    /**
     * Restores what sendFeedbackData needs, so an account-picker result that arrives after the
     * fragment was recreated can still be sent. The email field is not restored; it is re-read
     * from preferences or taken from the picker result.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.bottomDialog);
        if (savedInstanceState != null) {
            shareTag = savedInstanceState.getString("rate_share_tag");
            if (savedInstanceState.getBoolean("rate_has_feedback", false)) {
                feedback = new FeedbackRequest();
                feedback.reason1 = savedInstanceState.getString("rate_reason1");
                feedback.reason2 = savedInstanceState.getString("rate_reason2");
                feedback.reason3 = savedInstanceState.getString("rate_reason3");
                feedback.otherReason = savedInstanceState.getString("rate_other_reason");
            }
        }
    }

    /**
     * Mirrors the keys read in onCreate; rate_has_feedback tells onCreate whether to rebuild a
     * FeedbackRequest or leave feedback null.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("rate_share_tag", shareTag);
        outState.putBoolean("rate_has_feedback", feedback != null);
        if (feedback != null) {
            outState.putString("rate_reason1", feedback.reason1);
            outState.putString("rate_reason2", feedback.reason2);
            outState.putString("rate_reason3", feedback.reason3);
            outState.putString("rate_other_reason", feedback.otherReason);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rate_us_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStyle(STYLE_NORMAL, com.beely.Lyrics.videomaker.videoeditor.R.style.bottomDialog);

        // Without arguments, defaultSelected keeps its field value of 0 and the default layout is
        // shown.
        if (getArguments() != null) {
            defaultSelected = getArguments().getInt("defauleSelected", 0);
        }

        badLayout = view.findViewById(R.id.rvBad);
        goodLayout = view.findViewById(R.id.rvGood);
        excellentLayout = view.findViewById(R.id.rvExcellent);
        defaultLayout = view.findViewById(R.id.llDefault);

        badRadio = view.findViewById(R.id.rbBad);
        goodRadio = view.findViewById(R.id.rbGood);
        excellentRadio = view.findViewById(R.id.rbExcellent);

        starThree = view.findViewById(R.id.ivStarThree);
        starOne = view.findViewById(R.id.ivStartOne);
        starTwo = view.findViewById(R.id.ivStarTwo);
        starFour = view.findViewById(R.id.ivStarFour);
        starFive = view.findViewById(R.id.ivStarFive);

        mainLayout = view.findViewById(R.id.llMainRateUs);
        successLayout = view.findViewById(R.id.rlResponseSuccessfully);

        badEditText = view.findViewById(R.id.edtBad);
        goodEditText = view.findViewById(R.id.edtGood);

        badCheck1 = view.findViewById(R.id.badQ1);
        badCheck2 = view.findViewById(R.id.badQ2);
        badCheck3 = view.findViewById(R.id.badQ3);

        goodCheck1 = view.findViewById(R.id.goodQ1);
        goodCheck2 = view.findViewById(R.id.goodQ2);
        goodCheck3 = view.findViewById(R.id.goodQ3);

        excellentButton = view.findViewById(R.id.btnExcellent);
        rootLayout = view.findViewById(R.id.root_layout);

        cancelText = view.findViewById(R.id.tvCancelFeedback);
        submitText = view.findViewById(R.id.tvSubmitFeedback);
        titleText = view.findViewById(R.id.tvTitle);

        // Initial visibility only; setupBottomSheet resets every layout again once the dialog is
        // shown.
        badLayout.setVisibility(View.VISIBLE);
        goodLayout.setVisibility(View.GONE);


        // Sizing must wait for the show callback, because rootLayout has no measured height before
        // the dialog is laid out.
        getDialog().setOnShowListener(dialog -> {
            final BottomSheetDialog d = (BottomSheetDialog) dialog;
            setupBottomSheet(d);
        });

        bindClickListeners();

    }

    /**
     * Sets the sheet to the measured height of rootLayout and expands it, so the whole prompt is
     * visible without dragging. It then hides every form and applies defaultSelected. Checking a
     * radio here runs its listener. For example, a value of 2 checks goodRadio, whose listener
     * shows the good form, the submit and cancel texts and the title "Rate Us". A value of 3
     * checks excellentRadio, which opens the store and dismisses at once. Any value outside 0 to 3
     * leaves the bad form visible with submit hidden.
     */
    public final void setupBottomSheet(BottomSheetDialog dialog) {
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
        // If the sheet has no layout params, its height is left as is but it is still expanded.
        if (params != null) {
            params.height = rootLayout.getMeasuredHeight();
        }
        bottomSheet.setLayoutParams(params);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        badLayout.setVisibility(View.VISIBLE);
        goodLayout.setVisibility(View.GONE);
        excellentLayout.setVisibility(View.GONE);
        defaultLayout.setVisibility(View.GONE);
        submitText.setVisibility(View.GONE);
        // Only the default view hides the cancel text; the other choices get it back from the
        // radio listener.
        if (defaultSelected == 0) {
            titleText.setText("Loved Vidmora ?");
            defaultLayout.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
        } else if (defaultSelected == 1) {
            badRadio.setChecked(true);
        } else if (defaultSelected == 2) {
            goodRadio.setChecked(true);
        } else if (defaultSelected == 3) {
            excellentRadio.setChecked(true);
        }
    }

    /**
     * Keeps the host context for the listeners and for openPlayStore, which may run after the
     * dialog has been dismissed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Stars two to four carry the rating through their selected state. Star one is never marked
     * selected. Each star checks the radio of its form, and the checked radio shows that form, the
     * one that submit sends.
     */
    public final void bindClickListeners() {
        // Five stars skip the feedback form: the stars are marked, the dialog closes and the store
        // listing opens.
        starFive.setOnClickListener(this::rateFiveStars);
        starFour.setOnClickListener(this::selectFourStars);
        starThree.setOnClickListener(this::selectThreeStars);
        starTwo.setOnClickListener(this::selectTwoStars);
        // Star one only clears stars two to four and switches to the bad form.
        starOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                badRadio.setChecked(true);
                starFour.setSelected(false);
                starTwo.setSelected(false);
                starThree.setSelected(false);
            }
        });
        // The bad and good radios clear each other by hand. Unchecking goodRadio runs its listener
        // with isChecked false, which changes nothing, so the two listeners never loop.
        badRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    excellentLayout.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.GONE);
                    submitText.setVisibility(View.VISIBLE);
                    cancelText.setVisibility(View.VISIBLE);
                    titleText.setText("Rate Us");
                    badLayout.setVisibility(View.VISIBLE);
                    goodLayout.setVisibility(View.GONE);
                    // Checking a radio that is already checked does not run its listener again, so
                    // a repeated star click leaves the form as it is.
                    goodRadio.setChecked(false);
                }
            }
        });
        goodRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    excellentLayout.setVisibility(View.GONE);
                    defaultLayout.setVisibility(View.GONE);
                    submitText.setVisibility(View.VISIBLE);
                    cancelText.setVisibility(View.VISIBLE);
                    titleText.setText("Rate Us");
                    goodLayout.setVisibility(View.VISIBLE);
                    badLayout.setVisibility(View.GONE);
                    badRadio.setChecked(false);
                }
            }
        });
        // excellentRadio is never unchecked here; choosing it leaves the dialog right away, with
        // no form and no submit.
        excellentRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    openPlayStore(context);
                    dismiss();
                }
            }
        });
        // Closes the dialog before opening the store; openPlayStore still works afterwards because
        // it uses the context field with FLAG_ACTIVITY_NEW_TASK.
        excellentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                dismiss();
                openPlayStore(context);
            }
        });

        // Connectivity is checked first, so an offline tap never validates or builds feedback.
        // Then exactly one form is read: bad if badRadio is checked, else good if goodRadio is
        // checked. With neither checked, nothing happens.
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                if (!NetworkUtil.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), "No internet connection !!!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (badRadio.isChecked()) {
                    // A form counts as empty only when all three boxes are unchecked and the text
                    // is exactly empty; a text of just spaces passes.
                    if (!badCheck1.isChecked() && !badCheck2.isChecked()
                            && !badCheck3.isChecked() && badEditText.getText().toString().equals("")) {
                        Toast.makeText(context,"Empty Feedback Not Allowed!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Unchecked reasons stay null in the request, and otherReason stays null when
                    // the text is empty, so the database entry only holds what the user gave.
                    feedback = new FeedbackRequest();
                    StringBuilder rateBody = new StringBuilder();

                    rateBody.append("Bad Review \n");
                    if (badCheck1.isChecked()) {
                        rateBody.append(badCheck1.getText()).append("\n");
                        feedback.reason1 = badCheck1.getText().toString();
                    }
                    if (badCheck2.isChecked()) {
                        rateBody.append(badCheck2.getText()).append("\n");
                        feedback.reason2 = badCheck2.getText().toString();
                    }
                    if (badCheck3.isChecked()) {
                        rateBody.append(badCheck3.getText()).append("\n");
                        feedback.reason3 = badCheck3.getText().toString();
                    }
                    // For example, with only the text "slow" typed, the body is "Bad Review \n4)
                    // Other :\n     slow" and only otherReason is set. The body is only logged;
                    // the request object is what gets sent.
                    if (!badEditText.getText().toString().equals("")) {
                        rateBody.append("4)   Other").append(" :\n").append("     ").append(badEditText.getText().toString());
                        feedback.otherReason = (badEditText.getText().toString());
                    }

                    Logger.error("RateBody", rateBody.toString());
                    shareTag = "Bad_Rate_Exp_Share";
                    submitFeedback();
                } else if (goodRadio.isChecked()) {
                    if (!goodCheck1.isChecked() && !goodCheck2.isChecked()
                            && !goodCheck3.isChecked() && goodEditText.getText().toString().equals("")) {
                        Toast.makeText(context,"Empty Feedback Not Allowed!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    feedback = new FeedbackRequest();
                    StringBuilder rateBody = new StringBuilder();

                    rateBody.append("Good Review ");
                    if (goodCheck1.isChecked()) {
                        rateBody.append(" " + goodCheck1.getText());
                        feedback.reason1 = goodCheck1.getText().toString();
                    }
                    if (goodCheck2.isChecked()) {
                        rateBody.append(goodCheck2.getText()).append("\n");
                        feedback.reason2 = goodCheck2.getText().toString();
                    }
                    if (goodCheck3.isChecked()) {
                        rateBody.append(goodCheck3.getText()).append("\n");
                        feedback.reason3 = goodCheck3.getText().toString();
                    }
                    if (!goodEditText.getText().toString().equals("")) {
                        rateBody.append("4)   Other").append(" :\n").append("     ").append(goodEditText.getText().toString());
                        feedback.otherReason = (goodEditText.getText().toString());
                    }
                    Logger.error("RateBody", rateBody.toString());

                    shareTag = "Good_Rate_Exp_Share";
                    submitFeedback();
                }

            }
        });
        // Closes without sending anything; a feedback object built by an earlier submit stays in
        // the field.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                dismiss();
            }
        });

    }

    /**
     * Stars two to four are marked before dismissing, and the store then opens with the stored
     * context.
     */
    private void rateFiveStars(View view) {
        this.starFour.setSelected(true);
        this.starTwo.setSelected(true);
        this.starThree.setSelected(true);
        MyApplication.getInstance().clickCount++;
        dismiss();
        openPlayStore(context);
    }

    /**
     * Four stars mark stars two to four, and the good form is shown.
     */
    private void selectFourStars(View view) {
        this.starFour.setSelected(true);
        this.starTwo.setSelected(true);
        this.starThree.setSelected(true);
        goodRadio.setChecked(true);
    }

    private void selectThreeStars(View view) {
        this.starFour.setSelected(false);
        // Stars two and three end up selected whatever their previous state; only star four is
        // cleared.
        if (!this.starTwo.isSelected() || !this.starThree.isSelected()) {
            this.starTwo.setSelected(true);
            this.starThree.setSelected(true);
        }
        goodRadio.setChecked(true);
    }

    /**
     * Two stars switch to the bad form and leave only star two selected.
     */
    private void selectTwoStars(View view) {
        badRadio.setChecked(true);
        this.starTwo.setSelected(true);
        if (this.starThree.isSelected() || this.starFour.isSelected()) {
            this.starThree.setSelected(false);
            this.starFour.setSelected(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * email is the account saved under pref_key_email_id. The value "no_email_id" opens an account
     * picker limited to Google accounts, under request code 1001, instead of sending. Any exception
     * is printed, the user is told, and nothing is sent.
     */
    public final void submitFeedback() {
        // Hiding through badEditText's window token also closes a keyboard opened by goodEditText,
        // since both fields share the dialog window.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(badEditText.getWindowToken(), 0);
        try {
            email = PrefsHelper.obtain(context).getString("pref_key_email_id", "no_email_id");
            // A saved account skips the picker and sends at once; only the first send on a device,
            // or one after the picker was cancelled, shows the picker.
            if (email.equalsIgnoreCase("no_email_id")) {
                // The fourth argument makes the picker always prompt, even when only one Google
                // account exists.
                Intent intent = AccountPicker.newChooseAccountIntent(
                        null,
                        null,
                        new String[]{"com.google"},
                        true,
                        null, null, null, null);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult under code 1001.
                startActivityForResult(intent, 1001);
            } else {
                sendFeedbackData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Something wrong, try again!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The chosen account is saved as FeedbackDetailedActivity saves it, then the feedback is sent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data sends nothing and saves no account, so the next
        // submit shows the picker again.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            email = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            PrefsHelper.obtain(context).putStringChecked("pref_key_email_id", email);
            sendFeedbackData();
        }
    }

    /**
     * Needs feedback and shareTag to be set first, which the submit listener or the restored
     * instance state provides. The write goes to shareTag, then the formatted time, then a new
     * push key.
     */
    public void sendFeedbackData() {
        // The email is copied in here rather than at submit, so a picker result sent later still
        // carries the chosen account.
        feedback.email = this.email;
        DatabaseReference mFunctions = FirebaseDatabase.getInstance().getReference();
        String time;
        try {
            // The key is day:month:year hour:minute:second plus an AM/PM marker, to one-second
            // precision; each send gets a new key under it, so two sends in the same second are
            // both kept. If formatting fails, "not_found" is used as the key.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat formattedData = new SimpleDateFormat("dd:MM:yyyy HH:mm:ss a");
            time = formattedData.format(new Date());
        } catch (Exception e) {
            time = "not_found";
            e.printStackTrace();
        }

        try {
            // The write is asynchronous; the success and failure listeners run later on the main
            // thread and only then update the layout or show a toast.
            mFunctions.child(shareTag).child(time).push()
                    .setValue(feedback)
                    .addOnSuccessListener(aVoid -> {
                        mainLayout.setVisibility(View.GONE);
                        successLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "Your Experience successfully send.", Toast.LENGTH_SHORT).show();
                        // Only the good form leads on to the store after a successful send; a bad
                        // review just shows the success layout.
                        if (shareTag.equalsIgnoreCase("Good_Rate_Exp_Share")) {
                            RateUsDialog.openPlayStore(context);
                        }
                        Logger.debug("feedback", "feedback send successfully");
                    })
                    .addOnFailureListener(e -> {
                        Toast.makeText(context, "Something wrong, try again!", Toast.LENGTH_SHORT).show();
                        Logger.debug("feedback", "Your Experience not send successfully " + e.getMessage());
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Static so that it can be called with any context, including after the dialog is gone. It
     * opens the market: link for this app's own package.
     */
    public static void openPlayStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets it start from a context that is not an activity; CLEAR_TASK clears the
        // task that the store activity starts in.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }
    }


}
