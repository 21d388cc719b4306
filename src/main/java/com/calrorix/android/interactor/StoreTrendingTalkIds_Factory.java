/*
 * Dagger Factory that supplies StoreTrendingTalkIds instances. The type has no dependencies, so
 * one shared factory object serves every caller, while each get() still builds a new
 * StoreTrendingTalkIds.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

public final class StoreTrendingTalkIds_Factory implements Factory<StoreTrendingTalkIds> {
  private static final StoreTrendingTalkIds_Factory INSTANCE = new StoreTrendingTalkIds_Factory();

  @Override
  public StoreTrendingTalkIds get() {
    return provideInstance();
  }

  public static StoreTrendingTalkIds provideInstance() {
    return new StoreTrendingTalkIds();
  }

  public static StoreTrendingTalkIds_Factory create() {
    return INSTANCE;
  }

  /**
   * Builds an instance directly, bypassing the factory object.
   */
  public static StoreTrendingTalkIds newStoreTrendingTalkIds() {
    return new StoreTrendingTalkIds();
  }
}
