/*
 * Builds HomeSurpriseMePresenter instances. get and provideInstance take a GetRatings from the
 * provider on every call, so each call yields a new presenter. newHomeSurpriseMePresenter builds
 * one from a GetRatings the caller already holds.
 */
package com.calrorix.android.view.home.surpriseme;

import com.calrorix.android.interactor.GetRatings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeSurpriseMePresenter_Factory implements Factory<HomeSurpriseMePresenter> {
  private final Provider<GetRatings> getRatingsProvider;

  public HomeSurpriseMePresenter_Factory(Provider<GetRatings> getRatingsProvider) {
    this.getRatingsProvider = getRatingsProvider;
  }

  @Override
  public HomeSurpriseMePresenter get() {  
    // Builds a new presenter with a fresh GetRatings from the provider on every call.
    return provideInstance(getRatingsProvider);
  }

  public static HomeSurpriseMePresenter provideInstance(Provider<GetRatings> getRatingsProvider) {
    return new HomeSurpriseMePresenter(getRatingsProvider.get());
  }

  public static HomeSurpriseMePresenter_Factory create(Provider<GetRatings> getRatingsProvider) {  
    return new HomeSurpriseMePresenter_Factory(getRatingsProvider);
  }

  /** Proxies {@link HomeSurpriseMePresenter#HomeSurpriseMePresenter(GetRatings)}. */
  public static HomeSurpriseMePresenter newHomeSurpriseMePresenter(GetRatings getRatings) {
    // Unlike get, this uses the given GetRatings directly and does not consult a provider.
    return new HomeSurpriseMePresenter(getRatings);
  }
}
