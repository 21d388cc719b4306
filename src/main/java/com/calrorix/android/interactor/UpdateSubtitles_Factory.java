/*
 * Builds UpdateSubtitles instances for Dagger from three providers, for GetDatabase,
 * StoreSubtitles and ParseSubtitles. get() hands the providers it holds to the static
 * provideInstance, which draws one value from each and constructs the interactor. create wraps the
 * providers into a new factory, and newUpdateSubtitles takes dependencies that are already built.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateSubtitles_Factory implements Factory<UpdateSubtitles> {
  private final Provider<GetDatabase> getDatabaseProvider;

  private final Provider<StoreSubtitles> storeSubtitlesProvider;

  private final Provider<ParseSubtitles> parseSubtitlesProvider;

  public UpdateSubtitles_Factory(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<StoreSubtitles> storeSubtitlesProvider,
      Provider<ParseSubtitles> parseSubtitlesProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
    this.storeSubtitlesProvider = storeSubtitlesProvider;
    this.parseSubtitlesProvider = parseSubtitlesProvider;
  }

  @Override
  public UpdateSubtitles get() {
    // Each call produces a new UpdateSubtitles, because the factory keeps no instance of its own.
    return provideInstance(getDatabaseProvider, storeSubtitlesProvider, parseSubtitlesProvider);
  }

  public static UpdateSubtitles provideInstance(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<StoreSubtitles> storeSubtitlesProvider,
      Provider<ParseSubtitles> parseSubtitlesProvider) {
    // Arguments follow the constructor's order: database source, then store, then parse.
    return new UpdateSubtitles(getDatabaseProvider.get(), storeSubtitlesProvider.get(), parseSubtitlesProvider.get());
  }

  public static UpdateSubtitles_Factory create(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<StoreSubtitles> storeSubtitlesProvider,
      Provider<ParseSubtitles> parseSubtitlesProvider) {
    return new UpdateSubtitles_Factory(getDatabaseProvider, storeSubtitlesProvider, parseSubtitlesProvider);
  }

  public static UpdateSubtitles newUpdateSubtitles(
      GetDatabase getDatabase,
      StoreSubtitles storeSubtitles,
      ParseSubtitles parseSubtitles) {
    return new UpdateSubtitles(getDatabase, storeSubtitles, parseSubtitles);
  }
}
