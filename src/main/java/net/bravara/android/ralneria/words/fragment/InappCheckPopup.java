/*
 * Inflates a layout with one localized line of text and adds it to the popup frame; unlike the
 * other popups here, it sets no listener of its own.
 */
package net.bravara.android.ralneria.words.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.util.LanguageManager;
import net.bravara.android.ralneria.words.view.CloudyTextView;

/**
 * Shown while the purchases are checked with the store. MainActivity closes it when the check
 * ends.
 */
public class InappCheckPopup extends PopupFragment {

    @Override
    protected void setView(LayoutInflater inflater, FrameLayout container) {
        // Inflating with attachToRoot false keeps the container's layout params and leaves the
        // adding to the last line.
        View view = inflater.inflate(R.layout.inapp_check_popup, container, false);
        ((CloudyTextView) view.findViewById(R.id.description)).setText(
                LanguageManager.getInstance(getActivity())
                        .getLocalizedResource(R.string.inapp_check_text));
        container.addView(view);
    }
}
