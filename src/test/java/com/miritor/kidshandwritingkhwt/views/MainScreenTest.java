/*
 * Exercises MainScreen as opened from SplashScreen's set buttons. It covers which figures each set
 * shows, stepping and random choice among them, the layer a stroke paints into, the pencil's width
 * cycle, the colour picker, the figure's sound, clearing on a shake and what survives a rotation.
 * Launch supplies the opening, the touch strokes and the pixel reads. Its layer helper idles the
 * main looper first, so layer identity is compared after pending work has run.
 */
package com.miritor.kidshandwritingkhwt.views;

import static com.miritor.kidshandwritingkhwt.views.Launch.layer;
import static com.miritor.kidshandwritingkhwt.views.Launch.mainScreen;
import static com.miritor.kidshandwritingkhwt.views.Launch.pixel;
import static com.miritor.kidshandwritingkhwt.views.Launch.shownImage;
import static com.miritor.kidshandwritingkhwt.views.Launch.stroke;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.miritor.kidshandwritingkhwt.R;
import com.miritor.kidshandwritingkhwt.helpers.ColorPickerDialog;
import com.miritor.kidshandwritingkhwt.models.Figure;
import com.miritor.kidshandwritingkhwt.models.Settings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

/**
 * Native graphics mode makes drawing into a Bitmap produce real pixels, which the stroke, eraser
 * and colour tests read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainScreen open(int setButton) {
        return mainScreen(setButton).get();
    }

    private static void click(MainScreen screen, int button) {
        screen.findViewById(button).performClick();
    }

    @Test
    public void eachSetButtonOpensMainScreenOnThatSetsFigures() {
        int[] buttons = {R.id.welcome_btn_lowercase_set, R.id.welcome_btn_uppercase_set,
                R.id.welcome_btn_numbers_set, R.id.welcome_btn_shapes_set, R.id.welcome_btn_all_sets};
        // A type of 0 marks the all-sets button, for which types 1 to 4 must all appear. Every
        // other button must yield only its own type.
        int[] types = {Figure.LETTERS_LOWERCASE, Figure.LETTERS_UPPERCASE, Figure.NUMBERS, Figure.SHAPES, 0};
        for (int i = 0; i < buttons.length; i++) {
            MainScreen screen = open(buttons[i]);
            Figure[] figures = Figure.getFigures(app);
            Set<Integer> shownTypes = new HashSet<>();
            for (Figure figure : figures) {
                shownTypes.add(figure.getType());
            }

            assertEquals(types[i] == 0 ? Set.of(1, 2, 3, 4) : Set.of(types[i]), shownTypes);
            // Figure.getFigures is read after the button click, so it reflects the sets that
            // button turned on. The screen opens on the first of them.
            assertEquals(figures[0].getImage(), shownImage(screen));
        }
    }

    @Test
    public void nextAndPrevStepThroughTheSetAndWrapAroundClearingTheDrawing() {
        MainScreen screen = open(R.id.welcome_btn_shapes_set);
        Figure[] figures = Figure.getFigures(app);
        // From index 0, next visits 1 and 2 and then wraps to 0, as a three-figure shapes set
        // does. Each step must swap in a new drawing layer.
        int[] next = {1, 2, 0};
        for (int index : next) {
            View drawing = layer(screen);
            click(screen, R.id.main_btn_next);
            assertEquals(figures[index].getImage(), shownImage(screen));
            assertNotSame(drawing, layer(screen));
        }
        // From index 0, prev runs 2, 1 and 0, then wraps to 2 again.
        int[] prev = {2, 1, 0, 2};
        for (int index : prev) {
            click(screen, R.id.main_btn_prev);
            assertEquals(figures[index].getImage(), shownImage(screen));
        }
    }

    @Test
    public void randomLandsOnAFigureOfTheList() {
        MainScreen screen = open(R.id.welcome_btn_all_sets);
        List<Integer> images = new ArrayList<>();
        for (Figure figure : Figure.getFigures(app)) {
            images.add(figure.getImage());
        }
        // Twenty random picks only have to land inside the list; their spread is not checked.
        for (int i = 0; i < 20; i++) {
            click(screen, R.id.main_btn_random);
            assertTrue(images.contains(shownImage(screen)));
        }
    }

    @Test
    public void aStrokeIsDrawnInThePencilsWidthAndColour() {
        MainScreen screen = open(R.id.welcome_btn_numbers_set);
        View drawing = layer(screen);
        stroke(drawing, 100);

        // The default pencil is red, and a width of 12 fits these pixels. A stroke at y 100 then
        // spans y 94 to 106, so 104 is painted, 108 is not, and 200 stays untouched.
        assertEquals(Color.RED, pixel(drawing, 100, 100));
        assertEquals(Color.RED, pixel(drawing, 100, 104));
        assertEquals(Color.TRANSPARENT, pixel(drawing, 100, 108));
        assertEquals(Color.TRANSPARENT, pixel(drawing, 100, 200));
    }

    @Test
    public void eraserReplacesTheDrawingWithAnEmptyOne() {
        MainScreen screen = open(R.id.welcome_btn_numbers_set);
        stroke(layer(screen), 100);
        click(screen, R.id.main_btn_eraser);

        // The eraser leaves a fresh layer, so the earlier stroke's pixel reads as transparent.
        assertEquals(Color.TRANSPARENT, pixel(layer(screen), 100, 100));
    }

    @Test
    public void pencilCyclesItsWidthsAndImages() {
        MainScreen screen = open(R.id.welcome_btn_numbers_set);
        View pencil = screen.findViewById(R.id.main_btn_pencil);
        float[] widths = new float[5];
        int[] images = new int[5];
        for (int i = 0; i < 5; i++) {
            click(screen, R.id.main_btn_pencil);
            widths[i] = screen.pencil_.getPaint().getStrokeWidth();
            images[i] = shadowOf(pencil.getBackground()).getCreatedFromResId();
        }

        // Starting from width 12, five clicks give 17, 22, 4, 7 and 12, wrapping after 22. The
        // button image moves through the same steps.
        assertArrayEquals(new float[] {17, 22, 4, 7, 12}, widths, 0);
        assertArrayEquals(new int[] {R.drawable.pencil4, R.drawable.pencil5, R.drawable.pencil1,
                R.drawable.pencil2, R.drawable.pencil3}, images);
    }

    @Test
    public void thePickedColourReachesLaterStrokes() {
        MainScreen screen = open(R.id.welcome_btn_numbers_set);
        click(screen, R.id.main_btn_color);
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        // The dialog's content view holds the swatch row as its child. The blue swatch is found by
        // the colour of its drawable rather than by its position.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < swatches.getChildCount(); i++) {
            View swatch = swatches.getChildAt(i);
            if (((GradientDrawable) swatch.getBackground()).getColor().getDefaultColor() == Color.BLUE) {
                swatch.performClick();
            }
        }

        // A swatch click both reports its colour and dismisses the picker.
        assertFalse(picker.isShowing());
        stroke(layer(screen), 100);
        assertEquals(Color.BLUE, pixel(layer(screen), 100, 100));
    }

    @Test
    public void soundPlaysTheFiguresOwnSoundOnlyWhileTheSettingIsOn() {
        MainScreen screen = open(R.id.welcome_btn_numbers_set);
        click(screen, R.id.main_btn_next);
        int sound = Figure.getFigures(app)[1].getAudio();
        // Registering a 500 ms duration for the figure's resource URI lets the shadow player
        // prepare and play it. The create listener records every player the screen makes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        click(screen, R.id.main_btn_sound);
        assertEquals(1, players.size());
        assertEquals(sound, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Idling 600 ms, past the 500 ms duration, lets playback finish. The END state shows the
        // player was released afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        Settings.setValue(app, "sound", false);
        click(screen, R.id.main_btn_sound);
        // With sound off the click creates no player, so the count stays at one.
        assertEquals(1, players.size());
    }

    @Test
    public void aShakeClearsTheDrawingAndAGentleMoveDoesNot() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before MainScreen is built, so the screen can find it when it
        // registers.
        shadowOf(sensors).addSensor(accelerometer);
        ActivityController<MainScreen> controller = mainScreen(R.id.welcome_btn_numbers_set);
        MainScreen screen = controller.get();
        // The samples are at rest, then a 0.3 nudge along x, then a jolt of 40 and 30. Only the
        // jolt must replace the drawing layer.
        float[][] samples = {{0, 0, 9.8f}, {0.3f, 0, 9.8f}, {40, 30, 9.8f}};
        View[] layers = new View[samples.length];
        for (int i = 0; i < samples.length; i++) {
            // The samples are spaced 120 ms apart in real time before each is delivered.
            Thread.sleep(120);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(samples[i]).build());
            layers[i] = layer(screen);
        }

        assertSame(layers[0], layers[1]);
        assertNotSame(layers[1], layers[2]);
        // After it is torn down, the activity must no longer be a sensor listener.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(sensors).hasListener(screen));
    }

    @Test
    public void rotationBringsBackTheFigurePencilAndColour() {
        ActivityController<MainScreen> controller = mainScreen(R.id.welcome_btn_all_sets);
        MainScreen screen = controller.get();
        click(screen, R.id.main_btn_next);
        click(screen, R.id.main_btn_next);
        click(screen, R.id.main_btn_pencil);
        // colorChanged is called directly, as the picker's callback would be.
        screen.colorChanged(Color.BLUE);
        int figure = shownImage(screen);

        RuntimeEnvironment.setQualifiers("+land");
        // Recreating with the landscape qualifier builds a new MainScreen. It must bring back the
        // figure, the width of 17 from one pencil click and the blue colour.
        MainScreen rotated = controller.recreate().get();

        assertNotSame(screen, rotated);
        assertEquals(figure, shownImage(rotated));
        assertEquals(17, rotated.pencil_.getPaint().getStrokeWidth(), 0);
        assertEquals(Color.BLUE, rotated.pencil_.getPaint().getColor());
    }
}
