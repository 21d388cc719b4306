/*
 * Dagger factory for CompatibilityUtil using its no-argument constructor. create() always returns
 * the one shared factory, while get(), provideInstance() and newCompatibilityUtil() each build a
 * new CompatibilityUtil.
 */
package com.calrorix.android.utility;

import dagger.internal.Factory;

public final class CompatibilityUtil_Factory implements Factory<CompatibilityUtil> {
  private static final CompatibilityUtil_Factory INSTANCE = new CompatibilityUtil_Factory();

  @Override
  public CompatibilityUtil get() {
    return provideInstance();
  }

  public static CompatibilityUtil provideInstance() {
    return new CompatibilityUtil();
  }

  public static CompatibilityUtil_Factory create() {
    return INSTANCE;
  }

  public static CompatibilityUtil newCompatibilityUtil() {
    return new CompatibilityUtil();
  }
}
