/*
 * Row view for one search query: bindViews attaches the fields and sets the ic_recent icon once,
 * then bind fills the text and click handler for each item. bindViews must have run before bind,
 * because bind uses textView, which stays null until ButterKnife assigns it.
 */
package com.calrorix.android.view.search.querys;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.svg.SvgCache;

public class SearchQueryListItemView extends BaseItemView {
    @Bind(R.id.image) ImageView icon;
    @Bind(R.id.label) TextView label;
    @Bind(R.id.text) TextView textView;

    public SearchQueryListItemView(View itemView, SvgCache svgCache, Context context) {
        super(itemView, svgCache, context);
    }

    @Override public void bindViews() {
        ButterKnife.bind(this, getItemView());

        icon.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_recent, R.color.black_54));
    }

    public void bind(final SearchQueryListItem searchQueryListItem) {
        textView.setText(searchQueryListItem.getSearchQuery().queryText);
        // Each bind sets a new listener that replaces the previous one, so a reused row reports
        // the item it currently shows.
        getItemView().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                searchQueryListItem.getClickListener().onItemClicked(searchQueryListItem.getSearchQuery());
            }
        });
    }
}
