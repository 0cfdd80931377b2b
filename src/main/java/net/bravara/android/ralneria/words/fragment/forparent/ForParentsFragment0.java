/*
 * Builds one page of a parent settings popup: localized, upper-cased labels, a music toggle, a
 * kids-mode switch, a language spinner, a store shortcut, social links and a log-out button. Music
 * and kids-mode choices are stored in the "GeneralPreferences" shared preferences, and
 * MainActivity is told to refresh after a language or kids-mode change. setView builds the views
 * and wires every listener, then resizes store texts and decoration padding for some language
 * codes. The page's indicator is tied to a pager that the host passes through setPager, and
 * onStart binds the two.
 */
package net.bravara.android.ralneria.words.fragment.forparent;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import au.com.papercloud.pager.SimpleViewPagerIndicator;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralneria.feature.authentication.firebase.presentation.AuthenticationActivity;
import com.ralneria.feature.authentication.firebase.service.AuthenticationService;

import kotlin.Lazy;

import net.bravara.android.ralneria.words.RalneriaFirstWordsApp;
import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.fragment.PopupFragment;
import net.bravara.android.ralneria.words.util.BackgroundSoundPlayer;
import net.bravara.android.ralneria.words.util.CommonUtilities;
import net.bravara.android.ralneria.words.util.LanguageAdapter;
import net.bravara.android.ralneria.words.util.LanguageManager;
import net.bravara.android.ralneria.words.util.PurchasesManager;
import net.bravara.android.ralneria.words.view.CloudyTextView;
import net.bravara.android.ralneria.words.view.CustomHeightSpinner;
import net.bravara.android.ralneria.words.view.CustomViewPager;
import net.bravara.android.ralneria.words.view.TouchHighlightImageButton;

import org.koin.java.KoinJavaComponent;

/**
 * A PopupFragment page whose content is built in setView. The kids-mode views are kept in fields
 * so changeKidsModeViews can restyle them after setup.
 */
public class ForParentsFragment0 extends PopupFragment {
    /**
     * Assigned in setView and bound to the pager in onStart. onResume calls it without a null
     * check, so it relies on setView having run first.
     */
    private SimpleViewPagerIndicator indicator;

    /**
     * Koin's Lazy resolves the service on the first getValue(), which here happens only when log
     * out is tapped.
     */
    private Lazy<AuthenticationService> authenticationService = KoinJavaComponent.inject(AuthenticationService.class);

    private CloudyTextView textKidsModeOn;
    private CloudyTextView textKidsModeOff;
    private TouchHighlightImageButton kidsModeButton;

    private CustomViewPager pager;

    /**
     * Mirrors the "kids_mode_activated" preference. changeKidsMode compares against it to skip
     * repeated taps.
     */
    private boolean kidsMode;
    /**
     * Language code last chosen in the spinner. It falls back to "en_US" when the current language
     * is not in the list.
     */
    private String selectedLanguage;

