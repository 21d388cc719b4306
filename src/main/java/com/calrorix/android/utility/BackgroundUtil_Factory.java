/*
 * Dagger factory for BackgroundUtil using its no-argument constructor. create() always returns the
 * one shared factory, while get(), provideInstance() and newBackgroundUtil() each build a new
 * BackgroundUtil.
 */
package com.calrorix.android.utility;

import dagger.internal.Factory;

public final class BackgroundUtil_Factory implements Factory<BackgroundUtil> {
  private static final BackgroundUtil_Factory INSTANCE = new BackgroundUtil_Factory();

  @Override
  public BackgroundUtil get() {
    return provideInstance();
  }

  public static BackgroundUtil provideInstance() {
    return new BackgroundUtil();
  }

  public static BackgroundUtil_Factory create() {
    return INSTANCE;
  }

  public static BackgroundUtil newBackgroundUtil() {
    return new BackgroundUtil();
  }
}
