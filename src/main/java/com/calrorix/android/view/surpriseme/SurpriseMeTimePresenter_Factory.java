/*
 * Dagger factory that builds SurpriseMeTimePresenter from providers of GetRatings and Tracker, or
 * directly from ready instances.
 */
package com.calrorix.android.view.surpriseme;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetRatings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SurpriseMeTimePresenter_Factory implements Factory<SurpriseMeTimePresenter> {
  /**
   * Both providers are stored unresolved, and nothing is fetched until get or provideInstance
   * runs.
   */
  private final Provider<GetRatings> getRatingsProvider;
  private final Provider<Tracker> trackerProvider;

  public SurpriseMeTimePresenter_Factory(Provider<GetRatings> getRatingsProvider,
      Provider<Tracker> trackerProvider) {
    this.getRatingsProvider = getRatingsProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public SurpriseMeTimePresenter get() {
    // Returns a new presenter on each call, so two calls never share one view field through this
    // factory.
    return provideInstance(getRatingsProvider, trackerProvider);
  }

  public static SurpriseMeTimePresenter provideInstance(Provider<GetRatings> getRatingsProvider,
      Provider<Tracker> trackerProvider) {
    // Arguments are fetched in constructor order, GetRatings first, then Tracker.
    return new SurpriseMeTimePresenter(getRatingsProvider.get(), trackerProvider.get());
  }

  public static SurpriseMeTimePresenter_Factory create(Provider<GetRatings> getRatingsProvider,
      Provider<Tracker> trackerProvider) {
    return new SurpriseMeTimePresenter_Factory(getRatingsProvider, trackerProvider);
  }

  /**
   * Skips the providers entirely, for callers that already hold both dependencies.
   */
  public static SurpriseMeTimePresenter newSurpriseMeTimePresenter(GetRatings getRatings,
      Tracker tracker) {
    return new SurpriseMeTimePresenter(getRatings, tracker);
  }
}
