package net.bravara.android.ralneria.words.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.fragment.mainmenu.MenuListFragment;
import net.bravara.android.ralneria.words.util.LanguageManager;
import net.bravara.android.ralneria.words.util.LevelDownloadManager;

/**
 * Popup with the download progress of the current language's packs, followed through
 * LevelDownloadManager. When they are in place the menu reloads its texts; cancel (or close) and a
 * failed download go back to the last native language, a failure with the error popup (over For
 * Parents, whose list then shows that language). With argument hideSplash the popup covers the
 * splash, which then gives way to the menu, and an error shows once the menu has come up.
 */
public class LanguageDownloadingProgress extends PopupFragment implements LevelDownloadManager.AsyncDownloadProgress {

    private ProgressBar progressBar;
    private TextView percentage;

    @Override
    protected void setView(LayoutInflater inflater, FrameLayout container) {
        LanguageManager manager = LanguageManager.getInstance(getActivity());
        View content = inflater.inflate(R.layout.downloading_progress, container, false);
        progressBar = (ProgressBar) content.findViewById(R.id.download_progress);
        percentage = (TextView) content.findViewById(R.id.download_percentage);
        ((TextView) content.findViewById(R.id.download_title))
                .setText(manager.getLocalizedResource(R.string.downloading_language));
        TextView cancel = (TextView) content.findViewById(R.id.cancel_download);
        cancel.setText(manager.getLocalizedResource(R.string.cancel_download));
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(this);
        container.addView(content);
    }

    @Override
    public void onStart() {
        super.onStart();
        LevelDownloadManager.getInstance(getActivity()).addLanguageListener(this);
    }

    @Override
    public void onStop() {
        LevelDownloadManager.getInstance(getActivity()).removeLanguageListener(this);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        LanguageManager.getInstance(getActivity()).onCancelDownload();
        finish();
    }

    @Override
    public void onProgressChange(int percent) {
        progressBar.setProgress(percent);
        percentage.setText(percent + "%");
    }

    @Override
    public void onError(final ErrorPopup.ErrorTypes errorType) {
        LanguageManager.getInstance(getActivity()).onCancelDownload();
        final MainActivity activity = (MainActivity) getActivity();
        boolean hideSplash = getArguments().getBoolean("hideSplash");
        finish();
        if (!hideSplash) {
            // For Parents' list, built for the failed language, shows the one put back, so its
            // first report matches the current language and starts nothing again.
            Spinner languages = (Spinner) activity.findViewById(R.id.language_list);
            String current = LanguageManager.getInstance(activity).getCurrentLanguage();
            for (int i = 0; languages != null && i < languages.getCount(); i++) {
                if (((LanguageManager.Language) languages.getItemAtPosition(i)).code.equals(current))
                    languages.setSelection(i, false);
            }
            DownloadingProgress.showError(activity, errorType);
            return;
        }
        // The menu, shown for the first time, raises itself over the popups added before its list
        // starts (MainActivity.onAnimationEnd), so the error waits for the list.
        final FragmentManager fragments = activity.getSupportFragmentManager();
        fragments.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager fm, Fragment f) {
                if (f instanceof MenuListFragment) {
                    fragments.unregisterFragmentLifecycleCallbacks(this);
                    DownloadingProgress.showError(activity, errorType);
                }
            }
        }, true);
    }

    @Override
    public void onDownloadFinished() {
        finish();
    }

    @Override
    public String getLevelName() {
        return LanguageManager.getInstance(getActivity()).getCurrentLanguage();
    }

    private void finish() {
        LevelDownloadManager.getInstance(getActivity()).removeLanguageListener(this);
        MainActivity activity = (MainActivity) getActivity();
        closePopup();
        activity.onConfigurationChanged();
        if (getArguments().getBoolean("hideSplash")) {
            activity.onLanguageSelected();
        }
    }
}
