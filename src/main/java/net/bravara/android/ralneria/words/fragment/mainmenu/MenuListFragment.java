/*
 * Shows one column of the main menu as a ListView of MenuItem rows, together with a header image,
 * two chain decorations and optional left and right slider buttons, all configured from the
 * fragment arguments. The parceled items are copied into MenuListAdapter, whose getView binds each
 * row through a cached MenuItemViewHolder and works out its lock state, texts, backgrounds and
 * language-dependent sizes. Row clicks go through onItemClick, which debounces them and routes the
 * item to the selection listener found in the activity; slider clicks become local broadcasts
 * instead. The flags unhandledVisibility, animate and animateLock hold requests made before the
 * views exist until onCreateView, onResume or setUserVisibleHint can act on them.
 */
package net.bravara.android.ralneria.words.fragment.mainmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.List;

import net.bravara.android.ralneria.words.RalneriaFirstWordsApp;
import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.activity.main.MainActivity;
import net.bravara.android.ralneria.words.fragment.BuyAnimalShopPopupFragment;
import net.bravara.android.ralneria.words.util.LanguageManager;
import net.bravara.android.ralneria.words.util.LevelManager;
import net.bravara.android.ralneria.words.util.PurchasesManager;
import net.bravara.android.ralneria.words.view.MenuBorderedTextView;
import net.bravara.android.ralneria.words.view.SliderButton;

/**
 * This class holds the list/column which represents a category in the main menu
 * It also contains the current slide
 */