    @Override
    protected void setView(LayoutInflater inflater, FrameLayout layout) {
        // Inflated with attachToRoot false and then added by hand, so the popup's FrameLayout owns
        // the view.
        View view = inflater.inflate(R.layout.for_parents_fragment_0, layout, false);
        layout.addView(view);

        // animalHeader comes from PopupFragment and is hidden for this page.
        animalHeader.setVisibility(View.GONE);

        indicator = view.findViewById(R.id.pager_indicator);

        final LanguageManager languageManager = LanguageManager.getInstance(getActivity());
        final CloudyTextView forParentsTitle = view.findViewById(R.id.for_parents_title);
        forParentsTitle.setText(languageManager.getLocalizedResource(R.string.menu_for_parents).toString().toUpperCase());

        final CloudyTextView languageText = view.findViewById(R.id.optionsLanguageText);
        languageText.setText(languageManager.getLocalizedResource(R.string.language_title).toString().toUpperCase());

        final CloudyTextView languageDescriptionText = view.findViewById(R.id.optionsLanguageTextSec);
        languageDescriptionText.setText(languageManager.getLocalizedResource(R.string.language_description).toString().toUpperCase());

        final CloudyTextView textMusic = view.findViewById(R.id.imageViewOptionsMenuMusicText);
        final TouchHighlightImageButton musicButton = view.findViewById(R.id.imageButtonOptionsMenuMusicButton);

        final BackgroundSoundPlayer backgroundSond = BackgroundSoundPlayer.getInstance(getActivity());
        // The label shows the action a tap would take: while muted the text reads music_on,
        // otherwise music_off.
        if( backgroundSond.isMuted() ) {
            musicButton.setImageResource(R.drawable.optionsmenu_music_button_off);
            textMusic.setText(languageManager.getLocalizedResource(R.string.music_on).toString().toUpperCase());
        } else {
            musicButton.setImageResource(R.drawable.optionsmenu_music_button_on);
            textMusic.setText(languageManager.getLocalizedResource(R.string.music_off).toString().toUpperCase());
        }

        final CloudyTextView textLogOut = view.findViewById(R.id.text_log_out);
        textLogOut.setText(languageManager.getLocalizedResource(R.string.button_log_out).toString().toUpperCase());

        final TouchHighlightImageButton buttonLogOut = view.findViewById(R.id.button_log_out);

        final CloudyTextView textGoToMarket = view.findViewById(R.id.goToMarketText);
        textGoToMarket.setText(languageManager.getLocalizedResource(R.string.unlock_more_than_3_hours).toString().toUpperCase());

        final CloudyTextView textGoToMarket2 = view.findViewById(R.id.goToMarketText2);
        textGoToMarket2.setText(languageManager.getLocalizedResource(R.string.buy_pack_all_shop).toString().toUpperCase());

        final RelativeLayout layoutGoToMarket = view.findViewById(R.id.layout_go_to_market);

        final CloudyTextView textStorePremium1 = view.findViewById(R.id.store_premium_text_1);
        textStorePremium1.setText(languageManager.getLocalizedResource(R.string.menu_premium).toString().toUpperCase());

        final CloudyTextView textStorePremium2 = view.findViewById(R.id.store_premium_text_2);
        // The whole pipe-joined list of level ids is passed as one item key, and the returned
        // price string is shown unchanged.
        String premiumPrice = PurchasesManager.getInstance(getActivity()).getPriceForItem("level_professions|level_body|level_city|level_food|level_house|level_kitchen|level_colors|level_animals|level_park|level_numbers");
        textStorePremium2.setText(premiumPrice);

        final CloudyTextView textKidsMode = view.findViewById(R.id.kidsModeText);
        textKidsMode.setText(languageManager.getLocalizedResource(R.string.kids_mode).toString().toUpperCase());

        final CloudyTextView textKidsModeSec = view.findViewById(R.id.kidsModeTextSec);
        textKidsModeSec.setText(languageManager.getLocalizedResource(R.string.kids_mode_description).toString().toUpperCase());

        textKidsModeOff = view.findViewById(R.id.kidsModeTextOff);
        textKidsModeOff.setText(languageManager.getLocalizedResource(R.string.kids_mode_off).toString().toUpperCase());

        kidsModeButton = view.findViewById(R.id.kidsModeButton);

        textKidsModeOn = view.findViewById(R.id.kidsModeTextOn);
        textKidsModeOn.setText(languageManager.getLocalizedResource(R.string.kids_mode_on).toString().toUpperCase());

        // Comprobación de kids mode activado
        final SharedPreferences preferences = getActivity().getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE);
        // Defaults to false when the key was never saved. It must run after the on/off labels and
        // the switch are found above, because changeKidsModeViews uses those fields.
        kidsMode = preferences.getBoolean("kids_mode_activated", false);
        changeKidsModeViews();

