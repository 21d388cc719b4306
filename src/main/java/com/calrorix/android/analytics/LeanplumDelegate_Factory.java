/*
 * Dagger factory for LeanplumDelegate, which needs no dependencies.
 */
package com.calrorix.android.analytics;

import dagger.internal.Factory;

public final class LeanplumDelegate_Factory implements Factory<LeanplumDelegate> {
  /**
   * One shared factory is enough because it holds no state; each get() still returns a new
   * delegate.
   */
  private static final LeanplumDelegate_Factory INSTANCE = new LeanplumDelegate_Factory();

  @Override
  public LeanplumDelegate get() {
    return provideInstance();
  }

  public static LeanplumDelegate provideInstance() {
    return new LeanplumDelegate();
  }

  public static LeanplumDelegate_Factory create() {
    return INSTANCE;
  }

  public static LeanplumDelegate newLeanplumDelegate() {
    return new LeanplumDelegate();
  }
}
