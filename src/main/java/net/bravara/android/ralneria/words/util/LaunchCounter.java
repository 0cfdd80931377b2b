/*
 * Counts app launches, overall and per caller-supplied key, as long values in a dedicated
 * preferences file.
 */
package net.bravara.android.ralneria.words.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class LaunchCounter {

    private static final String TAG = "LaunchCounter";
    public static final String OPENED_TIMES_PREFERENCES_NAME = "OPENED_TIMES_PREFERENCES_NAME";
    public static final String LAUNCH_COUNT = "LAUNCH_COUNT";

    public static void increaseLaunchCount(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(OPENED_TIMES_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // An absent count starts from 0, so the first call stores 1; apply writes to disk
        // asynchronously, but the in-memory value is visible at once.
        long count = prefs.getLong(LAUNCH_COUNT, 0);
        count = count + 1 ;
        editor.putLong(LAUNCH_COUNT, count);
        editor.apply();
    }

    public static long getLaunchCount(Context context){
        SharedPreferences prefs = context.getSharedPreferences(OPENED_TIMES_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Defaults to 1, so before any increase the count reads the same as after the first one.
        return prefs.getLong(LAUNCH_COUNT, 1);
    }

    /**
     * Each key gets its own counter stored as LAUNCH_COUNT_ plus the key, e.g. key "menu" uses
     * LAUNCH_COUNT_menu.
     */
    public static void increaseLaunchCountWithKey(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(OPENED_TIMES_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long count = prefs.getLong(LAUNCH_COUNT + "_" + key, 0);
        count = count + 1 ;
        editor.putLong(LAUNCH_COUNT + "_" + key, count);
        Log.d(TAG, "increaseLaunchCountWithKey: " + count);
        editor.apply();
    }

    public static long getLaunchCountWithKey(Context context, String key){
        SharedPreferences prefs = context.getSharedPreferences(OPENED_TIMES_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Same default of 1 as getLaunchCount.
        Log.d(TAG, "getLaunchCountWithKey: " + prefs.getLong(LAUNCH_COUNT + "_" + key, 1));
        return prefs.getLong(LAUNCH_COUNT + "_" + key, 1);
    }
}
