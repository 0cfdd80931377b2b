package net.bravara.android.ralneria.words.fragment.mainmenu;

/**
 * Menu callbacks receive the selected MenuItem; locked items go to the separate lock callbacks
 * instead.
 */
public interface OnMenuItemSelectionListener {
    void onZooItemSelected(MenuListFragment.MenuItem menuItem);
    void onMuseumItemSelected(MenuListFragment.MenuItem menuItem);
    void onMemotestItemSelected(MenuListFragment.MenuItem menuItem);

    void onAnimationEnd();

    void onShopOpen(boolean secureMode);

    void onUserBack();

    /**
     * Call back if item is selected, but locked.
     */
    void onLockedItemSelected();

    /**
     * Call back if item is selected, but premium locked.
     */
    void onPremiumLockedItemSelected(MenuListFragment.MenuItem menuItem);
}
