/*
 * Shows a report screen whose submit button works only after a privacy-policy checkbox is ticked.
 * The checkbox listener flips isPrivacyAccepted and swaps the button's look. Submit reads that
 * flag to either open the report page in a custom tab or show a toast. The info text is turned
 * into a clickable privacy-policy link that opens in a viewer app. Back, from the device or the
 * toolbar's up button, goes to SettingsActivity and finishes this screen.
 */
package com.example.beely.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.beely.Lyrics.videomaker.videoeditor.R;
import com.example.beely.application.MyApplication;

public class FlagAsActivity extends AppCompatActivity {
    /**
     * Mirrors the checkbox state; starts false, so submit is blocked until the box is ticked.
     */
    public boolean isPrivacyAccepted = false;
    public TextView infoTextView, submitButton, titleView;
    public Toolbar toolbar;
    public CheckBox termsCheckBox;

    public void setImmersiveMode() {
        // Set in onCreate and again in onResume.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public final void setupListeners() {
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Counted on every press, whether or not the policy was accepted.
                MyApplication.getInstance().clickCount++;
                if (isPrivacyAccepted) {
                    try {
                        // The tab's toolbar takes the app background color.
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setDefaultColorSchemeParams(new CustomTabColorSchemeParams.Builder().setToolbarColor(ContextCompat.getColor(FlagAsActivity.this, R.color.app_bg_color)).build());
                        CustomTabsIntent customTabsIntent = builder.build();
                        // Pinning the tab to one browser package means launchUrl throws when that
                        // package is absent. The catch then prints the error, and nothing opens.
                        customTabsIntent.intent.setPackage("com.android.chrome");
                        customTabsIntent.launchUrl(FlagAsActivity.this, Uri.parse("http://vendor.example/report.html"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(FlagAsActivity.this, "Please checked Privacy Policy!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Keeps the button background, both selected states and isPrivacyAccepted in step with the
        // checkbox.
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant));
                    termsCheckBox.setSelected(true);
                    submitButton.setSelected(true);
                    isPrivacyAccepted = true;
                } else {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.btn_gradiant_unselect));
                    submitButton.setSelected(false);
                    termsCheckBox.setSelected(false);
                    isPrivacyAccepted = false;
                }
            }
        });
    }

    public final void bindViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbarReportOne);
        titleView = (TextView) findViewById(R.id.tvThree);
        submitButton = (TextView) findViewById(R.id.tvSubmit);
        infoTextView = (TextView) findViewById(R.id.tvTextInfo);
        termsCheckBox = findViewById(R.id.cbTerms);
    }

    /**
     * Replaces the view's text with the words "Privacy Policy" as one clickable link. A gradient
     * shader is also set on the view's paint, sized to the measured width of that text.
     */
    public final void applyPrivacyPolicyLink(TextView tv) {
        SpannableStringBuilder spann = new SpannableStringBuilder();
        spann.append("Privacy Policy");
        tv.getPaint().setShader(null);
        // Both stops use the same color, so the gradient paints a single solid color.
        int[] colorsPrivacy = {Color.parseColor("#0A8CF1"), Color.parseColor("#0A8CF1")};
        float width = tv.getPaint().measureText("Privacy Policy");
        Shader textShaderPrivacy = new LinearGradient(0.0f, 0.0f, width, 0.0f, colorsPrivacy, null, Shader.TileMode.CLAMP);
        tv.getPaint().setShader(textShaderPrivacy);
        tv.invalidate();
        spann.setSpan(new ClickableSpan() {
            public void onClick(View widget) {
                MyApplication.getInstance().clickCount++;
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://vendor.example/privacy-policy.html"));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The base method is not called, so the link gets this color and no underline.
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#f5b729"));
            }
        }, spann.length() - 14, spann.length(), 0);
        // Without this movement method the clickable span would not receive taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spann, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onBackPressed() {
        // Counts the back action, then goes to SettingsActivity without calling the default back
        // handling.
        MyApplication.getInstance().clickCount++;
        startActivity(new Intent(FlagAsActivity.this, SettingsActivity.class));
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setImmersiveMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_falg_as);
        bindViews();
        setupToolbar();
        setupListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button is routed to the same back handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onResume() {
        super.onResume();
        setImmersiveMode();
    }

    /**
     * setSupportActionBar must come first, or getSupportActionBar returns null. The privacy link
     * is applied here, after bindViews has found infoTextView.
     */
    public final void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        applyPrivacyPolicyLink(infoTextView);
    }
}
