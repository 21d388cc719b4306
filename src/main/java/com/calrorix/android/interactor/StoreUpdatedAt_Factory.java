/*
 * Dagger Factory for StoreUpdatedAt. The target has no constructor arguments, so the single static
 * factory object is shared, and every get() or provideInstance() call returns a new
 * StoreUpdatedAt.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

public final class StoreUpdatedAt_Factory implements Factory<StoreUpdatedAt> {
  private static final StoreUpdatedAt_Factory INSTANCE = new StoreUpdatedAt_Factory();

  @Override
  public StoreUpdatedAt get() {
    return provideInstance();
  }

  public static StoreUpdatedAt provideInstance() {
    return new StoreUpdatedAt();
  }

  public static StoreUpdatedAt_Factory create() {
    return INSTANCE;
  }

  public static StoreUpdatedAt newStoreUpdatedAt() {
    return new StoreUpdatedAt();
  }
}
