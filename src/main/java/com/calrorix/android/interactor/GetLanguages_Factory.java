/*
 * Builds GetLanguages for dagger from a GetDatabase provider and a SharedPreferences provider.
 * Each get() call asks both providers for a value and constructs a new GetLanguages, so this
 * factory does no caching of its own.
 */
package com.calrorix.android.interactor;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetLanguages_Factory implements Factory<GetLanguages> {
  private final Provider<GetDatabase> getDatabaseProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public GetLanguages_Factory(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public GetLanguages get() {
    return provideInstance(getDatabaseProvider, preferencesProvider);
  }

  /**
   * Shared by get() so the provider path and the direct call build the object the same way.
   */
  public static GetLanguages provideInstance(Provider<GetDatabase> getDatabaseProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new GetLanguages(getDatabaseProvider.get(), preferencesProvider.get());
  }

  public static GetLanguages_Factory create(Provider<GetDatabase> getDatabaseProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new GetLanguages_Factory(getDatabaseProvider, preferencesProvider);
  }

  /**
   * Constructs directly from instances already in hand, skipping the providers.
   */
  public static GetLanguages newGetLanguages(GetDatabase getDatabase,
      SharedPreferences preferences) {
    return new GetLanguages(getDatabase, preferences);
  }
}
