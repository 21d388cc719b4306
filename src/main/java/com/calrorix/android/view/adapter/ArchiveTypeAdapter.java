/*
 * Spinner adapter over a fixed array of three SubSection values. The closed spinner row and the
 * drop-down rows both go through bind, and they differ only in platform layout and font style.
 * Item ids are enum ordinals, so they stay stable while the SubSection enum order does.
 */
package com.calrorix.android.view.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrorix.android.core.utility.FontHelper;
import com.calrorix.android.view.activity.MainActivity;

/**
 * The archive type spinner of the archives tab: playlists, topics (tags) and languages, each shown
 * by its SubSection label in the app's bold face (drop-down rows in the regular face).
 */
public class ArchiveTypeAdapter extends BaseAdapter {

    /**
     * Array order is spinner position: position 0 is PLAYLISTS, 1 is TAGS and 2 is LANGUAGES.
     */
    private static final MainActivity.SubSection[] TYPES = {
            MainActivity.SubSection.PLAYLISTS,
            MainActivity.SubSection.TAGS,
            MainActivity.SubSection.LANGUAGES
    };

    private final FontHelper fontHelper;

    public ArchiveTypeAdapter(FontHelper fontHelper) {
        this.fontHelper = fontHelper;
    }

    @Override
    public int getCount() {
        return TYPES.length;
    }

    @Override
    public MainActivity.SubSection getItem(int position) {
        return TYPES[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the constant's ordinal in SubSection, not its spinner position, so TAGS need
        // not have id 1.
        return TYPES[position].ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_item, Typeface.BOLD);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item, Typeface.NORMAL);
    }

    private View bind(int position, View convertView, ViewGroup parent, int layout, int style) {
        // A recycled row is reused as is. The cast relies on the root of the platform spinner
        // layouts being a TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        // The shown label is the SubSection's toString, so the text depends on how that enum
        // renders itself.
        view.setText(getItem(position).toString());
        // With no FontHelper, or no face for the style, the view keeps its current typeface, which
        // for a recycled row is whatever it had before.
        if (fontHelper != null) {
            Typeface face = fontHelper.getDefaultTypeFace(style);
            if (face != null) {
                view.setTypeface(face);
            }
        }
        return view;
    }
}
