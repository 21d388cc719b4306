/*
 * Dagger factory for AdPersistence, which takes no dependencies: create always returns one shared
 * factory, while get, provideInstance and newAdPersistence each construct a new AdPersistence.
 */
package com.calrorix.android.view.video.ads;

import dagger.internal.Factory;

public final class AdPersistence_Factory implements Factory<AdPersistence> {
  private static final AdPersistence_Factory INSTANCE = new AdPersistence_Factory();

  @Override
  public AdPersistence get() {
    return provideInstance();
  }

  public static AdPersistence provideInstance() {
    return new AdPersistence();
  }

  public static AdPersistence_Factory create() {
    return INSTANCE;
  }

  public static AdPersistence newAdPersistence() {
    return new AdPersistence();
  }
}
