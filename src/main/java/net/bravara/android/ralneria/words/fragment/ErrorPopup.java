/*
 * Builds the error popup from an ErrorTypes passed in its arguments. Each constant holds the
 * string resource of its message, which is localized and shown under a shared title.
 */
package net.bravara.android.ralneria.words.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.util.LanguageManager;
import net.bravara.android.ralneria.words.view.BorderedTextView;
import net.bravara.android.ralneria.words.view.CloudyTextView;

/**
 * Tells the user what went wrong. The argument "errorType" (an ErrorTypes) picks the message.
 */
public class ErrorPopup extends PopupFragment {

    /**
     * Like any enum it is Serializable, so it can travel in the Bundle.
     */
    public enum ErrorTypes {
        GENERIC(R.string.error_generic),
        DOWNLOAD(R.string.error_download),
        NO_SPACE(R.string.error_no_space),
        INAPP(R.string.error_inapp),
        INAPP_UNAVAILABLE(R.string.error_inapp_unavailable);

        /**
         * A string resource id, handed to LanguageManager rather than resolved directly.
         */
        private final int message;

        ErrorTypes(int message) {
            this.message = message;
        }
    }

    @Override
    protected void setView(LayoutInflater inflater, FrameLayout container) {
        View view = inflater.inflate(R.layout.error_popup, container, false);
        // The argument has to be set, as DownloadingProgress.showError does; without it errorType
        // is null and reading its message throws.
        ErrorTypes errorType = (ErrorTypes) getArguments().getSerializable("errorType");
        LanguageManager manager = LanguageManager.getInstance(getActivity());
        ((BorderedTextView) view.findViewById(R.id.title))
                .setText(manager.getLocalizedResource(R.string.error_title));
        ((CloudyTextView) view.findViewById(R.id.description))
                .setText(manager.getLocalizedResource(errorType.message));
        container.addView(view);
    }
}
