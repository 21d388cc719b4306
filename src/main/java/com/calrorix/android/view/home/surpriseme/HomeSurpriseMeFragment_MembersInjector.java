/*
 * Sets the presenter field of a HomeSurpriseMeFragment from a Provider. injectMembers asks the
 * provider for a presenter on each call, and injectPresenter performs the field assignment that
 * the instance path uses.
 */
package com.calrorix.android.view.home.surpriseme;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeSurpriseMeFragment_MembersInjector implements MembersInjector<HomeSurpriseMeFragment> {
  private final Provider<HomeSurpriseMePresenter> presenterProvider;

  public HomeSurpriseMeFragment_MembersInjector(Provider<HomeSurpriseMePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<HomeSurpriseMeFragment> create(Provider<HomeSurpriseMePresenter> presenterProvider) {
    return new HomeSurpriseMeFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(HomeSurpriseMeFragment instance) {
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(HomeSurpriseMeFragment instance, HomeSurpriseMePresenter presenter) {
    instance.presenter = presenter;
  }
}
