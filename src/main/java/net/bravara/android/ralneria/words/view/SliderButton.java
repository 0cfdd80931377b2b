/*
 * Builds an image with a centred label that is added second, so it lies on top of the image.
 * changeSlide sets both from a slide, and reloadResources sets the label again from the slide's
 * name resource through LanguageManager, upper-cased. dim and removeDim add and clear a tint on
 * the image only.
 */
package net.bravara.android.ralneria.words.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.fragment.mainmenu.MenuSliderFragment;
import net.bravara.android.ralneria.words.util.LanguageManager;

/**
 * Button of a menu page that leads to another slide: the slide's image with its name on top.
 */
public class SliderButton extends RelativeLayout {

    private ImageView image;

    private CloudyTextView text;

    /**
     * Null until changeSlide is called; until then reloadResources does nothing.
     */
    private MenuSliderFragment.Slider slider;

    public SliderButton(Context context) {
        super(context);
        init(context);
    }

    public SliderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SliderButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        text = new CloudyTextView(context);
        text.setGravity(Gravity.CENTER);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_IN_PARENT);
        addView(text, textParams);
    }

    public void changeSlide(MenuSliderFragment.Slider slider) {
        this.slider = slider;
        image.setImageResource(slider.getDrawable());
        reloadResources();
    }

    /**
     * Sets the slide's name again, in the current language.
     */
    public void reloadResources() {
        if (slider != null) {
            // toUpperCase() without a locale argument follows the JVM's default locale.
            text.setText(LanguageManager.getInstance(getContext())
                    .getLocalizedResource(slider.getName()).toString().toUpperCase());
        }
    }

    public void dim() {
        // setColorFilter(int) draws the overlay colour over the image's opaque pixels (SRC_ATOP);
        // the label is not dimmed.
        image.setColorFilter(getResources().getColor(R.color.popup_window_overlay));
    }

    public void removeDim() {
        image.clearColorFilter();
    }
}
