/*
 * Builds and runs the main menu as a horizontally paged slider of eleven topic pages, plus shop,
 * parents, more-games and kids-mode controls. onAttach builds one argument Bundle per page, and
 * onActivityCreated loads them into the nested MenuSliderAdapter, which creates a MenuListFragment
 * per page and tracks which pages are instantiated. Page-change requests arrive three ways: the
 * left and right arrows, a local broadcast carrying a Slider destination, and the kids-mode
 * popup's second press. Item and shop events from the pages pass through this fragment to the host
 * activity, but are dropped while an item is highlighted. The receiver is registered in onResume
 * and unregistered in onPause, and views are released in onDestroyView and the page bundles in
 * onDetach.
 */
package net.bravara.android.ralneria.words.fragment.mainmenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import au.com.papercloud.pager.SimpleViewPagerIndicator;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import net.bravara.android.ralneria.words.RalneriaFirstWordsApp;
import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.fragment.AdultGatePopupFragment;
import net.bravara.android.ralneria.words.fragment.NewAdultGatePopupFragment;
import net.bravara.android.ralneria.words.services.notifs.NotificationService;
import net.bravara.android.ralneria.words.util.BackgroundSoundPlayer;
import net.bravara.android.ralneria.words.util.InstalledAppsChecker;
import net.bravara.android.ralneria.words.util.LanguageManager;
import net.bravara.android.ralneria.words.util.LaunchCounter;
import net.bravara.android.ralneria.words.util.LevelManager;
import net.bravara.android.ralneria.words.util.PurchasesManager;
import net.bravara.android.ralneria.words.util.SoundPlayer;
import net.bravara.android.ralneria.words.view.CloudyTextView;
import net.bravara.android.ralneria.words.view.CustomViewPager;
import net.bravara.android.ralneria.words.view.HoldButtonView;
import net.bravara.android.ralneria.words.view.MenuBorderedTextView;
import net.bravara.android.ralneria.words.view.TouchHighlightImageButton;

/**
 * Sits between the page fragments and the host activity as an OnMenuItemSelectionListener, so each
 * page callback can be filtered (highlight state, kids mode) before it is forwarded to mCallback.
 */
