/*
 * Builds a new SearchQueryPresenter on each get(), asking its provider for a GetSearchQueries each
 * time. create only wraps the provider and builds nothing.
 */
package com.calrorix.android.view.search.querys;

import com.calrorix.android.interactor.GetSearchQueries;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchQueryPresenter_Factory implements Factory<SearchQueryPresenter> {
  private final Provider<GetSearchQueries> getSearchQueriesProvider;

  public SearchQueryPresenter_Factory(Provider<GetSearchQueries> getSearchQueriesProvider) {
    this.getSearchQueriesProvider = getSearchQueriesProvider;
  }

  @Override
  public SearchQueryPresenter get() {
    // Nothing is cached here, so two get() calls give two separate presenters.
    return new SearchQueryPresenter(getSearchQueriesProvider.get());
  }

  public static Factory<SearchQueryPresenter> create(
      Provider<GetSearchQueries> getSearchQueriesProvider) {
    return new SearchQueryPresenter_Factory(getSearchQueriesProvider);
  }
}
