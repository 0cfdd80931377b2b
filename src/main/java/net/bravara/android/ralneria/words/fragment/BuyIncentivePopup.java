/*
 * Fills the popup frame with an incentive whose title, text and button label all switch on one
 * flag read from the arguments. The button then either opens a page with ACTION_VIEW or opens the
 * app's shop. setView has to run before onClick, since it sets that flag and registers the click
 * listener.
 */
package net.bravara.android.ralneria.words.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.util.LanguageManager;
import net.bravara.android.ralneria.words.view.BorderedTextView;
import net.bravara.android.ralneria.words.view.CloudyTextView;

/**
 * Incentive shown on the menu. The argument "IncentivePopupId" is the incentive's id: ids with
 * "animal-world" offer that app in the market, the others offer the levels of the shop.
 */
public class BuyIncentivePopup extends PopupFragment {

    /**
     * Set in setView; it decides both the texts and what the button does.
     */
    private boolean animalWorld;

    @Override
    protected void setView(LayoutInflater inflater, FrameLayout container) {
        View view = inflater.inflate(R.layout.buy_incentive_popup, container, false);
        // A missing argument reads as an empty string, which selects the shop incentive; an id
        // such as "promo-animal-world-2" selects the other one.
        animalWorld = getArguments().getString("IncentivePopupId", "").contains("animal-world");
        LanguageManager manager = LanguageManager.getInstance(getActivity());
        ((BorderedTextView) view.findViewById(R.id.title)).setText(manager.getLocalizedResource(
                animalWorld ? R.string.incentive_animal_world_title : R.string.incentive_buy_title));
        ((CloudyTextView) view.findViewById(R.id.description)).setText(manager.getLocalizedResource(
                animalWorld ? R.string.incentive_animal_world_text : R.string.incentive_buy_text));
        CloudyTextView button = (CloudyTextView) view.findViewById(R.id.incentive_button);
        button.setText(manager.getLocalizedResource(
                animalWorld ? R.string.incentive_animal_world_button : R.string.buy_popup_text));
        // The fragment itself handles the click, in onClick below.
        button.setOnClickListener(this);
        container.addView(view);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.incentive_button) {
            MainActivity activity = (MainActivity) getActivity();
            if (animalWorld) {
                String url = activity.getResources().getString(R.string.developer_animal_world_page);
                // With ACTION_VIEW the system picks an app for the URL; if none can handle it,
                // startActivity throws ActivityNotFoundException.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                activity.onShopOpen(false);
            }
        }
    }
}
