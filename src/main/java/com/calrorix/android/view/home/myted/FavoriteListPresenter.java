/*
 * Presents the favorites section. reload fetches pairs of a favorite and its creation time off the
 * main thread, caches each time, and shows the favorites sorted by the requested type. Date
 * sorting reads that cache, newest first, so it depends on the latest successful reload. Only
 * favorite updates trigger a reload, which uses the last sort type. After a successful load the
 * view shows a dialog if GetFavorites reports unsupported content types, and
 * removeUnsupportedContent deletes them through storeFavorites.
 */
package com.calrorix.android.view.home.myted;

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

  //creation time of each favorite, filled on reload
  private final Map<Favoriteable, Long> creationTimeCache = new HashMap<Favoriteable, Long>();
  private final GetFavorites getFavorites;
  /**
   * Within this class it is used only by removeUnsupportedContent.
   */
  private final StoreFavorites storeFavorites;

  //the sort type of the last reload, the default is DATE
  private TalkListActivity.SortType lastKnownSortType = TalkListActivity.SortType.DATE;

  @Inject
  public FavoriteListPresenter(GetFavorites getFavorites, StoreMyList storeMyList, Tracker tracker,
      StoreHistory storeHistory, StoreFavorites storeFavorites, LeanplumHelper leanplumHelper,
      DownloadController downloadController) {
    super(storeMyList, tracker, storeHistory, storeFavorites, Section.FAVORITES, leanplumHelper,
        downloadController);
    this.getFavorites = getFavorites;
    this.storeFavorites = storeFavorites;
  }

  @Override
  public void favoritesUpdated() {
    reload(lastKnownSortType);
  }

  @Override
  public void downloadsUpdated() {
    //do nothing (not applicable to favorites)
  }

  @Override
  public void historyUpdated() {
    //do nothing (not applicable to favorites)
  }

  @Override
  public void myListUpdated() {
    //do nothing (not applicable to favorites)
  }

  @Override
  void reload(final TalkListActivity.SortType sortType) {
    lastKnownSortType = sortType;
    // Clearing is disabled while the query runs and is re-enabled only when a non-empty list
    // arrives.
    view.setEnableClearFavorites(false);
    view.hideEmptyState();
    view.showLoading();

    getFavorites.getFavorites()
        .toList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<Pair<Favoriteable, Long>>>() {

          @Override
          public void call(List<Pair<Favoriteable, Long>> favoriteables) {
            // toList makes this run once with the whole result; the cache is rebuilt from scratch
            // so that removed favorites leave no stale times.
            creationTimeCache.clear();
            view.hideLoading();
            if (favoriteables == null || favoriteables.isEmpty()) {
              view.showEmptyState(TalkListEmptyState.FAVORITES);
              // An empty list is set explicitly so that rows from an earlier load disappear.
              view.setItems(new ArrayList<Object>());
              view.setEnableClearFavorites(false);
            } else {
              view.hideEmptyState();
              view.setTalkClickListener(talkActionFactory.getListener());
              List<Object> objects = new ArrayList<Object>();
              for (Pair<Favoriteable, Long> pair : favoriteables) {
                objects.add(pair.first);
                // If an equal favorite appears twice, put keeps the later time while both rows
                // stay in the list.
                creationTimeCache.put(pair.first, pair.second);
              }
              view.setItems(sortBySortType(objects, sortType));
              view.setEnableClearFavorites(true);
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            // On error the cache and the current items are left as they were, and clearing stays
            // disabled from the start of reload; only the empty state replaces the spinner.
            view.hideLoading();
            view.showEmptyState(TalkListEmptyState.FAVORITES);
          }
        }, new Action0() {
          @Override
          public void call() {
            // RxJava calls this only after successful completion and never after onError, so the
            // dialog check always follows a delivered list.
            if (getFavorites.containsUnsupportedContentTypeEntities()) {
              view.showUnsupportedContentTypeDialog();
            }
          }
        });
  }

  @Override
  void removeUnsupportedContent() {
    storeFavorites.removeUnsupportedContentTypeEntities();
  }

  /**
   * Returns 0 for objects that are not Favoriteable or have no cached time, so with newest first
   * they sort after every item with a positive time.
   */
  private long getCreationTime(Object o) {
      Long time = null;
    if (o instanceof Favoriteable) {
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
        // Comparing rhs to lhs gives newest first: times 500 and 0 put 500 first, and compareTo
        // avoids the overflow that subtraction could cause.
        return Long.valueOf(getCreationTime(rhs)).compareTo(getCreationTime(lhs));
      }
    });

    talkList.addAll(list);
    return talkList;

  }
}
