/*
 * Shows the talk-viewing history: reload clears the view, shows loading, fetches pairs of history
 * item and Long off the main thread, caches each pair's Long per item, and hands the sorted items
 * to the view. sortByDate reads that cache to put the largest value first. historyUpdated reruns
 * reload with the sort type from the previous reload, and the other update callbacks do nothing.
 * The cache and the remembered sort type are state shared between reloading and sorting, so date
 * order only reflects the latest successful load.
 */
package com.calrorix.android.view.home.mytalks;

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

public class HistoryListPresenter extends TalkListPresenter<HistoryItem>{
	
	private final GetHistory getHistory;
	/**
	 * Filled from the latest successful load and cleared before each new result is read; items
	 * missing from it sort as 0.
	 */
	private final Map<HistoryItem, Long> creationTimeCache = new HashMap<>();
	/**
	 * Starts at DATE so historyUpdated has a sort type even before any reload.
	 */
	private TalkListActivity.SortType lastKnownSortType = TalkListActivity.SortType.DATE;
	
	@Inject
	public HistoryListPresenter(final GetHistory getHistory,
			final StoreMyList storeMyList, Tracker tracker,
			final StoreHistory storeHistory, final StoreFavorites storeFavorites,
			final LeanplumHelper leanplumhelper,
			final DownloadController downloadController) {
				super(storeMyList, tracker, storeHistory, storeFavorites, Section.HISTORY,
						leanplumhelper, downloadController);
				
				this.getHistory = getHistory;
	}

	@Override
	void reload(final TalkListActivity.SortType sortType) {
		lastKnownSortType = sortType;
		// Clearing the items and the clear-history button first keeps stale rows off screen while
		// loading.
		view.setItems(new ArrayList<Object>());
		view.setEnableClearHistory(false);
		view.hideEmptyState();
		view.showLoading();

		// toList gathers the whole stream into one list so the callback runs once; work runs on
		// the io scheduler and view calls come back on the main thread.
		getHistory.getHistory()
				.toList()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<List<Pair<HistoryItem, Long>>>() {
					@Override
					public void call(List<Pair<HistoryItem, Long>> history) {
						// Cleared even for an empty result, so no times from an earlier load
						// remain.
						creationTimeCache.clear();
						view.hideLoading();
						if (history != null && !history.isEmpty()) {
							view.hideEmptyState();
							view.setTalkClickListener(talkActionFactory
									.getListener());
							List<Object> result = new ArrayList<>();
							for (Pair<HistoryItem, Long> item : history) {
								result.add(item.first);
								// A duplicate item keeps the Long of its last pair.
								creationTimeCache.put(item.first, item.second);
							}
							view.setItems(sortBySortType(result, sortType));
							view.setEnableClearHistory(true);
						} else {
							view.showEmptyState(TalkListEmptyState.HISTORY);
							view.setItems(new ArrayList<Object>());
							view.setEnableClearHistory(false);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						// The cache is left as it was, and the list stays empty from the reset at
						// the top of reload.
						view.hideLoading();
						view.showEmptyState(TalkListEmptyState.HISTORY);
					}
				});

	}

	@Override
	public void historyUpdated() {
		reload(lastKnownSortType);
	}

	@Override
  public void favoritesUpdated() {}

	@Override
	public void myListUpdated() {}
	
	@Override
	public void downloadsUpdated() {}

	@Override
	void removeUnsupportedContent() {}
	
	/**
	 * Returns 0 for anything that is not a HistoryItem, or for an item with no cached value.
	 */
	private long getCreationTime(Object o) {
		Long result = null;
		if (o instanceof HistoryItem)  {
			result =  creationTimeCache.get(o);
		}
		return result == null ? 0 : result;
	}
	
	@Override
	public List<Object> sortByDate(final List<Object> items) {
		List<Object> sort = new ArrayList<>();	
		// Only what stripHeaders returns is sorted and returned.
		List<Object> strippedItems = stripHeaders(items);
		Collections.sort(strippedItems, new Comparator<Object>() {
			@Override
			public int compare(Object lhs, Object rhs) {
				// Comparing rhs to lhs gives descending order: values 300 and 100 put the 300 item
				// first; Long.compareTo avoids the overflow a subtraction could cause.
				return Long.valueOf(getCreationTime(rhs)).compareTo(getCreationTime(lhs));
			}
		});
		sort.addAll(strippedItems);
		return sort;
	}
}
