/*
 * Builds GetVideoPrerolls instances for Dagger from three providers. It calls each provider's
 * get() on every get(), so each call creates a new GetVideoPrerolls, while the lifetime of its
 * dependencies is left to their providers.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetVideoPrerolls_Factory implements Factory<GetVideoPrerolls> {
  /**
   * The providers are kept rather than their values, so nothing is resolved when the factory is
   * built.
   */
  private final Provider<GetDatabase> getDatabaseProvider;

  private final Provider<ParseVideoPreroll> parseVideoPrerollProvider;

  private final Provider<StoreVideoPrerolls> storeVideoPrerollsProvider;

  public GetVideoPrerolls_Factory(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<ParseVideoPreroll> parseVideoPrerollProvider,
      Provider<StoreVideoPrerolls> storeVideoPrerollsProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
    this.parseVideoPrerollProvider = parseVideoPrerollProvider;
    this.storeVideoPrerollsProvider = storeVideoPrerollsProvider;
  }

  @Override
  public GetVideoPrerolls get() {
    // Goes through the static provideInstance, so this instance and static callers use the same
    // construction path.
    return provideInstance(getDatabaseProvider, parseVideoPrerollProvider, storeVideoPrerollsProvider);
  }

  public static GetVideoPrerolls provideInstance(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<ParseVideoPreroll> parseVideoPrerollProvider,
      Provider<StoreVideoPrerolls> storeVideoPrerollsProvider) {
    // The argument order must match the GetVideoPrerolls constructor: database, parser, then
    // store.
    return new GetVideoPrerolls(getDatabaseProvider.get(), parseVideoPrerollProvider.get(), storeVideoPrerollsProvider.get());
  }

  /**
   * create only wraps the providers; no dependency is resolved until get() runs.
   */
  public static GetVideoPrerolls_Factory create(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<ParseVideoPreroll> parseVideoPrerollProvider,
      Provider<StoreVideoPrerolls> storeVideoPrerollsProvider) {
    return new GetVideoPrerolls_Factory(getDatabaseProvider, parseVideoPrerollProvider, storeVideoPrerollsProvider);
  }

  /**
   * Takes dependencies that are already resolved and skips the providers entirely.
   */
  public static GetVideoPrerolls newGetVideoPrerolls(GetDatabase getDatabase,
      ParseVideoPreroll parseVideoPreroll, StoreVideoPrerolls storeVideoPrerolls) {
    return new GetVideoPrerolls(getDatabase, parseVideoPreroll, storeVideoPrerolls);
  }
}
