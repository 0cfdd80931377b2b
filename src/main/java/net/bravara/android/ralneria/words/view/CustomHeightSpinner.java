package net.bravara.android.ralneria.words.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import java.lang.reflect.Field;

/**
 * Dropdown Spinner whose open list can be given a fixed height.
 */
public class CustomHeightSpinner extends Spinner {

    public CustomHeightSpinner(Context context) {
        super(context);
    }

    public CustomHeightSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHeightSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the height in pixels of the dropdown list. Spinner keeps its dropdown popup private,
     * so it is reached by reflection; in dialog mode there is no dropdown and nothing changes.
     */
    public void setDropdownHeight(int height) {
        try {
            Field popupField = Spinner.class.getDeclaredField("mPopup");
            popupField.setAccessible(true);
            Object popup = popupField.get(this);
            if (popup instanceof ListPopupWindow) {
                ((ListPopupWindow) popup).setHeight(height);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Log.w("CustomHeightSpinner", "Dropdown height not set", e);
        }
    }
}
