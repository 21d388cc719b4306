package com.calrorix.android.view.search.events;

import com.calrorix.android.model.Event;
import com.calrorix.android.model.section.Indexable;
import com.calrorix.android.view.home.ListItemClickListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;

/**
 * Turns events into the rows of the events list, in the order given. Each row's index comes from
 * its event, so the list and the fast scroller group rows the same way.
 */
public class EventsListFactory {

    @Inject
    public EventsListFactory() { }

    public Observable<Indexable> getItems(List<Event> events, ListItemClickListener<Event> clickListener) {
        List<EventsListItem> items = new ArrayList<>();
        for (Event event : events) {
            items.add(new EventsListItem(event, false, clickListener));
        }
        return Observable.from(items);
    }
}
