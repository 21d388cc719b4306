/*
 * Dagger factory for the stateless StoreMostViewedTalkIds; it has no dependencies, so one shared
 * factory instance serves every caller.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

public final class StoreMostViewedTalkIds_Factory implements Factory<StoreMostViewedTalkIds> {
  /**
   * The factory holds no state, so this single instance is returned by create.
   */
  private static final StoreMostViewedTalkIds_Factory INSTANCE = new StoreMostViewedTalkIds_Factory();

  /**
   * Each call still builds a new StoreMostViewedTalkIds.
   */
  @Override public StoreMostViewedTalkIds get() {
    return provideInstance();
  }

  public static StoreMostViewedTalkIds provideInstance() {
    return new StoreMostViewedTalkIds();
  }

  public static StoreMostViewedTalkIds_Factory create() {
    return INSTANCE;
  }

  public static StoreMostViewedTalkIds newStoreMostViewedTalkIds() {
    return new StoreMostViewedTalkIds();
  }
}
