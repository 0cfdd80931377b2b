package net.bravara.android.ralneria.words.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import net.bravara.android.ralneria.words.R;

/**
 * Base of the popups: the shared dialog layout (dimmed background, header image, close button)
 * with the content of each popup added by setView into its container. A click handled here
 * closes the popup.
 */
public abstract class PopupFragment extends Fragment implements View.OnClickListener {

    protected ImageView animalHeader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment, container, false);
        animalHeader = (ImageView) view.findViewById(R.id.header);
        view.findViewById(R.id.close_button).setOnClickListener(this);
        setView(inflater, (FrameLayout) view.findViewById(R.id.dialog_container));
        return view;
    }

    /**
     * Adds the popup's own content to the container.
     */
    protected abstract void setView(LayoutInflater inflater, FrameLayout container);

    @Override
    public void onClick(View v) {
        closePopup();
    }

    /**
     * Popups are added to the activity's back stack, so closing one pops it.
     */
    protected void closePopup() {
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
