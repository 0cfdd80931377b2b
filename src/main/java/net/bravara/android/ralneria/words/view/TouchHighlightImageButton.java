/*
 * Tints the image whenever the framework changes the pressed state, so the tint follows the finger
 * without any listener.
 */
package net.bravara.android.ralneria.words.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * ImageButton whose image is tinted while it is pressed.
 */
public class TouchHighlightImageButton extends ImageButton {

    /**
     * White at alpha 100 of 255, about 39 percent, which lightens the image while it is pressed.
     */
    private static final int HIGHLIGHT_COLOR = Color.argb(100, 255, 255, 255);

    public TouchHighlightImageButton(Context context) {
        super(context);
    }

    public TouchHighlightImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchHighlightImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // A release clears every colour filter, including one set by other code.
        if (pressed) {
            setColorFilter(HIGHLIGHT_COLOR);
        } else {
            clearColorFilter();
        }
    }
}
