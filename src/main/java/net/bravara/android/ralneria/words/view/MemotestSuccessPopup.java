/*
 * Shows a full-screen overlay for a reached star level, with an animal picture, a localized
 * caption drawn with a vertical colour gradient, and the earned stars revealed one at a time.
 * showStars queues the stars in animationList, lowest first. startNextAnimation takes the next
 * star off the front and animate fades it in while its sound plays. The sound player's finished
 * callback calls startNextAnimation again, which chains the stars, and once the queue is empty the
 * end listener is told. destroy, which also runs on detach, drops the listeners and the queue, so
 * a callback that arrives late does nothing.
 */
package net.bravara.android.ralneria.words.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.util.LanguageManager;
import net.bravara.android.ralneria.words.util.SoundPlayer;

public class MemotestSuccessPopup extends RelativeLayout {

    /**
     * Told once the star queue runs empty; it is null after destroy, in which case reaching the
     * end of the queue notifies nobody.
     */
    private OnAnimationEndListener listener;

    /**
     * Queue of stars still to animate, consumed from the front by startNextAnimation; showStars
     * refills it and destroy empties it.
     */
    private List<StarLevel> animationList;

    public MemotestSuccessPopup(Context context) {
        super(context);
        init(context);
    }

    public MemotestSuccessPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MemotestSuccessPopup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.memotest_success_popup_component, this);

        setBackgroundResource(R.color.popup_window_overlay);
        // Swallow clicks so they don't reach the views behind the overlay.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        animationList = new ArrayList<>();
    }

    /**
     * A sound callback that arrives after this finds an empty queue and a null listener, so
     * nothing more starts or is reported.
     */
    public void destroy() {
        setOnClickListener(null);
        findViewById(R.id.restart).setOnClickListener(null);

        listener = null;
        animationList.clear();
    }

    /**
     * Attaches to the restart button, not the overlay; destroy removes it, so it has to be set
     * again after the popup is detached.
     */
    public void setOnResetListener(OnClickListener resetListener) {
        findViewById(R.id.restart).setOnClickListener(resetListener);
    }

    public void setOnAnimationEndListener(OnAnimationEndListener listener) {
        this.listener = listener;
    }

    /**
     * Hides all three active stars and discards any queued ones first, so a second call never
     * leaves stars from an earlier run showing.
     */
    public void showStars(StarLevel level, boolean showRestartButton) {
        clearStatus(StarLevel.GOLD);
        clearStatus(StarLevel.SILVER);
        clearStatus(StarLevel.BRONCE);
        animationList.clear();

        ((ImageView) findViewById(R.id.animal)).setImageResource(level.animalRes);

        MemotestBorderedTextView text = (MemotestBorderedTextView) findViewById(R.id.text);
        text.setText(LanguageManager.getInstance(getContext()).getLocalizedResource(level.textRes));
        // The gradient runs from y 0 down to one text size; CLAMP holds the end colour past that.
        Shader shader = new LinearGradient(0, 0, 0, text.getTextSize(),
            getResources().getColor(R.color.gradient_text_start),
            getResources().getColor(R.color.gradient_text_end),
            Shader.TileMode.CLAMP);
        text.getTextPaint().setShader(shader);

        List<StarLevel> usedValues = new ArrayList<>();
        // Only BRONCE has a break, so each level also adds every lower one: GOLD gives [GOLD,
        // SILVER, BRONCE], SILVER gives [SILVER, BRONCE] and BRONCE gives [BRONCE].
        switch (level) {
            case GOLD: {
                usedValues.add(StarLevel.GOLD);
            }
            case SILVER: {
                usedValues.add(StarLevel.SILVER);
            }
            case BRONCE: {
                usedValues.add(StarLevel.BRONCE);
                break;
            }
        }
        // Reversed so the lowest star plays first: for GOLD the queue becomes BRONCE, SILVER,
        // GOLD.
        for (int i = usedValues.size() - 1; i >= 0; i--) {
            animationList.add(usedValues.get(i));
        }

        // The restart button is shown only when showRestartButton is true.
        int visibility = showRestartButton ? VISIBLE : GONE;
        // GONE rather than INVISIBLE, so the hidden button takes up no layout space.
        findViewById(R.id.restart).setVisibility(visibility);

        startNextAnimation();
    }

    /**
     * Called by showStars and then from each star's sound-finished callback, which is what moves
     * the sequence on.
     */
    private void startNextAnimation() {
        if (animationList.isEmpty()) {
            if (listener != null) {
                listener.onAnimationEnd();
            }
        } else {
            animate(animationList.remove(0));
        }
    }

    private void animate(final StarLevel level) {
        SoundPlayer soundPlayer = SoundPlayer.getInstance(getContext());
        // The next star waits for this sound and not for the fade, so the sound length sets the
        // pace; the fade below starts at the same moment.
        soundPlayer.playSoundAndNotify(
            SoundPlayer.getFileFromRes(getContext(), level.soundRes),
            new SoundPlayer.SoundPlayerListener() {
                @Override
                public void onAllSoundsFinished() {
                    startNextAnimation();
                }
            });

        ImageView image = (ImageView) findViewById(level.activeViewId);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        // The per-level duration replaces the duration from the fade_in resource.
        animation.setDuration(level.animationDuration);
        image.setVisibility(VISIBLE);
        image.startAnimation(animation);
    }

    /**
     * INVISIBLE rather than GONE keeps the star's space, so the layout does not shift when it
     * reappears.
     */
    private void clearStatus(StarLevel level) {
        ImageView image = (ImageView) findViewById(level.activeViewId);
        image.setVisibility(INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        destroy();
    }

    /**
     * Fired once, after the sound of the last queued star has finished.
     */
    public interface OnAnimationEndListener {

        public abstract void onAnimationEnd();
    }

    public enum StarLevel {

        /**
         * Arguments are the active star view id, the animal drawable, the caption string, the
         * sound raw resource and the fade duration in milliseconds.
         */
        BRONCE(R.id.star_bronce_active, R.drawable.memotest_popup_star_bronce_animal, R.string.memotest_very_good, R.raw.memotest_star_bronze, 670),
        SILVER(R.id.star_silver_active, R.drawable.memotest_popup_star_silver_animal, R.string.memotest_excellent, R.raw.memotest_star_silver, 670),
        GOLD(R.id.star_gold_active, R.drawable.memotest_popup_star_gold_animal, R.string.memotest_incredible, R.raw.memotest_star_gold, 650);

        int activeViewId;

        int textRes;

        int animalRes;

        int soundRes;

        int animationDuration;

        StarLevel(int activeViewId, int animalRes, int textRes, int soundRes, int animationDuration) {
            this.activeViewId = activeViewId;
            this.animalRes = animalRes;
            this.textRes = textRes;
            this.soundRes = soundRes;
            this.animationDuration = animationDuration;
        }
    }
}
