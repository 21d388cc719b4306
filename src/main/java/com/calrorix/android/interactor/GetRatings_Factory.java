/*
 * Supplies GetRatings to Dagger from providers for the database reader, the database updater and
 * the Android Context. Each get() builds a fresh GetRatings from one value of each provider.
 * create wraps the three providers, and newGetRatings constructs from objects already in hand.
 */
package com.calrorix.android.interactor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetRatings_Factory implements Factory<GetRatings> {
  private final Provider<GetDatabase> getDatabaseProvider;

  private final Provider<UpdateDatabase> updateDatabaseProvider;

  private final Provider<Context> contextProvider;

  public GetRatings_Factory(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<Context> contextProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
    this.updateDatabaseProvider = updateDatabaseProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Nothing is cached here, so two get() calls give two distinct GetRatings objects.
   */
  @Override
  public GetRatings get() {
    return provideInstance(
        getDatabaseProvider, updateDatabaseProvider, contextProvider);
  }

  /**
   * Arguments must stay in the GetRatings constructor order of reader, updater, context. Each
   * provider is asked once per built instance.
   */
  public static GetRatings provideInstance(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<Context> contextProvider) {
    return new GetRatings(
        getDatabaseProvider.get(), updateDatabaseProvider.get(), contextProvider.get());
  }

  public static GetRatings_Factory create(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<Context> contextProvider) {
    return new GetRatings_Factory(getDatabaseProvider, updateDatabaseProvider, contextProvider);
  }

  public static GetRatings newGetRatings(
      GetDatabase getDatabase, UpdateDatabase updateDatabase, Context context) {
    return new GetRatings(getDatabase, updateDatabase, context);
  }
}
