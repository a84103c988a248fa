/*
 * Drives the rating prompt through repeated SplashScreen starts under Robolectric and relies on
 * each start counting one launch. It checks both thresholds and what each dialog button leaves
 * behind. The first-launch time is moved into the past by writing the same preference key AppRater
 * uses, so no real days need to pass.
 */
package com.miritor.kidshandwritingkhwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.miritor.kidshandwritingkhwt.constants.Constants;
import com.miritor.kidshandwritingkhwt.views.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts SplashScreen as many times and returns the rating dialog it shows, or null. */
    private AlertDialog launch(int times) {
        // Clearing the recorded dialogs first makes a null result mean that none of these launches
        // showed one.
        ShadowAlertDialog.reset();
        for (int i = 0; i < times; i++) {
            Robolectric.setupActivity(SplashScreen.class);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // AlertDialog hands button clicks to its listener through a main-thread message, so the
        // looper is idled for the listener to run before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void firstLaunchDaysAgo(int days) {
        SharedPreferences prefs = app.getSharedPreferences(Constants.APP_SETTINGS, Context.MODE_PRIVATE);
        // commit writes synchronously, so the next launch reads the changed date.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - days * 24L * 60 * 60 * 1000).commit();
    }

    @Test
    public void asksOnlyAfterEnoughLaunchesAndDays() {
        // Ten launches on the first day pass the count but not the days. Two days back still falls
        // short of three, and four days back passes.
        assertEquals(null, launch(10));
        firstLaunchDaysAgo(2);
        assertEquals(null, launch(1));
        firstLaunchDaysAgo(4);

        AlertDialog dialog = launch(1);
        assertTrue(dialog.isShowing());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.miritor.kidshandwritingkhwt", store.getDataString());
        assertEquals(null, launch(2));
    }

    @Test
    public void remindLaterAsksAgainAndNoThanksNeverAgain() {
        launch(6);
        firstLaunchDaysAgo(4);
        assertFalse(launch(1) == null);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);

        AlertDialog again = launch(1);
        assertTrue(again.isShowing());
        click(again, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(null, launch(5));
    }
}
