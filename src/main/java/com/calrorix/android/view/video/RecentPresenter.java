/*
 * Shows the viewing-history list inside an activity. presentView binds the views, builds an
 * adapter whose talk clicks go through a TalkActionFactory, then loads the history. Loading shows
 * a spinner and fetches history pairs off the main thread. It sorts them by their Long value,
 * largest first, and after a short delay shows either the list or an empty state. The factory
 * calls back into this class: historyUpdated reloads the list, and shouldLaunchActivity starts
 * intents from the stored activity. presentView must run before any reload, because every later
 * step uses the bound views.
 */
package com.calrorix.android.view.video;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.calrorix.android.R;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.model.section.HistoryItem;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.view.BaseListAdapter;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.TalkActionFactory;
import com.calrorix.android.view.home.myted.TalkListEmptyState;
import com.calrorix.android.view.home.myted.listitems.BaseListItem;
import com.calrorix.android.view.svg.SvgCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class RecentPresenter implements TalkActionFactory.Callback {

  /**
   * Set in presentView. shouldLaunchActivity depends on it, so it fails if called before the view
   * is presented.
   */
  private Activity activity;

  private final GetHistory getHistory;
  private final TalkActionFactory talkActionFactory;
  private final SvgCache svgCache;

  private BaseListAdapter recentAdapter;

  @Bind(R.id.recentEmptyState) ViewGroup recentEmptyState;
  @Bind(R.id.recentRecyclerView) RecyclerView recentRecyclerView;
  @Bind(R.id.recentLoading) View loading;

  @Inject
  public RecentPresenter(GetHistory getHistory, SvgCache svgCache, StoreMyList storeMyList,
                         Tracker tracker, StoreHistory storeHistory, StoreFavorites storeFavorites,
                         DownloadController downloadController, LeanplumHelper leanplumHelper) {
    this.getHistory = getHistory;
    this.svgCache = svgCache;
    // The factory receives this presenter as its callback and is tagged with Section.HISTORY. Its
    // click listener is later handed to the adapter.
    this.talkActionFactory = new TalkActionFactory(this, storeMyList, tracker, storeFavorites, storeHistory,
                                                   downloadController, Section.HISTORY, leanplumHelper);

  }

  /**
   * The order matters. Views must be bound before the adapter is attached to recentRecyclerView,
   * and both must exist before loadItems toggles visibility.
   */
  public void presentView(Activity activity) {
    this.activity = activity;

    shouldBindViews(activity);
    shouldInitAdapter(activity);
    loadItems();
  }

  private void shouldBindViews(Activity activity) {
    ButterKnife.bind(this, activity);
    setupViews();
  }

  /**
   * Fills the shared empty-state layout with the history text and icon.
   */
  private void setupViews() {
    ((TextView) recentEmptyState.findViewById(R.id.talkListEmptyStateTextView))
                                .setText(TalkListEmptyState.HISTORY.textRes);
    ((ImageView) recentEmptyState.findViewById(R.id.talkListEmptyStateImageView))
                                 .setImageDrawable(svgCache.getDrawableForId(TalkListEmptyState.HISTORY.iconRes,
                                                                             R.color.black_26));
  }

  private void shouldInitAdapter(Activity activity) {
    // Inflates and lays out list items under the app theme, whatever theme the activity uses.
    ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.AppTheme);
    this.recentAdapter = new BaseListAdapter(LayoutInflater.from(wrapper), svgCache, wrapper);
    this.recentAdapter.setTalkClickListener(talkActionFactory.getListener());
    this.recentRecyclerView.setAdapter(recentAdapter);
    this.recentRecyclerView.setLayoutManager(new LinearLayoutManager(wrapper));
  }

  private void loadItems() {
    // Hides both outcomes so only the spinner shows while a load, including a reload, is in
    // progress.
    recentRecyclerView.setVisibility(View.GONE);
    recentEmptyState.setVisibility(View.GONE);
    loading.setVisibility(View.VISIBLE);
    // toList gathers the whole history stream into one list, so the success handler runs once with
    // every pair.
    getHistory.getHistory()
              .toList()
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new Action1<List<Pair<HistoryItem, Long>>>() {
                @Override
                public void call(final List<Pair<HistoryItem, Long>> pairs) {
                  // Results are applied 333 ms later, posted on the loading view, rather than at
                  // once.
                  loading.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      List<Object> list = getSortedList(pairs);
                      if (list.isEmpty()) {
                        recentRecyclerView.setVisibility(View.GONE);
                        recentEmptyState.setVisibility(View.VISIBLE);
                      } else {
                        recentRecyclerView.setVisibility(View.VISIBLE);
                        recentEmptyState.setVisibility(View.GONE);
                        // The list is shown, and the configuration reset, on every non-empty load.
                        recentAdapter.setConfiguration(new BaseListItem.Configuration(false, false, true, false));
                        recentAdapter.setItems(null, list);
                      }
                      loading.setVisibility(View.GONE);
                    }
                  }, 333);
                }

                private List<Object> getSortedList(List<Pair<HistoryItem, Long>> pairs) {
                  List<Object> list = new ArrayList<>();

                  // Sorts the emitted list in place by each pair's second value, largest first.
                  // Example: values 5 and 9 put the 9 item first.
                  Collections.sort(pairs, new Comparator<Pair<HistoryItem, Long>>() {
                    @Override
                    public int compare(Pair<HistoryItem, Long> lhs, Pair<HistoryItem, Long> rhs) {
                      return rhs.second.compareTo(lhs.second);
                    }
                  });

                  for (Pair<HistoryItem, Long> pair : pairs) {
                    // Null pairs are dropped; only each pair's HistoryItem reaches the adapter.
                    if (pair != null) {
                      list.add(pair.first);
                    }
                  }
                  return list;
                }
              }, new Action1<Throwable>() {
                // On error the list stays hidden and the empty state replaces the spinner.
                @Override
                public void call(Throwable throwable) {
                  // Errors are logged. The spinner is hidden and the empty state is shown.
                  Timber.d(throwable, "Error while requesting history");
                  recentRecyclerView.setVisibility(View.GONE);
                  recentEmptyState.setVisibility(View.VISIBLE);
                  loading.setVisibility(View.GONE);
                }
              });
  }

  @Override
  public void itemSelected(Object item) {
    //do nothing
  }

  @Override
  public void myListUpdated() {
    //do nothing
  }

  @Override
  public void downloadsUpdated() {
    //do nothing
  }

  @Override
  public void favoritesUpdated() {
    //do nothing
  }

  @Override
  public void historyUpdated() {
    // Any history change refetches and re-sorts the whole list, showing the spinner again.
    loadItems();
  }

  @Override
  public void shouldLaunchActivity(Intent intent) {
    // Uses the activity stored by presentView to start whatever the talk actions request.
    activity.startActivity(intent);
  }
}
