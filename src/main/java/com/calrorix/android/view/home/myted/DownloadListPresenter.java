/*
 * Presents the downloads section of a talk list. reload joins the tracker's downloads with the
 * finished ones from GetDownloads, then sorts them and hands them to the view. The presenter
 * reacts only to download changes, reloading with the last sort type, and ignores favorites,
 * history and my-list updates. Date sorting orders items by the time the tracker reports for each
 * download, newest first.
 */
package com.calrorix.android.view.home.myted;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetDownloads;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.model.Download;
import com.calrorix.android.model.section.Downloadable;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.view.Section;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class DownloadListPresenter extends TalkListPresenter<Download> {

  /**
   * Serves two roles: it supplies the tracked downloads in reload and each item's download time in
   * sortByDate.
   */
  private final DownloadTracker downloadTracker;
  private GetDownloads getDownloads;

  //the sort type of the last reload, the default is DATE
  private TalkListActivity.SortType lastKnownSortType = TalkListActivity.SortType.DATE;

  @Inject
  public DownloadListPresenter(GetDownloads getDownloads, StoreMyList storeMyList, Tracker tracker,
      StoreHistory storeHistory, StoreFavorites storeFavorites, LeanplumHelper leanplumHelper,
      DownloadTracker downloadTracker, DownloadController downloadController) {
    super(storeMyList, tracker, storeHistory, storeFavorites, Section.DOWNLOADS, leanplumHelper,
        downloadController);
    this.getDownloads = getDownloads;
    this.downloadTracker = downloadTracker;
  }

  @Override
  public void favoritesUpdated() {
    //do nothing(not applicable to downloads)
  }

  @Override
  public void downloadsUpdated() {
    // Reuses the sort type remembered by the last reload, so an update keeps the current ordering.
    reload(lastKnownSortType);
  }

  @Override
  public void historyUpdated() {
    //do nothing (not applicable to downloads)
  }

  @Override
  public void myListUpdated() {
    //do nothing(not applicable to downloads)
  }

  @Override
  void reload(final TalkListActivity.SortType sortType) {
    lastKnownSortType = sortType;
    // Collects items from every emission; it is local to this call, so overlapping reloads each
    // build their own list.
    final List<Downloadable> allDownloads = new ArrayList<>();

    //tracked downloads first, then the already downloaded ones
    downloadTracker.getDownloads().concatWith(getDownloads.getDownloaded().toList())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<List<Downloadable>>() {
          // Runs on the main thread once the concatenated stream ends, and is the only place the
          // view is updated; with zero collected items it disables clearing and shows the
          // downloads empty state.
          @Override
          public void onCompleted() {
            view.hideLoading();

            if (allDownloads.isEmpty()) {
              view.setEnableClearDownloads(false);
              view.showEmptyState(TalkListEmptyState.DOWNLOADS);
            } else {
              view.setEnableClearDownloads(true);
              view.hideEmptyState();
            }

            view.setTalkClickListener(talkActionFactory.getListener());
            List<Object> list = new ArrayList<>();
            list.addAll(allDownloads);
            // The items are copied into a List<Object> because sortBySortType takes and returns
            // that type.
            view.setItems(sortBySortType(list, sortType));
          }

          @Override
          public void onError(Throwable throwable) {
            Timber.w(throwable, "Error displaying download list");
            // Treats a failure as the end of the stream, so anything collected before the error is
            // still shown, and an error before any item yields the empty state.
            onCompleted();
          }

          @Override
          public void onNext(List<Downloadable> downloads) {
            // Each emission is a whole list: first the tracker's, then the single list that toList
            // builds from the downloaded items.
            allDownloads.addAll(downloads);
          }
        });
  }

  /**
   * sorts by download time, newest first
   *
   * @param talks the list of talk models
   * @return list of sorted talks
   */

  @Override
  public List<Object> sortByDate(List<Object> talks) {
    final List<Object> talkList = new ArrayList<Object>();
    List<Object> list = stripHeaders(talks);

    // Every item left after stripHeaders must be a Downloadable, or the casts below throw
    // ClassCastException.
    Collections.sort(list, new Comparator<Object>() {
      @Override
      public int compare(Object lhs, Object rhs) {
        // Comparing rhs's time to lhs's sorts newest first: times 100 and 200 put 200 first.
        // Long.compare cannot overflow the way subtraction could.
        long rhsTime = downloadTracker.getDownloadTime((Downloadable)rhs);
        long lhsTime = downloadTracker.getDownloadTime((Downloadable) lhs);
        return Long.compare(rhsTime, lhsTime);
      }
    });
    talkList.addAll(list);
    return talkList;

  }


  @Override void removeUnsupportedContent() {
    //do nothing
  }
}
