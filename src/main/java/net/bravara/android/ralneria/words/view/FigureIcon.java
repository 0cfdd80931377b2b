package net.bravara.android.ralneria.words.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.data.AnimalData;

/**
 * One figure of the trivia: the word's button over a highlight that shows once it is picked out.
 */
public class FigureIcon extends FrameLayout {

    private AnimalImageButton imageButton;

    public FigureIcon(Context context, AnimalData itemData, OnClickListener listener) {
        super(context);
        // The padding leaves a ring around the picture where the highlight shows.
        int padding = getResources().getDimensionPixelSize(R.dimen.figure_padding);
        setPadding(padding, padding, padding, padding);
        imageButton = new AnimalImageButton(context, itemData);
        imageButton.setOnClickListener(listener);
        addView(imageButton, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public AnimalImageButton getImageButton() {
        return imageButton;
    }

    public void highlight() {
        setBackgroundResource(R.drawable.figure_highlight);
    }
}
