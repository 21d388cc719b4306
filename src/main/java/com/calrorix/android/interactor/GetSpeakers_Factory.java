/*
 * Builds GetSpeakers for Dagger from a single GetDatabase provider. get() fetches a GetDatabase
 * and wraps it in a new GetSpeakers on each call. create wraps a provider, and newGetSpeakers
 * builds from an existing GetDatabase without a provider.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetSpeakers_Factory implements Factory<GetSpeakers> {
  private final Provider<GetDatabase> getDatabaseProvider;

  public GetSpeakers_Factory(Provider<GetDatabase> getDatabaseProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
  }

  @Override
  public GetSpeakers get() {
    return provideInstance(getDatabaseProvider);
  }

  public static GetSpeakers provideInstance(Provider<GetDatabase> getDatabaseProvider) {
    return new GetSpeakers(getDatabaseProvider.get());
  }

  public static GetSpeakers_Factory create(Provider<GetDatabase> getDatabaseProvider) {
    return new GetSpeakers_Factory(getDatabaseProvider);
  }

  public static GetSpeakers newGetSpeakers(GetDatabase getDatabase) {
    return new GetSpeakers(getDatabase);
  }
}
