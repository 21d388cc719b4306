/*
 * Builds GetSubtitles for Dagger from a GetDatabase provider. Each get() asks the provider once
 * and returns a new GetSubtitles. create wraps a provider into a factory, and newGetSubtitles
 * constructs one from a GetDatabase already available.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetSubtitles_Factory implements Factory<GetSubtitles> {
  private final Provider<GetDatabase> getDatabaseProvider;

  public GetSubtitles_Factory(Provider<GetDatabase> getDatabaseProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
  }

  @Override
  public GetSubtitles get() {
    return provideInstance(getDatabaseProvider);
  }

  public static GetSubtitles provideInstance(Provider<GetDatabase> getDatabaseProvider) {
    return new GetSubtitles(getDatabaseProvider.get());
  }

  public static GetSubtitles_Factory create(Provider<GetDatabase> getDatabaseProvider) {
    return new GetSubtitles_Factory(getDatabaseProvider);
  }

  public static GetSubtitles newGetSubtitles(GetDatabase getDatabase) {
    return new GetSubtitles(getDatabase);
  }
}
