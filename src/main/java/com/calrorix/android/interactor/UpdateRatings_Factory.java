/*
 * Produces UpdateRatings instances for Dagger from a StoreRatings provider and a ParseRatings
 * provider. get() and the static provideInstance take one value from each provider per call.
 * create builds the factory itself, and newUpdateRatings constructs directly from concrete
 * dependencies.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateRatings_Factory implements Factory<UpdateRatings> {
  private final Provider<StoreRatings> storeRatingsProvider;

  private final Provider<ParseRatings> parseRatingsProvider;

  public UpdateRatings_Factory(
      Provider<StoreRatings> storeRatingsProvider,
      Provider<ParseRatings> parseRatingsProvider) {
    this.storeRatingsProvider = storeRatingsProvider;
    this.parseRatingsProvider = parseRatingsProvider;
  }

  @Override
  public UpdateRatings get() {
    return provideInstance(storeRatingsProvider, parseRatingsProvider);
  }

  public static UpdateRatings provideInstance(
      Provider<StoreRatings> storeRatingsProvider,
      Provider<ParseRatings> parseRatingsProvider) {
    // The constructor takes the store dependency before the parse one, which is the reverse of the
    // field order inside UpdateRatings.
    return new UpdateRatings(storeRatingsProvider.get(), parseRatingsProvider.get());
  }

  public static UpdateRatings_Factory create(
      Provider<StoreRatings> storeRatingsProvider,
      Provider<ParseRatings> parseRatingsProvider) {
    return new UpdateRatings_Factory(storeRatingsProvider, parseRatingsProvider);
  }

  public static UpdateRatings newUpdateRatings(
      StoreRatings storeRatings,
      ParseRatings parseRatings) {
    return new UpdateRatings(storeRatings, parseRatings);
  }
}
