/*
 * Presenter for the queue list, built on the shared TalkListPresenter behaviour. It loads queue
 * entries, each paired with a Long sort key, on the IO scheduler and hands the results to the view
 * on the main thread. The entries are shown in descending key order, and the clear action is
 * enabled only when the list has entries. Dragging items reorders them through
 * storeQueue.itemSwap. A queue change reloads the list, and favorites, downloads and history
 * changes are ignored.
 */
package com.calrorix.android.view.home.mytalks;

import android.util.Pair;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetQueue;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreQueue;
import com.calrorix.android.interactor.UpdateDownloads;
import com.calrorix.android.model.section.QueueItem;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.home.myted.TalkListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * getQueue is kept only in this class, while storeQueue goes both to the superclass and to a field
 * for the swap callback.
 */
public class QueueListPresenter extends TalkListPresenter<QueueItem> {
  private final GetQueue getQueue;
  private final StoreQueue storeQueue;

  @Inject public QueueListPresenter(GetQueue getQueue, StoreQueue storeQueue, Tracker tracker, StoreHistory storeHistory,
      StoreFavorites storeFavorites,
      UpdateDownloads updateDownloads) {
    super(storeQueue, tracker, storeHistory, storeFavorites, updateDownloads, Section.QUEUE);
    this.getQueue = getQueue;
    this.storeQueue = storeQueue;
  }

  @Override void reload() {
    // toList gathers every emitted pair into a single list, so the view is updated once per
    // reload.
    getQueue.execute().toList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new Action1<List<Pair<QueueItem, Long>>>() {
              @Override public void call(List<Pair<QueueItem, Long>> pairList) {
                view.hideLoading();

                // Both a null list and an empty list show the queue empty state and disable
                // clearing.
                if (pairList == null || pairList.size() == 0) {
                  view.showEmptyState(TalkListEmptyState.QUEUE);
                  view.setEnableClearQueue(false);
                } else {
                  view.hideEmptyState();
                  view.setEnableClearQueue(true);
                }

                view.setTalkClickListener(talkActionFactory.getListener());

                // The swap listener is registered only when data arrived, and the items are sorted
                // before the view receives them.
                if (pairList != null) {
                  view.setOnItemSwapListener(new OnItemSwapListener() {
                    @Override
                    public void itemSwap(int itemPosition1, int itemPosition2) {
                      storeQueue.itemSwap(itemPosition1, itemPosition2);
                    }
                  });
                  view.setItems(getSortedList(pairList));
                } else {
                  view.setItems(new ArrayList<>());
                }
              }
            },
            new Action1<Throwable>() {
              // On error the loading indicator is hidden and the empty state is shown, but the
              // clear-queue enablement is left as it was.
              @Override public void call(Throwable throwable) {
                view.hideLoading();
                view.showEmptyState(TalkListEmptyState.QUEUE);
              }
            });
  }

  /**
   * The queue has a single fixed order, so the sort type is ignored and a plain reload is done.
   */
  @Override void reload(TalkListActivity.SortType sortType) {
    reload();
  }

  @Override void removeUnsupportedContent() {
  }

  @Override public void myListUpdated() {
  }

  public List<Object> getSortedList(List<Pair<QueueItem, Long>> talkIdList) {
    return getQueueSortedList(talkIdList);
  }

  /**
   * Sorts the given list in place by its Long value, highest first, then returns the QueueItems
   * alone, so the caller's list is reordered. Example: keys 5, 9, 2 give the items in the order 9,
   * 5, 2.
   */
  public static List<Object> getQueueSortedList(List<Pair<QueueItem, Long>> talkIdList) {
    final List<Object> sortedList = new ArrayList<>();
    final List<Pair<QueueItem, Long>> talkIdListReference = talkIdList;
    Collections.sort(talkIdListReference, new Comparator<Pair<QueueItem, Long>>() {
      @Override public int compare(Pair<QueueItem, Long> o1, Pair<QueueItem, Long> o2) {
        // The comparison takes o2 against o1, which reverses the natural order into a descending
        // one.
        return o2.second.compareTo(o1.second);
      }
    });

    for (Pair<QueueItem, Long> item : talkIdListReference) {
      sortedList.add(item.first);
    }
    return sortedList;
  }

  /**
   * A queue change is the only update event that triggers a reload.
   */
  @Override
  public void queueUpdated() {
    reload();
  }

  @Override
  public void favoritesUpdated() {

  }

  @Override
  public void downloadsUpdated() {

  }

  @Override
  public void historyUpdated() {

  }

}
