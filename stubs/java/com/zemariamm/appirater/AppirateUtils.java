/*
 * Replacement for the rating reminder's counter: it counts each opening in the app's
 * SharedPreferences.
 */
package com.zemariamm.appirater;

import android.content.Context;
import android.content.SharedPreferences;

public class AppirateUtils {
    public static final String PREFERENCES = "appirater";
    public static final String OPENED_TIMES = "openedTimes";

    public static void tickOpenedTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        preferences.edit().putInt(OPENED_TIMES, preferences.getInt(OPENED_TIMES, 0) + 1).apply();
    }
}
