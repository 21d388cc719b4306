/*
 * Row model for one event, holding the event, whether to show its icon, its click listener, and a
 * label flag the adapter sets at bind time. setIndexable can override the index, and an item
 * counts as featured when its index is null.
 */
package com.calrorix.android.view.search.events;

import com.calrorix.android.model.Event;
import com.calrorix.android.model.FeaturedItem;
import com.calrorix.android.model.section.Indexable;
import com.calrorix.android.view.home.ListItemClickListener;

public class EventsListItem implements FeaturedItem {

    private Event event;
    private boolean showIcon;
    private ListItemClickListener<Event> clickListener;
    private boolean showLabel;
    private Indexable indexable;

    public EventsListItem(Event event, boolean showIcon, ListItemClickListener<Event> clickListener) {
        this.event = event;
        this.showIcon = showIcon;
        this.clickListener = clickListener;
    }

    public Event getEvent() {
        return event;
    }

    public boolean shouldShowIcon() {
        return showIcon;
    }

    public ListItemClickListener<Event> getClickListener() {
        return clickListener;
    }

    @Override public boolean showLabel() {
        return showLabel;
    }

    @Override public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    @Override public String indexFrom() {
        // Prefers the indexable set through setIndexable and otherwise falls back to
        // event.indexFrom(). Passing null to setIndexable therefore restores the event's own
        // index.
        return indexable == null ? event.indexFrom() : indexable.indexFrom();
    }

    @Override public void setIndexable(Indexable indexable) {
        this.indexable = indexable;
    }

    @Override public boolean isFeatured() {
        return indexFrom() == null;
    }
}
