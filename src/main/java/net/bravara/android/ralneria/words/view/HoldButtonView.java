/*
 * Builds its children in code: an image, and beside it a column holding the label and a progress
 * bar hidden until a press. A press posts a repeating tick on the view; each tick measures the
 * time since the press and widens the bar, and the tick that reaches the hold time resets the
 * button and fires the click listener. Lifting or cancelling removes the pending tick, so no click
 * fires. The bar only fills visibly once setProgressWidth has given it a width.
 */
package net.bravara.android.ralneria.words.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Top menu button that has to be held down: while it is held the hold text shows and a bar
 * fills up; the click fires once the bar is full. Releasing earlier cancels it.
 */
public class HoldButtonView extends RelativeLayout {

    private static final long HOLD_TIME = 2000;

    /**
     * Milliseconds between progress updates, so about 40 updates in a full 2000 ms hold.
     */
    private static final long TICK = 50;

    private ImageView buttonImage;

    private LinearLayout textBlock;

    private CloudyTextView buttonText;

    private FrameLayout progress;

    private View progressFill;

    private String text = "";

    private String holdText = "";

    /**
     * Uptime in ms at ACTION_DOWN; ticks compute elapsed time from it rather than counting
     * themselves, so a late tick does not slow the bar.
     */
    private long holdStart;

    private final Runnable holdTick = new Runnable() {
        @Override
        public void run() {
            long held = SystemClock.uptimeMillis() - holdStart;
            if (held >= HOLD_TIME) {
                // Resetting comes before performClick, so the listener finds the label and bar
                // back in their normal state.
                stopHold();
                performClick();
            } else {
                setProgress(held);
                postDelayed(this, TICK);
            }
        }
    };

    public HoldButtonView(Context context) {
        super(context);
        init(context);
    }

    public HoldButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HoldButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        buttonImage = new ImageView(context);
        buttonImage.setId(View.generateViewId());
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.addRule(ALIGN_PARENT_LEFT);
        imageParams.addRule(CENTER_VERTICAL);
        addView(buttonImage, imageParams);

        textBlock = new LinearLayout(context);
        textBlock.setId(View.generateViewId());
        textBlock.setOrientation(LinearLayout.VERTICAL);
        textBlock.setGravity(Gravity.CENTER_HORIZONTAL);
        textBlock.setPadding(dpToPx(4), 0, dpToPx(4), 0);
        LayoutParams blockParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        blockParams.addRule(RIGHT_OF, buttonImage.getId());
        blockParams.addRule(CENTER_VERTICAL);
        addView(textBlock, blockParams);

        buttonText = new CloudyTextView(context);
        buttonText.setTextColor(Color.WHITE);
        buttonText.setShadowLayer(3f, 1f, 1f, Color.BLACK);
        textBlock.addView(buttonText);

        progress = new FrameLayout(context);
        progress.setBackgroundColor(Color.DKGRAY);
        // gone until held, so the label sits beside the image and the bar takes no room
        progress.setVisibility(GONE);
        // The bar is a fixed 6 dp high; its width starts as WRAP_CONTENT around a fill of width 0,
        // until setProgressWidth sets it.
        textBlock.addView(progress, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, dpToPx(6)));
        progressFill = new View(context);
        progressFill.setBackgroundColor(Color.YELLOW);
        progress.addView(progressFill, new FrameLayout.LayoutParams(0, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The cast truncates: 6 dp at density 1.75 is 10.5, giving 10 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Puts the image on the right and the texts to its left.
     */
    public void mirrorComponent() {
        // addRule(rule, 0) drops a rule. The block's RIGHT_OF must go too, since image right of
        // block and block right of image would be a circular dependency RelativeLayout cannot
        // resolve; the block then sits at the left edge, still vertically centred.
        LayoutParams imageParams = (LayoutParams) buttonImage.getLayoutParams();
        imageParams.addRule(ALIGN_PARENT_LEFT, 0);
        imageParams.addRule(RIGHT_OF, textBlock.getId());
        buttonImage.setLayoutParams(imageParams);
        LayoutParams blockParams = (LayoutParams) textBlock.getLayoutParams();
        blockParams.addRule(RIGHT_OF, 0);
        textBlock.setLayoutParams(blockParams);
    }

    public void setButtonImage(int resource) {
        buttonImage.setImageResource(resource);
    }

    public void setButtonText(String text) {
        this.text = text;
        buttonText.setText(text);
    }

    public void setHoldText(String holdText) {
        this.holdText = holdText;
    }

    public void setProgressWidth(int width) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progress.getLayoutParams();
        params.width = width;
        progress.setLayoutParams(params);
    }

    /**
     * @param textSize size in pixels
     */
    public void setTextSize(int textSize) {
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Bold text, except for the scripts that read better in the regular weight at this size.
     */
    public void setFontLanguage(String language) {
        // Any other code, unknown ones included, gets bold; a null language throws
        // NullPointerException from the string switch.
        switch (language) {
            case "zh_CN":
            case "ja_JP":
            case "hi_IN":
            case "ar_SA":
                buttonText.setTypeface(Typeface.DEFAULT);
                break;
            default:
                buttonText.setTypeface(Typeface.DEFAULT_BOLD);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps the whole gesture coming here. Moves are ignored,
        // so sliding off the button does not end the hold; only lifting or a cancel does.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                holdStart = SystemClock.uptimeMillis();
                buttonText.setText(holdText);
                setProgress(0);
                progress.setVisibility(VISIBLE);
                // The first tick comes one TICK after the press, and each tick reposts itself
                // until stopHold removes it.
                postDelayed(holdTick, TICK);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopHold();
                return true;
        }
        return true;
    }

    private void setProgress(long held) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) progressFill.getLayoutParams();
        // The fill grows linearly with the time held: a 200 px bar held 500 ms gets 200 * 500 /
        // 2000 = 50 px. held is a long, so the product does not overflow an int.
        params.width = (int) (progress.getWidth() * held / HOLD_TIME);
        progressFill.setLayoutParams(params);
    }

    private void stopHold() {
        removeCallbacks(holdTick);
        progress.setVisibility(GONE);
        buttonText.setText(text);
    }

    /**
     * For the owner to call when it is done with the view: it drops any pending tick, so no click
     * fires later, and lets go of the listener.
     */
    public void onDestroy() {
        removeCallbacks(holdTick);
        setOnClickListener(null);
    }
}
