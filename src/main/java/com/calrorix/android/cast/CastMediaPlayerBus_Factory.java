/*
 * Supplies CastMediaPlayerBus objects. create always returns the same stateless factory, but get,
 * provideInstance and newCastMediaPlayerBus each construct a new bus, so this class shares no bus
 * between callers.
 */
package com.calrorix.android.cast;

import dagger.internal.Factory;

public final class CastMediaPlayerBus_Factory implements Factory<CastMediaPlayerBus> {
  private static final CastMediaPlayerBus_Factory INSTANCE = new CastMediaPlayerBus_Factory();

  @Override
  public CastMediaPlayerBus get() {
    return provideInstance();
  }

  public static CastMediaPlayerBus provideInstance() {
    return new CastMediaPlayerBus();
  }

  public static CastMediaPlayerBus_Factory create() {
    return INSTANCE;
  }

  public static CastMediaPlayerBus newCastMediaPlayerBus() {
    return new CastMediaPlayerBus();
  }
}
