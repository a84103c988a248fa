/*
 * Checks the on/off settings against the figure list. Values written through Settings must survive
 * a rebuild of the database. Figure.getFigures must return only figures of the sets that are on,
 * each line of the raw figure data once, or null when no set is on.
 */
package com.miritor.kidshandwritingkhwt.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.miritor.kidshandwritingkhwt.R;

import core.TraceApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Builds the DataBase again, as the next start of the app does. */
    private void restart() {
        // The open database is closed before onCreate builds a new one, as the next start of the
        // app would.
        TraceApplication.getDbase().close();
        ((TraceApplication) app).onCreate();
    }

    @Test
    public void settingsSurviveARestartAndFilterTheFigures() {
        Settings.setValue(app, "lowercase", false);
        Settings.setValue(app, "uppercase", false);
        Settings.setValue(app, "sound", false);
        restart();

        assertFalse(Settings.getValue(app, "lowercase"));
        assertFalse(Settings.getValue(app, "sound"));
        assertTrue(Settings.getValue(app, "numbers"));
        Figure[] figures = Figure.getFigures(app);
        // With lowercase and uppercase off, only numbers and shapes figures remain, seven in all.
        assertEquals(7, figures.length);
        for (Figure figure : figures) {
            assertTrue(figure.getType() == Figure.NUMBERS || figure.getType() == Figure.SHAPES);
        }
    }

    @Test
    public void everyLineOfTheFiguresDataLandsInTheTableOnce() throws Exception {
        BufferedReader db = new BufferedReader(new InputStreamReader(app.getResources().openRawResource(R.raw.db)));
        long lines = db.lines().count();
        // Rebuilding after counting checks that a second onCreate does not insert the rows again.
        restart();

        assertEquals(lines, Figure.getFigures(app).length);
    }

    @Test
    public void noSetOnGivesNoFigures() {
        for (String set : new String[] {"lowercase", "uppercase", "numbers", "shapes"}) {
            Settings.setValue(app, set, false);
        }
        // With no set on the result is null, not an empty array.
        assertNull(Figure.getFigures(app));
    }
}
