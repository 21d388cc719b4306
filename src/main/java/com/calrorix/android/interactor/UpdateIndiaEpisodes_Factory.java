/*
 * Supplies UpdateIndiaEpisodes objects. create stores the two providers, and every get call
 * delegates to provideInstance, which resolves both dependencies at once and passes them to the
 * constructor. newUpdateIndiaEpisodes is the route for callers that already hold a
 * ParseIndiaResponses and a StoreIndiaResponses.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateIndiaEpisodes_Factory implements Factory<UpdateIndiaEpisodes> {
  private final Provider<ParseIndiaResponses> parseIndiaResponsesProvider;

  private final Provider<StoreIndiaResponses> storeIndiaResponsesProvider;

  public UpdateIndiaEpisodes_Factory(
      Provider<ParseIndiaResponses> parseIndiaResponsesProvider,
      Provider<StoreIndiaResponses> storeIndiaResponsesProvider) {
    this.parseIndiaResponsesProvider = parseIndiaResponsesProvider;
    this.storeIndiaResponsesProvider = storeIndiaResponsesProvider;
  }

  @Override
  public UpdateIndiaEpisodes get() {
    return provideInstance(parseIndiaResponsesProvider, storeIndiaResponsesProvider);
  }

  public static UpdateIndiaEpisodes provideInstance(
      Provider<ParseIndiaResponses> parseIndiaResponsesProvider,
      Provider<StoreIndiaResponses> storeIndiaResponsesProvider) {
    // The parse provider is called before the store provider, as Java evaluates arguments left to
    // right. If it throws, the store provider is never asked and no object is built.
    return new UpdateIndiaEpisodes(
        parseIndiaResponsesProvider.get(), storeIndiaResponsesProvider.get());
  }

  public static UpdateIndiaEpisodes_Factory create(
      Provider<ParseIndiaResponses> parseIndiaResponsesProvider,
      Provider<StoreIndiaResponses> storeIndiaResponsesProvider) {
    return new UpdateIndiaEpisodes_Factory(
        parseIndiaResponsesProvider, storeIndiaResponsesProvider);
  }

  public static UpdateIndiaEpisodes newUpdateIndiaEpisodes(
      ParseIndiaResponses parseIndiaResponses, StoreIndiaResponses storeIndiaResponses) {
    return new UpdateIndiaEpisodes(parseIndiaResponses, storeIndiaResponses);
  }
}
