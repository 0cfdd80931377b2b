/*
 * Shows a name as a main text view drawn over a shadow text view, both from an inflated layout,
 * and keeps the two in step. Both get the same upper-cased text, both get the same size override
 * for ru_RU, and click listeners go to the main text view only.
 */
package net.bravara.android.ralneria.words.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import net.bravara.android.ralneria.words.R;
import net.bravara.android.ralneria.words.util.LanguageManager;

public class NameBanner extends RelativeLayout {

    private TextView text;

    /**
     * Shadow copy of the name; it always receives the same text and text size as text.
     */
    private TextView textShadow;

    public NameBanner(Context context) {
        super(context);
        init(context);
    }

    public NameBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NameBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.table_name, this);

        text = (TextView) findViewById(R.id.table_name);
        textShadow = (TextView) findViewById(R.id.table_name_shadow);

        // Only ru_RU gets the museum_tablename_ru size, applied in pixels to both views; any other
        // language keeps the sizes from the layout.
        switch (LanguageManager.getInstance(getContext()).getCurrentLanguage()) {
        case "ru_RU":
            float tableNameTextSize = getResources().getDimensionPixelSize(R.dimen.museum_tablename_ru);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tableNameTextSize);
            textShadow.setTextSize(TypedValue.COMPLEX_UNIT_PX, tableNameTextSize);
            break;
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        text.setOnClickListener(l);
    }

    public void setName(String name) {
        // Upper-cased with English rules whatever the device locale, and written identically to
        // both views; a null name throws a NullPointerException.
        text.setText(name.toUpperCase(Locale.ENGLISH));
        textShadow.setText(name.toUpperCase(Locale.ENGLISH));
    }

}
