/*
 * Supplies UpdateSpeakers to Dagger from a StoreSpeakers provider and a ParseSpeakers provider.
 * get() forwards to the static provideInstance, which fetches one value from each provider and
 * constructs the interactor. create wraps the providers into a factory, and newUpdateSpeakers
 * constructs from dependencies that are already resolved.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateSpeakers_Factory implements Factory<UpdateSpeakers> {
  private final Provider<StoreSpeakers> storeSpeakersProvider;

  private final Provider<ParseSpeakers> parseSpeakersProvider;

  public UpdateSpeakers_Factory(
      Provider<StoreSpeakers> storeSpeakersProvider,
      Provider<ParseSpeakers> parseSpeakersProvider) {
    this.storeSpeakersProvider = storeSpeakersProvider;
    this.parseSpeakersProvider = parseSpeakersProvider;
  }

  @Override
  public UpdateSpeakers get() {
    return provideInstance(storeSpeakersProvider, parseSpeakersProvider);
  }

  public static UpdateSpeakers provideInstance(
      Provider<StoreSpeakers> storeSpeakersProvider,
      Provider<ParseSpeakers> parseSpeakersProvider) {
    // Each invocation yields a separate UpdateSpeakers, with store passed before parse as the
    // constructor expects.
    return new UpdateSpeakers(storeSpeakersProvider.get(), parseSpeakersProvider.get());
  }

  public static UpdateSpeakers_Factory create(
      Provider<StoreSpeakers> storeSpeakersProvider,
      Provider<ParseSpeakers> parseSpeakersProvider) {
    return new UpdateSpeakers_Factory(storeSpeakersProvider, parseSpeakersProvider);
  }

  public static UpdateSpeakers newUpdateSpeakers(
      StoreSpeakers storeSpeakers,
      ParseSpeakers parseSpeakers) {
    return new UpdateSpeakers(storeSpeakers, parseSpeakers);
  }
}
