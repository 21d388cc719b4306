/*
 * Fills the receiver's two package-visible injected fields. injectMembers resolves the context
 * provider and then the bus on each call and assigns them. The static inject methods each set one
 * field from a value the caller already holds.
 */
package com.calrorix.android.cast;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CastMediaIntentReceiver_MembersInjector
    implements MembersInjector<CastMediaIntentReceiver> {
  private final Provider<CastContextProvider> castContextProvider;

  private final Provider<CastMediaPlayerBus> mediaPlayerBusProvider;

  public CastMediaIntentReceiver_MembersInjector(
      Provider<CastContextProvider> castContextProvider,
      Provider<CastMediaPlayerBus> mediaPlayerBusProvider) {
    this.castContextProvider = castContextProvider;
    this.mediaPlayerBusProvider = mediaPlayerBusProvider;
  }

  /**
   * Only wraps the providers; nothing is resolved until injectMembers runs.
   */
  public static MembersInjector<CastMediaIntentReceiver> create(
      Provider<CastContextProvider> castContextProvider,
      Provider<CastMediaPlayerBus> mediaPlayerBusProvider) {
    return new CastMediaIntentReceiver_MembersInjector(castContextProvider, mediaPlayerBusProvider);
  }

  @Override
  public void injectMembers(CastMediaIntentReceiver instance) {
    // Each call fetches from the providers again, so whether receivers share one bus depends on
    // what the bus provider returns.
    injectCastContextProvider(instance, castContextProvider.get());
    injectMediaPlayerBus(instance, mediaPlayerBusProvider.get());
  }

  public static void injectCastContextProvider(
      CastMediaIntentReceiver instance, CastContextProvider castContextProvider) {
    instance.castContextProvider = castContextProvider;
  }

  public static void injectMediaPlayerBus(
      CastMediaIntentReceiver instance, CastMediaPlayerBus mediaPlayerBus) {
    instance.mediaPlayerBus = mediaPlayerBus;
  }
}
