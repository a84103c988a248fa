/*
 * Runs the main tracing screen: a figure image is shown and a DrawableView is placed in the paint
 * area for the child to draw on with the shared mPaint. Prev, Next, Random, the eraser and a phone
 * shake all go through refreshPaintArea, which wraps currentFigure into range and swaps in a new
 * DrawableView, so changing figure also wipes the drawing. Figures come from Figure.getFigures,
 * which is called again in onResume and after the settings dialog so newly enabled sets take
 * effect. The activity is the click listener both for its own buttons and for the buttons inside
 * its settings, about and share dialogs, so onClick dispatches on view ids from all of them. The
 * figure index and pencil state survive recreation through onSaveInstanceState and the restore in
 * onCreate.
 */
package com.miritor.kidshandwritingkhwt.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.miritor.kidshandwritingkhwt.R;
import com.miritor.kidshandwritingkhwt.helpers.ColorPickerDialog;
import com.miritor.kidshandwritingkhwt.models.Figure;
import com.miritor.kidshandwritingkhwt.models.Pencil;
import com.miritor.kidshandwritingkhwt.models.Settings;

import java.util.List;
import java.util.Random;

public class MainScreen extends Activity implements ColorPickerDialog.OnColorChangedListener, OnClickListener,
        SensorEventListener {

    /**
     * Shake strength above which onSensorChanged clears the drawing; it is compared with
     * currentForce, which is the change per elapsed millisecond scaled by 10000.
     */
    private static final int FORCE_THRESHOLD = 900;
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate; both sides must use
     * the same three keys.
     */
    private static final String SERIALIZE_FIGURE_NAME = "figureId";
    private static final String SERIALIZE_PENCIL_NAME = "pencilId";
    private static final String SERIALIZE_PENCIL_COLOR = "pencilColor";

    /**
     * The order must match settingsImages, because a row's position indexes both. getSettingsView
     * also gives these names to the adapter as its rows.
     */
    private String[] settingsNames = {"lowercase", "uppercase", "numbers", "shapes"};
    /**
     * Figures array
     */
    private Figure[] figures = null;
    /**
     * Index of the current figure
     */
    private int currentFigure = 0;

    /**
     * Current pencil; its Paint is taken once in onCreate as mPaint, and its two saved ints are
     * what onSaveInstanceState stores.
     */
    Pencil pencil_;
    private FrameLayout paintArea = null;
    /**
     * Drawing surface for the current figure. Every refreshPaintArea replaces it rather than
     * clearing it, removing the old one from paintArea first.
     */
    private DrawableView bitmapView = null;
    /**
     * The paint used to draw on the canvas
     */
    private Paint mPaint;
    private static final int fill_vertical = 112;
    /**
     * Dialog ids
     */
    private final int DIALOG_SETTINGS = 1;
    private final int DIALOG_ABOUT = 2;
    private final int DIALOG_SHARE = 3;
    private SensorManager sensorManager;
    private List<Sensor> sensors;
    private Sensor sensor;
    /**
     * Accelerometer readings from the last sample onSensorChanged accepted; they start at zero.
     */
    private float last_x, last_y, last_z;
    private float current_x, current_y, current_z, currentForce;
    /**
     * With lastUpdate at -1, the first event's elapsed time is about the whole epoch in
     * milliseconds, so the first computed force is near zero even though last_x, last_y and last_z
     * are still zero.
     */
    private long lastUpdate = -1, currentTime = -1;
    /**
     * Indexes into SensorEvent.values for the three axes.
     */
    private final int DATA_X = 0, DATA_Y = 1, DATA_Z = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar has to be dropped before setContentView, because requestWindowFeature is
        // refused once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The layout is picked by the current orientation; both layouts must contain every view id
        // looked up below.
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            setContentView(R.layout.home_landscape);
        } else {
            setContentView(R.layout.home_portrait);
        }

        // Set fullscreen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hardware volume keys then adjust the music stream, which is the stream the sound button
        // plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        figures = Figure.getFigures(this);

        // On recreation the figure index and pencil come from the saved Bundle; a fresh start
        // begins at the first figure with a default Pencil.
        if (savedInstanceState != null) {
            currentFigure = savedInstanceState.getInt(SERIALIZE_FIGURE_NAME);
            pencil_ = new Pencil(savedInstanceState.getInt(SERIALIZE_PENCIL_NAME), savedInstanceState.getInt(SERIALIZE_PENCIL_COLOR));
        } else {
            currentFigure = 0;
            pencil_ = new Pencil();
        }

        // A saved index can be out of range if getFigures now returns fewer figures; here it is
        // reset to 0 rather than wrapped as refreshPaintArea would do.
        if (currentFigure < 0 || currentFigure >= figures.length) {
            currentFigure = 0;
        }

        paintArea = (FrameLayout) findViewById(R.id.main_paint_image_container);

        // mPaint is the one Paint used by colorChanged, the color picker and every DrawableView,
        // so a color change reaches new strokes without rebuilding the view.
        mPaint = pencil_.getPaint();

        Button settingsButton = (Button) findViewById(R.id.main_btn_settings);
        Button nextButton = (Button) findViewById(R.id.main_btn_next);
        Button backButton = (Button) findViewById(R.id.main_btn_prev);
        Button colorPaletteButton = (Button) findViewById(R.id.main_btn_color);
        Button randomButton = (Button) findViewById(R.id.main_btn_random);
        Button soundButton = (Button) findViewById(R.id.main_btn_sound);
        Button eraserButton = (Button) findViewById(R.id.main_btn_eraser);
        Button pencilButton = (Button) findViewById(R.id.main_btn_pencil);

        settingsButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        colorPaletteButton.setOnClickListener(this);
        randomButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        eraserButton.setOnClickListener(this);
        pencilButton.setOnClickListener(this);

        pencilButton.setBackgroundResource(pencil_.getPencilImageResourceId());

        // Only the first accelerometer is used; without one no listener is registered and shaking
        // does nothing. onDestroy unregisters it.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
        if (sensors.size() > 0)
            sensor = sensors.get(0);
        if (null != sensor)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        // Builds the first DrawableView; onResume, which follows onCreate, builds another one.
        refreshPaintArea();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the index and pencil state that onCreate restores. The strokes are not saved, so
        // recreation starts with an empty drawing.
        outState.putInt(SERIALIZE_FIGURE_NAME, currentFigure);
        outState.putInt(SERIALIZE_PENCIL_NAME, pencil_.savePencil());
        outState.putInt(SERIALIZE_PENCIL_COLOR, pencil_.savePencilColor());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading here picks up set changes made while the activity was paused. refreshPaintArea
        // then wraps the index and adds a new empty drawing view, so strokes are cleared whenever
        // the screen resumes.
        figures = Figure.getFigures(this);

        refreshPaintArea();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the shake listener registered in onCreate, then detaches background drawables and
        // empties the view tree so they no longer point back at this activity.
        sensorManager.unregisterListener(this);
        unbindDrawables(findViewById(R.id.RootView));
        paintArea.setBackgroundResource(0);
    }

    /**
     * Walks the view tree depth first, clearing each background's callback, and for a group visits
     * every child before removeAllViews empties it.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }

        System.gc();
    }

    private void addMilleniaAD() {
    }

    /**
     * Wraps currentFigure in both directions: with 10 figures, Next from 9 gives 10, which wraps
     * to 0, and Prev from 0 gives -1, which wraps to 9. It then removes the old DrawableView and
     * adds a new one whose bitmap starts empty, which is how the eraser and a shake clear strokes.
     * If the background ImageView is not found, the old view is still removed but no new one is
     * added.
     */
    @SuppressWarnings("deprecation")
    private void refreshPaintArea() {
        if (figures != null) {
            if (currentFigure >= figures.length) {
                currentFigure = 0;
            }

            if (currentFigure < 0) {
                currentFigure = figures.length - 1;
            }

            paintArea.removeView(bitmapView);

            ImageView paintView = (ImageView) findViewById(R.id.paint_image_background_view);
            if (paintView != null) {
                paintView.setImageResource(figures[currentFigure].getImage());

                bitmapView = new DrawableView(this);

                paintArea.addView(bitmapView);
            }
        }

    }

    /**
     * Set the color
     *
     * @param color the new color
     */
    @Override
    public void colorChanged(int color) {
        // Changes mPaint in place, so the current DrawableView uses the new color from its next
        // draw, including the stroke in progress; strokes already in its bitmap keep their color.
        mPaint.setColor(color);
    }

    /**
     * When the menu is created
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }

    /**
     * Prepare option menu before it gets displayed
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        return true;
    }

    /**
     * When the user selects a menu item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent appsIntent;
        // The two apps entries open browser links read from string resources. The result of super
        // is returned for every item, handled or not.
        switch (item.getItemId()) {

            case R.id.menu_item_share:
                showDialog(DIALOG_SHARE);
                break;
            case R.id.menu_item_settings:
                showDialog(DIALOG_SETTINGS);
                break;
            case R.id.menu_item_apps:
                appsIntent = new Intent();
                appsIntent.setAction(Intent.ACTION_VIEW);
                appsIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                appsIntent.setData(Uri.parse(getString(R.string.more_app_url)));
                startActivity(appsIntent);
                break;
            case R.id.menu_item_apps2:
                appsIntent = new Intent();
                appsIntent.setAction(Intent.ACTION_VIEW);
                appsIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                appsIntent.setData(Uri.parse(getString(R.string.more_app2_url)));
                startActivity(appsIntent);
                break;
            case R.id.menu_about:
                showDialog(DIALOG_ABOUT);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Ids come from the main buttons and from buttons inside the about, share and settings
        // dialogs, since each of them registers this activity as its listener.
        switch (v.getId()) {
            case R.id.about_btn_moreapps:
                Intent appsIntent = new Intent();
                appsIntent.setAction(Intent.ACTION_VIEW);
                appsIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                appsIntent.setData(Uri.parse(getString(R.string.more_app_url)));
                startActivity(appsIntent);
                break;
            case R.id.about_btn_close:
                dismissDialog(DIALOG_ABOUT);
                break;
            case R.id.main_btn_settings:
                showDialog(DIALOG_SETTINGS);
                break;
            case R.id.main_btn_color:
                new ColorPickerDialog(this, this, mPaint.getColor()).show();
                break;
            case R.id.main_btn_sound:
                if (Settings.getValue(this, "sound")) {
                    // Plays only while the "sound" setting is on. MediaPlayer.create returns null
                    // if the resource cannot be prepared, so nothing plays then. Each player is
                    // released once its sound has played.
                    MediaPlayer mediaPlayer = MediaPlayer.create(this, figures[currentFigure].getAudio());
                    if (null != mediaPlayer) {
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                player.release();
                            }
                        });
                        mediaPlayer.start();
                    }
                }

                break;
            case R.id.main_btn_eraser:
                // Clearing works by replacing the drawing view; the figure stays the same.
                refreshPaintArea();
                break;
            case R.id.main_btn_prev:
                // The index may reach -1 here, or one past the end in the Next case;
                // refreshPaintArea wraps it.
                currentFigure--;
                refreshPaintArea();
                break;
            case R.id.main_btn_random:
                // nextInt(length) gives 0 to length-1 and can pick the figure already shown.
                currentFigure = new Random().nextInt(figures.length);
                refreshPaintArea();
                break;
            case R.id.main_btn_next:
                currentFigure++;
                refreshPaintArea();
                break;
            case R.id.main_btn_pencil:
                // The button background then shows the image for the pencil's new state.
                pencil_.switchPencil();
                Button pencil = (Button) findViewById(R.id.main_btn_pencil);
                pencil.setBackgroundResource(pencil_.getPencilImageResourceId());
                break;
            case R.id.settings_rdbtn_sound_on:
                Settings.setValue(this, "sound", true);
                break;
            case R.id.settings_rdbtn_sound_off:
                Settings.setValue(this, "sound", false);
                break;
            case R.id.settings_btn_back:
                // The settings can only be closed with at least one set enabled; otherwise an
                // alert appears and the dialog stays open. On success the figure list is rebuilt
                // from the new flags and the index restarts at 0.
                if (Settings.getValue(this, "uppercase") || Settings.getValue(this, "lowercase") || Settings.getValue(this, "shapes") || Settings.getValue(this, "numbers")) {
                    figures = Figure.getFigures(this);
                    currentFigure = 0;
                    refreshPaintArea();
                    dismissDialog(DIALOG_SETTINGS);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // The alert's button has no listener, so it only closes the alert.
                    builder.setMessage("Please select at least one option").setCancelable(false).setPositiveButton("Yes", null);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
            case R.id.share_btn_close:
                dismissDialog(DIALOG_SHARE);
                break;
            case R.id.menu_item_apps2:
                Intent appsIntent2 = new Intent();
                appsIntent2.setAction(Intent.ACTION_VIEW);
                appsIntent2.addCategory(Intent.CATEGORY_BROWSABLE);
                appsIntent2.setData(Uri.parse(getString(R.string.more_app2_url)));
                startActivity(appsIntent2);
                break;
        }
    }

    /**
     * Create the settings, about and share dialogs
     *
     * @param dialogId the dialog id
     * @return the dialog
     */
    @Override
    protected Dialog onCreateDialog(int dialogId) {
        // showDialog keeps the Dialog it gets for an id, so each case runs once per activity
        // instance and later calls reuse the same views; an unknown id returns null.
        Dialog dialog = null;

        switch (dialogId) {

            case DIALOG_SHARE:
                dialog = new Dialog(this);
                dialog.setContentView(R.layout.share);

                dialog.setTitle(R.string.share_title);
                ListView shareListView = (ListView) dialog.findViewById(R.id.share_listview);
                // Row order must match shareImage in ShareArrayAdapter and the positions handled
                // by shareItemOnClick.
                String[] shareItems = {"Messaging", "Gmail", "Email"};
                ShareArrayAdapter adapter = new ShareArrayAdapter(this, R.layout.row_share, shareItems);
                shareListView.setAdapter(adapter);
                shareListView.setOnItemClickListener(shareItemOnClick);

                Button closeBtn = (Button) dialog.findViewById(R.id.share_btn_close);
                closeBtn.setOnClickListener(this);

                break;

            case DIALOG_ABOUT:
                dialog = new Dialog(this);
                dialog.setContentView(R.layout.about);

                dialog.setTitle(R.string.about_title);
                Button ok = (Button) dialog.findViewById(R.id.about_btn_close);
                ok.setOnClickListener(this);
                Button moreApps = (Button) dialog.findViewById(R.id.about_btn_moreapps);
                moreApps.setOnClickListener(this);
                break;

            case DIALOG_SETTINGS:
                dialog = new Dialog(this);
                // The settings content is built in code so that its list can show each set's
                // stored flag.
                dialog.setContentView(getSettingsView());

                dialog.setTitle(R.string.settings_title);
                break;
        }
        return dialog;
    }

    /**
     * Inflates the settings layout and sets the sound radio buttons from the stored sound flag. It
     * wires the back button and both radio buttons to onClick, where the flags are written; the
     * checkbox rows write their own flags.
     */
    private View getSettingsView() {
        LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View settingsView = li.inflate(R.layout.settings, null);

        ListView settingsListView = (ListView) settingsView.findViewById(R.id.ListView01);
        Button btnBack = (Button) settingsView.findViewById(R.id.settings_btn_back);
        RadioButton rdbSoundOn = (RadioButton) settingsView.findViewById(R.id.settings_rdbtn_sound_on);
        RadioButton rdbSoundOff = (RadioButton) settingsView.findViewById(R.id.settings_rdbtn_sound_off);

        rdbSoundOn.setChecked(Settings.getValue(this, "sound"));
        rdbSoundOff.setChecked(!Settings.getValue(this, "sound"));

        // One row per setting name. getView reads each row's setting from settingsNames.
        SettingsArrayAdapter adapter = new SettingsArrayAdapter(this, android.R.layout.simple_list_item_1, settingsNames);
        settingsListView.setAdapter(adapter);
        btnBack.setOnClickListener(this);
        rdbSoundOn.setOnClickListener(this);
        rdbSoundOff.setOnClickListener(this);
        return settingsView;
    }

    /**
     * Writes one set flag when its checkbox is clicked. By then the CheckBox has already toggled,
     * so isChecked gives the new state.
     */
    private class OnCheckBoxClick implements OnClickListener {
        private String mSettingName = null;
        private CheckBox mCheckBox = null;

        public OnCheckBoxClick(String name, CheckBox cb) {
            mSettingName = name;
            mCheckBox = cb;
        }

        @Override
        public void onClick(View v) {
            Log.d("MainScreen", "Checkboxclik" + String.valueOf(mCheckBox.isChecked()));
            Settings.setValue(MainScreen.this, mSettingName, mCheckBox.isChecked());
        }
    }

    /**
     * Each getView call inflates a new row, ignoring convertView, and reads the checkbox state
     * from Settings, so rows show the stored flags even after they are rebuilt.
     */
    private class SettingsArrayAdapter extends ArrayAdapter<String> {
        private int[] settingsImages = {R.drawable.set_lowercase, R.drawable.set_uppercase,
                R.drawable.set_numbers, R.drawable.set_shapes};

        public SettingsArrayAdapter(Context context, int textViewResourceId, String[] items) {
            super(context, textViewResourceId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowLayout = null;

            LayoutInflater inflater = (LayoutInflater) MainScreen.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowLayout = inflater.inflate(R.layout.row_setting, null);

            ImageView typeImage = (ImageView) rowLayout.findViewById(R.id.row_setting_image);
            CheckBox cb = (CheckBox) rowLayout.findViewById(R.id.row_setting_checkbox);

            cb.setChecked(Settings.getValue(MainScreen.this, settingsNames[position]));
            typeImage.setImageResource(settingsImages[position]);
            cb.setOnClickListener(new OnCheckBoxClick(settingsNames[position], cb));

            return rowLayout;
        }
    }

    /**
     * Keeps finished strokes in an off-screen bitmap and the current stroke in mPath. Touches
     * build the path, ACTION_UP paints it into the bitmap and resets it, and onDraw shows the
     * bitmap and then the live path, both with the outer mPaint.
     */
    public class DrawableView extends View {

        /**
         * Minimum movement in pixels on either axis before a move extends the stroke.
         */
        private static final float TOUCH_TOLERANCE = 4;

        private Bitmap mBitmap = null;
        private Canvas mCanvas = null;
        private Path mPath = null;
        private Paint mBitmapPaint = null;
        private float mX, mY;

        public DrawableView(Context context) {

            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {

            super.onSizeChanged(w, h, oldw, oldh);

            // The bitmap is created at the view's laid-out size, so it exists only after the first
            // layout, and onDraw draws nothing until then. ARGB_4444 takes 2 bytes per pixel.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            mCanvas = new Canvas(mBitmap);
            mPath = new Path();
            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        }

        @Override
        protected void onDraw(Canvas canvas) {

            if (mBitmap != null) {

                canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
                canvas.drawPath(mPath, mPaint);
            }
        }

        private void touch_start(float x, float y) {

            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }

        /**
         * Smooths the stroke by curving to the midpoint of the last and new points, using the last
         * point as control. From (10,10), a move to (12,13) is under the 4-pixel tolerance and is
         * ignored; a move to (15,10) adds a curve ending at (12.5,10) and stores (15,10).
         */
        private void touch_move(float x, float y) {

            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }

        private void touch_up() {

            // The segment from the last midpoint to the last accepted point is added before the
            // path is painted into the bitmap, so the stroke ends on that point.
            mPath.lineTo(mX, mY);
            mCanvas.drawPath(mPath, mPaint);
            mPath.reset();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;

                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
            // Returning true for every event keeps the later MOVE and UP events of the gesture
            // coming to this view.
            return true;
        }
    }

    /**
     * Position 0 opens the messaging app; positions 1 and 2 both use the email chooser, with the
     * subject and body taken from string resources.
     */
    private OnItemClickListener shareItemOnClick = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            switch (position) {

                case 0:
                    sendMMS(MainScreen.this.getString(R.string.share_message_body));
                    break;
                case 1:
                case 2:
                    sendEmail(MainScreen.this.getString(R.string.share_message_title), MainScreen.this.getString(R.string.share_message_body));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reuses convertView when one is given and fills icon and text by position; shareImage needs
     * an entry for every row position.
     */
    private class ShareArrayAdapter extends ArrayAdapter<String> {

        private int[] shareImage = {R.drawable.icon_message, R.drawable.icon_gmail, R.drawable.icon_email};
        private LayoutInflater mLayoutInflater = null;

        public ShareArrayAdapter(Context context, int rowLayout, String[] objects) {

            super(context, rowLayout, objects);

            mLayoutInflater = (LayoutInflater) MainScreen.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View rowView = null;

            if (null != convertView) {

                rowView = convertView;
            } else {

                rowView = mLayoutInflater.inflate(R.layout.row_share, null);
            }

            ImageView shareIcon = (ImageView) rowView.findViewById(R.id.row_share_image);
            shareIcon.setImageResource(shareImage[position]);

            TextView text = (TextView) rowView.findViewById(R.id.row_share_text);
            text.setText(getItem(position));

            return rowView;
        }
    }

    /**
     * The message/rfc822 type limits the chooser to apps that handle email; any exception from
     * starting it is only printed.
     */
    private void sendEmail(String subject, String bodyText) {
        try {
            final Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.setType("message/rfc822");
            MainScreen.this.startActivity(Intent.createChooser(emailIntent, "Title"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Targets the platform messaging compose activity by explicit component and passes the text in
     * the sms_body extra. If that activity is not installed, an alert appears whose OK button
     * closes this activity.
     */
    private void sendMMS(String messageBody) {
        Intent mmsIntent = new Intent(Intent.ACTION_VIEW);
        mmsIntent.setAction("com.android.mms");
        ComponentName cn = new ComponentName("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
        mmsIntent.putExtra("sms_body", messageBody);
        mmsIntent.setComponent(cn);
        try {
            this.startActivity(mmsIntent);

        } catch (ActivityNotFoundException a) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.error_message_mms_not_found).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    MainScreen.this.finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Samples at most every 100 ms and measures a shake as the change in the sum of the three axes
     * per elapsed millisecond, times 10000. A sum change of 3 over 200 ms gives 150, below the 900
     * threshold; a change of 20 over 150 ms gives about 1333, which clears the drawing. The
     * accepted values are kept as the new baseline whether or not the threshold was crossed.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
            return;
        if (event.values.length < 3)
            return;
        currentTime = System.currentTimeMillis();
        if ((currentTime - lastUpdate) > 100) {
            long diffTime = (currentTime - lastUpdate);
            lastUpdate = currentTime;
            current_x = event.values[DATA_X];
            current_y = event.values[DATA_Y];
            current_z = event.values[DATA_Z];
            currentForce = (Math.abs(current_x + current_y + current_z - last_x - last_y - last_z) / diffTime) * 10000;
            if (currentForce > FORCE_THRESHOLD) {
                refreshPaintArea();
            }
            last_x = current_x;
            last_y = current_y;
            last_z = current_z;
        }
    }
}
