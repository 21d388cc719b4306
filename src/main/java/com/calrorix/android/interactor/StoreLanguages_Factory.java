/*
 * Dagger factory for StoreLanguages. It resolves the preferences and context providers directly
 * and wraps the two database providers in Lazy handles.
 */
package com.calrorix.android.interactor;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreLanguages_Factory implements Factory<StoreLanguages> {
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<Context> contextProvider;
  /**
   * Plain providers are kept here, and they become Lazy only when an instance is built.
   */
  private final Provider<UpdateDatabase> updateDatabaseLazyProvider;
  private final Provider<GetDatabase> getDatabaseLazyProvider;

  public StoreLanguages_Factory(
      Provider<SharedPreferences> preferencesProvider,
      Provider<Context> contextProvider,
      Provider<UpdateDatabase> updateDatabaseLazyProvider,
      Provider<GetDatabase> getDatabaseLazyProvider) {
    this.preferencesProvider = preferencesProvider;
    this.contextProvider = contextProvider;
    this.updateDatabaseLazyProvider = updateDatabaseLazyProvider;
    this.getDatabaseLazyProvider = getDatabaseLazyProvider;
  }

  /**
   * Builds a new StoreLanguages with new Lazy wrappers on every call.
   */
  @Override public StoreLanguages get() {
    return provideInstance(preferencesProvider, contextProvider, updateDatabaseLazyProvider, getDatabaseLazyProvider);
  }

  public static StoreLanguages provideInstance(
      Provider<SharedPreferences> preferencesProvider,
      Provider<Context> contextProvider,
      Provider<UpdateDatabase> updateDatabaseLazyProvider,
      Provider<GetDatabase> getDatabaseLazyProvider) {
    // DoubleCheck.lazy calls the provider at most once per wrapper and caches the result, so a
    // StoreLanguages instance reuses a single UpdateDatabase and GetDatabase.
    return new StoreLanguages(preferencesProvider.get(), contextProvider.get(), DoubleCheck.lazy(updateDatabaseLazyProvider), DoubleCheck.lazy(getDatabaseLazyProvider));
  }

  public static StoreLanguages_Factory create(
      Provider<SharedPreferences> preferencesProvider,
      Provider<Context> contextProvider,
      Provider<UpdateDatabase> updateDatabaseLazyProvider,
      Provider<GetDatabase> getDatabaseLazyProvider) {
    return new StoreLanguages_Factory(preferencesProvider, contextProvider, updateDatabaseLazyProvider, getDatabaseLazyProvider);
  }

  /**
   * For callers that already hold Lazy handles; they are passed on unchanged.
   */
  public static StoreLanguages newStoreLanguages(SharedPreferences preferences, Context context,
      Lazy<UpdateDatabase> updateDatabaseLazy, Lazy<GetDatabase> getDatabaseLazy) {
    return new StoreLanguages(preferences, context, updateDatabaseLazy, getDatabaseLazy);
  }
}
