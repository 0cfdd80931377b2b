/*
 * Builds the language picker on PopupFragment. onCreateView lets the base build the frame, and the
 * base calls setView to fill in the title, description and language list. Then, if hideSplash is
 * set, onCreateView swaps the background colour. A tap on the list reads the Language at that
 * position and closes the popup. It then saves and applies the language code, tells MainActivity
 * the configuration changed, and finally either shows the download progress or reports that a
 * language was selected. The host activity must be a MainActivity because of the cast in
 * onItemClick.
 */
package net.bravara.android.ralneria.words.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.util.LanguageAdapter;
import net.bravara.android.ralneria.words.util.LanguageManager;

/**
 * Language picker. The picked language is saved and set; a language that still has to be
 * downloaded shows the download progress, any other opens the menu. With the argument
 * hideSplash the popup covers the splash behind it.
 */
public class SelectLanguageFragment extends PopupFragment implements AdapterView.OnItemClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base builds the frame and runs setView, so the background view can only be found
        // after this call returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // A missing hideSplash reads as false and leaves the background as the shared layout
        // defines it.
        if (getArguments().getBoolean("hideSplash")) {
            view.findViewById(R.id.background).setBackgroundResource(R.color.select_language_background);
        }
        return view;
    }

    @Override
    protected void setView(LayoutInflater inflater, FrameLayout container) {
        View view = inflater.inflate(R.layout.select_language, container, false);
        container.addView(view);

        LanguageManager manager = LanguageManager.getInstance(getActivity());
        ((TextView) view.findViewById(R.id.title))
                .setText(manager.getLocalizedResource(R.string.language_title).toString().toUpperCase());
        ((TextView) view.findViewById(R.id.description))
                .setText(manager.getLocalizedResource(R.string.language_description));

        ListView list = (ListView) view.findViewById(R.id.language_list);
        list.setAdapter(new LanguageAdapter(getActivity()));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LanguageManager.Language language = (LanguageManager.Language) parent.getItemAtPosition(position);
        // The activity, the manager and the hideSplash flag are all taken from the fragment before
        // closePopup pops it off the back stack.
        MainActivity mainActivity = (MainActivity) getActivity();
        LanguageManager manager = LanguageManager.getInstance(mainActivity);
        boolean hideSplash = getArguments().getBoolean("hideSplash");
        closePopup();

        // The value saveLanguage returns decides which branch runs below. The code is saved first
        // and then applied with setLanguage.
        boolean downloadNeeded = manager.saveLanguage(language.code);
        manager.setLanguage(language.code);
        mainActivity.onConfigurationChanged();
        if (downloadNeeded) {
            // hideSplash is passed on, so the download screen is told whether the splash is to be
            // covered, just as this popup was.
            mainActivity.showDownloadingLanguage(hideSplash);
        } else {
            mainActivity.onLanguageSelected();
        }
    }
}
