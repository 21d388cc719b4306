/*
 * Presenter for the My List talk list. reload fetches the user's list entries, pushes the items to
 * the view and records each entry's creation time so that sortByDate can put the newest first. It
 * keeps the last sort type so myListUpdated can reload with it; favorites, downloads and history
 * updates are ignored. Shared list behaviour, including sortBySortType, stripHeaders and the view
 * field, comes from TalkListPresenter.
 */
package com.calrorix.android.view.home.mytalks;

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

public class MyListListPresenter extends TalkListPresenter<MyListItem> {
  private final GetMyList getMyList;
  private final StoreMyList storeMyList;
  /**
   * Maps each list item to the time paired with it. It is refilled on every successful reload and
   * read only by getCreationTime; an item that appears twice keeps the later pair's time.
   */
  private final Map<MyListItem, Long> creationTimeCache = new HashMap<>();
  /**
   * Starts at DATE, so myListUpdated before any reload still sorts by date.
   */
  private TalkListActivity.SortType lastKnownSortType = TalkListActivity.SortType.DATE;

  @Inject
  public MyListListPresenter(
      GetMyList getMyList,
      StoreMyList storeMyList,
      Tracker tracker,
      StoreHistory storeHistory,
      StoreFavorites storeFavorites,
      LeanplumHelper leanplumHelper,
      DownloadController downloadController) {
    super(storeMyList, tracker, storeHistory, storeFavorites, Section.MY_LIST, leanplumHelper, downloadController);
    this.getMyList = getMyList;
    this.storeMyList = storeMyList;
  }

  @Override void reload(final TalkListActivity.SortType sortType) {
    lastKnownSortType = sortType;
    // Empties the view before the query, so stale entries and enabled buttons don't show while
    // loading.
    view.setItems(new ArrayList<>());
    view.setEnableClearMyList(false);
    view.setEnablePlayAll(false);
    view.hideEmptyState();
    view.showLoading();
    getMyList.getMyList()
        .toList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new Action1<List<Pair<MyListItem, Long>>>() {
              @Override public void call(final List<Pair<MyListItem, Long>> pairs) {
                // Cleared first so entries removed since the last load can't keep a stale time.
                creationTimeCache.clear();

                view.hideLoading();
                // null and empty are treated alike: both end in the MY_LIST empty state with clear
                // and play all disabled.
                if (pairs == null || pairs.isEmpty()) {
                  view.showEmptyState(TalkListEmptyState.MY_LIST);
                  view.setItems(new ArrayList<Object>());
                  view.setEnableClearMyList(false);
                  view.setEnablePlayAll(false);
                } else {
                  view.hideEmptyState();
                  view.setTalkClickListener(talkActionFactory.getListener());
                  List<Object> itemsList = new ArrayList<>();
                  // The cache is complete before sortBySortType runs, which date sorting relies
                  // on.
                  for (Pair<MyListItem, Long> pair : pairs) {
                    itemsList.add(pair.first);
                    creationTimeCache.put(pair.first, pair.second);
                  }

                  view.setItems(sortBySortType(itemsList, sortType));
                  view.setEnableClearMyList(true);
                  view.setEnablePlayAll(true);
                }
              }
            },
            new Action1<Throwable>() {
              // On failure the list stays as it was cleared at the start of reload, and the empty
              // state is shown instead.
              @Override public void call(Throwable throwable) {
                view.hideLoading();
                view.showEmptyState(TalkListEmptyState.MY_LIST);
              }
            },
            new Action0() {
              // Runs after the list has been delivered, so the unsupported content dialog appears
              // over the populated list.
              @Override public void call() {
                if (getMyList.containsUnsupportedContentTypeEntities()) {
                  view.showUnsupportedContentTypeDialog();
                }
              }
            }
        );
  }

  @Override void removeUnsupportedContent() {
    storeMyList.removeUnsupportedContentTypeEntities();
  }

  @Override public void myListUpdated() {
    reload(lastKnownSortType);
  }

  @Override public void favoritesUpdated() {
    // no-op
  }

  @Override public void downloadsUpdated() {
    // no-op
  }

  @Override public void historyUpdated() {
    // no-op
  }


  /**
   * Returns 0 for objects that are not MyListItem and for items missing from the cache, which puts
   * them last in date order.
   */
  private long getCreationTime(Object object) {
    Long time = null;
    if (object instanceof MyListItem) {
      time = creationTimeCache.get(object);
    }

    return (time == null ? 0 : time);
  }

  @Override public List<Object> sortByDate(final List<Object> items) {
    List<Object> returnList = new ArrayList<>();
    List<Object> nonHeaderList = stripHeaders(items);

    Collections.sort(nonHeaderList, new Comparator<Object>() {
      @Override public int compare(Object o1, Object o2) {
        // Compares o2 to o1 for descending order: times 200 and 100 sort as 200, 100, newest
        // first.
        return Long.valueOf(getCreationTime(o2)).compareTo(getCreationTime(o1));
      }
    });
    returnList.addAll(nonHeaderList);
    return returnList;
  }
}
