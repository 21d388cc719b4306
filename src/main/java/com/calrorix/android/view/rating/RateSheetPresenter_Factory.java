/*
 * Dagger factory that builds RateSheetPresenter from providers of its three dependencies. get
 * resolves all three providers on every call and constructs a fresh presenter, so nothing is
 * cached here. create only wraps the providers, and newRateSheetPresenter builds a presenter from
 * ready instances without any provider.
 */
package com.calrorix.android.view.rating;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetRatings;
import com.calrorix.android.interactor.ParseRatings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RateSheetPresenter_Factory implements Factory<RateSheetPresenter> {
  private final Provider<GetRatings> getRatingsProvider;
  private final Provider<ParseRatings> parseRatingsProvider;
  private final Provider<Tracker> trackerProvider;

  public RateSheetPresenter_Factory(Provider<GetRatings> getRatingsProvider,
      Provider<ParseRatings> parseRatingsProvider, Provider<Tracker> trackerProvider) {
    this.getRatingsProvider = getRatingsProvider;
    this.parseRatingsProvider = parseRatingsProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public RateSheetPresenter get() {
    // Each call asks every provider again, so two get calls give two presenters whose dependencies
    // are shared only as far as the providers share them.
    return provideInstance(this.getRatingsProvider, this.parseRatingsProvider, this.trackerProvider);
  }

  public static RateSheetPresenter provideInstance(Provider<GetRatings> getRatingsProvider,
      Provider<ParseRatings> parseRatingsProvider, Provider<Tracker> trackerProvider) {
    // Providers are resolved in constructor argument order: ratings source, parser, then tracker.
    return new RateSheetPresenter(getRatingsProvider.get(), parseRatingsProvider.get(), trackerProvider.get());
  }

  public static RateSheetPresenter_Factory create(Provider<GetRatings> getRatingsProvider,
      Provider<ParseRatings> parseRatingsProvider, Provider<Tracker> trackerProvider) {
    return new RateSheetPresenter_Factory(getRatingsProvider, parseRatingsProvider, trackerProvider);
  }

  public static RateSheetPresenter newRateSheetPresenter(GetRatings getRatings,
      ParseRatings parseRatings, Tracker tracker) {
    return new RateSheetPresenter(getRatings, parseRatings, tracker);
  }
}
