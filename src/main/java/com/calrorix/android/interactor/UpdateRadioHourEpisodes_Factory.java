/*
 * Supplies UpdateRadioHourEpisodes objects to Dagger by drawing a StoreRadioHourEpisodes and a
 * ParseRadioHourEpisodes from the providers it holds. get() goes through the static
 * provideInstance, so callers that hold providers but no factory share the same construction code.
 * create only wraps the providers, and newUpdateRadioHourEpisodes takes dependencies that are
 * already built.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateRadioHourEpisodes_Factory implements Factory<UpdateRadioHourEpisodes> {
  private final Provider<StoreRadioHourEpisodes> storeRadioHourEpisodesProvider;

  private final Provider<ParseRadioHourEpisodes> parseRadioHourEpisodesProvider;

  public UpdateRadioHourEpisodes_Factory(
      Provider<StoreRadioHourEpisodes> storeRadioHourEpisodesProvider,
      Provider<ParseRadioHourEpisodes> parseRadioHourEpisodesProvider) {
    this.storeRadioHourEpisodesProvider = storeRadioHourEpisodesProvider;
    this.parseRadioHourEpisodesProvider = parseRadioHourEpisodesProvider;
  }

  @Override
  public UpdateRadioHourEpisodes get() {
    // Builds a fresh UpdateRadioHourEpisodes on every call, because this factory caches nothing.
    return provideInstance(storeRadioHourEpisodesProvider, parseRadioHourEpisodesProvider);
  }

  public static UpdateRadioHourEpisodes provideInstance(
      Provider<StoreRadioHourEpisodes> storeRadioHourEpisodesProvider,
      Provider<ParseRadioHourEpisodes> parseRadioHourEpisodesProvider) {
    // Arguments must follow the constructor's order: store first, then parse.
    return new UpdateRadioHourEpisodes(storeRadioHourEpisodesProvider.get(), parseRadioHourEpisodesProvider.get());
  }

  public static UpdateRadioHourEpisodes_Factory create(
      Provider<StoreRadioHourEpisodes> storeRadioHourEpisodesProvider,
      Provider<ParseRadioHourEpisodes> parseRadioHourEpisodesProvider) {
    return new UpdateRadioHourEpisodes_Factory(storeRadioHourEpisodesProvider, parseRadioHourEpisodesProvider);
  }

  public static UpdateRadioHourEpisodes newUpdateRadioHourEpisodes(
      StoreRadioHourEpisodes storeRadioHourEpisodes,
      ParseRadioHourEpisodes parseRadioHourEpisodes) {
    return new UpdateRadioHourEpisodes(storeRadioHourEpisodes, parseRadioHourEpisodes);
  }
}
