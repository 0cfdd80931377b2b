package net.bravara.android.ralneria.words.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of the app's menus and popups; the bordered text views build on it.
 */
public class CloudyTextView extends TextView {

    public CloudyTextView(Context context) {
        super(context);
    }

    public CloudyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
