/*
 * Starts the manifest's launcher activity in portrait and then in landscape. Each time it checks
 * that the application built its database, that the launcher is SplashScreen, and that all five
 * set buttons are shown with a non-zero width.
 */
package com.miritor.kidshandwritingkhwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.miritor.kidshandwritingkhwt.views.SplashScreen;

import core.TraceApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static final int[] SET_BUTTONS = {R.id.welcome_btn_all_sets, R.id.welcome_btn_lowercase_set,
            R.id.welcome_btn_uppercase_set, R.id.welcome_btn_numbers_set, R.id.welcome_btn_shapes_set};

    @Test
    public void launcherIsSplashScreenWithItsFiveSetButtonsInBothOrientations() throws Exception {
        for (String orientation : new String[] {"port", "land"}) {
            // The qualifier is added before launch so the activity inflates the layout for that
            // orientation.
            RuntimeEnvironment.setQualifiers("+" + orientation);
            Activity launched = AppStart.launch();

            assertNotNull(TraceApplication.getDbase());
            assertEquals(SplashScreen.class, launched.getClass());
            for (int id : SET_BUTTONS) {
                View button = launched.findViewById(id);
                assertTrue(orientation, button.isShown() && button.getWidth() > 0);
            }
        }
    }
}
