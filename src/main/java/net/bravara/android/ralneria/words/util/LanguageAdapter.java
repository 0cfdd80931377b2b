/*
 * Backs a list view with the language list fetched from LanguageManager in the constructor. Each
 * row is the language_item layout showing the item's flag and name, and recycled rows are reused.
 */
package net.bravara.android.ralneria.words.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.bravara.android.ralneria.words.R;

/**
 * Rows of the app's languages, flag and name, from LanguageManager.getLanguageList. Each item is a
 * LanguageManager.Language.
 */
public class LanguageAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<LanguageManager.Language> languages;

    public LanguageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        languages = LanguageManager.getInstance(context).getLanguageList();
    }

    @Override
    public int getCount() {
        return languages.size();
    }

    @Override
    public Object getItem(int position) {
        return languages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is reused as is; both views are set for each position, so nothing from
        // its former language stays.
        if (view == null) {
            view = inflater.inflate(R.layout.language_item, parent, false);
        }
        LanguageManager.Language language = languages.get(position);
        ((ImageView) view.findViewById(R.id.language_flag)).setImageResource(language.flagResource);
        ((TextView) view.findViewById(R.id.language_name)).setText(language.name);
        return view;
    }
}
