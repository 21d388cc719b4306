/*
 * Shows the user's favorites, which GetFavorites supplies as pairs of item and creation time, and
 * sorts them newest first. reload resets the view and loads the whole list on an io thread. It
 * records each item's time in creationTimeCache and hands the sorted items to the view on the main
 * thread. sortByDate reads that cache, so its order is only meaningful after a load has filled it.
 * favoritesUpdated repeats the last reload, and removeUnsupportedContent passes the removal to
 * StoreFavorites.
 */
package com.calrorix.android.view.home.mytalks;

import android.util.Pair;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetFavorites;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.model.section.Favoriteable;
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

public class FavoriteListPresenter extends TalkListPresenter<Favoriteable> {

    private final GetFavorites getFavorites;
    private final StoreFavorites storeFavorites;
    /**
     * Creation time of each favorite from the latest load. It is keyed by the favorite itself, so
     * lookups depend on that type's equals and hashCode.
     */
    private final Map<Favoriteable, Long> creationTimeCache = new HashMap<>();

    /**
     * Sort type of the latest reload, DATE until the first one; favoritesUpdated reuses it.
     */
    private TalkListActivity.SortType lastKnownSortType = TalkListActivity.SortType.DATE;

    @Inject
    public FavoriteListPresenter(GetFavorites getFavorites,
                                 StoreMyList storeMyList,
                                 Tracker tracker,
                                 StoreHistory storeHistory,
                                 StoreFavorites storeFavorites,
                                 LeanplumHelper leanplumHelper,
                                 DownloadController downloadController) {
        super(storeMyList, tracker, storeHistory, storeFavorites, Section.FAVORITES, leanplumHelper, downloadController);
        this.getFavorites = getFavorites;
        this.storeFavorites = storeFavorites;
    }

    @Override
    void reload(final TalkListActivity.SortType sortType) {
        lastKnownSortType = sortType;
        // The view is reset before the query starts so stale favorites are not shown while
        // loading, and clearing stays disabled until results arrive.
        view.setItems(new ArrayList<>());
        view.setEnableClearFavorites(false);
        view.hideEmptyState();
        view.showLoading();
        // toList gathers every pair into one list, so the result callback runs once for each load.
        getFavorites.getFavorites().toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Pair<Favoriteable, Long>>>() {
                    @Override
                    public void call(List<Pair<Favoriteable, Long>> favoritables) {
                        // Cleared on each result so times of favorites that were since removed do
                        // not linger.
                        creationTimeCache.clear();
                        view.hideLoading();
                        // A null or empty result resets the list and keeps clearing disabled.
                        if (favoritables == null || favoritables.isEmpty()) {
                            view.showEmptyState(TalkListEmptyState.FAVORITES);
                            view.setItems(new ArrayList<Object>());
                            view.setEnableClearFavorites(false);
                        } else {
                            view.hideEmptyState();
                            view.setTalkClickListener(talkActionFactory.getListener());
                            List<Object> items = new ArrayList<Object>();
                            // Each pair holds the favorite as first and its creation time as
                            // second.
                            for (Pair<Favoriteable, Long> favoritable : favoritables) {
                                // Add favoriteable to list
                                items.add(favoritable.first);
                                // Add entry to creation time cache
                                creationTimeCache.put(favoritable.first, favoritable.second);
                            }
                            view.setItems(sortBySortType(items, sortType));
                            view.setEnableClearFavorites(true);
                        }
                    }
                }, new Action1<Throwable>(){
                    @Override
                    public void call(Throwable throwable) {
                        // On error the loading indicator is hidden and the empty state shown. The
                        // items cleared at the start of reload stay cleared.
                        view.hideLoading();
                        view.showEmptyState(TalkListEmptyState.FAVORITES);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        // Runs on completion, after the items are set. The dialog appears only
                        // when GetFavorites reports unsupported content types.
                        if (getFavorites.containsUnsupportedContentTypeEntities()) {
                            view.showUnsupportedContentTypeDialog();
                        }
                    }
                });
    }

    @Override
    void removeUnsupportedContent() {
        // Deletes the unsupported favorites from storage; this method does not itself reload the
        // list.
        storeFavorites.removeUnsupportedContentTypeEntities();
    }

    private long getCreationTime(Object item) {
        Long value = null;
        if (item instanceof Favoriteable) {
            // Only Favoriteable items are looked up; anything else keeps the null value.
            value = creationTimeCache.get(item);
        }

        // In the scenario that we don't have a created value, default to a value of 0,
        // Objects that aren't Favoritable or not in the cache will appear at the bottom.
        return value == null ? 0L : value;
    }

    @Override
    public List<Object> sortByDate(List<Object> existingItems) {
        List<Object> newItems = new ArrayList<>();
        // Headers are removed first. Any remaining item that is not a Favoriteable still sorts,
        // with a time of 0.
        List<Object> favoritables = stripHeaders(existingItems);

        Collections.sort(favoritables, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                // Comparing rhs to lhs sorts in descending order. Times 500, 0 and 900 come out as
                // 900, 500, 0, with items lacking a cached time last.
                return Long.valueOf(getCreationTime(rhs)).compareTo(getCreationTime(lhs));
            }
        });

        newItems.addAll(favoritables);
        return newItems;
    }

    @Override
    public void myListUpdated() {
        //Do nothing
    }

    @Override
    public void favoritesUpdated() {
        // Reloads with the sort type of the previous reload so the chosen order is kept.
        reload(lastKnownSortType);
    }

    @Override
    public void downloadsUpdated() {
        //Do nothing
    }

    @Override
    public void historyUpdated() {
        // Do nothing
    }

}
