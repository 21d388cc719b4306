/*
 * Gives Dagger a way to build GetRecentlyTranslatedTalkIds from a SharedPreferences provider.
 * get() asks the provider for preferences and constructs a new reader on each call. create wraps a
 * provider, and newGetRecentlyTranslatedTalkIds takes the preferences directly.
 */
package com.calrorix.android.interactor;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetRecentlyTranslatedTalkIds_Factory implements Factory<GetRecentlyTranslatedTalkIds> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public GetRecentlyTranslatedTalkIds_Factory(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public GetRecentlyTranslatedTalkIds get() {
    return provideInstance(sharedPreferencesProvider);
  }

  /**
   * The provider is queried once per built instance, so the preferences that are read are decided
   * by how SharedPreferences is bound.
   */
  public static GetRecentlyTranslatedTalkIds provideInstance(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new GetRecentlyTranslatedTalkIds(sharedPreferencesProvider.get());
  }

  public static GetRecentlyTranslatedTalkIds_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new GetRecentlyTranslatedTalkIds_Factory(sharedPreferencesProvider);
  }

  public static GetRecentlyTranslatedTalkIds newGetRecentlyTranslatedTalkIds(
      SharedPreferences sharedPreferences) {
    return new GetRecentlyTranslatedTalkIds(sharedPreferences);
  }
}
