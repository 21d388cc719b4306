/*
 * Loads all tags, turns them into list items through TagsListFactory and hands them to the
 * attached EventsView together with a featured-item list. attach must come before present. Until
 * then, and after detach, calls go to NULL_VIEW instead of a null reference. present sets up the
 * view in a fixed order, then loads on the io scheduler and delivers on the main thread. Results
 * go to whichever view the field holds when they arrive.
 */
package com.calrorix.android.view.search.tags;

import android.util.Pair;

import com.calrorix.android.interactor.GetTags;
import com.calrorix.android.model.FeaturedItem;
import com.calrorix.android.model.Tag;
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

public class TagsPresenter {
    private static final EventsView NULL_VIEW = NullObject.create(EventsView.class);

    private EventsView view = NULL_VIEW;
    private GetTags getTags;
    private TagsListFactory listFactory;

    @Inject
    public TagsPresenter(GetTags getTags, TagsListFactory listFactory) {
        this.getTags = getTags;
        this.listFactory = listFactory;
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
        view.initRecycler();
        view.presentToolbarOverflow();

        loadEvents();
    }

    /**
     * Each source is collected with toList, which emits one list even when empty, so on success
     * zip emits exactly one pair. With zero tags the view still receives an empty events list.
     */
    private void loadEvents() {
        Observable.zip(
                getAllTags().toList(),
                getFeaturedItems().toList(),
                new PairFunc2<List<Indexable>, List<FeaturedItem>>()

        ).subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribe(new Action1<Pair<List<Indexable>, List<FeaturedItem>>>() {
            @Override
            public void call(Pair<List<Indexable>, List<FeaturedItem>> pair) {
                view.setFeaturedItems(pair.second);
                view.setEvents(pair.first);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Loading failed; the list is left as it is.
            }
        });
    }

    /**
     * Collects every tag first so the factory sees the whole list at once. It then flattens the
     * factory's Observable back into single Indexables, and loadEvents gathers those into a list
     * again.
     */
    private Observable<Indexable> getAllTags() {
        return getTags.getAll()
                .toList()
                .flatMap(new Func1<List<Tag>, Observable<Indexable>>() {
                    @Override
                    public Observable<Indexable> call(List<Tag> tags) {
                        return listFactory.getItems(tags, getClickListener());
                    }
                });
    }

    /**
     * Emits nothing, so toList in loadEvents yields an empty list and setFeaturedItems always
     * receives an empty list.
     */
    private Observable<FeaturedItem> getFeaturedItems() {
        return Observable.empty();
    }

    /**
     * The listener reads the view field when a row is clicked, not when it is built, so a click
     * after detach reaches NULL_VIEW.
     */
    private ListItemClickListener<Tag> getClickListener() {
        return new ListItemClickListener<Tag>() {
            @Override
            public void onItemClicked(Tag item) {
                view.launchTagDetail(item);
            }
        };
    }

    interface EventsView {
        void setUpToolbar();
        void updateTabletLayout();
        void initRecycler();
        void presentToolbarOverflow();
        void setEvents(List<Indexable> talks);
        void setFeaturedItems(List<FeaturedItem> featuredItems);
        void launchTagDetail(Tag event);
    }
}
