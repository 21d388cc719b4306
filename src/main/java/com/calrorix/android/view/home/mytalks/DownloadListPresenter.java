/*
 * Loads in-progress downloads from DownloadTracker, then finished ones from GetDownloads, and
 * collects them all. It hands the sorted result to the view on the main thread. reload stores its
 * sort type so that downloadsUpdated can repeat the last load; the other update callbacks do
 * nothing. sortByDate orders items newest first by the download time that DownloadTracker reports.
 */
package com.calrorix.android.view.home.mytalks;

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

/**
 * Renders downloading and downloaded talks.
 */
public class DownloadListPresenter extends TalkListPresenter<Download> {

    private GetDownloads getDownloads;
    private final DownloadTracker downloadTracker;

    /**
     * Sort type of the latest reload, DATE until the first one; downloadsUpdated reuses it.
     */
    private TalkListActivity.SortType lastKnownSortType = TalkListActivity.SortType.DATE;

    @Inject
    public DownloadListPresenter(GetDownloads getDownloads,
                                 StoreMyList storeMyList,
                                 Tracker tracker,
                                 StoreHistory storeHistory,
                                 StoreFavorites storeFavorites,
                                 LeanplumHelper leanplumHelper,
                                 DownloadTracker downloadTracker,
                                 DownloadController downloadController) {
        super(storeMyList, tracker, storeHistory, storeFavorites, Section.DOWNLOADS, leanplumHelper, downloadController);
        this.getDownloads = getDownloads;
        this.downloadTracker = downloadTracker;
    }

    @Override
    void reload(final TalkListActivity.SortType sortType) {
        lastKnownSortType = sortType;
        // Filled by onNext from both sources, and the view gets nothing until onCompleted. A new
        // list for each reload keeps batches from an earlier reload out of it.
        final List<Downloadable> allDownloads = new ArrayList<>();
        // concatWith subscribes to the finished downloads only after the tracker's stream
        // completes, so in-progress items come first. If that stream never completes, the finished
        // downloads are never read and onCompleted never runs. The work is subscribed on the io
        // scheduler and the callbacks arrive on the main thread.
        downloadTracker.getDownloads()
                .concatWith(getDownloads.getDownloaded().toList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Downloadable>>() {
                    @Override
                    public void onCompleted() {
                        view.hideLoading();
                        // Clearing downloads is enabled only when at least one item arrived from
                        // either source.
                        if (allDownloads.isEmpty()) {
                            view.setEnableClearDownloads(false);
                            view.showEmptyState(TalkListEmptyState.DOWNLOADS);
                        } else {
                            view.setEnableClearDownloads(true);
                            view.hideEmptyState();
                        }
                        view.setTalkClickListener(talkActionFactory.getListener());
                        // Copied into a List<Object> because sortBySortType takes and returns
                        // plain objects.
                        List<Object> results = new ArrayList<>();
                        results.addAll(allDownloads);
                        view.setItems(sortBySortType(results, sortType));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Items received before the error are not shown. The clear button state
                        // and the current list are left as they were.
                        view.hideLoading();
                        view.showEmptyState(TalkListEmptyState.DOWNLOADS);
                    }

                    @Override
                    public void onNext(List<Downloadable> downloads) {
                        allDownloads.addAll(downloads);
                    }
                });
    }

    @Override
    public List<Object> sortByDate(List<Object> existingItems) {
        List<Object> newItems = new ArrayList<>();
        // Headers are removed before sorting so the comparator only sees Downloadable items; its
        // cast throws ClassCastException for anything else.
        List<Object> downloadables = stripHeaders(existingItems);

        Collections.sort(downloadables, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                // Comparing rhs to lhs sorts in descending order. Items with download times 100
                // and 200 come out as 200, then 100.
                return Long.compare(downloadTracker.getDownloadTime((Downloadable) rhs), downloadTracker.getDownloadTime((Downloadable) lhs));
            }
        });

        newItems.addAll(downloadables);
        return newItems;
    }

    @Override
    void removeUnsupportedContent() {
        // Do nothing...
    }

    @Override
    public void myListUpdated() {
        //Do nothing
    }

    @Override
    public void favoritesUpdated() {
        //Do nothing
    }

    @Override
    public void downloadsUpdated() {
        // Repeats the load with the last sort type so the list shows the current downloads.
        reload(lastKnownSortType);
    }

    @Override
    public void historyUpdated() {
        // Do nothing
    }
}
