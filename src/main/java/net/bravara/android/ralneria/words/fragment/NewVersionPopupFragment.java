/*
 * Shows the new-version popup inside the shared popup frame: setView fills the content's title,
 * description and button text from LanguageManager's localized strings and sends button clicks to
 * this fragment's onClick. Tapping update opens the store page for this app's package and then
 * goes on to the base handler, which pops the popup off the back stack like the close button does.
 */
package net.bravara.android.ralneria.words.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.util.LanguageManager;

/**
 * Tells that a newer version of the app is out; the update button opens the app's store page.
 */
public class NewVersionPopupFragment extends PopupFragment {

    @Override
    protected void setView(LayoutInflater inflater, FrameLayout container) {
        View view = inflater.inflate(R.layout.new_version_popup, container, false);
        // The view is inflated with attach set to false, so it has to be added to the container
        // here.
        container.addView(view);

        LanguageManager manager = LanguageManager.getInstance(getActivity());
        ((TextView) view.findViewById(R.id.title))
                .setText(manager.getLocalizedResource(R.string.new_version_title));
        ((TextView) view.findViewById(R.id.description))
                .setText(manager.getLocalizedResource(R.string.new_version_description));
        TextView update = (TextView) view.findViewById(R.id.update_button);
        update.setText(manager.getLocalizedResource(R.string.new_version_update));
        update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_button) {
            // The package name is read when the button is tapped, so the store link always matches
            // the package the app is running under.
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + getActivity().getPackageName()));
            getActivity().startActivity(i);
        }
        // Every click reaches this line, so update also closes the popup once the store page has
        // started.
        super.onClick(v);
    }
}
