/*
 * Presents the history section. reload fetches pairs of a history item and its time off the main
 * thread, caches each item's time, and shows the items sorted by the requested type. Date sorting
 * reads that cache, newest first. Only history updates trigger a reload, which reuses the last
 * sort type. Unlike favorites, this presenter has no completion step, so no unsupported-content
 * dialog is shown, and removeUnsupportedContent does nothing.
 */
package com.calrorix.android.view.home.myted;

import android.util.Pair;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.model.section.HistoryItem;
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
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HistoryListPresenter extends TalkListPresenter<HistoryItem> {
  /**
   * Maps each item to its time from the last successful reload; sortByDate reads this map, so it
   * must be filled before a date sort is meaningful.
   */
  private final Map<HistoryItem, Long> creationTimeCache = new HashMap<HistoryItem, Long>();
  private final GetHistory getHistory;

  //the sort type of the last reload, the default is DATE
  private TalkListActivity.SortType lastKnownSortType = TalkListActivity.SortType.DATE;

  @Inject
  public HistoryListPresenter(GetHistory getHistory, StoreMyList storeMyList, Tracker tracker,
      StoreHistory storeHistory, StoreFavorites storeFavorites, LeanplumHelper leanplumHelper,
      DownloadController downloadController) {
    super(storeMyList, tracker, storeHistory, storeFavorites, Section.HISTORY, leanplumHelper,
        downloadController);
    this.getHistory = getHistory;
  }

  @Override
  public void historyUpdated() {
    reload(lastKnownSortType);
  }

  @Override
  public void downloadsUpdated() {
    //do nothing (not applicable to history)
  }

  @Override
  public void favoritesUpdated() {
    //do nothing (not applicable to history)
  }

  @Override
  public void myListUpdated() {
    //do nothing (not applicable to history)
  }

  @Override
  void reload(final TalkListActivity.SortType sortType) {
    lastKnownSortType = sortType;
    // Clearing history is disabled while the query runs and is re-enabled only when a non-empty
    // result arrives.
    view.setEnableClearHistory(false);
    view.hideEmptyState();
    view.showLoading();

    getHistory.getHistory().toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<Pair<HistoryItem, Long>>>() {
          @Override
          public void call(List<Pair<HistoryItem, Long>> history) {
            // toList delivers the whole result at once; clearing the cache first drops the times
            // of items that are no longer in history.
            creationTimeCache.clear();
            view.hideLoading();
            if (history == null || history.isEmpty()) {
              view.showEmptyState(TalkListEmptyState.HISTORY);
              // Sets an empty list so that rows from an earlier load are removed.
              view.setItems(new ArrayList<Object>());
              view.setEnableClearHistory(false);
            } else {
              view.hideEmptyState();
              view.setTalkClickListener(talkActionFactory.getListener());
              List<Object> objects = new ArrayList<Object>();
              for (Pair<HistoryItem, Long> pair : history) {
                objects.add(pair.first);
                // Equal items that appear twice keep the later time in the map, but both still
                // appear as rows.
                creationTimeCache.put(pair.first, pair.second);
              }
              view.setItems(sortBySortType(objects, sortType));
              view.setEnableClearHistory(true);
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            // On failure the previous items and the cache stay untouched; only the empty state
            // replaces the spinner.
            view.hideLoading();
            view.showEmptyState(TalkListEmptyState.HISTORY);
          }
        });
  }

  @Override void removeUnsupportedContent() {
    //do nothing
  }

  /**
   * Falls back to 0 for objects that are not HistoryItem or have no cached time, so they sort
   * after every item with a positive time.
   */
  private long getCreationTime(Object o) {
    Long time = null;
    if (o instanceof HistoryItem) {
      time = creationTimeCache.get(o);
    }
    if (time == null) {
      time = 0L;
    }
    return time;
  }

  @Override
  public List<Object> sortByDate(List<Object> talks) {
    final List<Object> talkList = new ArrayList<Object>();
    List<Object> list = stripHeaders(talks);

    Collections.sort(list, new Comparator<Object>() {
      @Override
      public int compare(Object lhs, Object rhs) {
        // Comparing rhs to lhs gives newest first: times 900 and 400 put 900 before 400.
        return Long.valueOf(getCreationTime(rhs)).compareTo(getCreationTime(lhs));
      }
    });
    talkList.addAll(list);
    return talkList;

  }
}