public class MenuSliderFragment extends Fragment
        implements ViewPager.OnPageChangeListener, OnMenuItemSelectionListener {

    /**
     * Read from "GeneralPreferences" in onStart and reloadResources; when true, shop, more-games
     * and premium presses show the kids-mode notification instead of acting.
     */
    private boolean kidsMode;
    /**
     * Set to true by a shop press in kids mode and to false by a more-games press in kids mode;
     * reset in onDestroyView.
     */
    private boolean lastItemPressedIsShop;
    /**
     * Holds the premium item pressed while kids mode blocked it; a shop or more-games press in
     * kids mode sets it back to null, as does onDestroyView.
     */
    private MenuListFragment.MenuItem lastPremiumItemPressed;

    /**
     * Targets for the in-page navigation buttons. Each constant carries the pager page it jumps to
     * (STARTER_0..4 are pages 0..4, PREMIUM_0..4 are pages 5..9), the button drawable, a string
     * resource for its label, and whether it points into the premium pages.
     */
    public enum Slider {
        STARTER_0(R.drawable.menu_slide_starter, 0, R.string.menu_starters, false),
        STARTER_1(R.drawable.menu_slide_starter, 1, R.string.menu_starters, false),
        STARTER_2(R.drawable.menu_slide_starter, 2, R.string.menu_starters, false),
        STARTER_3(R.drawable.menu_slide_starter, 3, R.string.menu_starters, false),
        STARTER_4(R.drawable.menu_slide_starter, 4, R.string.menu_starters, false),
        PREMIUM_0(R.drawable.menu_slide_premium, 5, R.string.menu_premium, true),
        PREMIUM_1(R.drawable.menu_slide_premium, 6, R.string.menu_premium, true),
        PREMIUM_2(R.drawable.menu_slide_premium, 7, R.string.menu_premium, true),
        PREMIUM_3(R.drawable.menu_slide_premium, 8, R.string.menu_premium, true),
        PREMIUM_4(R.drawable.menu_slide_premium, 9, R.string.menu_premium, true);
        /**
         * Pager page index that changeSlider moves to; getButtonsFromPosition relies on STARTER_n
         * being page n and PREMIUM_n being page n + 5.
         */
        private int position;
        private int drawable;
        private int name;
        private boolean premium;

        /**
         * Takes the drawable before the position, which is a different order from the fields, so
         * new constants must list the drawable first.
         */
        Slider(int drawable, int position, int name, boolean premium) {
            this.position = position;
            this.drawable = drawable;
            this.name = name;
            this.premium = premium;
        }

        public int getPosition() {
            return position;
        }

        public int getDrawable() {
            return drawable;
        }

        public int getName() {
            return name;
        }

        public boolean isPremium() {
            return premium;
        }
    }

    /**
     * Level used to skip the unlock animation for the level already shown; starts as 1, is loaded
     * from LevelManager in onAttach and reloadResources, and is overwritten with the level just
     * animated in onResume.
     */
    private int currentTabLevel = 1;

    // This boolean is to show the animation first time the fragment is shown.
    private boolean firstStartAnimation;

    // This boolean is to know when this fragment was started for first time
    private boolean firstStart;

    /**
     * Host activity cast in onAttach; nulled in onDetach, which is why every forwarding method
     * checks it for null.
     */
    private OnMenuItemSelectionListener mCallback;

    /**
     * Created in onCreateView and destroyed in onDestroyView, so methods called outside that
     * window must check it for null.
     */
    private MenuSliderAdapter adapter;
    private CustomViewPager pager;
    private SimpleViewPagerIndicator indicator;

    /**
     * One argument Bundle per pager page, in page order; built in onAttach and cleared in
     * onDetach, so it is only valid while attached.
     */
    private List<Bundle> bundles;

    /**
     * Action run when the pager becomes idle after a scroll; onDetach sets it back to null.
     */
    private Runnable onPageChange;

    private ImageView background;
    /**
     * Full-screen overlay shown behind the pager while an item is highlighted; its empty click
     * listener absorbs taps so views under it do not react.
     */
    private ImageView dim;
    // True while a level item is highlighted and the slider is disabled
    private boolean isHighlighted;

    // here we get the color for the dim when highlighting a level
    private int dimColor;

    // More games button animation purpose
    private RelativeLayout menuMoreGames;
    private MenuBorderedTextView menuMoreGamesText;
    /**
     * Once true, later view creations skip the slide-in and check for the incentive popup straight
     * away.
     */
    private boolean alreadyAnimatedMoreGames = false;

    // Kids mode popup purposes
    private boolean isDisplayingKidsMode = false;
    // This variable is to prevent a double press in the buttons to change the slider.
    private boolean changingSlides = false;

    // Top buttons
    private HoldButtonView shopButton;
    private HoldButtonView parentsButton;

    // We need the notification layout for the kids mode, and consequently,
    // the needed text views to set the language
    private CloudyTextView notifTitle;
    private CloudyTextView notifDesc;

    // Pending lock animation for the current page
    private boolean showLockAnimation;

    /**
     * Runs before onCreateView, so the page bundles and receiver exist before the adapter is
     * filled in onActivityCreated. Both first-start flags are raised here, which means a re-attach
     * replays the first-page item animation.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        firstStartAnimation = true;
        firstStart = true;

        // Make sure that parent Activity implements the callback interface
        try {
            mCallback = (OnMenuItemSelectionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnMenuItemSelectionListener");
        }

        // Created here but only registered in onResume, so slide-change broadcasts are handled
        // only while the fragment is resumed.
        receiver = new SliderButtonListener();
        currentTabLevel =
                LevelManager.getInstance(getActivity()).getCurrentLevel();
        // Pages are added in order; the index of each bundle in this list is its pager position,
        // which getButtonsFromPosition and the Slider positions depend on.
        bundles = new ArrayList<>();

        // Slide 1
        Bundle arguments1 = new Bundle();
        List<MenuListFragment.MenuItem> menuItems1 = new ArrayList<>();

        // Each of the first five pages follows the same pattern: a topic item whose level matches
        // the page (1 to 5), then a trivia item and a memory item that share a second level number
        // (11 to 15 across those pages) and the topic's levelName.
        MenuListFragment.MenuItem item1 = new MenuListFragment.MenuItem();
        item1.buttonDrawable = R.drawable.menu_colors;
        item1.level = 1;
        item1.levelRes = R.string.menu_colors;
        item1.isPremium = false;
        item1.isTrivia = false;
        item1.isMemotest = false;
        item1.levelName = "level_colors";
        menuItems1.add(item1);

        // isTrivia and isMemotest choose which game the item starts; at most one of them is true
        // on any item in this list.
        MenuListFragment.MenuItem item2 = new MenuListFragment.MenuItem();
        item2.buttonDrawable = R.drawable.menu_trivia;
        item2.level = 11;
        item2.levelRes = R.string.menu_trivia;
        item2.isPremium = false;
        item2.isTrivia = true;
        item2.isMemotest = false;
        item2.levelName = "level_colors";
        menuItems1.add(item2);

        MenuListFragment.MenuItem item3 = new MenuListFragment.MenuItem();
        item3.buttonDrawable = R.drawable.menu_memotest;
        item3.level = 11;
        item3.levelRes = R.string.menu_memory_game;
        item3.isPremium = false;
        item3.isTrivia = false;
        item3.isMemotest = true;
        item3.levelName = "level_colors";
        menuItems1.add(item3);

        // The cast succeeds because menuItems1 is created as an ArrayList, and MenuItem must be
        // Parcelable for the Bundle to hold it.
        arguments1.putParcelableArrayList(MenuListFragment.MENU_ITEMS, (ArrayList<? extends Parcelable>) menuItems1);

        arguments1.putInt(MenuListFragment.HEADER_DRAWABLE, R.drawable.menu_header_colors);

        arguments1.putInt(MenuListFragment.BACKGROUND_DRAWABLE, R.drawable.background_menu_colors);

        // Page 0; its background drawable is the one set on the background view in onCreateView,
        // so the first frame matches the first page.
        bundles.add(arguments1);

        // Slide 2
        Bundle arguments2 = new Bundle();
        List<MenuListFragment.MenuItem> menuItems2 = new ArrayList<>();

        MenuListFragment.MenuItem item4 = new MenuListFragment.MenuItem();
        item4.buttonDrawable = R.drawable.menu_food;
        item4.level = 2;
        item4.levelRes = R.string.menu_food;
        item4.isPremium = false;
        item4.isTrivia = false;
        item4.isMemotest = false;
        item4.levelName = "level_food";
        menuItems2.add(item4);

        MenuListFragment.MenuItem item5 = new MenuListFragment.MenuItem();
        item5.buttonDrawable = R.drawable.menu_trivia;
        item5.level = 12;
        item5.levelRes = R.string.menu_home;
        item5.isPremium = false;
        item5.isTrivia = true;
        item5.isMemotest = false;
        item5.levelName = "level_food";
        menuItems2.add(item5);

        MenuListFragment.MenuItem item6 = new MenuListFragment.MenuItem();
        item6.buttonDrawable = R.drawable.menu_memotest;
        item6.level = 12;
        item6.levelRes = R.string.menu_memory_game;
        item6.isPremium = false;
        item6.isTrivia = false;
        item6.isMemotest = true;
        item6.levelName = "level_food";
        menuItems2.add(item6);

        arguments2.putParcelableArrayList(MenuListFragment.MENU_ITEMS, (ArrayList<? extends Parcelable>) menuItems2);

        arguments2.putInt(MenuListFragment.HEADER_DRAWABLE, R.drawable.menu_header_food);
        arguments2.putInt(MenuListFragment.BACKGROUND_DRAWABLE, R.drawable.background_menu_food);

        bundles.add(arguments2);

        // Slide 3
        Bundle arguments3 = new Bundle();
        List<MenuListFragment.MenuItem> menuItems3 = new ArrayList<>();

        MenuListFragment.MenuItem item7 = new MenuListFragment.MenuItem();
        item7.buttonDrawable = R.drawable.menu_animals;
        item7.level = 3;
        item7.levelRes = R.string.menu_animals;
        item7.isPremium = false;
        item7.isTrivia = false;
        item7.isMemotest = false;
        item7.levelName = "level_animals";
        menuItems3.add(item7);

        MenuListFragment.MenuItem item8 = new MenuListFragment.MenuItem();
        item8.buttonDrawable = R.drawable.menu_trivia;
        item8.level = 13;
        item8.levelRes = R.string.menu_home;
        item8.isPremium = false;
        item8.isTrivia = true;
        item8.isMemotest = false;
        item8.levelName = "level_animals";
        menuItems3.add(item8);

        MenuListFragment.MenuItem item9 = new MenuListFragment.MenuItem();
        item9.buttonDrawable = R.drawable.menu_memotest;
        item9.level = 13;
        item9.levelRes = R.string.menu_home;
        item9.isPremium = false;
        item9.isTrivia = false;
        item9.isMemotest = true;
        item9.levelName = "level_animals";
        menuItems3.add(item9);

        arguments3.putParcelableArrayList(MenuListFragment.MENU_ITEMS, (ArrayList<? extends Parcelable>) menuItems3);

        arguments3.putInt(MenuListFragment.HEADER_DRAWABLE, R.drawable.menu_header_animals);
        arguments3.putInt(MenuListFragment.BACKGROUND_DRAWABLE, R.drawable.background_menu_animals);

        bundles.add(arguments3);

        // Slide 4
        Bundle arguments4 = new Bundle();
        List<MenuListFragment.MenuItem> menuItems4 = new ArrayList<>();

        MenuListFragment.MenuItem item10 = new MenuListFragment.MenuItem();
        item10.buttonDrawable = R.drawable.menu_numbers;
        item10.level = 4;
        item10.levelRes = R.string.menu_numbers;
        item10.isPremium = false;
        item10.isTrivia = false;
        item10.isMemotest = false;
        item10.levelName = "level_numbers";
        menuItems4.add(item10);

        MenuListFragment.MenuItem item11 = new MenuListFragment.MenuItem();
        item11.buttonDrawable = R.drawable.menu_trivia;
        item11.level = 14;
        item11.levelRes = R.string.menu_home;
        item11.isPremium = false;
        item11.isTrivia = true;
        item11.isMemotest = false;
        item11.levelName = "level_numbers";
        menuItems4.add(item11);

        MenuListFragment.MenuItem item12 = new MenuListFragment.MenuItem();
        item12.buttonDrawable = R.drawable.menu_memotest;
        item12.level = 14;
        item12.levelRes = R.string.menu_home;
        item12.isPremium = false;
        item12.isTrivia = false;
        item12.isMemotest = true;
        item12.levelName = "level_numbers";
        menuItems4.add(item12);

        arguments4.putParcelableArrayList(MenuListFragment.MENU_ITEMS, (ArrayList<? extends Parcelable>) menuItems4);

        arguments4.putInt(MenuListFragment.HEADER_DRAWABLE, R.drawable.menu_header_numbers);
        arguments4.putInt(MenuListFragment.BACKGROUND_DRAWABLE, R.drawable.background_menu_numbers);

        bundles.add(arguments4);

        // Slide 5
        Bundle arguments5 = new Bundle();
        List<MenuListFragment.MenuItem> menuItems5 = new ArrayList<>();

        MenuListFragment.MenuItem item13 = new MenuListFragment.MenuItem();
        item13.buttonDrawable = R.drawable.menu_body;
        item13.level = 5;
        item13.levelRes = R.string.menu_body;
        item13.isPremium = false;
        item13.isTrivia = false;
        item13.isMemotest = false;
        item13.levelName = "level_body";
        menuItems5.add(item13);

        MenuListFragment.MenuItem item14 = new MenuListFragment.MenuItem();
        item14.buttonDrawable = R.drawable.menu_trivia;
        item14.level = 15;
        item14.levelRes = R.string.menu_home;
        item14.isPremium = false;
        item14.isTrivia = true;
        item14.isMemotest = false;
        item14.levelName = "level_body";
        menuItems5.add(item14);

        MenuListFragment.MenuItem item15 = new MenuListFragment.MenuItem();
        item15.buttonDrawable = R.drawable.menu_memotest;
        item15.level = 15;
        item15.levelRes = R.string.menu_home;
        item15.isPremium = false;
        item15.isTrivia = false;
        item15.isMemotest = true;
        item15.levelName = "level_body";
        menuItems5.add(item15);

        arguments5.putParcelableArrayList(MenuListFragment.MENU_ITEMS, (ArrayList<? extends Parcelable>) menuItems5);

        arguments5.putInt(MenuListFragment.HEADER_DRAWABLE, R.drawable.menu_header_body);
        arguments5.putInt(MenuListFragment.BACKGROUND_DRAWABLE, R.drawable.background_menu_body);

        bundles.add(arguments5);

        // Slide 6 Kitchen
        Bundle arguments6 = new Bundle();
        List<MenuListFragment.MenuItem> menuItems6 = new ArrayList<>();

        // Pages 5 to 9 mark every item premium and use level -1 instead of a level number; the
        // pages tell them apart by levelName.
        MenuListFragment.MenuItem item16 = new MenuListFragment.MenuItem();
        item16.buttonDrawable = R.drawable.menu_kitchen;
        item16.level = -1;
        item16.levelRes = R.string.menu_kitchen;
        item16.isPremium = true;
        item16.isTrivia = false;
        item16.isMemotest = false;
        item16.levelName = "level_kitchen";
        menuItems6.add(item16);

        MenuListFragment.MenuItem item17 = new MenuListFragment.MenuItem();
        item17.buttonDrawable = R.drawable.menu_trivia;
        item17.level = -1;
        item17.levelRes = R.string.menu_trivia;
        item17.isPremium = true;
        item17.isTrivia = true;
        item17.isMemotest = false;
        item17.levelName = "level_kitchen";
        menuItems6.add(item17);

        MenuListFragment.MenuItem item18 = new MenuListFragment.MenuItem();
        item18.buttonDrawable = R.drawable.menu_memotest;
        item18.level = -1;
        item18.levelRes = R.string.menu_memory_game;
        item18.isPremium = true;
        item18.isTrivia = false;
        item18.isMemotest = true;
        item18.levelName = "level_kitchen";
        menuItems6.add(item18);

        arguments6.putParcelableArrayList(MenuListFragment.MENU_ITEMS, (ArrayList<? extends Parcelable>) menuItems6);

        arguments6.putInt(MenuListFragment.HEADER_DRAWABLE, R.drawable.menu_header_kitchen);
        arguments6.putInt(MenuListFragment.BACKGROUND_DRAWABLE, R.drawable.background_menu_kitchen);

        bundles.add(arguments6);

        // Slide 7 Park
        Bundle arguments7 = new Bundle();
        List<MenuListFragment.MenuItem> menuItems7 = new ArrayList<>();

        MenuListFragment.MenuItem item19 = new MenuListFragment.MenuItem();
        item19.buttonDrawable = R.drawable.menu_park;
        item19.level = -1;
        item19.levelRes = R.string.menu_park;
        item19.isPremium = true;
        item19.isTrivia = false;
        item19.isMemotest = false;
        item19.levelName = "level_park";
        menuItems7.add(item19);

        MenuListFragment.MenuItem item20 = new MenuListFragment.MenuItem();
        item20.buttonDrawable = R.drawable.menu_trivia;
        item20.level = -1;
        item20.levelRes = R.string.menu_trivia;
        item20.isPremium = true;
        item20.isTrivia = true;
        item20.isMemotest = false;
        item20.levelName = "level_park";
        menuItems7.add(item20);

        MenuListFragment.MenuItem item21 = new MenuListFragment.MenuItem();
        item21.buttonDrawable = R.drawable.menu_memotest;
        item21.level = -1;
        item21.levelRes = R.string.menu_memory_game;
        item21.isPremium = true;
        item21.isTrivia = false;
        item21.isMemotest = true;
        item21.levelName = "level_park";
        menuItems7.add(item21);

        arguments7.putParcelableArrayList(MenuListFragment.MENU_ITEMS, (ArrayList<? extends Parcelable>) menuItems7);

        arguments7.putInt(MenuListFragment.HEADER_DRAWABLE, R.drawable.menu_header_park);
        arguments7.putInt(MenuListFragment.BACKGROUND_DRAWABLE, R.drawable.background_menu_park);

        bundles.add(arguments7);

        // Slide 8 House
        Bundle arguments8 = new Bundle();
        List<MenuListFragment.MenuItem> menuItems8 = new ArrayList<>();

        MenuListFragment.MenuItem item22 = new MenuListFragment.MenuItem();
        item22.buttonDrawable = R.drawable.menu_house;
        item22.level = -1;
        item22.levelRes = R.string.menu_house;
        item22.isPremium = true;
        item22.isTrivia = false;
        item22.isMemotest = false;
        item22.levelName = "level_house";
        menuItems8.add(item22);

        MenuListFragment.MenuItem item23 = new MenuListFragment.MenuItem();
        item23.buttonDrawable = R.drawable.menu_trivia;
        item23.level = -1;
        item23.levelRes = R.string.menu_trivia;
        item23.isPremium = true;
        item23.isTrivia = true;
        item23.isMemotest = false;
        item23.levelName = "level_house";
        menuItems8.add(item23);

        MenuListFragment.MenuItem item24 = new MenuListFragment.MenuItem();
        item24.buttonDrawable = R.drawable.menu_memotest;
        item24.level = -1;
        item24.levelRes = R.string.menu_memory_game;
        item24.isPremium = true;
        item24.isTrivia = false;
        item24.isMemotest = true;
        item24.levelName = "level_house";
        menuItems8.add(item24);

        arguments8.putParcelableArrayList(MenuListFragment.MENU_ITEMS, (ArrayList<? extends Parcelable>) menuItems8);

        arguments8.putInt(MenuListFragment.HEADER_DRAWABLE, R.drawable.menu_header_house);
        arguments8.putInt(MenuListFragment.BACKGROUND_DRAWABLE, R.drawable.background_menu_house);

        bundles.add(arguments8);

        // Slide 9 City
        Bundle arguments9 = new Bundle();
        List<MenuListFragment.MenuItem> menuItems9 = new ArrayList<>();

        MenuListFragment.MenuItem item25 = new MenuListFragment.MenuItem();
        item25.buttonDrawable = R.drawable.menu_city;
        item25.level = -1;
        item25.levelRes = R.string.menu_city;
        item25.isPremium = true;
        item25.isTrivia = false;
        item25.isMemotest = false;
        item25.levelName = "level_city";
        menuItems9.add(item25);

        MenuListFragment.MenuItem item26 = new MenuListFragment.MenuItem();
        item26.buttonDrawable = R.drawable.menu_trivia;
        item26.level = -1;
        item26.levelRes = R.string.menu_trivia;
        item26.isPremium = true;
        item26.isTrivia = true;
        item26.isMemotest = false;
        item26.levelName = "level_city";
        menuItems9.add(item26);

        MenuListFragment.MenuItem item27 = new MenuListFragment.MenuItem();
        item27.buttonDrawable = R.drawable.menu_memotest;
        item27.level = -1;
        item27.levelRes = R.string.menu_memory_game;
        item27.isPremium = true;
        item27.isTrivia = false;
        item27.isMemotest = true;
        item27.levelName = "level_city";
        menuItems9.add(item27);

        arguments9.putParcelableArrayList(MenuListFragment.MENU_ITEMS, (ArrayList<? extends Parcelable>) menuItems9);

        arguments9.putInt(MenuListFragment.HEADER_DRAWABLE, R.drawable.menu_header_city);
        arguments9.putInt(MenuListFragment.BACKGROUND_DRAWABLE, R.drawable.background_menu_city);

        bundles.add(arguments9);

        // Slide 10 Professions
        Bundle arguments10 = new Bundle();
        List<MenuListFragment.MenuItem> menuItems10 = new ArrayList<>();

        MenuListFragment.MenuItem item28 = new MenuListFragment.MenuItem();
        item28.buttonDrawable = R.drawable.menu_professions;
        item28.level = -1;
        item28.levelRes = R.string.menu_professions;
        item28.isPremium = true;
        item28.isTrivia = false;
        item28.isMemotest = false;
        item28.levelName = "level_professions";
        menuItems10.add(item28);

        MenuListFragment.MenuItem item29 = new MenuListFragment.MenuItem();
        item29.buttonDrawable = R.drawable.menu_trivia;
        item29.level = -1;
        item29.levelRes = R.string.menu_trivia;
        item29.isPremium = true;
        item29.isTrivia = true;
        item29.isMemotest = false;
        item29.levelName = "level_professions";
        menuItems10.add(item29);

        MenuListFragment.MenuItem item30 = new MenuListFragment.MenuItem();
        item30.buttonDrawable = R.drawable.menu_memotest;
        item30.level = -1;
        item30.levelRes = R.string.menu_memory_game;
        item30.isPremium = true;
        item30.isTrivia = false;
        item30.isMemotest = true;
        item30.levelName = "level_professions";
        menuItems10.add(item30);

        arguments10.putParcelableArrayList(MenuListFragment.MENU_ITEMS, (ArrayList<? extends Parcelable>) menuItems10);

        arguments10.putInt(MenuListFragment.HEADER_DRAWABLE, R.drawable.menu_header_professions);
        arguments10.putInt(MenuListFragment.BACKGROUND_DRAWABLE, R.drawable.background_menu_professions);

        bundles.add(arguments10);

        // Slide 11 All (super)
        Bundle arguments11 = new Bundle();
        List<MenuListFragment.MenuItem> menuItems11 = new ArrayList<>();

        MenuListFragment.MenuItem item31 = new MenuListFragment.MenuItem();
        item31.buttonDrawable = R.drawable.menu_trivia_super;
        item31.level = -1;
        item31.levelRes = R.string.menu_all;
        item31.isPremium = false;
        item31.isTrivia = true;
        item31.isMemotest = false;
        // The combined page's items carry every topic's levelName joined with "|", one entry per
        // topic of pages 0 to 9 (ten in all).
        item31.levelName = "level_professions|level_body|level_city|level_food|level_house|level_kitchen|level_colors|level_animals|level_park|level_numbers";
        menuItems11.add(item31);

        MenuListFragment.MenuItem item32 = new MenuListFragment.MenuItem();
        item32.buttonDrawable = R.drawable.menu_memotest_super;
        item32.level = -1;
        item32.levelRes = R.string.menu_all;
        item32.isPremium = false;
        item32.isTrivia = false;
        item32.isMemotest = true;
        item32.levelName = "level_professions|level_body|level_city|level_food|level_house|level_kitchen|level_colors|level_animals|level_park|level_numbers";
        menuItems11.add(item32);

        arguments11.putParcelableArrayList(MenuListFragment.MENU_ITEMS, (ArrayList<? extends Parcelable>) menuItems11);

        arguments11.putInt(MenuListFragment.HEADER_DRAWABLE, R.drawable.menu_header_all);
        arguments11.putInt(MenuListFragment.BACKGROUND_DRAWABLE, R.drawable.background_menu_all);

        // Eleven bundles are now in the list (pages 0 to 10), one more than the Slider constants
        // reach, so page 10 is only reached by arrows or swiping.
        bundles.add(arguments11);

    }

    /**
     * Inflates the slider layout and wires its views; the adapter starts empty here and is filled
     * in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Get the dim color
        dimColor = getResources().getColor(R.color.popup_window_overlay);

        // Uses the child fragment manager so the page fragments are nested in, and saved with,
        // this fragment.
        adapter = new MenuSliderAdapter(getChildFragmentManager());
        RelativeLayout slider =
                (RelativeLayout) inflater.inflate(R.layout.menu_slider, container, false);

        // Get the slider background
        background = (ImageView) slider.findViewById(R.id.imageViewMainMenuBackgroundNew);
        // Starts on the page 0 background; onPageSelected swaps it as pages change.
        background.setImageResource(R.drawable.background_menu_colors);

        // Set the dim click listener
        dim = (ImageView) slider.findViewById(R.id.dim);
        dim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing, letting it clickable, prevents other clicks
                // to buttons in the background
            }
        });

        pager = (CustomViewPager) slider.findViewById(R.id.pager);
        // The indicator must be given the pager only after the adapter is set so it can read the
        // page count.
        pager.setAdapter(adapter);

        indicator = (SimpleViewPagerIndicator) slider.findViewById(R.id.pager_indicator);
        indicator.setViewPager(pager);

        final ImageView left = (ImageView) slider.findViewById(R.id.pager_indicator_left);
        final ImageView right = (ImageView) slider.findViewById(R.id.pager_indicator_right);

        // Page-change events are registered on the indicator, not on the pager, so onPageSelected
        // and onPageScrollStateChanged only fire while the indicator is attached.
        indicator.setOnPageChangeListener(this);

        // Wraps around: with eleven pages, pressing left on page 0 jumps to page 10; moves are not
        // animated.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = pager.getCurrentItem();
                if (currentItem != 0) {
                    pager.setCurrentItem(currentItem - 1, false);
                } else {
                    pager.setCurrentItem(adapter.getCount() - 1, false);
                }
            }
        });

        // Wraps the other way: pressing right on page 10 (count 11, last index 10) jumps to page
        // 0.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = pager.getCurrentItem();
                if (currentItem != adapter.getCount() - 1) {
                    pager.setCurrentItem(currentItem + 1, false);
                } else {
                    pager.setCurrentItem(0, false);
                }
            }
        });

        // More incentive, More Apps button handling
        this.menuMoreGames = (RelativeLayout) slider.findViewById(R.id.menu_more_games);
        this.menuMoreGamesText = (MenuBorderedTextView) slider.findViewById(R.id.menu_more_games_text);

        this.menuMoreGamesText.setText(LanguageManager.getInstance(getActivity()).getLocalizedResource(
                R.string.menu_more_games));

        // Only the first view creation plays the slide-in; the incentive check then runs at the
        // end of that animation instead of here.
        if(!alreadyAnimatedMoreGames){
            animateMoreGames();
        }
        else{
            showIncentivePopupIfShould();
        }
        // The layout stays invisible after the slide-in; the animation end listener also leaves it
        // invisible.
        menuMoreGames.setVisibility(View.INVISIBLE);
        menuMoreGames.setOnClickListener(buttonDefaultListener);

        final LanguageManager manager = LanguageManager.getInstance(getActivity());

        this.shopButton = (HoldButtonView) slider.findViewById(R.id.shop_button);
        this.shopButton.mirrorComponent();
        this.shopButton.setButtonImage(R.drawable.menu_top_shop);
        this.shopButton.setOnClickListener(buttonDefaultListener);
        this.parentsButton = (HoldButtonView) slider.findViewById(R.id.parents_button);
        this.parentsButton.setButtonImage(R.drawable.menu_top_for_parents);
        this.parentsButton.setOnClickListener(buttonDefaultListener);

        // Adjust the top buttons translations
        setTopButtonsTranslations();

        // The kids-mode notification is part of this layout; only its texts are set here, and
        // showKidsModePopup controls when it appears.
        LinearLayout kidsModeNotif =
                (LinearLayout) slider.findViewById(R.id.kids_mode_notif);
        this.notifTitle = (CloudyTextView) kidsModeNotif.findViewById(R.id.kids_mode_notif_text1);
        this.notifTitle.setText(manager.getLocalizedResource(R.string.kids_mode_notification_title));
        this.notifDesc = (CloudyTextView) kidsModeNotif.findViewById(R.id.kids_mode_notif_text2);
        this.notifDesc.setText(manager.getLocalizedResource(R.string.kids_mode_notification_description));

        return slider;

    }

    /**
     * Shows at most one incentive popup per stored request. Requests live in
     * "NotificationPreferences" under two key pairs; the first pair is checked first and the
     * "uses" pair only when the first flag is false. Each handled flag is cleared and its type set
     * to "", so the same request never opens twice.
     */
    public void showIncentivePopupIfShould() {
        // Decide if this should show the incentive dialog or not
        Boolean shouldShowIncentive =
                getActivity().getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE).getBoolean(NotificationService.NOTIFICATION_SHOW_POPUP, false);
        LaunchCounter.getLaunchCount(getActivity());

        // A missing type falls back to "more-levels", so a set flag without a type still opens a
        // popup.
        if (shouldShowIncentive) {

            String notifTypeId =
                    getActivity().getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE).
                            getString(NotificationService.NOTIFICATION_TYPE_ID, "more-levels");

            // Types containing "animal-world" open the popup only when InstalledAppsChecker
            // reports that package missing; the flag is cleared either way, so an installed
            // package discards the request.
            if (notifTypeId.contains("animal-world")) {

                // Only offer the app when it is not installed yet
                if (!InstalledAppsChecker.isPackageInstalled("com.ralneria.animalsoundsbabiesandtoddler", getActivity().getPackageManager())) {
                    ((MainActivity) getActivity()).openBuyIncentivePopup(notifTypeId);
                }
            } else {
                ((MainActivity) getActivity()).openBuyIncentivePopup(notifTypeId);
            }

            // Clearing happens after the popup call, so it runs whether or not a popup was opened.
            SharedPreferences.Editor editor =
                    getActivity().getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE).edit();
            editor.putBoolean(NotificationService.NOTIFICATION_SHOW_POPUP, false);
            editor.putString(NotificationService.NOTIFICATION_TYPE_ID, "");

            // commit writes synchronously, so a quick return to the menu reads the cleared flag.
            editor.commit();

        } else {
            // Same handling as above for the "uses" key pair, reached only when the first flag is
            // false.
            if (getActivity().getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE).getBoolean(NotificationService.NOTIFICATION_SHOW_POPUP_USES, false)) {

                String notifTypeId =
                        getActivity().getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE).
                                getString(NotificationService.NOTIFICATION_TYPE_ID_USES, "more-levels");

                if (notifTypeId.contains("animal-world")) {

                    // Only offer the app when it is not installed yet
                    if (!InstalledAppsChecker.isPackageInstalled("com.ralneria.animalsoundsbabiesandtoddler", getActivity().getPackageManager())) {
                        ((MainActivity) getActivity()).openBuyIncentivePopup(notifTypeId);
                    }
                } else {
                    ((MainActivity) getActivity()).openBuyIncentivePopup(notifTypeId);
                }

                SharedPreferences.Editor editor =
                        getActivity().getSharedPreferences("NotificationPreferences", Context.MODE_PRIVATE).edit();
                editor.putBoolean(NotificationService.NOTIFICATION_SHOW_POPUP_USES, false);
                editor.putString(NotificationService.NOTIFICATION_TYPE_ID_USES, "");

                editor.commit();
            }
        }
    }

    /**
     * Sets the text and sizing of the shop and parents hold buttons for the current language;
     * called from onCreateView and reloadResources so a language change restyles them.
     */
    private void setTopButtonsTranslations() {
        LanguageManager manager = LanguageManager.getInstance(getActivity());

        // The progress width is varying for every different language
        int progressWidthResource = R.dimen.menu_top_progress_width;

        // Locate the case for your language
        int textSizeDimens = R.dimen.shop_button_text;
        // For example "ru_RU" keeps the default text size but uses the Russian progress width,
        // "ja_JP" keeps the default width with big text, and any language not listed keeps both
        // defaults.
        switch (manager.getCurrentLanguage()) {
            case "zh_CN":
                textSizeDimens = R.dimen.shop_button_text_big;
                break;
            case "ja_JP":
                textSizeDimens = R.dimen.shop_button_text_big;
                break;
            case "ru_RU":
                progressWidthResource = R.dimen.menu_top_progress_width_ru;
                break;
            case "fr_FR": // French and Turkish use the same value
            case "tr_TR":
                progressWidthResource = R.dimen.menu_top_progress_width_tr;
                break;
        }
        // Dimension resources are resolved to pixels here, and the same two values go to both
        // buttons.
        int progressWidth = getResources().getDimensionPixelOffset(progressWidthResource);
        int textSize = getResources().getDimensionPixelSize(textSizeDimens);


        // Both buttons share the "hold seconds" text and receive their labels in upper case.
        this.parentsButton.setFontLanguage(manager.getCurrentLanguage());
        this.parentsButton.setButtonText(manager.getLocalizedResource(
                R.string.menu_for_parents).toString().toUpperCase());
        this.parentsButton.setHoldText(manager.getLocalizedResource(
                R.string.menu_hold_seconds).toString().toUpperCase());
        this.parentsButton.setProgressWidth(progressWidth);
        this.parentsButton.setTextSize(textSize);

        this.shopButton.setFontLanguage(manager.getCurrentLanguage());
        this.shopButton.setButtonText(manager.getLocalizedResource(
                R.string.menu_store).toString().toUpperCase());
        this.shopButton.setHoldText(manager.getLocalizedResource(
                R.string.menu_hold_seconds).toString().toUpperCase());
        this.shopButton.setProgressWidth(progressWidth);
        this.shopButton.setTextSize(textSize);
    }

    /**
     * Refills the adapter from bundles; clearing first keeps a second call from doubling the
     * pages, and the indicator is notified after each change so its page dots match the adapter
     * count.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reload the adapter with the slide bundles
        adapter.clear();
        // Notifying between clear and addAll makes the pager see an empty adapter before the full
        // one.
        adapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();

        // Adds the same Bundle objects, not copies, so getItem writes its button extras into the
        // bundles held by this fragment.
        adapter.addAll(bundles);
        adapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();

    }

    /**
     * Reloaded on every start so a kids-mode change made elsewhere applies when the menu returns.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Read the kids mode flag
        SharedPreferences prefs = getActivity().getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE);
        kidsMode = prefs.getBoolean(MainActivity.KIDS_MODE_ACTIVATED, false);
    }

    /**
     * Resets the popup and slide flags so the first press after returning shows the notification
     * instead of jumping to page 0.
     */
    @Override
    public void onStop() {
        super.onStop();

        isDisplayingKidsMode = false;
        changingSlides = false;
    }

    /**
     * Registers the slide-change receiver, starts any pending unlock animation, and starts the
     * menu ambience if nothing is playing.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Register to get the click event from the fragments
        IntentFilter filter = new IntentFilter();
        filter.addAction(MenuListFragment.CLICK_ACTION);
        // Paired with the unregister in onPause; registering without it would add a second
        // registration on the next resume.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                filter);

        // The unlock animation is only considered while the fragment is visible.
        if (isVisible()) {

            // Animate the lock of a newly unlocked level
            int levelToAnimate =
                    PurchasesManager.getInstance(getActivity()).getLastLevelUnlocked();
            // shouldShowAnimation compares against currentTabLevel, so the assignment below must
            // come after this check.
            if ( shouldShowAnimation(levelToAnimate) ) {

                // Stored so the same level is not animated again on a later resume.
                currentTabLevel = levelToAnimate;
                // Play the unlock sound
                SoundPlayer.getInstance(getActivity()).playSoundWithFade(SoundPlayer.getFileFromRes(getActivity(), R.raw.memotest_available, false), 500L, 1L, 99f, 100f);

                // The flag is set before the call so that, if the current page fragment is not
                // instantiated yet, instantiateItem runs the animation later.
                showLockAnimation = true;
                showLockAnimation();
                // Reported right after the attempt, even when the animation is still pending on
                // the flag.
                PurchasesManager.getInstance(
                        getActivity()).onAnimationShown();
            }
        }

        // Checking isPlaying keeps the ambience from restarting on each resume; volume 85 is only
        // applied when it starts.
        if (!BackgroundSoundPlayer.getInstance(getActivity()).isPlaying()) {
            BackgroundSoundPlayer.getInstance(getActivity()).setVolume(85);
            BackgroundSoundPlayer.getInstance(getActivity()).playBackgroundSound(R.raw.sonido_ambiente_menu);
        }


    }

    /**
     * Decides whether a newly unlocked level gets the lock animation. The level's string must be
     * in PurchasesManager.freeStages, be unlocked, not yet be "habilited", and differ from both
     * currentTabLevel and the default level; any failed check returns false.
     */
    private boolean shouldShowAnimation(int levelToAnimate){
        boolean shouldShow = false;
        String level = LevelManager.getInstance(getActivity())
                .getLevelString(levelToAnimate);
        // Levels whose string is not in freeStages never animate, whatever their unlock state.
        if ( PurchasesManager.freeStages.contains(level)) {
            // The level must be unlocked
            //AND it should not be enabled in the preferences
            //AND the level should not be the ones by default
            //AND the level should not be the current level
            if(PurchasesManager.getInstance(getActivity()).isLevelUnlocked(levelToAnimate)
                && !PurchasesManager.getInstance(getActivity()).isLevelHabilited(level)
                    && levelToAnimate != currentTabLevel && levelToAnimate != LevelManager.getInstance(getActivity()).getDefaultLevel()){
                shouldShow = true;
            }
        }
        return shouldShow;

    }

    /**
     * The idea here is to create a Fading in and/or out animation
     * for the kids mode popup
     */
    private class FadeKidsModePopUpAnimationListener implements Animation.AnimationListener {
        private LinearLayout theLayout;

        public FadeKidsModePopUpAnimationListener(LinearLayout theLayout) {
            this.theLayout = theLayout;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hides the notification when the fade finishes and detaches the animation and its
            // listener from the layout.
            theLayout.setVisibility(View.GONE);
            if(theLayout.getAnimation() != null ) {
                theLayout.getAnimation().setAnimationListener(null);
                theLayout.setAnimation(null);
            }

            // Clearing the flag here means that once the notification has faded out, the next
            // blocked press shows it again rather than jumping to page 0.
            isDisplayingKidsMode = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }

    /**
     * Does nothing while changingSlides is true. The first blocked press shows the kids-mode
     * notification with a fade; a second press while it is still showing jumps to page 0 and hides
     * it at once.
     */
    private void showKidsModePopup() {

        // If we are already changing slides, don't do it again
        if (!changingSlides) {

            LinearLayout layout =
                    (LinearLayout) getView().findViewById(R.id.kids_mode_notif);
            // Second press during the fade: jumps to the first starter page and hides the
            // notification without waiting for the animation to end.
            if (isDisplayingKidsMode) {

                Log.i("TAG", "changing slider");

                //We will return to the first slider
                changeSlider(Slider.STARTER_0);
                isDisplayingKidsMode = false;
                layout.setVisibility(View.GONE);

            } else {
                Log.i("TAG", "showing popup");

                // Set before the animation starts so a press during the fade takes the branch
                // above.
                isDisplayingKidsMode = true;

                // Show just a notification
                Animation fadeKidsModePopUp =
                        AnimationUtils.loadAnimation(getActivity(),
                                R.anim.fade_in_out_kids_mode);
                FadeKidsModePopUpAnimationListener listener =
                        new FadeKidsModePopUpAnimationListener(layout);
                fadeKidsModePopUp.setAnimationListener(listener);

                // Made visible and raised above the pager and buttons before the fade runs, since
                // the layout may be under other views.
                layout.setVisibility(View.VISIBLE);
                layout.bringToFront();
                layout.startAnimation(fadeKidsModePopUp);
            }
        }

    }

    /**
     * Runs the unlock animation on the current page if showLockAnimation is pending. If that page
     * fragment has not been instantiated, the flag stays true and instantiateItem calls this
     * again; otherwise the flag is cleared so the animation plays once.
     */
    private void showLockAnimation() {

        if (showLockAnimation) {
            int currentItem = pager.getCurrentItem();
            MenuListFragment fragment =
                    adapter.getItemIfExists(currentItem);
            if (fragment != null) {
                fragment.animateLock();
                showLockAnimation = false;
            }
            else{
                showLockAnimation = true;
            }
        }
    }

    /**
     * Unregisters the receiver registered in onResume and releases the sound player; both are
     * skipped when the fragment is already detached.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (getActivity() != null) {
            MainActivity activity = (MainActivity) getActivity();
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
            SoundPlayer.getInstance(activity).releasePlayer();
        }
    }

    /**
     * Drops every view reference created in onCreateView and the press state, so methods called
     * after this must check those fields for null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        lastPremiumItemPressed = null;
        lastItemPressedIsShop = false;

        if (this.parentsButton != null) {
            this.parentsButton.onDestroy();
            this.parentsButton = null;
        }
        if (this.shopButton != null) {
            this.shopButton.onDestroy();
            this.shopButton = null;
        }

        // Empties the adapter's page list and fragment map before the pager lets go of it.
        if(adapter != null){
            adapter.destroy();
            adapter = null;
        }

        if (pager != null) {
            pager.setAdapter(null);
            pager = null;
        }

        if (dim != null) {
            dim.setOnClickListener(null);
            dim = null;
        }

        if (indicator != null) {
            indicator.setOnPageChangeListener(null);
            indicator = null;
        }

        notifTitle = null;
        notifDesc = null;

        background = null;

        // Detaches the root view from its parent if it is still attached.
        if (getView() != null) {
            if (getView().getParent() != null) {
                ((ViewGroup) getView().getParent()).removeView(getView());
            }
        }
    }

    /**
     * Clears the page bundles and callbacks that onAttach set up; a later onAttach rebuilds the
     * bundles.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if(bundles != null){
            bundles.clear();
            bundles = null;
        }

        receiver = null;
        onPageChange = null;
        mCallback = null;
    }

    /**
     * Returns the highlighted-level view of the current page, or a new unattached button when that
     * page is not instantiated, so callers always receive a non-null View.
     */
    public View getCurrentLevelItem() {
        int currentItem = pager.getCurrentItem();
        MenuListFragment fragment =
                adapter.getItemIfExists(currentItem);
        if (fragment != null) {
            return fragment.getCurrentLevelItem();
        } else {
            return new TouchHighlightImageButton(getActivity());
        }
    }

    /**
     * Same lookup as above, returning (0, 0) when the current page fragment does not exist yet.
     */
    public Point getCurrentLevelPosition() {
        int currentItem = pager.getCurrentItem();
        MenuListFragment fragment =
                adapter.getItemIfExists(currentItem);
        if (fragment != null) {
            return fragment.getCurrentLevelPosition();
        } else {
            return new Point(0, 0);
        }
    }

    /**
     * Re-reads kids mode and the current level, then reapplies localized texts. Unlike the
     * notification texts, menuMoreGamesText is not checked for null, so this must run while the
     * view exists.
     */
    public void reloadResources() {

        // Reload the kids mode settings flag
        kidsMode = getActivity().getSharedPreferences("GeneralPreferences", Context.MODE_PRIVATE).getBoolean(MainActivity.KIDS_MODE_ACTIVATED, false);

        currentTabLevel = LevelManager.getInstance(getActivity())
                .getCurrentLevel();

        if (this.notifTitle != null){
            this.notifTitle.setText(LanguageManager.getInstance(getActivity()).
                    getLocalizedResource(
                            R.string.kids_mode_notification_title));
        }
        if (this.notifDesc != null){
            this.notifDesc.setText(LanguageManager.getInstance(getActivity()).
                    getLocalizedResource(
                            R.string.kids_mode_notification_description));
        }

        this.menuMoreGamesText.setText(LanguageManager.getInstance(getActivity()).getLocalizedResource(
                R.string.menu_more_games));

        // Adjust the top buttons translations
        setTopButtonsTranslations();

        // Only instantiated pages are reloaded; other pages pick up resources when they are
        // created.
        if(adapter != null){
            for (int i = 0; i < adapter.getCount(); i++) {

                MenuListFragment fragment = adapter.getItemIfExists(i);
                if (fragment != null) {
                    fragment.reloadResources();
                }
            }
        }
    }

    /**
     * Dims the screen behind the pager, disables paging and asks the current page to highlight the
     * given view. While isHighlighted is true, the forwarding callbacks drop page events and
     * changeSlider ignores requests because paging is off.
     */
    public void highlightItem(View v) {

        // The order matters: dim goes to the front first, then the pager is raised above it so the
        // page stays clickable over the dim.
        dim.bringToFront();
        pager.bringToFront();

        // The dim fade-in runs only on Honeycomb or later; the dim is made visible on every
        // version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Animation fadeInOutDim =
                    AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_out_dim);
            dim.startAnimation(fadeInOutDim);
        }
        dim.setVisibility(View.VISIBLE);

        isHighlighted = true;
        // Disabling paging blocks swipes and makes changeSlider ignore both broadcast and
        // kids-mode slide requests.
        pager.setPagingEnabled(false);
        int currentItem = pager.getCurrentItem();
        MenuListFragment fragment =
                adapter.getItemIfExists(currentItem);
        if (fragment != null) {
            fragment.highlightItem(v);
            // The indicator is tinted only when the current page fragment exists.
            indicator.setColorFilter(dimColor);
        }
    }

    /**
     * Undoes highlightItem; when the view is already gone only isHighlighted is cleared, so
     * callbacks forward again.
     */
    public void removeHighlight() {
        if (pager != null) {

            int currentItem = pager.getCurrentItem();
            MenuListFragment fragment =
                    adapter.getItemIfExists(currentItem);
            if (fragment != null) {
                fragment.removeHighlight();
            }
            indicator.clearColorFilter();

            dim.setVisibility(View.GONE);

            // Bring to front the main two buttons
            this.shopButton.bringToFront();
            this.parentsButton.bringToFront();

            // The top buttons are raised first because highlightItem put the pager over them, and
            // paging is then enabled again.
            pager.setPagingEnabled(true);
        }

        isHighlighted = false;
    }

    /**
     * Builds a MenuListFragment per page from the fragment's bundles and remembers which positions
     * are instantiated, so the outer fragment can reach live pages by index.
     */
    class MenuSliderAdapter extends FragmentPagerAdapter {

        /**
         * Filled by addAll in onActivityCreated; its size is the page count the pager and
         * indicator use.
         */
        private List<Bundle> bundles = new ArrayList<Bundle>();

        /**
         * Maps position to live page fragment; filled in instantiateItem and removed in
         * destroyItem, so it holds only pages the pager currently keeps.
         */
        private HashMap<Integer, MenuListFragment> visibleFragments =
                new HashMap<>();

        public MenuSliderAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Clears both collections; the pager still needs its adapter reference removed, which
         * onDestroyView does next.
         */
        public void destroy(){
            bundles.clear();
            visibleFragments.clear();
        }

        /**
         * Adds to the existing pages; callers clear first to avoid duplicates.
         */
        public void addAll(Collection<Bundle> bundles) {
            this.bundles.addAll(bundles);
        }

        /**
         * Clears the page list but leaves visibleFragments alone; tracked fragments go away
         * through destroyItem.
         */
        public void clear(){
            bundles.clear();
        }

        /**
         * Only called by the pager when the fragment manager has no fragment for the position, so
         * a page's bundle and button extras are read when the page is first created.
         */
        @Override
        public Fragment getItem(int position) {

            // Out-of-range positions get null instead of an exception.
            if (position < 0 || position >= bundles.size()) {
                return null;
            } else {
                // Get the fragment
                MenuListFragment menuListFragment = new MenuListFragment();

                // Get the slide buttons correspondent to this slide
                List<Slider> buttons = getButtonsFromPosition(position);

                // Pass them to the bundle, the first is the left one and
                // the second the right one
                Bundle arguments = bundles.get(position);
                // The button list always has two entries, so the left button is the first and the
                // right the second; the isEmpty checks would put null instead.
                arguments.putSerializable(MenuListFragment.LEFT_BUTTON,
                        buttons.isEmpty() ? null : buttons.remove(0));
                arguments.putSerializable(MenuListFragment.RIGHT_BUTTON,
                        buttons.isEmpty() ? null : buttons.remove(0));

                // Give the bundle to the fragment
                menuListFragment.setArguments(arguments);

                // If it is the beginning, it should animate the menu items
                if (firstStartAnimation && position == 0) {
                    // Only the first creation of page 0 animates its items; the flag is cleared so
                    // recreated pages stay static.
                    menuListFragment.animateFirstTime();
                    firstStartAnimation = false;
                }
                return menuListFragment;
            }
        }

        /**
         * Records the fragment the base adapter returns, whether reused or new from getItem, and
         * retries any pending unlock animation now that a page exists.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            visibleFragments.put(Integer.valueOf(position),
                    (MenuListFragment) super.instantiateItem(container, position));

            // Trigger a pending lock animation
            showLockAnimation();

            // Returns the same object just stored.
            return visibleFragments.get(position);
        }

        /**
         * Forgets the position after the base adapter removes the page, so getItemIfExists returns
         * null for it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            super.destroyItem(container, position, object);
            visibleFragments.remove(Integer.valueOf(position));
        }

        /**
         * @param position
         * @return The Fragment if it exists for this position, null otherwise
         */
        public MenuListFragment getItemIfExists(int position) {
            // Null means the page is not instantiated; callers skip it instead of creating it.
            if (visibleFragments.containsKey(position)) {
                return visibleFragments.get(position);
            }
            return null;
        }

        /**
         * Count of loaded bundles: 0 until onActivityCreated and 11 after it.
         */
        @Override
        public int getCount() {
            return bundles.size();
        }

        /**
         * @param position
         * @return buttons the left and right buttons to change the page needed
         * for this view
         */
        private List<Slider> getButtonsFromPosition(int position) {

            // Builds the left (starter) and right (premium) jump targets for a page. Each points
            // to the next page in its group or back to the group's first page: position 2 gives
            // STARTER_3 (page 3) and PREMIUM_0 (page 5); position 6 gives STARTER_0 (page 0) and
            // PREMIUM_2 (page 7).
            List<Slider> button = new ArrayList<>();

            // Pages 0 to 3 point left to the next starter page; any other position, including 4
            // and the premium and combined pages, points to STARTER_0.
            switch (position) {
                case 0:
                    button.add(Slider.STARTER_1);
                    break;
                case 1:
                    button.add(Slider.STARTER_2);
                    break;
                case 2:
                    button.add(Slider.STARTER_3);
                    break;
                case 3:
                    button.add(Slider.STARTER_4);
                    break;
                default:
                    button.add(Slider.STARTER_0);
            }

            // Pages 5 to 8 point right to the next premium page; any other position, including 9
            // and the starter pages, points to PREMIUM_0.
            switch (position) {
                case 5:
                    button.add(Slider.PREMIUM_1);
                    break;
                case 6:
                    button.add(Slider.PREMIUM_2);
                    break;
                case 7:
                    button.add(Slider.PREMIUM_3);
                    break;
                case 8:
                    button.add(Slider.PREMIUM_4);
                    break;
                default:
                    button.add(Slider.PREMIUM_0);
            }

            return button;
        }
    }

    /**
     * Runs the pending action only when the scroll has settled, so it never fires during a swipe.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // Run the pending page change action once the pager is idle
        if (onPageChange != null && state == CustomViewPager.SCROLL_STATE_IDLE) {
            onPageChange.run();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    /**
     * Animates the new page's header and swaps the background to that page's BACKGROUND_DRAWABLE;
     * the background is read from the outer bundles list, so the list must still be filled.
     */
    @Override
    public void onPageSelected(int position) {
        if (adapter != null) {
            MenuListFragment fragment = adapter.getItemIfExists(position);
            if (fragment != null) {
                fragment.animateHeader();
            }

            // For example selecting page 3 loads background_menu_numbers from the fourth bundle.
            if(background != null){
                int newLevelBackground =
                        bundles.get(position).getInt(MenuListFragment.BACKGROUND_DRAWABLE);

                background.setImageResource(newLevelBackground);
            }
        }
    }

    /**
     * Single listener for more games, shop and parents, told apart by comparing the clicked view
     * with the stored references.
     */
    private View.OnClickListener buttonDefaultListener = new View.OnClickListener() {

        /**
         * Handles the clicks on the more games, shop and parents buttons
         *
         * @param v
         *            The view that generated the click event
         */
        @Override
        public void onClick(View v) {
            if (v == menuMoreGames) {
                // Kids mode blocks more games: the notification shows and the block is logged as
                // an analytics event instead.
                if (kidsMode) {

                    lastItemPressedIsShop = false;
                    lastPremiumItemPressed = null;

                    // Show the popup
                    showKidsModePopup();

                    // Save the event in the analytics
                    RalneriaFirstWordsApp application =
                            (RalneriaFirstWordsApp) getActivity().getApplication();
                    application.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Menu")
                            .setAction("Kids-Mode-Bloqueado")
                            .setLabel("More-Apps")
                            .setValue(0)
                            .build());

                } else {
                    // Show the adult gate popup
                    NewAdultGatePopupFragment fragment =
                            new NewAdultGatePopupFragment();

                    Bundle arguments = new Bundle();
                    arguments.putBoolean(AdultGatePopupFragment.OPEN_MORE_GAMES, true);
                    fragment.setArguments(arguments);

                    // Pops the top back stack entry before adding the gate, so a gate already open
                    // is replaced rather than stacked. commitAllowingStateLoss lets the
                    // transaction run even after state was saved.
                    getActivity().getSupportFragmentManager().popBackStack();
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .add(R.id.layout_main_menu_base, fragment)
                            .show(fragment).addToBackStack(null)
                            .commitAllowingStateLoss();
                    // Save the event in the analytics
                    RalneriaFirstWordsApp application =
                            (RalneriaFirstWordsApp) getActivity().getApplication();
                    application.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Menu")
                            .setAction("More-Games")
                            .setValue(0)
                            .build());
                }
            } else if (v == shopButton) {
                // Kids mode blocks the shop the same way; lastItemPressedIsShop records that the
                // shop was the blocked target.
                if (kidsMode) {

                    lastItemPressedIsShop = true;
                    lastPremiumItemPressed = null;

                    // Show the popup
                    showKidsModePopup();

                    // Save the event in the analytics
                    RalneriaFirstWordsApp application =
                            (RalneriaFirstWordsApp) getActivity().getApplication();
                    application.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Menu")
                            .setAction("Kids-Mode-Bloqueado")
                            .setLabel("Tienda")
                            .setValue(0)
                            .build());

                } else {
                    // Outside kids mode the shop opens through the activity with false.
                    mCallback.onShopOpen(false);
                }
            } else if (v == parentsButton) {
                // Show the adult gate popup
                NewAdultGatePopupFragment fragment =
                        new NewAdultGatePopupFragment();

                // The parents button ignores kids mode and always opens the adult gate, with both
                // its parents flag and "crossPromo" set.
                Bundle arguments = new Bundle();
                arguments.putBoolean(AdultGatePopupFragment.FOR_PARENTS, true);
                arguments.putBoolean("crossPromo", true);
                fragment.setArguments(arguments);

                // Same replace-then-add sequence as the more-games gate.
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.layout_main_menu_base, fragment)
                        .show(fragment).addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        }
    };

    /**
     * Tells each instantiated page that a purchase happened; pages not yet created are skipped.
     */
    public void newPurchasedItem() {
        for (int i = 0; i < adapter.getCount(); i++) {
            MenuListFragment fragment = adapter.getItemIfExists(i);
            if (fragment != null) {
                fragment.newPurchasedItem();
            }
        }
    }

    /**
     * Animates the items of the current page the first time
     */
    public void animateFirstTime() {
        // this part animates the buttons
        if (pager != null) {
            // Only the current page animates, and only if its fragment exists.
            int currentItem = pager.getCurrentItem();
            MenuListFragment fragment =
                    adapter.getItemIfExists(currentItem);
            // Call to animate only when it is the current item
            if (fragment != null) {
                fragment.animateFirstTime();
            }
        }
    }

    /**
     * The idea here is to create a Fading in and/or out animation for the menu
     * more games
     */
    private class FadeMoreGamesAnimationListener implements Animation.AnimationListener {
        private RelativeLayout theLayout;

        public FadeMoreGamesAnimationListener(RelativeLayout theLayout) {
            this.theLayout = theLayout;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        /**
         * Ends the first more-games slide-in by running the incentive check, hiding the button and
         * raising alreadyAnimatedMoreGames so later view creations skip the animation.
         */
        @Override
        public void onAnimationEnd(Animation animation) {

            // After the incentive...
            showIncentivePopupIfShould();

            // The animation and its listener are detached from the layout so this callback cannot
            // run again for the same animation.
            theLayout.setVisibility(View.INVISIBLE);
            if(theLayout.getAnimation() != null ) {
                theLayout.getAnimation().setAnimationListener(null);
                theLayout.setAnimation(null);
            }
            // And set the state of already animated to true to not allow to
            // enter another time
            alreadyAnimatedMoreGames = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

    }

    /**
     * The animation called for the more games
     */
    private void animateMoreGames() {
        // Loads the slide-in animation and attaches the listener that, on finish, runs the
        // incentive check.
        Animation fadeInAnimation =
                AnimationUtils.loadAnimation(getActivity(),
                        R.anim.fade_in_from_left);
        // Delays the animation start by 1000 ms.
        fadeInAnimation.setStartOffset(1000);
        FadeMoreGamesAnimationListener listener =
                new FadeMoreGamesAnimationListener(menuMoreGames);
        fadeInAnimation.setAnimationListener(listener);

        menuMoreGames.startAnimation(fadeInAnimation);
    }

    /**
     * Each forwarding method below passes the page event to the activity only when no item is
     * highlighted and mCallback is still set; otherwise the event is dropped.
     */
    @Override
    public void onMuseumItemSelected(MenuListFragment.MenuItem item) {
        if (!isHighlighted) {
            if (mCallback != null) {
                mCallback.onMuseumItemSelected(item);
            }
        }
    }

    @Override
    public void onZooItemSelected(MenuListFragment.MenuItem item) {
        if (!isHighlighted) {
            if (mCallback != null) {
                mCallback.onZooItemSelected(item);
            }
        }
    }

    @Override
    public void onAnimationEnd() {
        if (!isHighlighted) {
            if (mCallback != null) {
                mCallback.onAnimationEnd();
            }
        }
    }

    @Override
    public void onLockedItemSelected() {
        if (!isHighlighted) {
            if (mCallback != null) {
                mCallback.onLockedItemSelected();
            }
        }
    }

    @Override
    public void onPremiumLockedItemSelected(MenuListFragment.MenuItem item) {
        // In kids mode the premium item is not forwarded: the notification shows, the item is
        // remembered and the block is logged.
        if (!isHighlighted) {
            if (mCallback != null) {
                if(!kidsMode) {
                    mCallback.onPremiumLockedItemSelected(item);
                }
                else{
                    // Runs before the item is stored, so lastPremiumItemPressed holds the new item
                    // even when showKidsModePopup does nothing.
                    showKidsModePopup();

                    // Remember the last premium item pressed
                    lastPremiumItemPressed = item;

                    // Save the event in the analytics
                    RalneriaFirstWordsApp application =
                            (RalneriaFirstWordsApp) getActivity().getApplication();
                    application.getTracker().send(new HitBuilders.EventBuilder()
                            .setCategory("Menu")
                            .setAction("Kids-Mode-Bloqueado")
                            .setLabel("Premium")
                            .setValue(0)
                            .build());
                }
            }
        }
    }

    @Override
    public void onShopOpen(boolean secureMode) {
        if (!isHighlighted) {
            if (mCallback != null) {
                // The secureMode argument is not passed on, and false is always sent.
                mCallback.onShopOpen(false);
            }
        }
    }

    @Override
    public void onUserBack() {
        if (!isHighlighted) {
            if (mCallback != null) {
                mCallback.onUserBack();
            }
        }
    }

    @Override
    public void onMemotestItemSelected(MenuListFragment.MenuItem item) {
        if (!isHighlighted) {
            if (mCallback != null) {
                mCallback.onMemotestItemSelected(item);
            }
        }
    }

    /**
     * Maps a level number to a starter page: up to 11 gives page 0, then 12, 13 and 14 give pages
     * 1 to 3, and anything higher gives page 4. For example 13 gives page 2 and 20 gives page 4.
     */
    private int getTabForLevel(int level) {
        int page = 0;

        if (level <= 11) {
            page = 0;
        } else if (level <= 12) {
            page = 1;
        } else if (level <= 13) {
            page = 2;
        } else if (level <= 14) {
            page = 3;
        } else {
            page = 4;
        }

        return page;
    }

    /**
     * Created in onAttach, registered in onResume, unregistered in onPause and nulled in onDetach.
     */
    private SliderButtonListener receiver;

    /**
     * Receives the local CLICK_ACTION broadcast sent when a page's navigation button is pressed
     * and moves the pager to the Slider in the CHANGE_TO extra.
     */
    private class SliderButtonListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only CLICK_ACTION is in the registered filter, but the action is checked again
            // before the extra is read.
            if (action.equals(MenuListFragment.CLICK_ACTION)) {
                // This broadcast is to change slider

                Slider destination =
                        (Slider) intent.getSerializableExtra(MenuListFragment.CHANGE_TO);
                changeSlider(destination);

            }
        }
    }

    /**
     * Changes the slide
     * @param destination the destination slider
     */
    public void changeSlider(Slider destination) {
        // Moves the pager with a smooth scroll to the destination's page. Nothing happens when the
        // view is gone, when paging is disabled by a highlight, or when that page is already
        // current.
        if (pager != null) {
            if (pager.isPagingEnabled()) {
                if (pager.getCurrentItem() != destination.getPosition()) {
                    pager.setCurrentItem(destination.getPosition(), true);
                }

            }
        }

        // Cleared even when no move happened, so a blocked or repeated request leaves
        // showKidsModePopup usable.
        changingSlides = false;
    }

}
