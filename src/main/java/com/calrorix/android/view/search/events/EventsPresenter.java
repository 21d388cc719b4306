/*
 * Loads all events, turns them into list items and pushes them to an attached EventsView, keeping
 * no UI of its own. attach and detach swap the view reference, and NULL_VIEW is in place whenever
 * no view is attached. present drives the view's setup in a fixed order, then starts one
 * asynchronous load whose result is delivered on the main thread. Item clicks come back through a
 * listener that forwards to whichever view is current.
 */
package com.calrorix.android.view.search.events;

import android.util.Pair;

import com.calrorix.android.interactor.GetEvents;
import com.calrorix.android.model.Event;
import com.calrorix.android.model.FeaturedItem;
import com.calrorix.android.model.section.Indexable;
import com.calrorix.android.rx.PairFunc2;
import com.calrorix.android.utility.NullObject;
import com.calrorix.android.view.home.ListItemClickListener;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EventsPresenter {

    @Inject public EventsPresenter(GetEvents getEvents, EventsListFactory listFactory) {
        this.getEvents = getEvents;
        this.listFactory = listFactory;
    }

    private GetEvents getEvents;
    private EventsListFactory listFactory;
    private final static EventsView NULL_VIEW = NullObject.create(EventsView.class);
    private EventsView view = NULL_VIEW;

    interface EventsView {
        void initRecycler();
        void setFeaturedItems(List<FeaturedItem> items);
        void setEvents(List<Indexable> items);
        void launchEventDetail(Event event);
        void updateTabletLayout();
        void setUpToolbar();
    }

    public void attach(EventsView view) {
        this.view = view;
    }

    public void detach() {
        this.view = NULL_VIEW;
    }

    public void present() {
        view.setUpToolbar();
        view.updateTabletLayout();
        // initRecycler must come before loadEvents, since delivery through setEvents uses the
        // adapter it creates.
        view.initRecycler();
        loadEvents();
    }

    private void loadEvents() {
        // zip waits for both lists and emits a single pair. The work runs on the io scheduler and
        // results arrive on the main thread, with featured items set before events.
        Observable.zip(getAllEvents().toList(), getFeaturedItems().toList(), new PairFunc2<List<Indexable>, List<FeaturedItem>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Pair<List<Indexable>, List<FeaturedItem>>>() {
                    @Override public void call(Pair<List<Indexable>, List<FeaturedItem>> listListPair) {
                        view.setFeaturedItems(listListPair.second);
                        view.setEvents(listListPair.first);
                    }
                }, new Action1<Throwable>() {
                    // A failed load leaves the view in its current state.
                    @Override public void call(Throwable throwable) {
                    }
                });
    }

    private Observable<Indexable> getAllEvents() {
        // All events are gathered into one list first, so the factory receives the whole set at
        // once rather than one event at a time.
        return getEvents.getAll().toList().flatMap(new Func1<List<Event>, Observable<Indexable>>() {
            @Override public Observable<Indexable> call(List<Event> events) {
                return listFactory.getItems(events, getClickListener());
            }
        });
    }

    private Observable<FeaturedItem> getFeaturedItems() {
        // Completes with no items, so after toList the featured list passed to the view is empty.
        return Observable.empty();
    }

    private ListItemClickListener<Event> getClickListener() {
        return new ListItemClickListener<Event>() {
            @Override public void onItemClicked(Event event) {
                // Reads view when a click happens, not when the listener is built, so clicks after
                // detach go to NULL_VIEW.
                view.launchEventDetail(event);
            }
        };
    }
}
