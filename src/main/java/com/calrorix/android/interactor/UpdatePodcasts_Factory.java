/*
 * Builds UpdatePodcasts instances for Dagger from a StorePodcasts provider and a ParsePodcasts
 * provider. get() delegates to the static provideInstance, which pulls one value from each
 * provider and passes them to the constructor, store first and parse second. create wraps the
 * providers in a factory, and newUpdatePodcasts skips providers when the dependencies are already
 * in hand.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdatePodcasts_Factory implements Factory<UpdatePodcasts> {
  private final Provider<StorePodcasts> storePodcastsProvider;

  private final Provider<ParsePodcasts> parsePodcastsProvider;

  public UpdatePodcasts_Factory(
      Provider<StorePodcasts> storePodcastsProvider,
      Provider<ParsePodcasts> parsePodcastsProvider) {
    this.storePodcastsProvider = storePodcastsProvider;
    this.parsePodcastsProvider = parsePodcastsProvider;
  }

  @Override
  public UpdatePodcasts get() {
    return provideInstance(storePodcastsProvider, parsePodcastsProvider);
  }

  public static UpdatePodcasts provideInstance(
      Provider<StorePodcasts> storePodcastsProvider,
      Provider<ParsePodcasts> parsePodcastsProvider) {
    // Both providers are asked again on every call, so whether instances are shared depends on
    // their scope, not on this factory.
    return new UpdatePodcasts(storePodcastsProvider.get(), parsePodcastsProvider.get());
  }

  public static UpdatePodcasts_Factory create(
      Provider<StorePodcasts> storePodcastsProvider,
      Provider<ParsePodcasts> parsePodcastsProvider) {
    return new UpdatePodcasts_Factory(storePodcastsProvider, parsePodcastsProvider);
  }

  public static UpdatePodcasts newUpdatePodcasts(
      StorePodcasts storePodcasts,
      ParsePodcasts parsePodcasts) {
    return new UpdatePodcasts(storePodcasts, parsePodcasts);
  }
}
