/*
 * Counts app launches in private shared preferences and shows a dialog asking for a rating once
 * there have been at least seven launches and three days have passed since the first one.
 * app_launched reads and updates the counters, then passes the same preferences to showRateDialog.
 * The Rate and No thanks buttons set the flag that makes every later call return at once. Remind
 * me later stores nothing, so the next launch asks again.
 */
package com.miritor.kidshandwritingkhwt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.miritor.kidshandwritingkhwt.constants.Constants;

/**
 * Asks the user to rate the app once it has been launched often enough over enough days. Launches
 * and the first launch date are kept in the application settings preferences.
 */
public class AppRater {

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    private static final String PREF_DONT_SHOW_AGAIN = "dontshowagain";
    private static final String PREF_LAUNCH_COUNT = "launch_count";
    private static final String PREF_FIRST_LAUNCH = "date_firstlaunch";

    /**
     * Counts this launch and shows the rating dialog when both thresholds have passed, unless the
     * user rated or declined before.
     */
    public static void app_launched(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Constants.APP_SETTINGS, Context.MODE_PRIVATE);
        if (prefs.getBoolean(PREF_DONT_SHOW_AGAIN, false)) {
            return;
        }

        long now = System.currentTimeMillis();
        // The count is saved even when no dialog follows, so it rises on every launch until the
        // flag is set. The seventh call is the first that can prompt.
        long launchCount = prefs.getLong(PREF_LAUNCH_COUNT, 0) + 1;
        long firstLaunch = prefs.getLong(PREF_FIRST_LAUNCH, 0);
        // A stored first-launch time of 0 means none has been saved yet, so the current time
        // becomes the first launch.
        if (firstLaunch == 0) {
            firstLaunch = now;
        }
        prefs.edit().putLong(PREF_LAUNCH_COUNT, launchCount).putLong(PREF_FIRST_LAUNCH, firstLaunch).apply();

        // Three days is 3 × 86,400,000 = 259,200,000 ms, and the 24L keeps the product in long
        // arithmetic. Both thresholds must hold, so ten launches on the first day still show
        // nothing.
        if (launchCount >= LAUNCHES_UNTIL_PROMPT
                && now >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + context.getPackageName())));
                        prefs.edit().putBoolean(PREF_DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .setNeutralButton("Remind me later", null)
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(PREF_DONT_SHOW_AGAIN, true).apply();
                    }
                })
                .show();
    }
}
