/*
 * Dagger factory for the dependency-free StoreEvents: create hands out one shared factory
 * instance, while get and the static builders construct a new StoreEvents on each call.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

public final class StoreEvents_Factory implements Factory<StoreEvents> {
  private static final StoreEvents_Factory INSTANCE = new StoreEvents_Factory();

  @Override
  public StoreEvents get() {
    return provideInstance();
  }

  public static StoreEvents provideInstance() {
    return new StoreEvents();
  }

  public static StoreEvents_Factory create() {
    return INSTANCE;
  }

  public static StoreEvents newStoreEvents() {
    return new StoreEvents();
  }
}