public class MenuListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Keys of the fragment arguments Bundle: HEADER_DRAWABLE holds a drawable resource id,
     * LEFT_BUTTON and RIGHT_BUTTON hold Serializable Slider values, and MENU_ITEMS holds a
     * parcelable ArrayList of MenuItem.
     */
    public final static String BACKGROUND_DRAWABLE = "backgroundDrawable";
    /**
     * Not read from the arguments: this is the Intent extra key under which BroadcastSlider sends
     * the Slider to switch to.
     */
    public static final String CHANGE_TO = "changeToSlider";
    public static final String HEADER_DRAWABLE = "animalHeaderDrawable";
    public static final String LEFT_BUTTON = "leftSlider";
    public static final String RIGHT_BUTTON = "rightSlider";
    public static final String MENU_ITEMS = "menuItems";

    //This is the listener through which this class communicates.
    private OnMenuItemSelectionListener mCallback;
    /**
     * The ListView with id android.R.id.list; it is set in onCreateView and nulled in
     * onDestroyView, so the methods that use it expect the view to exist.
     */
    private ListView view;
    /**
     * Created in onAttach and again in reloadResources, then cleared and nulled in onDetach.
     */
    private MenuListAdapter adapter;
    private ImageView animalHeader;
    /**
     * Holds the two chain views. animateFirstTime treats a null or empty list as a sign that
     * onCreateView has not run yet.
     */
    private List<View> decorationsToHide;
    /**
     * Images that highlightItem tints with dimColor in addition to the rows; onCreateView puts
     * only the header in it.
     */
    private List<ImageView> viewsToFilter;
    private int dimColor;
    private SliderButton leftImage;
    private SliderButton rightImage;
    private MenuSliderFragment.Slider leftSlider;
    private MenuSliderFragment.Slider rightSlider;
    /**
     * Tri-state: null means nothing is pending, while TRUE or FALSE records a setUserVisibleHint
     * call that arrived when animalHeader was still null, to be applied in onCreateView and
     * onResume.
     */
    private Boolean unhandledVisibility;
    private ArrayList<MenuItem> items;
    /**
     * Stays -1 until LevelManager is read. With -1, (currentLevel - 1) % 3 is -2 in Java, so the
     * forced locked display in getView stays off.
     */
    private int currentLevel = -1;
    /**
     * Set when animateFirstTime is called before the views exist; onResume replays the call once
     * the fragment is visible.
     */
    private boolean animate = false;

    /**
     * Action of the local broadcast sent by the slider buttons; receivers filter on this string.
     */
    public static final String CLICK_ACTION = "net.bravara.android.ralneria.words.fragment.mainmenu.MenuListFragment.CLICK";
    /**
     * animateLock marks a requested lock animation that has not started yet. animateLockStarted
     * becomes false on request and true when the animation's onAnimationStart fires, and that
     * stops the 500 ms retries.
     */
    private boolean animateLock = false, animateLockStarted = true;
    /**
     * elapsedRealtime in ms of the last accepted row click. Starting at 0 lets the first click
     * through once uptime exceeds 700 ms.
     */
    private long lastClickTime = 0;


    /**
     * Runs before onCreateView, so the adapter and the listener are ready before the list is
     * built.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // Drops any pending header visibility left from an earlier attachment.
        unhandledVisibility = null;
        // The adapter is created here and stays empty until onActivityCreated calls generateItems.
        adapter = new MenuListAdapter(activity);
        // The listener is looked up by the tag "Item List" and cast. It is null when no fragment
        // has that tag, which onStart checks before calling it.
        this.mCallback = (OnMenuItemSelectionListener) getActivity().getSupportFragmentManager().findFragmentByTag("Item List");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Overlay colour used by highlightItem to tint the locks, the header and, through the
        // slider buttons' dim, the sliders.
        dimColor = getResources().getColor(R.color.popup_window_overlay);

        final RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.menu_list, container, false);

        viewsToFilter = new ArrayList<>();
        view = (ListView) layout.findViewById(android.R.id.list);
        // Draws the list above its RelativeLayout siblings, such as the header and the chains.
        view.bringToFront();

        view.setAdapter(adapter);

        animalHeader = (ImageView) layout.findViewById(R.id.animal_header);
        // The header drawable is optional; without it the layout's own image stays.
        if (getArguments() != null && getArguments().containsKey(HEADER_DRAWABLE)) {
            animalHeader.setImageResource(getArguments().getInt(HEADER_DRAWABLE));
        }
        viewsToFilter.add(animalHeader);
        // A pending TRUE makes the header visible; otherwise it starts invisible. The pending
        // value is kept here and cleared in onResume.
        if (unhandledVisibility != null && unhandledVisibility) {
            animalHeader.setVisibility(View.VISIBLE);
        } else {
            animalHeader.setVisibility(View.INVISIBLE);
        }

        leftImage = (SliderButton) layout.findViewById(R.id.left_button);
        rightImage = (SliderButton) layout.findViewById(R.id.right_button);

        // Both sliders must be present for the buttons to be wired; if either is missing they are
        // only hidden.
        leftSlider = (MenuSliderFragment.Slider) getArguments().getSerializable(LEFT_BUTTON);
        rightSlider = (MenuSliderFragment.Slider) getArguments().getSerializable(RIGHT_BUTTON);
        if (leftSlider != null && rightSlider != null) {
            leftImage.setOnClickListener(new BroadcastSlider(false));
            rightImage.setOnClickListener(new BroadcastSlider(true));

            leftImage.changeSlide(leftSlider);
            rightImage.changeSlide(rightSlider);

            // The offset comes from the intrinsic height h of list_position_item as ceil(h *
            // -1.09), a negative number. For h = 100 this gives -109, and for h = 50, ceil(-54.5)
            // = -54. The list's bottom padding gets the positive value.
            Drawable drawable = ((ImageView) layout.findViewById(R.id.list_position_item)).getDrawable();
            int offset = (int) Math.ceil(drawable.getIntrinsicHeight() * -1.09);
            view.setPadding(0, 0, 0, offset * -1);

            int verticalOffset;

            // Both buttons' top margins are moved by the same negative offset, so with h = 100
            // each moves up by 109 px. The params are set back so the new margins take effect at
            // the next layout.
            RelativeLayout.LayoutParams paramsLeft = (RelativeLayout.LayoutParams) leftImage.getLayoutParams();
            verticalOffset = paramsLeft.topMargin + offset;
            paramsLeft.setMargins(paramsLeft.leftMargin, verticalOffset, paramsLeft.rightMargin, paramsLeft.bottomMargin);
            leftImage.setLayoutParams(paramsLeft);
            RelativeLayout.LayoutParams paramsRight = (RelativeLayout.LayoutParams) rightImage.getLayoutParams();
            verticalOffset = paramsRight.topMargin + offset;
            paramsRight.setMargins(paramsRight.leftMargin, verticalOffset, paramsRight.rightMargin, paramsRight.bottomMargin);
            rightImage.setLayoutParams(paramsRight);
            // The buttons start invisible in both branches; this branch has already given them
            // listeners and slides.
            leftImage.setVisibility(View.INVISIBLE);
            rightImage.setVisibility(View.INVISIBLE);
        } else {
            leftImage.setVisibility(View.INVISIBLE);
            rightImage.setVisibility(View.INVISIBLE);
        }

        // Built last, so a non-empty list tells animateFirstTime that all views of onCreateView
        // are in place.
        decorationsToHide = new ArrayList<>();
        decorationsToHide.add(layout.findViewById(R.id.list_chains_left));
        decorationsToHide.add(layout.findViewById(R.id.list_chains_right));

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The items are read here rather than in onAttach; generateItems then copies them into the
        // adapter created there.
        items = getArguments().getParcelableArrayList(MENU_ITEMS);
        generateItems();
        currentLevel = LevelManager.getInstance(getActivity()).getCurrentLevel();
    }

    /**
     * Rebuilds the adapter contents: it clears first, then adds each item in order. A null items
     * list leaves the menu empty instead of failing, and the final notify makes the list rebind
     * its rows.
     */
    public void generateItems() {
        adapter.clear();
        if (items != null) {
            for (MenuItem item : items) {
                adapter.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The level is refreshed on every start, so getView's lock decisions use progress made
        // while the fragment was stopped.
        currentLevel = LevelManager.getInstance(getActivity()).getCurrentLevel();
        if (mCallback != null) {
            mCallback.onAnimationEnd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending visibility request is applied once and then cleared, so a later resume does
        // not override newer changes made directly by setUserVisibleHint.
        if (unhandledVisibility != null && animalHeader != null) {
            if (!unhandledVisibility) {
                animalHeader.setVisibility(View.INVISIBLE);
            } else {
                animalHeader.setVisibility(View.VISIBLE);
            }
            unhandledVisibility = null;
        }
        // Replays an animateFirstTime call that was deferred because the views did not exist yet,
        // but only while the fragment is visible.
        if (isVisible() && animate) {
            animateFirstTime();
        }

        // Replays a lock animation requested with animateLock that has not started yet.
        if (animateLock) {
            animateLockIfNecesary();
        }
    }

    /**
     * Only records the request; the animation itself runs from onResume or
     * setUserVisibleHint(true), when the rows can be drawn.
     */
    public void animateLock() {
        Log.i("LockAnimation", "animateLock. level: " + currentLevel);
        animateLockStarted = false;
        animateLock = true;
    }

    /**
     * Plays the unlock effect on rows 1 and 2. For each row it shows the border, the lock (given
     * the border drawable) and the stars, and plays one fade on all three. When that fade starts,
     * the row background crossfades to its unlocked picture. Nothing happens while the list or the
     * adapter is null.
     */
    private void animateLockIfNecesary() {
        Log.i("LockAnimation", "Trying animation...");
        if (view != null && adapter != null) {
            // Only positions 1 and 2 are animated. Position 2 gets the memotest picture in
            // animateLockBackground, and position 1 gets the trivia one.
            for (int i = 1; i <= 2; i++) {
                // getLevelTag rebinds row i through adapter.getView and returns its holder, so
                // these views belong to the row currently shown at child index i.
                final ImageView border = getLevelTag(i).border;
                border.setVisibility(View.VISIBLE);
                final ImageView lock = getLevelTag(i).lock;
                lock.setImageResource(R.drawable.menu_item_border_left);
                lock.setVisibility(View.VISIBLE);
                final ImageView stars = getLevelTag(i).starsRight;
                stars.setVisibility(View.VISIBLE);

                final ImageView background = getLevelTag(i).itemBackground;
                final ImageView backgroundAnimate = getLevelTag(i).itemBackgroundAnimation;
                final int positionFinal = i;

                // The same Animation object is started on border, lock and stars, so its single
                // listener both starts the background swap and hides all three views at the end.
                final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_out_border);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation anim) {
                        Log.i("LockAnimation", "Real start anim.");
                        // Marks the request as done so the delayed check and later onResume or
                        // setUserVisibleHint calls do not start it again.
                        animateLockStarted = true;
                        animateLock = false;
                        animateLockBackground(positionFinal == 2, background, backgroundAnimate);
                    }

                    @Override
                    public void onAnimationRepeat(Animation anim) {

                    }

                    @Override
                    public void onAnimationEnd(Animation anim) {
                        // At the end each of the three views is hidden, and its animation and
                        // listener are detached so the finished animation is not kept on the view.
                        border.setVisibility(View.INVISIBLE);
                        if (border.getAnimation() != null) {
                            border.getAnimation().setAnimationListener(null);
                            border.setAnimation(null);
                        }

                        lock.setVisibility(View.INVISIBLE);
                        if (lock.getAnimation() != null) {
                            lock.getAnimation().setAnimationListener(null);
                            lock.setAnimation(null);
                        }

                        stars.setVisibility(View.INVISIBLE);
                        if (stars.getAnimation() != null) {
                            stars.getAnimation().setAnimationListener(null);
                            stars.setAnimation(null);
                        }
                    }
                });

                Log.i("LockAnimation", "Start anim");
                border.startAnimation(anim);
                lock.startAnimation(anim);
                stars.startAnimation(anim);

                // A view animation starts only when its view is drawn. If onAnimationStart has not
                // fired after 500 ms, the whole method runs again. One check is posted on each
                // pass of the loop, so every attempt schedules two checks.
                view.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("LockAnimation", "Checking anim " + animateLockStarted);
                        if (!animateLockStarted) {
                            animateLockIfNecesary();
                        }
                    }
                }, 500);
            }
        } else {
            Log.i("LockAnimation", "Views are null!!. view: " + (view == null) + " adapter: " + (adapter == null));
        }
    }

    /**
     * Builds a crossfade. The overlay image is set to the unlocked picture and fades in over 300
     * ms. Then the base background takes the same picture, and the overlay fades out over 300 ms
     * and becomes GONE, leaving the base image showing.
     */
    private void animateLockBackground(final boolean isMemotest, final ImageView background, final ImageView backgroundToAnimate) {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        anim.setDuration(300);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
                Log.i("LockAnimation", "Animating background ");
            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }

            @Override
            public void onAnimationEnd(Animation anim) {
                if (isMemotest) {
                    background.setImageResource(R.drawable.menu_memotest);
                } else {
                    background.setImageResource(R.drawable.menu_trivia);
                }

                Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
                fadeOut.setDuration(300);
                fadeOut.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation anim) {
                        backgroundToAnimate.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                backgroundToAnimate.startAnimation(fadeOut);
            }
        });

        // The picture is set before the fade starts so the fade-in shows the unlocked image; the
        // overlay is made visible right after starting.
        if (isMemotest) {
            backgroundToAnimate.setImageResource(R.drawable.menu_memotest);
        } else {
            backgroundToAnimate.setImageResource(R.drawable.menu_trivia);
        }
        backgroundToAnimate.startAnimation(anim);
        backgroundToAnimate.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (animalHeader != null) {
            if (!isVisibleToUser) {
                animalHeader.setVisibility(View.INVISIBLE);
            } else {
                animalHeader.setVisibility(View.VISIBLE);
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("LockAnimation", "Start animation? :" + animateLock);
                            if (animateLock) {
                                animateLockIfNecesary();
                            }
                        }
                    });
                }
            }
        } else {
            unhandledVisibility = isVisibleToUser;
        }
    }

    /**
     * Shows the header. With exactly two rows in the list, it also gives the header a bottom
     * margin of header_margin_all.
     */
    public void animateHeader() {
        animalHeader.setVisibility(View.VISIBLE);
        if (view.getCount() == 2) {
            RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) animalHeader.getLayoutParams();
            headerParams.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.header_margin_all)); // in case there are fewer elements
        }
    }

    public void animateFirstTime() {
        // A null or empty list means the views are not built yet, so the request is stored in
        // animate for onResume to replay; otherwise any stored request is cleared before running.
        if (decorationsToHide == null || decorationsToHide.isEmpty()) {
            animate = true;
            return;
        } else {
            animate = false;
        }
        hideDecorations();
        animateHeader();

        // The layout animation runs on the list's next layout pass. When it ends, the hidden
        // chains fade back in.
        view.setLayoutAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateDecorations();
            }
        });
        view.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.list_layout_controller));
    }

    /**
     * Fades each decoration in and marks it VISIBLE only when its fade ends.
     */
    private void animateDecorations() {
        for (final View toShow : decorationsToHide) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(final Animation animation) {

                }

                @Override
                public void onAnimationRepeat(final Animation animation) {

                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    toShow.setVisibility(View.VISIBLE);
                }
            });
            toShow.startAnimation(anim);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the chains' space, so the layout does not shift when they
     * come back.
     */
    private void hideDecorations() {
        for (final View view : decorationsToHide) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        animalHeader = null;

        if (leftImage != null) {
            leftImage.setOnClickListener(null);
            leftImage = null;
        }
        if (rightImage != null) {
            rightImage.setOnClickListener(null);
            rightImage = null;
        }
        leftSlider = null;
        rightSlider = null;

        if (view != null) {
            // The layout animation's listener is detached before the controller is dropped, so
            // animateDecorations cannot run against cleared fields.
            if (view.getLayoutAnimation() != null) {
                if (view.getLayoutAnimation().getAnimation() != null) {
                    view.getLayoutAnimation().getAnimation().setAnimationListener(null);
                }
                view.setLayoutAnimation(null);
            }

            view.setAdapter(null);
            view.setOnItemClickListener(null);
            view = null;
        }

        if (viewsToFilter != null) {
            viewsToFilter.clear();
            viewsToFilter = null;
        }

        if (decorationsToHide != null) {
            for (View hidden : decorationsToHide) {
                if (hidden.getAnimation() != null) {
                    hidden.getAnimation().setAnimationListener(null);
                    hidden.setAnimation(null);
                }
            }
            decorationsToHide.clear();
            decorationsToHide = null;
        }

        // Removes the fragment's root from its parent if it is still attached.
        if (getView() != null && getView().getParent() != null) {
            ((ViewGroup) getView().getParent()).removeView(getView());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (items != null) {
            items.clear();
            items = null;
        }
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }
        mCallback = null;
        unhandledVisibility = null;
    }

    /**
     * Click listener for one slider button; isRight selects which Slider the broadcast names.
     */
    private class BroadcastSlider implements View.OnClickListener {
        private boolean isRight;

        public BroadcastSlider(boolean isRight) {
            this.isRight = isRight;
        }

        @Override
        public void onClick(View v) {
            // The Intent has no target component. It carries only CLICK_ACTION and the Slider,
            // under CHANGE_TO, for local receivers.
            Intent i = new Intent();
            i.setAction(CLICK_ACTION);
            if (isRight) {
                i.putExtra(CHANGE_TO, rightSlider);
                // A right click also opens the shop popup when isPackAllAvailable is true; the
                // broadcast is still sent afterwards.
                if (PurchasesManager.getInstance(getActivity()).isPackAllAvailable()) {
                    BuyAnimalShopPopupFragment buyAnimalShopFragment = new BuyAnimalShopPopupFragment();
                    Bundle args = new Bundle();
                    args.putBoolean(BuyAnimalShopPopupFragment.SECURE_MODE, false);
                    buyAnimalShopFragment.setArguments(args);
                    ((MainActivity) getActivity()).addPopupFragment(buyAnimalShopFragment);
                }
            } else {
                i.putExtra(CHANGE_TO, leftSlider);
            }
            // LocalBroadcastManager delivers only to receivers registered in this app's process.
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
        }
    }

    /**
     * Parent and row view are not used, which lets MenuItemClick call this with nulls. Positions
     * outside the adapter are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.i("onItemClick", "Position: " + position);
        if (position < 0 || position >= adapter.getCount()) {
            return;
        }

        // Debounce: a click less than 700 ms after the last accepted one is dropped, and the time
        // is not updated. Example: clicks at 10000 and 10500 ms give the second a gap of 500, so
        // it is dropped; a third at 10800 has a gap of 800 and passes.
        if (SystemClock.elapsedRealtime() - lastClickTime < 700) {
            Log.i("onItemClick", "Click avoided on position " + position);
            return;
        }
        Log.i("onItemClick", "Click consumed on position " + position);
        lastClickTime = SystemClock.elapsedRealtime();

        // Locked items go either to the premium handler with tracking or to the plain locked
        // handler. Unlocked items are routed by type: trivia to onZooItemSelected, memotest to
        // onMemotestItemSelected, everything else to onMuseumItemSelected.
        MenuItem item = adapter.getItem(position);
        if (item.isLocked(getActivity())) {
            if (item.isPremium) {
                mCallback.onPremiumLockedItemSelected(item);
                trackEventBlocked(item, true);
            } else {
                trackEventBlocked(item, false);
                mCallback.onLockedItemSelected();
            }
        } else {
            if (item.isTrivia) {
                mCallback.onZooItemSelected(item);
            } else if (item.isMemotest) {
                mCallback.onMemotestItemSelected(item);
            } else {
                mCallback.onMuseumItemSelected(item);
            }
        }
    }

    /**
     * Sends one analytics event with category "Menu", action "Level-" plus the prefix, label type
     * plus "-" plus levelName, and value 0. For a premium trivia item named "level_park", the
     * action is "Level-Premium" and the label "Trivia-level_park".
     */
    private void trackEventBlocked(MenuItem item, boolean premium) {
        String prefix = "Bloqueado";
        if (premium) {
            prefix = "Premium";
        }

        String action = "Museo";
        if (item.isTrivia) {
            action = "Trivia";
        } else if (item.isMemotest) {
            action = "Memotest";
        }

        RalneriaFirstWordsApp app = (RalneriaFirstWordsApp) getActivity().getApplication();
        app.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory("Menu")
                .setAction("Level-" + prefix)
                .setLabel(action + "-" + item.levelName)
                .setValue(0)
                .build());
    }

    /**
     * ArrayAdapter built with resource 0; getView is fully overridden, so rows come from
     * menu_list_item instead.
     */
    class MenuListAdapter extends ArrayAdapter<MenuItem> {
        LayoutInflater inflater;

        public MenuListAdapter(final Context context) {
            super(context, 0);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View rowView, final ViewGroup parent) {
            MenuItemViewHolder viewHolder;

            // A new row is inflated when there is no row to reuse or its tag is not a
            // MenuItemViewHolder. The holder caches the child views, so later binds skip
            // findViewById.
            if (rowView == null || !(rowView.getTag() instanceof MenuItemViewHolder)) {
                rowView = inflater
                        .inflate(R.layout.menu_list_item, parent, false);
                viewHolder = new MenuItemViewHolder();
                viewHolder.button = (ViewGroup) rowView.findViewById(R.id.itemButton);
                viewHolder.itemBackground = (ImageView) viewHolder.button
                        .findViewById(R.id.itemBackground);
                viewHolder.itemBackgroundAnimation = (ImageView) viewHolder.button
                        .findViewById(R.id.itemBackgroundForAnimation);
                viewHolder.itemName = (MenuBorderedTextView) viewHolder.button
                        .findViewById(R.id.itemName);
                viewHolder.itemNameTrivia = (MenuBorderedTextView) viewHolder.button
                        .findViewById(R.id.itemNameTrivia);
                viewHolder.itemNameTriviaSuper = (TextView) viewHolder.button
                        .findViewById(R.id.itemNameTriviaSuper);
                viewHolder.dim = rowView.findViewById(R.id.dim);
                // The dim overlay starts hidden; highlightItem shows it on the rows that are not
                // selected.
                viewHolder.dim.setVisibility(View.GONE);
                viewHolder.lock = (ImageView) rowView.findViewById(R.id.itemLock);
                viewHolder.border = (ImageView) rowView.findViewById(R.id.itemBackgroundBorder);
                viewHolder.starsRight = (ImageView) rowView.findViewById(R.id.itemBorderStarsRight);
                viewHolder.itemSpace = rowView.getPaddingTop();
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (MenuItemViewHolder) rowView.getTag();
            }

            // Positions past the end get the row back unbound rather than failing in getItem.
            if (position >= getCount()) {
                return rowView;
            }

            final MenuItem entry = getItem(position);
            // Styles are applied on every call, before the rebind check. Only a plain item named
            // "level_professions" gets the smaller name size.
            viewHolder.setLanguageStyles(getContext(), entry.levelName.equals("level_professions") && !entry.isMemotest && !entry.isTrivia);

            boolean itemLocked = entry.isLocked(getContext());
            boolean isSpecial = false;

            // Position of the current level within a group of three. Examples: level 5 gives 4 % 3
            // = 1, level 1 gives 0, and level 0 gives -1, which leaves the forced lock off.
            int levelInGroup = (currentLevel - 1) % 3;
            final LinearLayout.LayoutParams lockParams = (LinearLayout.LayoutParams) viewHolder.lock.getLayoutParams();

            viewHolder.itemBackground.setScaleType(ImageView.ScaleType.CENTER);

            lockParams.setMargins(lockParams.leftMargin, lockParams.topMargin, getResources().getDimensionPixelSize(R.dimen.menu_item_lock_margin), lockParams.bottomMargin);

            if (entry.levelName.equals("level_professions|level_body|level_city|level_food|level_house|level_kitchen|level_colors|level_animals|level_park|level_numbers")) {
                isSpecial = true;
            }

            // The lock state to display: the real lock, or a forced lock while a lock animation is
            // pending and levelInGroup is at least 0. Rows then look locked until
            // animateLockBackground shows the unlocked picture.
            boolean isLocked = entry.isLocked(getContext()) || (animateLock && levelInGroup >= 0);
            // The row is rebound only when the holder has no item yet, shows another level, or the
            // displayed lock differs from the real one. A reused row that already shows the same
            // level with matching states keeps its old binding unchanged.
            if (viewHolder.item == null || !entry.levelName.equals(viewHolder.item.levelName) || itemLocked != isLocked) {
                viewHolder.item = entry;

                // A new listener is made on each rebind so the click carries this row's current
                // position.
                viewHolder.button.setOnClickListener(new MenuItemClick(position));

                viewHolder.itemBackground.setImageResource(entry.buttonDrawable);

                LanguageManager languageManager = LanguageManager.getInstance(getActivity());
                final RelativeLayout.LayoutParams triviaParams = (RelativeLayout.LayoutParams) viewHolder.itemNameTrivia.getLayoutParams();

                //Since we use the other type, we hide the one which will be not used
                viewHolder.itemName.setVisibility(View.GONE);
                // The trivia label is the default; only plain items in the non-special branch
                // switch back to itemName.
                viewHolder.itemNameTrivia.setVisibility(View.VISIBLE);

                int sizeRes;
                // Non-special rows put the single label centred vertically. Its left margin comes
                // from a dimen, and ar_SA also gets a right margin.
                if (!isSpecial) {
                    triviaParams.topMargin = 0;
                    triviaParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.menu_item_trivia_margin_bottom);
                    if (languageManager.getCurrentLanguage().equals("ar_SA")) {
                        triviaParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.menu_item_trivia_margin_top);
                    } else {
                        triviaParams.rightMargin = 0;
                    }
                    triviaParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    //Remove super texts
                    viewHolder.itemNameTriviaSuper.setVisibility(View.GONE);

                    if (entry.isTrivia) {
                        viewHolder.itemNameTrivia.setText(languageManager
                                .getLocalizedResource(R.string.menu_trivia).toString().toUpperCase());
                    } else if (entry.isMemotest) {
                        viewHolder.itemNameTrivia.setText(languageManager
                                .getLocalizedResource(R.string.menu_memory_game).toString()
                                .toUpperCase());
                    } else {
                        viewHolder.itemName.setText(entry.getItemName(getContext()).toUpperCase());

                        //Since we use the other type, we hide the one which will be not used
                        viewHolder.itemNameTrivia.setVisibility(View.GONE);
                        viewHolder.itemName.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Special rows show a super line next to the label, with equal side margins.
                    // The super line is aligned to the label's right edge for ar_SA and to its
                    // left edge otherwise; addRule with 0 removes the opposite rule.
                    triviaParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.menu_item_trivia_margin_top);
                    triviaParams.rightMargin = triviaParams.leftMargin;
                    triviaParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    RelativeLayout.LayoutParams superParams = (RelativeLayout.LayoutParams) viewHolder.itemNameTriviaSuper
                            .getLayoutParams();
                    if (languageManager.getCurrentLanguage().equals("ar_SA")) {
                        superParams.rightMargin = 0;
                        superParams.leftMargin = triviaParams.leftMargin;
                        superParams
                                .addRule(RelativeLayout.ALIGN_LEFT, 0);
                        superParams.addRule(RelativeLayout.ALIGN_RIGHT,
                                viewHolder.itemNameTrivia.getId());
                    } else {
                        superParams.rightMargin = triviaParams.rightMargin;
                        superParams.leftMargin = 0;
                        superParams.addRule(RelativeLayout.ALIGN_LEFT,
                                viewHolder.itemNameTrivia.getId());
                        superParams
                                .addRule(RelativeLayout.ALIGN_RIGHT, 0);
                    }
                    viewHolder.itemNameTriviaSuper.setVisibility(View.VISIBLE);
                    viewHolder.itemNameTriviaSuper
                            .setText(languageManager.getLocalizedResource(R.string.menu_includes_all_unlocked_levels).toString()
                                    .toUpperCase());
                    // The super line uses the big size by default, the super size for tr_TR and
                    // super_hd for ru_RU.
                    sizeRes = R.dimen.menu_item_name_trivia_big;
                    switch (languageManager.getCurrentLanguage()) {
                        case "tr_TR":
                            sizeRes = R.dimen.menu_item_name_trivia_super;
                            break;
                        case "ru_RU":
                            sizeRes = R.dimen.menu_item_name_trivia_super_hd;
                            break;
                    }
                    viewHolder.itemNameTriviaSuper.setTextSize(getResources().getDimension(sizeRes));

                    if (entry.isTrivia) {
                        viewHolder.itemNameTrivia.setText(languageManager
                                        .getLocalizedResource(R.string.menu_super)
                                        .toString().toUpperCase()
                                        + " "
                                        + languageManager
                                        .getLocalizedResource(R.string.menu_trivia)
                                        .toString().toUpperCase());
                    } else {
                        viewHolder.itemNameTrivia.setText(languageManager
                                        .getLocalizedResource(R.string.menu_super)
                                        .toString().toUpperCase()
                                        + " "
                                        + languageManager
                                        .getLocalizedResource(
                                                R.string.menu_memory_game).toString()
                                        .toUpperCase());
                    }

                    // Centres the label and super line together inside the background. Example: a
                    // background of 120 px, a label of 40 and a super line of 30 give a top margin
                    // of (120 - 70) / 2 = 25. Before measurement the pre-draw listener does the
                    // same later.
                    if (viewHolder.itemBackground.getMeasuredHeight() > 0) {
                        triviaParams.topMargin = (viewHolder.itemBackground.getMeasuredHeight() - (viewHolder.itemNameTrivia
                                .getMeasuredHeight() + viewHolder.itemNameTriviaSuper
                                .getMeasuredHeight())) / 2;
                        viewHolder.itemNameTrivia.setLayoutParams(triviaParams);
                    } else {
                        viewHolder.itemBackground
                                .getViewTreeObserver()
                                .addOnPreDrawListener(
                                        new CenterSuperSlideText(viewHolder));
                    }
                }

                // Label size for special rows. The listed languages either keep the big size or
                // get their own dimen, while any language not listed falls back to
                // menu_item_name_trivia.
                if (isSpecial) {
                    sizeRes = R.dimen.menu_item_name_trivia_big;
                    switch (languageManager.getCurrentLanguage()) {
                        case "fr_FR":
                        case "ml_MY":
                        case "it_IT":
                        case "pt_BR":
                        case "tr_TR":
                            sizeRes = R.dimen.menu_super_trivia_vi;
                            break;
                        case "vi_VN":
                        case "ru_RU":
                            sizeRes = R.dimen.menu_super_memotest_ru;
                            break;
                        case "id_ID":
                            sizeRes = R.dimen.menu_item_name_trivia_ru;
                            break;
                        case "es_MX":
                        case "es_ES":
                        case "en_GB":
                        case "en_US":
                        case "de_DE":
                        case "fil_PH":
                        case "hi_IN":
                        case "ja_JP":
                        case "zh_CN":
                            break;
                        default:
                            sizeRes = R.dimen.menu_item_name_trivia;
                    }
                } else {
                    // Label size for non-special rows. In the second language group, memotest
                    // items get the small size and the other items the normal one; tr_TR has its
                    // own dimen.
                    switch (languageManager.getCurrentLanguage()) {
                        case "en_GB":
                        case "en_US":
                        case "de_DE":
                        case "es_MX":
                        case "es_ES":
                        case "hi_IN":
                        case "ja_JP":
                        case "zh_CN":
                            sizeRes = R.dimen.menu_item_name_trivia;
                            break;
                        case "tr_TR":
                            sizeRes = R.dimen.menu_item_name_trivia_super_tr;
                            break;
                        case "fil_PH":
                        case "ml_MY":
                        case "vi_VN":
                        case "fr_FR":
                        case "it_IT":
                        case "ru_RU":
                        case "id_ID":
                        case "pt_BR":
                            sizeRes = entry.isMemotest ? R.dimen.menu_item_name_trivia_small : R.dimen.menu_item_name_trivia;
                            break;
                        default:
                            sizeRes = R.dimen.menu_item_name_trivia;
                            break;
                    }
                }
                viewHolder.itemNameTrivia.setTextSize(getResources().getDimensionPixelSize(sizeRes));


                // Locked rows show the orange lock only for premium items. Memotest and trivia
                // rows get their locked backgrounds, while other items keep buttonDrawable.
                if (isLocked) {
                    if (entry.isPremium) {
                        viewHolder.lock.setImageResource(R.drawable.mainmenu_lock_orange);
                        viewHolder.lock.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.lock.setVisibility(View.INVISIBLE);
                    }

                    if (entry.isMemotest) {
                        viewHolder.itemBackground.setImageResource(R.drawable.menu_memotest_locked);
                    } else if (entry.isTrivia) {
                        viewHolder.itemBackground.setImageResource(R.drawable.menu_trivia_locked);
                    }
                } else {
                    // Unlocked rows hide the animation overlay and the lock. Memotest and trivia
                    // rows get their unlocked pictures unless the name matches the special string.
                    viewHolder.itemBackgroundAnimation.setVisibility(View.GONE);

                    if (!entry.levelName.equals("level_professions|level_body|level_city|level_food|level_house|level_kitchen|level_colors|level_animals|level_park|level_numbers")) {
                        if (entry.isMemotest) {
                            viewHolder.itemBackground.setImageResource(R.drawable.menu_memotest);
                        } else if (entry.isTrivia) {
                            viewHolder.itemBackground.setImageResource(R.drawable.menu_trivia);
                        }
                    }

                    viewHolder.lock.setVisibility(View.INVISIBLE);
                }
            }

            return rowView;
        }
    }

    /**
     * Centres the label and super line once the background has a measured height. Until then it
     * lets the draw go ahead and stays registered. When it centres, it removes itself and returns
     * false, cancelling that frame so the next one uses the new margin.
     */
    private static class CenterSuperSlideText implements
            ViewTreeObserver.OnPreDrawListener {
        private MenuItemViewHolder holder;

        private CenterSuperSlideText(MenuItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onPreDraw() {
            boolean doCenter = holder.itemBackground.getMeasuredHeight() > 0;
            if (doCenter) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.itemNameTrivia
                        .getLayoutParams();
                params.topMargin = (holder.itemBackground.getMeasuredHeight() - (holder.itemNameTrivia
                        .getMeasuredHeight() + holder.itemNameTriviaSuper
                        .getMeasuredHeight())) / 2;
                holder.itemNameTrivia.setLayoutParams(params);
                holder.itemBackground.getViewTreeObserver().removeOnPreDrawListener(
                        this);
            }
            return !doCenter;
        }
    }

    /**
     * Click listener on a row's button that forwards its position to onItemClick, so it gets the
     * same bounds check and debounce.
     */
    private class MenuItemClick implements View.OnClickListener {
        private int position;

        private MenuItemClick(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            onItemClick(null, null, position, 0);
        }
    }

    /**
     * Cached child views of one row, stored as the row's tag. item is the MenuItem last bound,
     * which getView compares to decide on rebinding and highlightItem uses to find the selected
     * position.
     */
    static class MenuItemViewHolder {
        MenuItem item;
        ViewGroup button;
        ImageView itemBackground;
        ImageView itemBackgroundAnimation;
        MenuBorderedTextView itemName;
        MenuBorderedTextView itemNameTrivia;
        TextView itemNameTriviaSuper;

        public View dim;
        ImageView lock;
        ImageView border;
        ImageView starsRight;
        int itemSpace;

        @SuppressWarnings("deprecation")
        private void setLanguageStyles(Context context, boolean smallerName) {
            final int gravity;
            int sizeRes;
            switch (LanguageManager.getInstance(context).getCurrentLanguage()) {
                case "ru_RU":
                case "tr_TR":
                    gravity = Gravity.LEFT;
                    sizeRes = R.dimen.menu_item_name_tr;
                    break;
                case "de_DE":
                    gravity = Gravity.LEFT;
                    sizeRes = R.dimen.menu_item_name_de;
                    break;
                case "fr_FR":
                    gravity = Gravity.LEFT;
                    sizeRes = R.dimen.menu_item_name_fr;
                    break;
                case "id_ID":
                case "ml_MY":
                case "vi_VN":
                    gravity = Gravity.LEFT;
                    sizeRes = R.dimen.menu_item_name_ru;
                    break;
                case "fil_PH":
                    gravity = Gravity.LEFT;
                    sizeRes = R.dimen.menu_item_name_ph;
                    break;
                case "ar_SA":
                    gravity = Gravity.RIGHT;
                    sizeRes = R.dimen.menu_item_name_ru;
                    break;
                default:
                    gravity = Gravity.LEFT;
                    sizeRes = R.dimen.menu_item_name;
                    break;
            }
            // The dimen is read as whole pixels before the optional reduction.
            int dimension = context.getResources().getDimensionPixelSize(sizeRes);
            if (smallerName) {
                // A smaller name uses 80% of the size, with integer division. For example, 40 px
                // becomes 32.
                dimension = dimension * 4 / 5;
            }
            itemName.setTextSize(dimension);
            itemName.setGravity(gravity);
            itemNameTrivia.setGravity(gravity);

            final RelativeLayout.LayoutParams triviaParams = (RelativeLayout.LayoutParams) itemNameTrivia.getLayoutParams();
            // For ar_SA the label aligns to the background's right edge, and otherwise to its left
            // edge. addRule with 0 clears the opposite rule so a row reused after a language
            // change does not keep both.
            if (LanguageManager.getInstance(context).getCurrentLanguage().equals("ar_SA")) {
                triviaParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.itemBackground);
                triviaParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
            } else {
                triviaParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                triviaParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.itemBackground);
            }
            itemNameTrivia.setLayoutParams(triviaParams);
        }
    }

    /**
     * Button of the row at adapter position 0, obtained by rebinding the list's first child
     * through getLevelTag.
     */
    public View getCurrentLevelItem() {
        return getLevelTag(0).button;
    }

    /**
     * Adds the list's offset within its parent to the button parent's offset within the list,
     * giving a point in the list parent's coordinates. Example: list left 20 and row left 5 give x
     * = 25.
     */
    public Point getCurrentLevelPosition() {
        Point p = new Point();
        p.x = view.getLeft() + ((View) getCurrentLevelItem().getParent()).getLeft();
        p.y = view.getTop() + ((View) getCurrentLevelItem().getParent()).getTop();
        return p;
    }

    /**
     * Rebuilds the list with a fresh adapter after a resource change, such as a language switch.
     * Setting a new adapter makes the list rebind every row instead of skipping unchanged ones. It
     * does nothing when the fragment has no activity.
     */
    public void reloadResources() {
        if (getActivity() != null) {
            adapter.notifyDataSetInvalidated();
            currentLevel = LevelManager.getInstance(getActivity()).getCurrentLevel();
            adapter = new MenuListAdapter(getActivity());
            view.setAdapter(adapter);
            generateItems();
            if (leftSlider != null && rightSlider != null) {
                // The slider buttons exist only in the wired case, which also requires both
                // sliders.
                leftImage.reloadResources();
                rightImage.reloadResources();
            }
        }
    }

    /**
     * Refreshes the level and makes getView run again, so lock states read PurchasesManager anew.
     * The rebind check then repaints rows whose lock display changed.
     */
    public void newPurchasedItem() {
        currentLevel = LevelManager.getInstance(getActivity()).getCurrentLevel();
        adapter.notifyDataSetChanged();
    }

    /**
     * This class contains all the subview's information
     */
    public static class MenuItem implements Parcelable {
        /**
         * Plain data, parceled into the arguments. level is passed to isLevelUnlocked,
         * buttonDrawable is the default background, and levelRes and levelResSec are string
         * resource ids, where 0 for levelResSec means no second part.
         */
        public String levelName;
        public int level;
        public boolean isPremium;
        public boolean isTrivia;
        public boolean isMemotest;
        public int buttonDrawable;

        public int levelRes;
        public int levelResSec;

        public MenuItem() {
            super();
            this.isMemotest = false;
            this.levelRes = 0;
            this.levelResSec = 0;
        }

        /**
         * Decides the lock in order. Plain items (not memotest, trivia or premium) are never
         * locked, and neither is the exact special name. Premium items are locked unless their
         * level is enabled. Memotest and trivia items are unlocked by being enabled or by their
         * level being unlocked.
         */
        public boolean isLocked(Context context) {
            if (!isMemotest && !isTrivia && !isPremium) {
                return false;
            }

            if (levelName.equals("level_professions|level_body|level_city|level_food|level_house|level_kitchen|level_colors|level_animals|level_park|level_numbers")) {
                return false;
            }

            if (isPremium) {
                return !PurchasesManager
                        .getInstance(context)
                        .isLevelHabilited(levelName);
            }

            // Example: a trivia item with level 4 that is not enabled stays locked while
            // isLevelUnlocked(4) is false, and opens as soon as it becomes true.
            if (!PurchasesManager
                    .getInstance(context)
                    .isLevelHabilited(levelName)) {
                //not enabled directly, so it depends on the unlocked level
                return !PurchasesManager
                        .getInstance(context)
                        .isLevelUnlocked(level);
            }
            return false;
        }

        /**
         * Joins the localized primary name with the connector string and the secondary name when
         * levelResSec is positive, as "first connector second"; otherwise it returns only the
         * first.
         */
        public String getItemName(Context context) {
            String name = LanguageManager.getInstance(context).getLocalizedResource(levelRes).toString();
            if (levelResSec > 0) {
                String secondName = LanguageManager.getInstance(context).getLocalizedResource(levelResSec)
                        .toString();
                name += " "
                        + LanguageManager.getInstance(context).getLocalizedResource(R.string.menu_connector).toString()
                        + " " + secondName;
            }
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The field order here must match createFromParcel exactly; booleans are written as 1 or 0
         * ints.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(levelName);
            dest.writeInt(level);
            dest.writeInt(isPremium ? 1 : 0);
            dest.writeInt(isTrivia ? 1 : 0);
            dest.writeInt(isMemotest ? 1 : 0);
            dest.writeInt(buttonDrawable);
            dest.writeInt(levelRes);
            dest.writeInt(levelResSec);
        }

        public static final Parcelable.Creator<MenuItem> CREATOR
                = new Parcelable.Creator<MenuItem>() {
            // Reads the fields in the same order they were written; a boolean is true only for the
            // int 1.
            public MenuItem createFromParcel(Parcel in) {
                MenuItem item = new MenuItem();
                item.levelName = in.readString();
                item.level = in.readInt();
                item.isPremium = in.readInt() == 1;
                item.isTrivia = in.readInt() == 1;
                item.isMemotest = in.readInt() == 1;
                item.buttonDrawable = in.readInt();
                item.levelRes = in.readInt();
                item.levelResSec = in.readInt();
                return item;
            }

            public MenuItem[] newArray(int size) {
                return new MenuItem[size];
            }
        };

    }

    /**
     * Filters a view with a dimming layer
     */
    public void highlightItem(View selected) {
        // selected is a row's button, so its parent is the row whose tag holds the holder. The
        // position comes from getPosition, which matches the bound MenuItem through equals.
        MenuItemViewHolder holder = (MenuItemViewHolder) ((View) selected.getParent()).getTag();
        int selectedPosition = adapter.getPosition(holder.item);

        for (int i = 0; i < view.getChildCount(); i++) {
            holder = (MenuItemViewHolder) view.getChildAt(i).getTag();
            holder.lock.setColorFilter(dimColor);
            // Child i shows adapter position firstVisible + i. Every visible lock is tinted, but
            // only the rows other than the selected one get the dim overlay.
            if (selectedPosition != view.getFirstVisiblePosition() + i) {
                holder.dim.setVisibility(View.VISIBLE);
            }
        }
        for (ImageView view : viewsToFilter) {
            view.setColorFilter(dimColor);
        }

        leftImage.dim();
        rightImage.dim();
    }

    /**
     * Returns the normal behavior of the view
     */
    public void removeHighlight() {
        // Undoes highlightItem on the visible rows, the filtered images and both slider buttons.
        MenuItemViewHolder holder;
        for (int i = 0; i < view.getChildCount(); i++) {
            holder = (MenuItemViewHolder) view.getChildAt(i)
                    .getTag();
            holder.lock.clearColorFilter();
            holder.dim.setVisibility(View.GONE);
        }
        for (ImageView view : viewsToFilter) {
            view.clearColorFilter();
        }

        leftImage.removeDim();
        rightImage.removeDim();
    }

    /**
     * Calls getView with child i as the row to reuse, so that child is rebound and its holder
     * returned. When no child exists at i, a new detached row is inflated instead.
     */
    private MenuItemViewHolder getLevelTag(int i) {
        return (MenuItemViewHolder) adapter.getView(i, view.getChildAt(i), view).getTag();
    }
}
