/*
 * Dagger factory for SecondaryTextComponent: create returns one static factory, and get,
 * provideInstance and newSecondaryTextComponent each construct a new component, because this
 * factory itself caches nothing.
 */
package com.calrorix.android.view.video.renderers;

import dagger.internal.Factory;

public final class SecondaryTextComponent_Factory implements Factory<SecondaryTextComponent> {
  private static final SecondaryTextComponent_Factory INSTANCE = new SecondaryTextComponent_Factory();

  @Override
  public SecondaryTextComponent get() {
    return provideInstance();
  }

  public static SecondaryTextComponent provideInstance() {
    return new SecondaryTextComponent();
  }

  public static SecondaryTextComponent_Factory create() {
    return INSTANCE;
  }

  public static SecondaryTextComponent newSecondaryTextComponent() {
    return new SecondaryTextComponent();
  }
}
