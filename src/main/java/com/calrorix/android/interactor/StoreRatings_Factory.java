/*
 * Dagger factory for StoreRatings, which needs no dependencies: create() returns one shared
 * factory, while get(), provideInstance() and newStoreRatings() each construct a new StoreRatings.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

public final class StoreRatings_Factory implements Factory<StoreRatings> {
  private static final StoreRatings_Factory INSTANCE = new StoreRatings_Factory();
  @Override
  public StoreRatings get() {
    return provideInstance();
  }

  public static StoreRatings provideInstance() {
    return new StoreRatings();
  }

  public static StoreRatings_Factory create() {
    return INSTANCE;
  }

  public static StoreRatings newStoreRatings() {
    return new StoreRatings();
  }
}
