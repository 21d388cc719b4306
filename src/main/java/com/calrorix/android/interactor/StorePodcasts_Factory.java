/*
 * Dagger factory for StorePodcasts, which needs no dependencies. create always returns the one
 * shared factory, and each get builds a new StorePodcasts.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

public final class StorePodcasts_Factory implements Factory<StorePodcasts> {
  /**
   * The factory holds no state, so one instance serves every caller.
   */
  private static final StorePodcasts_Factory INSTANCE = new StorePodcasts_Factory();

  @Override public StorePodcasts get() {  
    return provideInstance();
  }

  public static StorePodcasts provideInstance() {  
    return new StorePodcasts();
  }

  public static StorePodcasts_Factory create() {  
    return INSTANCE;
  }

  public static StorePodcasts newStorePodcasts() {  
    return new StorePodcasts();
  }
}
