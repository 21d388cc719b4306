/*
 * Sets the bus field of CastNotificationActionsProvider. injectMembers fetches the bus from its
 * provider on each call and assigns it. injectCastMediaPlayerBus assigns a bus the caller already
 * holds, and create only wraps the provider.
 */
package com.calrorix.android.cast;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CastNotificationActionsProvider_MembersInjector
    implements MembersInjector<CastNotificationActionsProvider> {
  private final Provider<CastMediaPlayerBus> castMediaPlayerBusProvider;

  public CastNotificationActionsProvider_MembersInjector(
      Provider<CastMediaPlayerBus> castMediaPlayerBusProvider) {
    this.castMediaPlayerBusProvider = castMediaPlayerBusProvider;
  }

  public static MembersInjector<CastNotificationActionsProvider> create(
      Provider<CastMediaPlayerBus> castMediaPlayerBusProvider) {
    return new CastNotificationActionsProvider_MembersInjector(castMediaPlayerBusProvider);
  }

  @Override
  public void injectMembers(CastNotificationActionsProvider instance) {
    // The bus is resolved anew on each call, so each provider instance receives whatever bus the
    // provider returns at that moment.
    injectCastMediaPlayerBus(instance, castMediaPlayerBusProvider.get());
  }

  public static void injectCastMediaPlayerBus(
      CastNotificationActionsProvider instance, CastMediaPlayerBus castMediaPlayerBus) {
    instance.castMediaPlayerBus = castMediaPlayerBus;
  }
}
