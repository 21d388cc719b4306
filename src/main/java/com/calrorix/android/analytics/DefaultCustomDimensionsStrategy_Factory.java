/*
 * Builds DefaultCustomDimensionsStrategy instances for Dagger from five providers. The constructor
 * only stores the providers, and nothing is resolved until get() is called. Each get() call then
 * produces a fresh strategy. Four dependencies are fetched eagerly on every call, while the
 * tracker is handed over as a lazy wrapper.
 */
package com.calrorix.android.analytics;

import android.content.Context;

import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.GetLanguages;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultCustomDimensionsStrategy_Factory implements Factory<DefaultCustomDimensionsStrategy> {
  private final Provider<Context> contextProvider;
  private final Provider<GoogleAnalyticsStateStore> analyticsStateStoreProvider;
  private final Provider<GetLanguages> getLanguagesProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<GetAccount> getAccountProvider;

  public DefaultCustomDimensionsStrategy_Factory(Provider<Context> contextProvider, Provider<GoogleAnalyticsStateStore> analyticsStateStoreProvider, Provider<GetLanguages> getLanguagesProvider, Provider<Tracker> trackerProvider, Provider<GetAccount> getAccountProvider) {  
    // These asserts only run when the JVM has assertions enabled; otherwise a null provider is
    // stored as is and only surfaces when get() uses it.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert analyticsStateStoreProvider != null;
    this.analyticsStateStoreProvider = analyticsStateStoreProvider;
    assert getLanguagesProvider != null;
    this.getLanguagesProvider = getLanguagesProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert getAccountProvider != null;
    this.getAccountProvider = getAccountProvider;
  }

  @Override public DefaultCustomDimensionsStrategy get() {  
    // DoubleCheck.lazy defers trackerProvider.get() until the strategy first asks for the tracker,
    // then caches that one instance for this strategy, so two strategies built by two get() calls
    // each hold their own lazy wrapper.
    return new DefaultCustomDimensionsStrategy(contextProvider.get(), analyticsStateStoreProvider.get(), getLanguagesProvider.get(), DoubleCheck.lazy(trackerProvider), getAccountProvider.get());
  }

  public static Factory<DefaultCustomDimensionsStrategy> create(Provider<Context> contextProvider, Provider<GoogleAnalyticsStateStore> analyticsStateStoreProvider, Provider<GetLanguages> getLanguagesProvider, Provider<Tracker> trackerProvider, Provider<GetAccount> getAccountProvider) {  
    return new DefaultCustomDimensionsStrategy_Factory(contextProvider, analyticsStateStoreProvider, getLanguagesProvider, trackerProvider, getAccountProvider);
  }
}
