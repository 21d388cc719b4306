/*
 * Builds AppCustomDimensionsStrategy instances for Dagger from six providers. get() resolves the
 * providers on every call and constructs a new strategy, so no instance is kept here. The Tracker
 * provider is the only one not resolved up front: it is wrapped in a DoubleCheck lazy, so the
 * tracker is obtained when the strategy first reads it. create builds the factory from providers,
 * and newAppCustomDimensionsStrategy builds a strategy from values already in hand.
 */
package com.calrorix.android.analytics;

import android.content.Context;

import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.userdata.UserDataStore;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppCustomDimensionsStrategy_Factory implements Factory<AppCustomDimensionsStrategy> {
  /**
   * There is one provider per constructor argument, held so that each get() can ask them again.
   */
  private final Provider<Context> contextProvider;
  private final Provider<GoogleAnalyticsStateStore> analyticsStateStoreProvider;
  private final Provider<UserDataStore> userDataStoreProvider;
  private final Provider<GetLanguages> getLanguagesProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<GetAccount> getAccountProvider;

  public AppCustomDimensionsStrategy_Factory(Provider<Context> contextProvider, Provider<GoogleAnalyticsStateStore> analyticsStateStoreProvider, Provider<UserDataStore> userDataStoreProvider, Provider<GetLanguages> getLanguagesProvider, Provider<Tracker> trackerProvider, Provider<GetAccount> getAccountProvider) {  
    this.contextProvider = contextProvider;
    this.analyticsStateStoreProvider = analyticsStateStoreProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.getLanguagesProvider = getLanguagesProvider;
    this.trackerProvider = trackerProvider;
    this.getAccountProvider = getAccountProvider;
  }

  @Override
  public AppCustomDimensionsStrategy get() {  
    // Each call produces a new strategy instance.
    return provideInstance(contextProvider, analyticsStateStoreProvider, userDataStoreProvider, getLanguagesProvider, trackerProvider, getAccountProvider);
  }

  public static AppCustomDimensionsStrategy provideInstance(Provider<Context> contextProvider, Provider<GoogleAnalyticsStateStore> analyticsStateStoreProvider, Provider<UserDataStore> userDataStoreProvider, Provider<GetLanguages> getLanguagesProvider, Provider<Tracker> trackerProvider, Provider<GetAccount> getAccountProvider) {    
    // DoubleCheck.lazy defers trackerProvider.get() until the strategy first calls get() on its
    // Lazy, and reuses that result after that.
    return new AppCustomDimensionsStrategy(contextProvider.get(), analyticsStateStoreProvider.get(), userDataStoreProvider.get(), getLanguagesProvider.get(), DoubleCheck.lazy(trackerProvider), getAccountProvider.get());
  }

  public static AppCustomDimensionsStrategy_Factory create(Provider<Context> contextProvider, Provider<GoogleAnalyticsStateStore> analyticsStateStoreProvider, Provider<UserDataStore> userDataStoreProvider, Provider<GetLanguages> getLanguagesProvider, Provider<Tracker> trackerProvider, Provider<GetAccount> getAccountProvider) {  
    return new AppCustomDimensionsStrategy_Factory(contextProvider, analyticsStateStoreProvider, userDataStoreProvider, getLanguagesProvider, trackerProvider, getAccountProvider);
  }

  /**
   * Takes a Lazy directly, so the caller controls when the tracker is created.
   */
  public static AppCustomDimensionsStrategy newAppCustomDimensionsStrategy(Context context, GoogleAnalyticsStateStore analyticsStateStore, UserDataStore userDataStore, GetLanguages getLanguages, Lazy<Tracker> tracker, GetAccount getAccount) {  
    return new AppCustomDimensionsStrategy(context, analyticsStateStore, userDataStore, getLanguages, tracker, getAccount);
  }
}
