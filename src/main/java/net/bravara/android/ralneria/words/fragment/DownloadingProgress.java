/*
 * Keeps the download popup in step with LevelDownloadManager. It listens while started, turns each
 * progress report into the bar and the percent text, and on finish or error unregisters and
 * closes. On error it then opens an ErrorPopup in its place.
 */
package net.bravara.android.ralneria.words.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.util.LanguageManager;
import net.bravara.android.ralneria.words.util.LevelDownloadManager;

/**
 * Popup with the download progress of the pack of a level (argument levelToShow), followed through
 * LevelDownloadManager. It closes when the pack is in place, so the level can be played, and turns
 * into the error popup when the download fails. Closing it leaves the download running.
 */
public class DownloadingProgress extends PopupFragment implements LevelDownloadManager.AsyncDownloadProgress {

    private ProgressBar progressBar;
    private TextView percentage;

    @Override
    protected void setView(LayoutInflater inflater, FrameLayout container) {
        View content = inflater.inflate(R.layout.downloading_progress, container, false);
        progressBar = (ProgressBar) content.findViewById(R.id.download_progress);
        percentage = (TextView) content.findViewById(R.id.download_percentage);
        ((TextView) content.findViewById(R.id.download_title))
                .setText(LanguageManager.getInstance(getActivity()).getLocalizedResource(R.string.downloading_level));
        container.addView(content);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration follows the started state, so a stopped popup gets no reports until it
        // starts again.
        LevelDownloadManager.getInstance(getActivity()).addListener(this);
    }

    @Override
    public void onStop() {
        // Paired with onStart; without it the manager would keep reporting to this fragment after
        // it stops.
        LevelDownloadManager.getInstance(getActivity()).removeListener(this);
        super.onStop();
    }

    @Override
    public void onProgressChange(int percent) {
        // The value is used as is: 42 sets the bar's progress to 42 and the text to "42%".
        progressBar.setProgress(percent);
        percentage.setText(percent + "%");
    }

    @Override
    public void onError(ErrorPopup.ErrorTypes errorType) {
        // The activity is held in a local before closing, because showError still needs it after
        // the popup is gone.
        MainActivity activity = (MainActivity) getActivity();
        LevelDownloadManager.getInstance(activity).removeListener(this);
        closePopup();
        showError(activity, errorType);
    }

    @Override
    public void onDownloadFinished() {
        LevelDownloadManager.getInstance(getActivity()).removeListener(this);
        closePopup();
    }

    @Override
    public String getLevelName() {
        return getArguments().getString("levelToShow");
    }

    /**
     * Shared with LanguageDownloadingProgress. It puts the error type in the bundle under
     * "errorType", the key ErrorPopup reads, and adds the popup through the activity.
     */
    static void showError(MainActivity activity, ErrorPopup.ErrorTypes errorType) {
        ErrorPopup error = new ErrorPopup();
        Bundle b = new Bundle();
        b.putSerializable("errorType", errorType);
        error.setArguments(b);
        activity.addPopupFragment(error);
    }
}
