/*
 * Shows one word's picture as a pressable button and keeps the AnimalData it was built from. A
 * click listener can read the word back through it, or swap the button to the word's other
 * picture.
 */
package net.bravara.android.ralneria.words.view;

import android.content.Context;
import android.widget.ImageView;

import net.bravara.android.ralneria.words.data.AnimalData;

/**
 * Button showing the picture of one word; a click hands the word on through getItemData().
 */
public class AnimalImageButton extends TouchHighlightImageButton {

    private AnimalData itemData;

    public AnimalImageButton(Context context, AnimalData itemData) {
        super(context);
        this.itemData = itemData;
        // With no button background only the bitmap shows; FIT_CENTER scales it whole inside the
        // button, and the word's name becomes the accessibility label.
        setBackground(null);
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        setImageBitmap(itemData.getImage());
        setContentDescription(itemData.getName());
    }

    public AnimalData getItemData() {
        return itemData;
    }

    public void displayAlternativeImage() {
        setImageBitmap(itemData.getImageAlt());
    }
}
