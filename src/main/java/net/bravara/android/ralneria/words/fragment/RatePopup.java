/*
 * Builds the rate popup on the shared frame; setView connects both answer buttons to this
 * fragment's onClick. onClick handles the two answers itself, using the activity set through
 * setActivity rather than getActivity(). Only the close button goes on to the base handler, which
 * pops the popup without ending the activity.
 */
package net.bravara.android.ralneria.words.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.util.LanguageManager;

/**
 * Asks the user to rate the app when leaving it. Rating opens the app's store page; either
 * answer then ends the activity that was being left.
 */
public class RatePopup extends PopupFragment {

    /**
     * Set from outside through setActivity. Both answer buttons call methods on it, so it has to
     * be set before either is tapped.
     */
    private FragmentActivity activity;

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void setView(LayoutInflater inflater, FrameLayout container) {
        View view = inflater.inflate(R.layout.rate_popup, container, false);
        container.addView(view);

        LanguageManager manager = LanguageManager.getInstance(getActivity());
        ((TextView) view.findViewById(R.id.title))
                .setText(manager.getLocalizedResource(R.string.rate_title));
        TextView rate = (TextView) view.findViewById(R.id.rate_button);
        rate.setText(manager.getLocalizedResource(R.string.rate_now));
        rate.setOnClickListener(this);
        TextView later = (TextView) view.findViewById(R.id.later_button);
        later.setText(manager.getLocalizedResource(R.string.rate_later));
        later.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Either answer ends the saved activity. Any other click, which here is the close button,
        // only closes the popup.
        if (v.getId() == R.id.rate_button || v.getId() == R.id.later_button) {
            if (v.getId() == R.id.rate_button) {
                // The store page is started from the saved activity, and that activity is finished
                // right after.
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            }
            activity.finish();
        } else {
            super.onClick(v);
        }
    }
}
