/*
 * Fills one language row. bindViews attaches the ButterKnife-bound child views to the item view,
 * and setItem takes a LanguagesListItem and writes the name, index label, optional icon, count and
 * a click handler. Because rows are recycled, setItem runs again for each item a row shows, and
 * each call replaces the row's click listener.
 */
package com.calrorix.android.view.search.languages;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.model.Language;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.IndexLabel;
import com.calrorix.android.view.IndexableUiHelper;
import com.calrorix.android.view.svg.SvgCache;

public class LanguagesListItemView extends BaseItemView {

    @Bind(R.id.language) TextView title;
    @Bind(R.id.count) TextView count;
    @Bind(R.id.label) IndexLabel label;
    @Bind(R.id.row) View row;
    @Bind(R.id.image) ImageView image;

    public LanguagesListItemView(View itemView, SvgCache svgCache, Context context) {
        super(itemView, svgCache, context);
    }

    @Override
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
    }

    public void setItem(final LanguagesListItem languagesListItem) {
        final Language language = languagesListItem.getLanguage();

        title.setText(language.name);
        // The adapter sets showLabel on the item before this bind, and IndexableUiHelper receives
        // the item with that flag already in place.
        IndexableUiHelper.shouldDisplayItemIndex(svgCache, label, languagesListItem);

        if (languagesListItem.showIcon()) {
            image.setVisibility(View.VISIBLE);
            image.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_search_languages,
                    R.color.black_54));
        } else {
            // INVISIBLE rather than GONE keeps the image's layout space in the row.
            image.setVisibility(View.INVISIBLE);
        }

        if (languagesListItem.showCount()) {
            count.setText(String.valueOf(language.count));
        } else {
            count.setVisibility(View.INVISIBLE);
        }

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                languagesListItem.getClickListener().onItemClicked(language);
            }
        });
    }
}
