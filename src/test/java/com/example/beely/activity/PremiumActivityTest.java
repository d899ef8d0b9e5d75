package com.example.beely.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.bundle.PrefsHelper;
import app.log.Logger;

import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {

    @Test
    public void plansAreListedAndAnUnpaidPurchaseLeavesTheSubscriptionInactive() throws Exception {
        AppStart.preparePhone();
        // As SettingsActivity opens it. Not made visible: the feature carousel reposts itself on every
        // turn of the looper, so the looper is stepped a few turns instead of idled.
        PremiumActivity screen = Robolectric.buildActivity(PremiumActivity.class,
                new Intent().putExtra("isHome", false)).create().start().resume().get();
        for (int i = 0; i < 500 && !screen.serverConnected; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        assertTrue(screen.serverConnected);
        assertTrue(screen.monthRadio.getText().toString().endsWith("/ Monthly"));
        assertTrue(screen.yearRadio.getText().toString().endsWith("/ Yearly"));
        assertTrue(screen.weeklyRadio.getText().toString().contains("/ 3 Month"));

        // The purchase outcomes, as the billing client hands them to the screen.
        List<Integer> outcomes = new ArrayList<>();
        screen.billingClient = BillingClient.newBuilder(screen).enablePendingPurchases().setListener((result, purchases) -> {
            outcomes.add(result.getResponseCode());
            screen.onPurchasesUpdated(result, purchases);
        }).build();
        Logger.enabled = true;
        screen.yearRadio.performClick();
        screen.continueButton.performClick();
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        // The billing flow ends cancelled (unpaid): no message, nothing stored.
        assertEquals(List.of(BillingClient.BillingResponseCode.USER_CANCELED), outcomes);
        assertNull(ShadowToast.getLatestToast());
        // The switch takes the cancelled result: no exception reaches the handler's "Error" log.
        assertTrue(ShadowLog.getLogsForTag("InAppPur").stream().noneMatch(log -> log.msg.startsWith("Error")));
        assertEquals("0", PrefsHelper.getInstance(screen).getString("tag_beely_sub_active", "0"));
    }
}
