package net.bravara.android.ralneria.words.fragment;

/**
 * Popup that sells the premium package of levels.
 */
public abstract class PremiumPackageFragment extends PopupFragment {
}