        CloudyTextView parentsFacebook = view.findViewById(R.id.parents_facebook);
        parentsFacebook.setText(languageManager.getLocalizedResource(R.string.like_us_on_facebook).toString().toUpperCase());
        parentsFacebook.setOnClickListener(new ForParentSliderFragment.FacebookFanpage(getActivity()));

        CloudyTextView moreGames = view.findViewById(R.id.parents_more_games);
        moreGames.setText(languageManager.getLocalizedResource(R.string.more_games).toString().toUpperCase());
        moreGames.setOnClickListener(new ForParentSliderFragment.MoreGamesPage(getActivity()));

        final CustomHeightSpinner languageList = view.findViewById(R.id.language_list);
        // Caps the dropdown at 296 dp, turned into pixels for this device's density.
        languageList.setDropdownHeight((int) CommonUtilities.dpToPixels(getContext(), 296));
        languageList.setAdapter(new LanguageAdapter(getActivity()));
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
            languageList.setPopupBackgroundDrawable(getResources().getDrawable(R.drawable.language_dropdown_background));
        }
        String current = LanguageManager.getInstance(getActivity()).getCurrentLanguage();
        int defaultPos = -1;
        int enUsPos = -1;
        // The loop stops as soon as the current language is found, so enUsPos is only set when
        // en_US comes before or at that position. When nothing matches, the loop covers the whole
        // list and enUsPos points at en_US if it is present. For example, with [es_ES, en_US,
        // fr_FR] and current "de_DE", defaultPos stays -1 and enUsPos is 1.
        for(int i=0; defaultPos==-1 && i<languageList.getCount(); i++) {
            LanguageManager.Language language = (LanguageManager.Language) languageList.getItemAtPosition(i);
            if( language.code.equals(current) ) {
                defaultPos = i;
                selectedLanguage = language.code;
            }
            if( language.code.equals("en_US") ) {
                enUsPos = i;
            }
        }
        // When the current language is not in the list, the spinner shows the en_US entry and
        // selectedLanguage is set to "en_US", so later comparisons use that code.
        if (defaultPos == -1) {
            languageList.setSelection(enUsPos);
            selectedLanguage = "en_US";
        } else {
            languageList.setSelection(defaultPos);
        }
        // The listener is attached only after the first setSelection. If the spinner still reports
        // that first selection, the check at 173 ignores it whenever the chosen code equals the
        // current language.
        languageList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if( position<0 && position>=parent.getCount() )
                    return;
                final LanguageManager.Language language = (LanguageManager.Language) parent.getItemAtPosition(position);
                selectedLanguage = language.code;
                final MainActivity mainActivity = (MainActivity) getActivity();
                LanguageManager languageManager = LanguageManager.getInstance(mainActivity);
                // Only a real change reloads the UI. Choosing the same language again does
                // nothing.
                if( !languageManager.getCurrentLanguage().equals(selectedLanguage) ) {
                    // El idioma ha cambiado, hay que recargar la aplicación

                    closePopup();

                    // Fragment nuevo sobre la pila actual; show nos lleva al nuevo, que se cargará en el idioma nuevo
                    ForParentSliderFragment forParentSliderFragment = new ForParentSliderFragment();
                    // A new slider fragment is added on top of the main menu base and put on the
                    // back stack. commitAllowingStateLoss lets the commit go ahead even after the
                    // activity's state has been saved.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.layout_main_menu_base, forParentSliderFragment)
                            .show(forParentSliderFragment)
                            .addToBackStack(null)
                            .commitAllowingStateLoss();

                    // saveLanguage's result decides whether MainActivity shows its
                    // downloading-language screen. The active language is still switched below
                    // either way.
                    if( languageManager.saveLanguage(selectedLanguage) ) {
                        if (mainActivity != null)
                            mainActivity.showDownloadingLanguage();
                    }

                    // Actualizamos la configuración del arquitectura multilenguaje
                    languageManager.setLanguage(selectedLanguage);

                    // Asks MainActivity to reload its content in the newly set language.
                    if (mainActivity != null)
                        mainActivity.onConfigurationChanged();

                    ((RalneriaFirstWordsApp) getActivity().getApplication()).getTracker().send( new HitBuilders.EventBuilder()
                            .setCategory("For_Parents")
                            .setAction("Cambiar-Idioma")
                            .setLabel(selectedLanguage)
                            .setValue(0)
                            .build()
                    );
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Listeners

        layoutGoToMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RalneriaFirstWordsApp) getActivity().getApplication()).getTracker().send( new HitBuilders.EventBuilder()
                        .setCategory("For_Parents")
                        .setAction("Tienda")
                        .setValue(0)
                        .build()
                );
                ((MainActivity)getActivity()).onShopOpen(true);
            }
        });

        view.findViewById(R.id.button_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // changeKidsMode does nothing if kids mode is already off, but the analytics event
                // is sent on every tap.
                changeKidsMode(false);
                ((RalneriaFirstWordsApp) getActivity().getApplication()).getTracker().send( new HitBuilders.EventBuilder()
                        .setCategory("For_Parents").setAction("Kids-Mode").setLabel("off").setValue(0).build());
            }
        });
        view.findViewById(R.id.button_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the off button: the state changes only when it differs, and the "on"
                // event is always logged.
                changeKidsMode(true);
                ((RalneriaFirstWordsApp) getActivity().getApplication()).getTracker().send( new HitBuilders.EventBuilder()
                        .setCategory("For_Parents").setAction("Kids-Mode").setLabel("on").setValue(0).build());
            }
        });

        musicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BackgroundSoundPlayer backgroundSond = BackgroundSoundPlayer.getInstance(getActivity());
                // Flips the mute flag. Background music is restarted with the menu ambience only
                // when it is now unmuted and nothing is playing.
                backgroundSond.mute(!backgroundSond.isMuted());
                if( !backgroundSond.isMuted() &&  !backgroundSond.isPlaying() )
                    backgroundSond.playBackgroundSound(R.raw.sonido_ambiente_menu);
                final LanguageManager languageManager = LanguageManager.getInstance(getActivity());
                // The button image and label are set from the new mute state, matching the labels
                // set in setView.
                if(backgroundSond.isMuted()) {
                    ((RalneriaFirstWordsApp) getActivity().getApplication()).getTracker().send( new HitBuilders.EventBuilder()
                            .setCategory("For_Parents").setAction("Turn-Music").setLabel("off").setValue(0).build());

                    musicButton.setImageResource(R.drawable.optionsmenu_music_button_off);
                    textMusic.setText(languageManager.getLocalizedResource(R.string.music_on).toString().toUpperCase());
                } else {
                    ((RalneriaFirstWordsApp) getActivity().getApplication()).getTracker().send( new HitBuilders.EventBuilder()
                            .setCategory("For_Parents").setAction("Turn-Music").setLabel("on").setValue(0).build());

                    musicButton.setImageResource(R.drawable.optionsmenu_music_button_on);
                    textMusic.setText(languageManager.getLocalizedResource(R.string.music_off).toString().toUpperCase());
                }

                // Saves "Mute" with commit(), which writes synchronously, while kids mode is saved
                // with apply() in changeKidsMode.
                SharedPreferences.Editor prefsEditor = getActivity().getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE).edit();
                prefsEditor.putBoolean("Mute", backgroundSond.isMuted() );
                prefsEditor.commit();
            }
        });

        buttonLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from logout() opens AuthenticationActivity and finishes the host
                // activity, so the user cannot go back to this screen. A false result only shows
                // the default error toast.
                if (authenticationService.getValue().logout()) {
                    Intent intent = new Intent(requireContext(), AuthenticationActivity.class);
                    startActivity(intent);
                    requireActivity().finish();
                } else {
                    Toast.makeText(requireContext(), getString(R.string.error_default), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Ajustes de tamaños y márgenes de la tienda según el idioma
        final Resources resources = getActivity().getResources();
        final String languageCode = LanguageManager.getInstance(getActivity()).getCurrentLanguage();
        // Each -1 means "keep the layout's size". Every language case below sets only the
        // dimensions it needs, and codes with no case leave all four at -1.
        int goToStoreTitleDimen = -1;
        int goToStoreSubtitleDimen = -1;
        int storeTextSizeDimen = -1;
        int storeTextMarginDimen = -1;
        switch (languageCode) {
            case "ar_SA":
                storeTextMarginDimen = R.dimen.store_images_margin_text_in;
                break;
            case "de_DE":
                goToStoreTitleDimen = R.dimen.go_to_store_title_de;
                goToStoreSubtitleDimen = R.dimen.go_to_store_de;
                break;
            case "tr_TR":
                goToStoreTitleDimen = R.dimen.go_to_store_title_tr;
                goToStoreSubtitleDimen = R.dimen.go_to_store_tr;
                storeTextSizeDimen = R.dimen.store_images_text_tr;
                break;
            case "fr_FR":
                goToStoreTitleDimen = R.dimen.go_to_store_title_fr;
                goToStoreSubtitleDimen = R.dimen.go_to_store_fr;
                break;
            case "fil_PH":
                goToStoreTitleDimen = R.dimen.go_to_store_title_ph;
                goToStoreSubtitleDimen = R.dimen.go_to_store_ph;
                break;
            case "hi_IN":
                // For hi_IN the four store images get an extra top margin added to their current
                // value. The params are changed in place before the first layout pass.
                int topMarginInc = resources.getDimensionPixelSize(R.dimen.store_images_margin_top_extra_in);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ((ImageView)view.findViewById(R.id.store_left_image_top)).getLayoutParams();
                lp.topMargin += topMarginInc;
                lp = (RelativeLayout.LayoutParams) ((ImageView)view.findViewById(R.id.store_left_image_bottom)).getLayoutParams();
                lp.topMargin += topMarginInc;
                lp = (RelativeLayout.LayoutParams) ((ImageView)view.findViewById(R.id.store_right_image_top)).getLayoutParams();
                lp.topMargin += topMarginInc;
                lp = (RelativeLayout.LayoutParams) ((ImageView)view.findViewById(R.id.store_right_image_bottom)).getLayoutParams();
                lp.topMargin += topMarginInc;

                // Negative top padding in raw pixels pulls the music and log-out labels up, for
                // this language only.
                textMusic.setPadding(0, -15, 0, 0);
                textLogOut.setPadding(0, -15, 0, 0);

                storeTextMarginDimen = R.dimen.store_images_margin_text_in;
                break;
            case "ml_MY":
                goToStoreTitleDimen = R.dimen.go_to_store_title_my;
                goToStoreSubtitleDimen = R.dimen.go_to_store_my;
                break;
            case "ru_RU":
                goToStoreTitleDimen = R.dimen.go_to_store_title_ru;
                goToStoreSubtitleDimen = R.dimen.go_to_store_ru;
                break;
        }

        // setTextSize uses COMPLEX_UNIT_PX because getDimensionPixelSize already returns pixels.
        // Using the default sp unit would scale the size a second time.
        if( goToStoreTitleDimen != -1 )
            textGoToMarket.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(goToStoreTitleDimen));
        if( goToStoreSubtitleDimen != -1 )
            textGoToMarket2.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(goToStoreSubtitleDimen));
        if( storeTextSizeDimen != -1 )
            textStorePremium1.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(storeTextSizeDimen));
        if( storeTextMarginDimen != -1 ) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textStorePremium1.getLayoutParams();
            // Skips the margin change if the premium label has no layout params yet.
            if( lp != null ) {
                lp.topMargin = resources.getDimensionPixelSize(storeTextMarginDimen);
            }
        }

        // Runs last, with the same language code used for the store adjustments above.
        moveDecorations(view, languageCode);
    }

    /**
     * Widens the bottom padding of the decoration layout for some languages. Codes not listed keep
     * marginDimen at 0, so the padding stays the same.
     */
    private void moveDecorations(View mainLayout, String languageCode) {
        final View decorationLayout = mainLayout.findViewById(R.id.for_parents_decoration);
        if( decorationLayout != null ) {
            // marginDimen holds a dimension resource id. 0 means no extra spacing, since Android
            // resource ids are never 0.
            int marginDimen = 0;
            switch (languageCode) {
                case "fil_PH":
                case "fr_FR":
                case "id_ID":
                case "it_IT":
                case "ru_RU":
                case "tr_TR":
                    marginDimen = R.dimen.for_parents_deco_small_margin;
                    break;
                case "hi_IN":
                    marginDimen = R.dimen.for_parents_deco_large_margin;
                    break;
            }
            // The padding grows by twice the margin: a dimension of 8 px adds 16 px. setView
            // inflates a fresh layout each time, so the increase is applied once per view.
            float marginPx = 0;
            if( marginDimen != 0 )
                marginPx = getResources().getDimensionPixelSize(marginDimen);
            // Se amplía el padding inferior de las decoraciones según el idioma
            decorationLayout.setPadding(decorationLayout.getPaddingLeft(),
                    decorationLayout.getPaddingTop(),
                    decorationLayout.getPaddingRight(),
                    decorationLayout.getPaddingBottom() + 2 * (int) marginPx);
        }
    }

    /**
     * Highlights the label of the active state with parents_subtitle, greys the other one with
     * shop_play_stroke, and swaps the switch image to match kidsMode.
     */
    private void changeKidsModeViews() {
        if( kidsMode ) {
            textKidsModeOn.setTextColor(getResources().getColor(R.color.parents_subtitle));
            textKidsModeOff.setTextColor(getResources().getColor(R.color.shop_play_stroke));
            kidsModeButton.setImageResource(R.drawable.parents_switch_on);
        } else {
            textKidsModeOn.setTextColor(getResources().getColor(R.color.shop_play_stroke));
            textKidsModeOff.setTextColor(getResources().getColor(R.color.parents_subtitle));
            kidsModeButton.setImageResource(R.drawable.parents_switch_off);
        }
    }

    /**
     * Acts only when the requested state differs from kidsMode. It updates the field, then the
     * views, then the stored preference, and then asks MainActivity to refresh.
     */
    private void changeKidsMode(boolean kidsModeActivated) {
        if( kidsModeActivated != kidsMode ) {
            kidsMode = kidsModeActivated;
            changeKidsModeViews();
            SharedPreferences.Editor prefsEditor = getActivity().getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE).edit();
            prefsEditor.putBoolean("kids_mode_activated", kidsMode);
            // apply() writes in the background, so a read of the preference right after this still
            // sees the new value in memory.
            prefsEditor.apply();

            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity != null)
                mainActivity.onConfigurationChanged();
        }
    }

    /**
     * Has to be called before onStart for the indicator to be bound. Without a pager, onStart
     * leaves the indicator unbound.
     */
    public void setPager(CustomViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the screen name before sending the view hit, so the hit is logged under
        // "For_Parents_0".
        final Tracker tracker = ((RalneriaFirstWordsApp)getActivity().getApplication()).getTracker();
        tracker.setScreenName("For_Parents_0");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        // Both fields are checked because either one may still be missing when onStart runs.
        if( indicator != null && pager != null )
            indicator.setViewPager(pager);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the indicator's dots each time the page resumes.
        indicator.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can report visibility before setView has run, when indicator is still null, so
        // the refresh happens only once it exists.
        if( isVisibleToUser && indicator!=null) {
            indicator.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // Only delegates to the superclass; the view fields are not cleared here.
        super.onDestroyView();
    }
}
