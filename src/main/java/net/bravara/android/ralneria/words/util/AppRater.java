/*
 * Counts launches in its own preference file. From the fifth counted launch on, it adds the rate
 * popup once and never again, because showing it sets a flag first.
 */
package net.bravara.android.ralneria.words.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import net.bravara.android.ralneria.words.fragment.RatePopup;

/**
 * Counts the app's launches and asks once for a rating, when the user leaves the app after
 * LAUNCHES_UNTIL_PROMPT launches.
 */
public class AppRater {

    private static final String PREFERENCES = "apprater";
    private static final String LAUNCH_COUNT = "launch_count";
    private static final String DONT_SHOW_AGAIN = "dont_show_again";
    private static final int LAUNCHES_UNTIL_PROMPT = 5;

    public static void checkAppRate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Each call adds one, e.g. 4 becomes 5, the first count at which showRateDialogIfShould
        // may show the popup.
        prefs.edit().putLong(LAUNCH_COUNT, prefs.getLong(LAUNCH_COUNT, 0) + 1).commit();
    }

    public static long getLaunches(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getLong(LAUNCH_COUNT, 0);
    }

    /**
     * Shows the rate popup over the activity, once, and says whether it did.
     */
    public static boolean showRateDialogIfShould(FragmentActivity activity, RatePopup ratePopup) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        if (prefs.getBoolean(DONT_SHOW_AGAIN, false) || getLaunches(activity) < LAUNCHES_UNTIL_PROMPT) {
            return false;
        }
        // The flag is stored before the popup is added, so the popup is offered only once, even if
        // the user dismisses it.
        prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
        // Added over the whole content view and put on the back stack, so Back removes it;
        // allowing state loss lets it commit after the state is saved.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ratePopup)
                .addToBackStack(null)
                .commitAllowingStateLoss();
        return true;
    }
}
