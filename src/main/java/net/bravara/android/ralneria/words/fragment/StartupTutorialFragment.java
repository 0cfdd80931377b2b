package net.bravara.android.ralneria.words.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.util.LanguageManager;

/**
 * Tutorial shown over the menu on the first start: a few pages of text (assets/tutorialTexts.json)
 * gone through with the next button. The argument appVersion is the version used before this
 * start, empty on a new install, which gets a welcome instead of the update title.
 */
public class StartupTutorialFragment extends PopupFragment {

    private static final String TUTORIAL = "Startup";

    private static final String[] STEPS = {"step_1", "step_2", "step_3"};

    private int step;

    private TextView text;

    private TextView next;

    private LanguageManager manager;

    @Override
    protected void setView(LayoutInflater inflater, FrameLayout container) {
        View view = inflater.inflate(R.layout.startup_tutorial, container, false);
        container.addView(view);

        manager = LanguageManager.getInstance(getActivity());
        manager.initializeTutorialTraductions();

        String appVersion = getArguments().getString("appVersion", "");
        ((TextView) view.findViewById(R.id.title)).setText(manager.getTutorialLocalizedString(TUTORIAL,
                "".equals(appVersion) ? "welcome_title" : "update_title"));
        text = (TextView) view.findViewById(R.id.text);
        next = (TextView) view.findViewById(R.id.continue_button);
        next.setOnClickListener(this);
        step = 0;
        showStep();
    }

    private void showStep() {
        text.setText(manager.getTutorialLocalizedString(TUTORIAL, STEPS[step]));
        next.setText(manager.getTutorialLocalizedString(TUTORIAL,
                step == STEPS.length - 1 ? "done" : "next"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.continue_button && step < STEPS.length - 1) {
            step++;
            showStep();
        } else {
            super.onClick(v);
        }
    }
}
