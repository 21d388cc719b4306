/*
 * Fills one events-list row from an EventsListItem: the event name as title, the index label
 * through IndexableUiHelper, and an optional icon. It also sets a click handler on the row that
 * passes the event to the item's listener.
 */
package com.calrorix.android.view.search.events;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.model.Event;
import com.calrorix.android.view.BaseItemView;
import com.calrorix.android.view.IndexLabel;
import com.calrorix.android.view.IndexableUiHelper;
import com.calrorix.android.view.svg.SvgCache;

public class EventsListItemView extends BaseItemView {

    @Bind(R.id.title) TextView title;
    @Bind(R.id.label) IndexLabel label;
    @Bind(R.id.row) View row;
    @Bind(R.id.image) ImageView image;

    public EventsListItemView(View view, SvgCache svgCache, Context context) {
        super(view, svgCache, context);
    }

    /**
     * Binds the annotated fields against the row's item view; setItem needs them bound first.
     */
    public void bindViews() {
        ButterKnife.bind(this, getItemView());
    }

    public void setItem(final EventsListItem item) {
        final Event event = item.getEvent();
        title.setText(event.name);

        IndexableUiHelper.shouldDisplayItemIndex(svgCache, label, item);

        if (item.shouldShowIcon()) {
            image.setVisibility(View.VISIBLE);
            image.setImageDrawable(svgCache.getDrawableForId(R.raw.ic_search_events, R.color.black_54));
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so titles line up whether or not
            // a row has an icon.
            image.setVisibility(View.INVISIBLE);
        }

        // Rows are reused, so the listener is replaced on every setItem and captures the current
        // item and event.
        row.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                item.getClickListener().onItemClicked(event);
            }
        });
    }
}
