/*
 * Builds a splash overlay on the activity's main menu base layout: it reuses that layout's
 * background image (scaled and rotated on API 11 and up), adds top and bottom decoration images to
 * it, and returns an inflated splash view whose title fades in and out. When the title animation
 * ends, the title is hidden and the host activity, which onAttach requires to implement
 * OnSplashAnimationEndListener, is notified. Meanwhile a Timer cycles the volume icon's image
 * level on its own thread and posts each change to the UI thread. onDestroyView removes the added
 * decorations, blanks the background and cancels the timer.
 */
package net.bravara.android.ralneria.words.fragment.mainmenu;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.util.Timer;
import java.util.TimerTask;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.util.LanguageManager;
import net.bravara.android.ralneria.words.view.BorderedTextView;

/**
 * Splash screen shown over the main menu base layout.
 */
public class SplashScreenFragment extends Fragment {

    /**
     * Taken from the host activity in onAttach, which runs before onCreateView, so it is set when
     * the title animation ends.
     */
    private OnSplashAnimationEndListener mCallback;

    /**
     * This is the activity's layout, not the fragment's own view, so views added to it stay there
     * until onDestroyView removes them.
     */
    private RelativeLayout parent;
    private ImageView decoTop;
    private ImageView decoBottom;
    private ImageView background;

    private Timer timer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the activity to already hold layout_main_menu_base; otherwise parent is null
        // and the next call throws.
        parent = (RelativeLayout) getActivity().findViewById(R.id.layout_main_menu_base);

        background = (ImageView) parent.findViewById(R.id.imageViewMainMenuBackground);
        background.setImageResource(R.drawable.background_general);
        // Scaling and rotation use API 11 calls, so older devices show the background unscaled and
        // still.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            background.setScaleX(2.5f);
            background.setScaleY(2.5f);
            background.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate));
        }
        background.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams decoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        decoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        decoTop = new ImageView(getActivity());
        decoTop.setImageResource(R.drawable.splash_deco_top);
        decoTop.setScaleType(ImageView.ScaleType.FIT_XY);
        parent.addView(decoTop, decoParams);

        decoBottom = new ImageView(getActivity());
        decoBottom.setImageResource(R.drawable.splash_deco_bottom);

        RelativeLayout.LayoutParams decoBottomParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        decoBottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        decoBottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        parent.addView(decoBottom, decoBottomParams);

        // Views added later are drawn on top, so the center layout is raised again above the two
        // new decorations.
        parent.findViewById(R.id.layout_main_menu_center).bringToFront();

        LinearLayout splashScreen = (LinearLayout) inflater.inflate(R.layout.splash_screen, null);
        final BorderedTextView titleText = (BorderedTextView) splashScreen.findViewById(R.id.splash_title);

        titleText.setText(LanguageManager.getInstance(getActivity()).getLocalizedResource(R.string.app_title).toString().toUpperCase());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            titleText.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_fade_in_fade_out_1);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                titleText.setVisibility(View.INVISIBLE);
                // Hides the title so it does not reappear once the fade animation releases it.
                mCallback.onSplashAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        titleText.startAnimation(animation);

        final ImageView soundView = (ImageView) splashScreen.findViewById(R.id.imageViewVolumeUp);
        // Cycles the volume icon through its image levels 0..3.
        TimerTask timerTask = new TimerTask() {

            Integer imageLevel;

            @Override
            public void run() {

                // The level steps null to 0, then 1, 2, 3, and after 3 wraps back to 0, so the
                // icon loops through four levels.
                if (imageLevel == null || imageLevel >= 3) {
                    imageLevel = 0;
                } else if (imageLevel < 3) {
                    imageLevel++;
                }
                // TimerTask runs on the Timer's thread, and views may only be changed on the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        soundView.setImageLevel(imageLevel);
                    }
                });
            }
        };

        // The same value serves as first delay and period, so the first level change comes one
        // tick after start.
        long tickMillis = getResources().getInteger(R.integer.volume_up_animation_velocity);
        timer = new Timer();
        timer.scheduleAtFixedRate(timerTask, tickMillis, tickMillis);

        return splashScreen;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallback = (OnSplashAnimationEndListener) activity;
        } catch (ClassCastException e) {
            // Fails at attach time with a readable message instead of a later failure when the
            // callback is used.
            throw new ClassCastException(activity.toString() + " must implement OnSplashAnimationEndListener");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references after removal keeps the activity's layout free of splash
        // decorations.
        if (parent != null) {
            parent.removeView(decoTop);
            parent.removeView(decoBottom);
            decoTop = null;
            decoBottom = null;
            parent = null;
        }

        if (background != null) {
            background.setAnimation(null);
            background.setImageBitmap(null);
            // The background view belongs to the menu layout, so it is reset to black rather than
            // removed.
            background.setImageResource(android.R.color.black);
            background = null;
        }
        // Without cancel the timer thread would keep posting level changes after the view is gone.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    public interface OnSplashAnimationEndListener {

        void onSplashAnimationEnd();

    }
}
