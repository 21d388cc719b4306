/*
 * Fills one recommended search row from either a Language or an Event. The constructor binds the
 * views. setItem then picks a case by runtime type, sets the label and an SVG icon tinted through
 * SvgCache, and points the row's click at the matching listener callback. Any other item type
 * leaves the row unchanged.
 */
package com.calrorix.android.view.search.items;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.model.Event;
import com.calrorix.android.model.Language;
import com.calrorix.android.view.search.SearchPresenter;
import com.calrorix.android.view.svg.SvgCache;

public class SearchItemRecommended<T> {
    @Bind(R.id.image)
    ImageView image;
    @Bind(R.id.text)
    TextView name;
    @Bind(R.id.row)
    LinearLayout row;

    private View itemView;
    private SvgCache svgCache;

    public SearchItemRecommended(View itemView, SvgCache svgCache) {
        super();
        this.itemView = itemView;
        // Views are bound here, so setItem can be called right after construction.
        ButterKnife.bind(this, itemView);
        this.svgCache = svgCache;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * T is unrestricted and the instanceof checks decide the case at runtime; an unmatched type
     * keeps the row's previous text, icon and click listener.
     */
    public void setItem(final T obj, final SearchPresenter.SearchClickListener clickListener) {
        if (obj instanceof Language) {
            setLanguage((Language) obj, clickListener);
        } else if (obj instanceof Event) {
            setEvent((Event) obj, clickListener);
        }
    }

    private void setLanguage(final Language language,
                             final SearchPresenter.SearchClickListener clickListener) {
        setText(language.name);
        setImage(R.raw.ic_search_languages);
        // setOnClickListener replaces the row's single listener, so a rebound row never fires for
        // its earlier item.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickLanguage(language);
            }
        });
    }

    private void setEvent(final Event event,
                          final SearchPresenter.SearchClickListener clickListener) {
        setText(event.name);
        setImage(R.raw.ic_search_events);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClickEvent(event);
            }
        });
    }

    private void setText(final String text) {
        name.setText(text);
    }

    private void setImage(int resourceId) {
        // This is a color resource id, not a resolved color value, and SvgCache receives it as is.
        int color = R.color.black_54;
        Drawable drawable = svgCache.getDrawableForId(resourceId, color);
        image.setImageDrawable(drawable);
    }
}
