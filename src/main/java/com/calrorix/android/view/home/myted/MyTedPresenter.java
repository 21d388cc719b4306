/*
 * Drives the user's saved-list screen as a TalkListPresenter bound to Section.MY_LIST. reload
 * fetches the list on the io scheduler and records each item's timestamp in creationTimeCache. It
 * then shows the items sorted by the requested type, and sortByDate reads those cached timestamps
 * to put the newest first. myListUpdated reloads with the last sort type used. The download,
 * favorites and history update callbacks do nothing.
 */
package com.calrorix.android.view.home.myted;

import android.util.Pair;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.model.section.MyListItem;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.view.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyTedPresenter extends TalkListPresenter<MyListItem> {

    private final GetMyList getMyList;
    private final StoreMyList storeMyList;
    /**
     * Maps each item to the second value of its pair. It is refilled only on a successful
     * delivery, and sortByDate reads it. HashMap lookup uses each item's equals and hashCode.
     */
    private final Map<MyListItem, Long> creationTimeCache = new HashMap<>();
    /**
     * DATE by default, so a myListUpdated that arrives before any reload still has a sort type.
     */
    private TalkListActivity.SortType lastKnownSortType = TalkListActivity.SortType.DATE;

    @Inject
    public MyTedPresenter(GetMyList getMyList, StoreMyList storeMyList, Tracker tracker, StoreHistory storeHistory,
            StoreFavorites storeFavorites, DownloadController downloadController, LeanplumHelper leanplumHelper) {
        super(storeMyList, tracker, storeHistory, storeFavorites, Section.MY_LIST, leanplumHelper, downloadController);
        this.getMyList = getMyList;
        this.storeMyList = storeMyList;
    }

    @Override
    void reload(final TalkListActivity.SortType sortType) {
        // Remembered so that myListUpdated can repeat the user's current sort.
        lastKnownSortType = sortType;

        // Buttons stay disabled until items arrive, and they remain disabled if the load fails.
        view.setEnableClearMyList(false);
        view.setEnablePlayAll(false);

        view.hideEmptyState();
        view.showLoading();
        getMyList.getMyList().toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Pair<MyListItem, Long>>>() {
                    @Override
                    public void call(List<Pair<MyListItem, Long>> myListItems) {
                        // Cleared first, so items removed since the last load keep no stale
                        // timestamps.
                        creationTimeCache.clear();
                        view.hideLoading();
                        // Null or empty results show the MY_LIST empty state and an empty item
                        // list, and they keep both buttons disabled.
                        if (myListItems == null || myListItems.isEmpty()) {
                            view.showEmptyState(TalkListEmptyState.MY_LIST);
                            view.setItems(new ArrayList<Object>());
                            view.setEnableClearMyList(false);
                            view.setEnablePlayAll(false);
                        } else {

                            view.hideEmptyState();

                            // The click listener is set before the items, so rows are clickable as
                            // soon as they appear.
                            view.setTalkClickListener(talkActionFactory.getListener());

                            List<Object> items = new ArrayList<>();
                            // Each pair's first value is the item shown and the second is its
                            // timestamp. The cache is filled before sorting because sortByDate
                            // depends on it.
                            for (Pair<MyListItem, Long> myListItem : myListItems) {
                                items.add(myListItem.first);
                                creationTimeCache.put(myListItem.first, myListItem.second);
                            }
                            view.setItems(sortBySortType(items, sortType));
                            view.setEnableClearMyList(true);
                            view.setEnablePlayAll(true);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        view.hideLoading();
                        view.showEmptyState(TalkListEmptyState.MY_LIST);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        if (getMyList.containsUnsupportedContentTypeEntities()) {
                            view.showUnsupportedContentTypeDialog();
                        }
                    }
                });
    }

    @Override
    public void downloadsUpdated() {
        // Ignored
    }

    @Override
    public void myListUpdated() {
        reload(lastKnownSortType);
    }

    @Override
    public void favoritesUpdated() {
        // Ignored.
    }

    @Override
    public void historyUpdated() {
        // Ignored.
    }

    @Override
    void removeUnsupportedContent() {
        storeMyList.removeUnsupportedContentTypeEntities();
    }

    /**
     * Returns 0 for anything that is not a MyListItem, and for items missing from the cache. In a
     * newest-first sort, such entries go last.
     */
    private long getCreationTime(Object talkItem) {
        Long creationTime = null;
        if (talkItem instanceof MyListItem) {
            creationTime = creationTimeCache.get(talkItem);
        }
        return creationTime == null ? 0 : creationTime;
    }

    @Override
    public List<Object> sortByDate(List<Object> items) {
        // Headers are stripped before sorting, so the returned list contains no headers.
        List<Object> rebasedItems = new ArrayList<>();
        List<Object> list = stripHeaders(items);
        Collections.sort(list, new Comparator<Object>() {

            public int compare(Object o1, Object o2) {
                // Compares o2 to o1, giving descending order: timestamps 100, 300 and 200 sort to
                // 300, 200, 100. Collections.sort is stable, so equal timestamps keep their
                // incoming order.
                return Long.valueOf(getCreationTime(o2)).compareTo(getCreationTime(o1));
            }

        });

        // Copies the sorted items into a fresh list before returning it.
        rebasedItems.addAll(list);
        return rebasedItems;
    }
}
