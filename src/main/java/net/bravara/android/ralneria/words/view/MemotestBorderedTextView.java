/*
 * Adds nothing to BorderedTextView; its constructors pass their arguments up, so only the two
 * taking attributes read border colour and width from XML.
 */
package net.bravara.android.ralneria.words.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The outlined text of the memory game's success popup.
 */
public class MemotestBorderedTextView extends BorderedTextView {

    public MemotestBorderedTextView(Context context) {
        super(context);
    }

    public MemotestBorderedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemotestBorderedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
