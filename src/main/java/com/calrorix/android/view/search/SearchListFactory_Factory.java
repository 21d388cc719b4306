/*
 * Dagger factory for SearchListFactory: get() reads the Context provider on each call and returns
 * a new instance, and newSearchListFactory builds one directly from a Context.
 */
package com.calrorix.android.view.search;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchListFactory_Factory implements Factory<SearchListFactory> {
  private final Provider<Context> contextProvider;

  public SearchListFactory_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SearchListFactory get() {
    return provideInstance(contextProvider);
  }

  public static SearchListFactory provideInstance(Provider<Context> contextProvider) {
    return new SearchListFactory(contextProvider.get());
  }

  public static SearchListFactory_Factory create(Provider<Context> contextProvider) {
    return new SearchListFactory_Factory(contextProvider);
  }

  public static SearchListFactory newSearchListFactory(Context context) {
    return new SearchListFactory(context);
  }
}
