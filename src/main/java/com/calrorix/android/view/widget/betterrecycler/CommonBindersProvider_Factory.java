/*
 * Dagger factory for CommonBindersProvider. The factory itself is one shared instance, but get,
 * provideInstance and newCommonBindersProvider each build a new provider on every call.
 */
package com.calrorix.android.view.widget.betterrecycler;

import dagger.internal.Factory;

public final class CommonBindersProvider_Factory implements Factory<CommonBindersProvider> {
  private static final CommonBindersProvider_Factory INSTANCE = new CommonBindersProvider_Factory();

  @Override
  public CommonBindersProvider get() {
    return provideInstance();
  }

  public static CommonBindersProvider provideInstance() {
    return new CommonBindersProvider();
  }

  public static CommonBindersProvider_Factory create() {
    return INSTANCE;
  }

  public static CommonBindersProvider newCommonBindersProvider() {
    return new CommonBindersProvider();
  }
}
