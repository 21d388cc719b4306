/*
 * Drives the search screen. It loads recommended items while the field is empty, runs typed and
 * submitted queries, and turns results into rows through SearchListFactory for the attached
 * SearchView. Work runs on the io scheduler and results are observed on the Android main thread,
 * so view calls from subscribers happen there. lastQuery is the shared state that lets runSearch
 * drop results belonging to an older query. Talk and playlist taps go through a TalkActionFactory
 * built for Section.SEARCH.
 */
package com.calrorix.android.view.search;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetSearchables;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.interactor.StoreSearchQueries;
import com.calrorix.android.model.Event;
import com.calrorix.android.model.Language;
import com.calrorix.android.model.SearchQuery;
import com.calrorix.android.model.Speaker;
import com.calrorix.android.model.Tag;
import com.calrorix.android.model.section.Searchable;
import com.calrorix.android.model.section.RecommendedItem;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.utility.NullObject;
import com.calrorix.android.view.Section;
import com.calrorix.android.view.TalkActionFactory;
import com.calrorix.android.view.home.ListItemClickListener;

import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SearchPresenter implements TalkActionFactory.Callback {

  private final GetSearchables getSearchables;
  private final GetRecommendedItems getRecommendedItems;
  private final SearchListFactory listFactory;
  private final TalkActionFactory talkActionFactory;
  private final Tracker tracker;
  private final StoreSearchQueries storeSearchQueries;

  /**
   * The view starts as this object and returns to it on detach, so results arriving late reach it
   * instead of a detached screen.
   */
  private static final SearchView NULL_VIEW = NullObject.create(SearchView.class);
  private SearchView view = NULL_VIEW;
  /**
   * Query whose results may be shown. It is null while the field is empty, so every pending search
   * result differs from it and is dropped.
   */
  private String lastQuery;
  /**
   * Built once per presenter, so later loads reuse it instead of asking getRecommendedItems again.
   */
  private Observable<RecommendedItem> recommendedItemObservable;

  @Inject
  public SearchPresenter(GetSearchables getSearchables, GetRecommendedItems recommendedItems, SearchListFactory listFactory, StoreMyList storeMyList, Tracker tracker, StoreHistory storeHistory, StoreFavorites storeFavorites, DownloadController downloadController, LeanplumHelper leanplumHelper, StoreSearchQueries storeSearchQueries) {
    this.getSearchables = getSearchables;
    this.storeSearchQueries = storeSearchQueries;
    this.getRecommendedItems = recommendedItems;
    this.listFactory = listFactory;
    // StoreMyList, StoreHistory, StoreFavorites, DownloadController and LeanplumHelper are used
    // only to build this factory, with this presenter as its callback.
    talkActionFactory = new TalkActionFactory(this, storeMyList, tracker, storeFavorites, storeHistory, downloadController, Section.SEARCH, leanplumHelper);
    this.tracker = tracker;
  }

  public interface SearchClickListener {
    void onClickClearSearch();

    void onClickVoiceSearch();

    void onClickSpeaker(Speaker speaker);

    void onClickShowAllSpeakers();

    void onClickLanguage(Language language);

    void onClickShowAllLanguages();

    void onClickEvent(Event event);

    void onClickShowAllEvents();

    void onClickShowAllRecentHistory();

    void onClickShowAllTags();
  }

  public void attach(SearchView view) {
    this.view = view;
  }

  public void detach() {
    view = NULL_VIEW;
  }

  /**
   * Sets up the empty-field state, which includes starting the recommended items load, before the
   * click listener and search field are wired.
   */
  public void present() {
    presentSearchFieldEmpty();
    view.setClickListener(getClickListener());
    view.setUpSearchField();
    view.updateTabletLayout();
  }

  public void presentSearchFieldEmpty() {
    // Cleared first so a search started before the field was emptied fails the lastQuery check in
    // runSearch and is not shown over the recommended items.
    lastQuery = null;
    view.showToolbarStart();
    loadRecommendedItems();
    tracker.setScreenName("search");
    tracker.send(new HitBuilders.ScreenViewBuilder());
  }

  private void loadRecommendedItems() {

    // RxJava's cache() subscribes to the source on the first subscription and replays its items to
    // later ones, so the items are fetched once.
    if (recommendedItemObservable == null) {
      recommendedItemObservable = getRecommendedItems.getItems().cache();
    }
    // This loading indicator is hidden when the items arrive or their loading fails.
    view.showLoading();
    // toList() waits for the whole stream and emits a single list, so rows are built only once all
    // recommended items have arrived.
    recommendedItemObservable.toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<RecommendedItem>>() {
      @Override
      public void call(List<RecommendedItem> recommendedItems) {
        view.hideLoading();
        view.showSearchingView(listFactory.getRecommendedObjects(recommendedItems, getClickListener(), getSpeakerClickListener(), getLanguageClickListener(), getEventClickListener(), getSearchQueryClickListener(), getTagClickListener()));
      }
    }, new Action1<Throwable>() {
      @Override
      public void call(Throwable throwable) {
        view.hideLoading();
      }
    });
  }

  public void presentSearching(String query) {
    view.showToolbarSearching();
    search(query);
    // The screen view is sent even when search returned early for a blank query.
    tracker.setScreenName("search?q=" + query);
    tracker.send(new HitBuilders.ScreenViewBuilder());
  }


  public void presentSearchSubmitted(String query) {
    // The query is stored before the search runs; each step ignores blank input on its own.
    storeQuery(query);
    executeSearch(query);
  }

  public void storeQuery(String query) {
    // Rejects null, empty and whitespace-only text. TextUtils.isEmpty accepts null, so
    // query.trim() is never called on null.
    if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
      return;
    }
    // Stored trimmed, so "  talks " is saved as "talks". The result is ignored, and the empty
    // error handler keeps RxJava from raising an error-not-implemented exception when storing
    // fails.
    storeSearchQueries.add(query.trim()).subscribeOn(Schedulers.io()).subscribe(ignored -> { }, e -> { });
  }

  private void executeSearch(String query) {
    if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
      return;
    }
    // The untrimmed query is kept, so runSearch compares against exactly the string passed here.
    lastQuery = query;
    // Submitted queries use getForQuerySubmitted while typing uses getForQueryTyping; both share
    // runSearch.
    runSearch(query, getSearchables.getForQuerySubmitted(query));
  }

  private void search(String query) {
    if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
      return;
    }

    lastQuery = query;
    runSearch(query, getSearchables.getForQueryTyping(query));
  }

  /**
   * Shows the results of one query, or the no-results view. A result that arrives after a newer
   * query started is dropped, so the list always matches the field.
   */
  private void runSearch(final String query, Observable<Searchable> results) {
    view.showLoading();
    results.toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Searchable>>() {
      @Override
      public void call(List<Searchable> searchables) {
        // Example: typing "ja" then "jav" sets lastQuery to "jav". If the "ja" list arrives
        // afterwards it fails this check and is dropped, leaving the loading indicator for the
        // newer search to hide.
        if (!query.equals(lastQuery)) {
          return;
        }
        view.hideLoading();
        if (searchables.isEmpty()) {
          view.showNoResultsView();
        } else {
          // The same TalkActionFactory listener handles both talk rows and playlist rows.
          view.showSearchingView(listFactory.getObjectsForQuery(query, searchables, getSpeakerClickListener(), talkActionFactory.getListener(), talkActionFactory.getListener(), getSearchQueryClickListener(), getEventClickListener(), getTagClickListener()));
        }
      }
    }, new Action1<Throwable>() {
      @Override
      public void call(Throwable throwable) {
        view.hideLoading();
        view.showNoResultsView();
      }
    });
  }

  private ListItemClickListener<SearchQuery> getSearchQueryClickListener() {
    return new ListItemClickListener<SearchQuery>() {
      @Override
      public void onItemClicked(SearchQuery searchQuery) {
        // Tapping a recent query runs it as a submitted search without storing it again, and only
        // then fills the field with its text.
        executeSearch(searchQuery.queryText);
        view.populateSearchField(searchQuery.queryText);
      }
    };
  }

  /**
   * The search screen takes no action on these list-change callbacks.
   */
  @Override
  public void downloadsUpdated() {
  }

  @Override
  public void historyUpdated() {
  }

  @Override
  public void favoritesUpdated() {
  }

  @Override
  public void myListUpdated() {
  }

  @Override
  public void shouldLaunchActivity(Intent intent) {
    view.shouldStartActivityWithIntent(intent);
  }

  @Override
  public void itemSelected(Object item) {
    view.itemSelected();
  }

  /**
   * Returns a new listener on each call. Each method reads view when it fires, so it reaches
   * whichever view is attached at that moment.
   */
  private SearchClickListener getClickListener() {
    return new SearchClickListener() {
      @Override
      public void onClickClearSearch() {
        view.clearSearch();
      }

      @Override
      public void onClickVoiceSearch() {
        view.promptSpeech();
      }

      @Override
      public void onClickSpeaker(Speaker speaker) {
        view.launchSpeakerDetail(speaker);
      }

      @Override
      public void onClickShowAllSpeakers() {
        view.launchAllSpeakers();
      }

      @Override
      public void onClickLanguage(Language language) {
        view.launchLanguageDetail(language);
      }

      @Override
      public void onClickShowAllLanguages() {
        view.launchAllLanguages();
      }

      @Override
      public void onClickEvent(Event event) {
        view.launchEventDetail(event);
      }

      @Override
      public void onClickShowAllEvents() {
        view.launchAllEvents();
      }

      @Override
      public void onClickShowAllRecentHistory() {
        view.launchAllRecentHistory();
      }

      @Override
      public void onClickShowAllTags() {
        view.launchAllTags();
      }
    };
  }

  private ListItemClickListener<Speaker> getSpeakerClickListener() {
    return new ListItemClickListener<Speaker>() {
      @Override
      public void onItemClicked(Speaker speaker) {
        // itemSelected is sent before the detail screen launches, as in the language, event and
        // tag listeners below.
        view.itemSelected();
        view.launchSpeakerDetail(speaker);
      }
    };
  }

  private ListItemClickListener<Language> getLanguageClickListener() {
    return new ListItemClickListener<Language>() {
      @Override
      public void onItemClicked(Language language) {
        view.itemSelected();
        view.launchLanguageDetail(language);
      }
    };
  }

  private ListItemClickListener<Event> getEventClickListener() {
    return new ListItemClickListener<Event>() {
      @Override
      public void onItemClicked(Event event) {
        view.itemSelected();
        view.launchEventDetail(event);
      }
    };
  }

  private ListItemClickListener<Tag> getTagClickListener() {
    return new ListItemClickListener<Tag>() {
      @Override
      public void onItemClicked(Tag tag) {
        view.itemSelected();
        view.launchTagDetail(tag);
      }
    };
  }

  /**
   * Contract the screen implements for this presenter; NULL_VIEW is created from it for the
   * detached state.
   */
  interface SearchView {
    void updateTabletLayout();

    void showLoading();

    void showToolbarStart();

    void showToolbarSearching();

    void hideLoading();

    void setUpSearchField();

    void populateSearchField(String text);

    void showSearchingView(List<Object> objectsForQuery);

    void showNoResultsView();

    void setClickListener(SearchClickListener listener);

    void launchSpeakerDetail(Speaker speaker);

    void launchAllSpeakers();

    void launchLanguageDetail(Language language);

    void launchAllLanguages();

    void launchEventDetail(Event event);

    void launchTagDetail(Tag tag);

    void launchAllEvents();

    void launchAllTags();

    void shouldStartActivityWithIntent(Intent toLaunch);

    void launchAllRecentHistory();

    void clearSearch();

    void itemSelected();

    void promptSpeech();

  }
}
