package net.bravara.android.ralneria.words.activity.main;

/**
 * A fragment set as MainActivity.listener gets the back presses; returning true consumes one.
 */
public interface OnBackPressedListener {
    boolean onBackPressed();
}
