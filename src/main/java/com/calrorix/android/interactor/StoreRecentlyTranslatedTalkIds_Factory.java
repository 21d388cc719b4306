/*
 * Dagger factory that builds StoreRecentlyTranslatedTalkIds from a SharedPreferences provider.
 * create() wraps the provider in a new factory, get() and provideInstance() build a new instance
 * from the provider, and newStoreRecentlyTranslatedTalkIds takes the preferences directly.
 */
package com.calrorix.android.interactor;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreRecentlyTranslatedTalkIds_Factory implements Factory<StoreRecentlyTranslatedTalkIds> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public StoreRecentlyTranslatedTalkIds_Factory(Provider<SharedPreferences> sharedPreferencesProvider) {  
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public StoreRecentlyTranslatedTalkIds get() {
    return provideInstance(sharedPreferencesProvider);
  }

  public static StoreRecentlyTranslatedTalkIds provideInstance(Provider<SharedPreferences> sharedPreferencesProvider) {
    // The provider is asked on every call rather than once at construction, so the provider
    // decides whether instances share one SharedPreferences.
    return new StoreRecentlyTranslatedTalkIds(sharedPreferencesProvider.get());
  }

  public static StoreRecentlyTranslatedTalkIds_Factory create(Provider<SharedPreferences> sharedPreferencesProvider) {
    return new StoreRecentlyTranslatedTalkIds_Factory(sharedPreferencesProvider);
  }

  public static StoreRecentlyTranslatedTalkIds newStoreRecentlyTranslatedTalkIds(SharedPreferences sharedPreferences) {
    return new StoreRecentlyTranslatedTalkIds(sharedPreferences);
  }
}
