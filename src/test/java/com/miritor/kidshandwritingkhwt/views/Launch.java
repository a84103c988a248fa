package com.miritor.kidshandwritingkhwt.views;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miritor.kidshandwritingkhwt.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Opens MainScreen as the app does, through a SplashScreen set button, and reads its screen. */
final class Launch {

    static ActivityController<MainScreen> mainScreen(int setButton) {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        splash.findViewById(setButton).performClick();
        return Robolectric.buildActivity(MainScreen.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /** The resource id of the figure image behind the drawing layer. */
    static int shownImage(MainScreen screen) {
        ImageView background = screen.findViewById(R.id.paint_image_background_view);
        return shadowOf(background.getDrawable()).getCreatedFromResId();
    }

    /** The drawing layer on top of the figure image, laid out. */
    static View layer(MainScreen screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) screen.findViewById(R.id.main_paint_image_container)).getChildAt(1);
    }

    /** A horizontal stroke from x 50 to 150 at height y. */
    static void stroke(View layer, float y) {
        touch(layer, MotionEvent.ACTION_DOWN, 50, y);
        touch(layer, MotionEvent.ACTION_MOVE, 100, y);
        touch(layer, MotionEvent.ACTION_MOVE, 150, y);
        touch(layer, MotionEvent.ACTION_UP, 150, y);
    }

    private static void touch(View layer, int action, float x, float y) {
        layer.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The colour that the layer shows at (x, y). */
    static int pixel(View layer, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
