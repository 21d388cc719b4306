/*
 * Dagger field injector for SecondaryTextRenderer. injectMembers resolves one
 * SecondaryTextComponent from the provider on each call and assigns it to the renderer's
 * secondaryTextComponent field. That field must therefore stay visible to this package.
 * injectSecondaryTextComponent performs the same assignment with a component the caller already
 * holds.
 */
package com.calrorix.android.view.video.renderers;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SecondaryTextRenderer_MembersInjector
    implements MembersInjector<SecondaryTextRenderer> {
  private final Provider<SecondaryTextComponent> secondaryTextComponentProvider;

  public SecondaryTextRenderer_MembersInjector(
      Provider<SecondaryTextComponent> secondaryTextComponentProvider) {
    this.secondaryTextComponentProvider = secondaryTextComponentProvider;
  }

  public static MembersInjector<SecondaryTextRenderer> create(
      Provider<SecondaryTextComponent> secondaryTextComponentProvider) {
    return new SecondaryTextRenderer_MembersInjector(secondaryTextComponentProvider);
  }

  @Override
  public void injectMembers(SecondaryTextRenderer instance) {
    injectSecondaryTextComponent(instance, secondaryTextComponentProvider.get());
  }

  public static void injectSecondaryTextComponent(
      SecondaryTextRenderer instance, SecondaryTextComponent secondaryTextComponent) {
    instance.secondaryTextComponent = secondaryTextComponent;
  }
}
