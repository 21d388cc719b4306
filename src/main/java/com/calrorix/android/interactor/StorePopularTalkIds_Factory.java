/*
 * Enum singleton Dagger factory; StorePopularTalkIds has no dependencies, so each get() simply
 * constructs a new one.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

public enum StorePopularTalkIds_Factory implements Factory<StorePopularTalkIds> {
  INSTANCE;

  @Override
  public StorePopularTalkIds get() {
    return new StorePopularTalkIds();
  }

  public static Factory<StorePopularTalkIds> create() {
    return INSTANCE;
  }
}
