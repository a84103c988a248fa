/*
 * Drives the settings dialog opened from MainScreen's Settings button. Set checkboxes take effect
 * only when Back is pressed. Back with no set checked shows an alert and keeps the dialog open.
 * Each sound radio button writes the sound setting at once.
 */
package com.miritor.kidshandwritingkhwt.views;

import static com.miritor.kidshandwritingkhwt.views.Launch.mainScreen;
import static com.miritor.kidshandwritingkhwt.views.Launch.shownImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.miritor.kidshandwritingkhwt.R;
import com.miritor.kidshandwritingkhwt.models.Figure;
import com.miritor.kidshandwritingkhwt.models.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainScreen screen;

    /** Opens MainScreen on the lowercase set and its settings dialog from the Settings button. */
    private Dialog openSettings() {
        // Opening through the lowercase button leaves lowercase checked and numbers unchecked,
        // which the first test's starting asserts rely on.
        screen = mainScreen(R.id.welcome_btn_lowercase_set).get();
        screen.findViewById(R.id.main_btn_settings).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The checkbox of the row for the set at position (lowercase, uppercase, numbers, shapes). */
    private static CheckBox checkbox(Dialog settings, int position) {
        ListView sets = settings.findViewById(R.id.ListView01);
        // populateItems creates the row views, so the row at position can be found without a
        // layout pass.
        shadowOf(sets).populateItems();
        return sets.getChildAt(position).findViewById(R.id.row_setting_checkbox);
    }

    @Test
    public void backAppliesTheCheckedSets() {
        Dialog settings = openSettings();
        assertTrue(checkbox(settings, 0).isChecked());
        assertFalse(checkbox(settings, 2).isChecked());
        // Numbers is turned on and lowercase off, so numbers is the only set checked when Back is
        // pressed.
        checkbox(settings, 2).performClick();
        checkbox(settings, 0).performClick();
        settings.findViewById(R.id.settings_btn_back).performClick();

        // Back stores the choice and moves the screen to the first numbers figure.
        Figure[] figures = Figure.getFigures(app);
        for (Figure figure : figures) {
            assertEquals(Figure.NUMBERS, figure.getType());
        }
        assertEquals(figures[0].getImage(), shownImage(screen));
        assertFalse(settings.isShowing());
    }

    @Test
    public void backWithNoSetCheckedAsksForOneAndStays() {
        Dialog settings = openSettings();
        checkbox(settings, 0).performClick();
        // Unchecking the only checked set leaves none, so Back must refuse.
        settings.findViewById(R.id.settings_btn_back).performClick();

        assertEquals("Please select at least one option",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(settings.isShowing());
    }

    @Test
    public void theRadioButtonsTurnSoundOnAndOff() {
        Dialog settings = openSettings();
        RadioButton on = settings.findViewById(R.id.settings_rdbtn_sound_on);
        assertTrue(on.isChecked());
        // The sound value changes on the radio click alone, without pressing Back.
        settings.findViewById(R.id.settings_rdbtn_sound_off).performClick();
        assertFalse(Settings.getValue(app, "sound"));
        on.performClick();
        assertTrue(Settings.getValue(app, "sound"));
    }
}
