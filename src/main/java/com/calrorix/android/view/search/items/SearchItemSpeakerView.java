/*
 * Binds a SearchItemSpeaker into the collapsed row layout: the title with the query highlighted, a
 * circular speaker image, and a row click that hands the speaker to the item's listener.
 */
package com.calrorix.android.view.search.items;

import android.content.Context;
import android.view.View;

import com.calrorix.android.view.svg.SvgCache;

public class SearchItemSpeakerView extends BaseCollapsedItemView<SearchItemSpeaker> {

    public SearchItemSpeakerView(View itemView, SvgCache svgCache, Context activityContext) {
        super(itemView, svgCache, activityContext);
    }

    @Override
    public void setItem(final SearchItemSpeaker item) {
        setTitle(item.getTitle(), item.getQuery());
        setImageUrl(item.getImageUrl(),item.getCircleTransformation());

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener and the speaker are read from the item when the click happens.
                item.getClickListener().onItemClicked(item.getItem());
            }
        });
    }
}
