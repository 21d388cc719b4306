/*
 * Supplies ToolbarHelper for Dagger. Since there are no dependencies, create() hands out one
 * shared factory, but get() still builds a new helper on every call.
 */
package com.calrorix.android.utility;

import dagger.internal.Factory;

public final class ToolbarHelper_Factory implements Factory<ToolbarHelper> {
  private static final ToolbarHelper_Factory INSTANCE = new ToolbarHelper_Factory();

  @Override
  public ToolbarHelper get() {
    return provideInstance();
  }

  public static ToolbarHelper provideInstance() {
    return new ToolbarHelper();
  }

  public static ToolbarHelper_Factory create() {
    return INSTANCE;
  }

  public static ToolbarHelper newToolbarHelper() {
    return new ToolbarHelper();
  }
}
