/*
 * Dagger factory that builds SplashPresenter from a provider of GetLanguages.
 */
package com.calrorix.android.view.splash;

import com.calrorix.android.interactor.GetLanguages;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashPresenter_Factory implements Factory<SplashPresenter> {
  private final Provider<GetLanguages> getLanguagesProvider;

  public SplashPresenter_Factory(Provider<GetLanguages> getLanguagesProvider) {
    this.getLanguagesProvider = getLanguagesProvider;
  }

  @Override
  public SplashPresenter get() {
    // Each call asks the provider again and returns a new presenter; nothing is cached here.
    return provideInstance(getLanguagesProvider);
  }

  public static SplashPresenter provideInstance(Provider<GetLanguages> getLanguagesProvider) {
    return new SplashPresenter(getLanguagesProvider.get());
  }

  /**
   * Wraps the provider without calling it; GetLanguages is fetched only when get runs.
   */
  public static SplashPresenter_Factory create(
      Provider<GetLanguages> getLanguagesProvider) {
    return new SplashPresenter_Factory(getLanguagesProvider);
  }

  /**
   * Builds a presenter from an instance already in hand, with no provider involved.
   */
  public static SplashPresenter newSplashPresenter(GetLanguages getLanguages) {
    return new SplashPresenter(getLanguages);
  }
}
