package net.bravara.android.ralneria.words.fragment;

/**
 * The parental gate that the menu and the shop open. The gate and its arguments
 * (OPEN_MORE_GAMES, FOR_PARENTS, SELECTED_LEVEL) and PurchasesListener stand in
 * AdultGatePopupFragment.
 */
public class NewAdultGatePopupFragment extends AdultGatePopupFragment {
}
