/*
 * Supplies DiscoverDifferProvider through one shared factory returned by create. Each get still
 * builds a new DiscoverDifferProvider with no arguments.
 */
package com.calrorix.android.view.home.discover;

import dagger.internal.Factory;

public final class DiscoverDifferProvider_Factory implements Factory<DiscoverDifferProvider> {
  private static final DiscoverDifferProvider_Factory INSTANCE = new DiscoverDifferProvider_Factory();

  @Override
  public DiscoverDifferProvider get() {  
    return provideInstance();
  }

  public static DiscoverDifferProvider provideInstance() {  
    return new DiscoverDifferProvider();
  }

  public static DiscoverDifferProvider_Factory create() {  
    return INSTANCE;
  }

  public static DiscoverDifferProvider newDiscoverDifferProvider() {  
    return new DiscoverDifferProvider();
  }
}
