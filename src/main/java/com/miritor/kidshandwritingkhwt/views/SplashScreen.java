/*
 * Shows the start screen where the child picks which practice sets to use, stores that choice as
 * the four set flags, and then hands over to MainScreen. Each click first clears all four flags,
 * so only the chosen set stays enabled, or all four for the all-sets button. It then starts
 * MainScreen and finishes this screen.
 */
package com.miritor.kidshandwritingkhwt.views;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.miritor.kidshandwritingkhwt.AppRater;
import com.miritor.kidshandwritingkhwt.R;
import com.miritor.kidshandwritingkhwt.models.Settings;

public class SplashScreen extends Activity implements OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is picked by orientation; both layouts must contain the five button ids used
        // below.
        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
            setContentView(R.layout.splash_screen_landscape);
        } else {
            setContentView(R.layout.splash_screen_portrait);
        }

        ImageView welcomeAllSetsBtn = (ImageView) findViewById(R.id.welcome_btn_all_sets);
        ImageView welcomeLowercaseSetBtn = (ImageView) findViewById(R.id.welcome_btn_lowercase_set);
        ImageView welcomeUppercaseSetBtn = (ImageView) findViewById(R.id.welcome_btn_uppercase_set);
        ImageView welcomeShapesSetBtn = (ImageView) findViewById(R.id.welcome_btn_shapes_set);
        ImageView welcomeNumbersSetBtn = (ImageView) findViewById(R.id.welcome_btn_numbers_set);

        welcomeAllSetsBtn.setOnClickListener(this);
        welcomeLowercaseSetBtn.setOnClickListener(this);
        welcomeUppercaseSetBtn.setOnClickListener(this);
        welcomeShapesSetBtn.setOnClickListener(this);
        welcomeNumbersSetBtn.setOnClickListener(this);

        AppRater.app_launched(this);
    }

    @Override
    public void onClick(View v) {

        // The flags are reset before the switch so that a previous choice never carries over;
        // MainScreen's settings dialog shows and edits these same four flags.
        Settings.setValue(this, "lowercase", false);
        Settings.setValue(this, "uppercase", false);
        Settings.setValue(this, "numbers", false);
        Settings.setValue(this, "shapes", false);

        Intent mainScreen = new Intent(this, MainScreen.class);
        switch (v.getId()) {
            case R.id.welcome_btn_all_sets:
                Settings.setValue(this, "lowercase", true);
                Settings.setValue(this, "uppercase", true);
                Settings.setValue(this, "numbers", true);
                Settings.setValue(this, "shapes", true);
                break;
            case R.id.welcome_btn_lowercase_set:
                Settings.setValue(this, "lowercase", true);
                break;
            case R.id.welcome_btn_uppercase_set:
                Settings.setValue(this, "uppercase", true);
                break;
            case R.id.welcome_btn_shapes_set:
                Settings.setValue(this, "shapes", true);
                break;
            case R.id.welcome_btn_numbers_set:
                Settings.setValue(this, "numbers", true);
                break;

        }
        // finish drops the splash from the back stack, so Back from MainScreen does not return
        // here.
        startActivity(mainScreen);
        finish();
    }
}
