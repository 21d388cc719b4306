/*
 * Supplies GetEvents instances from providers of the database access and the talk lookup. get and
 * provideInstance resolve both providers and construct a new GetEvents on every call. create only
 * stores the providers, and newGetEvents takes ready dependencies.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetEvents_Factory implements Factory<GetEvents> {
  private final Provider<GetDatabase> getDatabaseProvider;
  private final Provider<GetTalks> getTalksProvider;

  public GetEvents_Factory(
      Provider<GetDatabase> getDatabaseProvider, Provider<GetTalks> getTalksProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
    this.getTalksProvider = getTalksProvider;
  }

  /**
   * Builds a new GetEvents on each call and keeps nothing between calls.
   */
  @Override
  public GetEvents get() {
    return provideInstance(getDatabaseProvider, getTalksProvider);
  }

  public static GetEvents provideInstance(
      Provider<GetDatabase> getDatabaseProvider, Provider<GetTalks> getTalksProvider) {
    return new GetEvents(getDatabaseProvider.get(), getTalksProvider.get());
  }

  public static GetEvents_Factory create(
      Provider<GetDatabase> getDatabaseProvider, Provider<GetTalks> getTalksProvider) {
    return new GetEvents_Factory(getDatabaseProvider, getTalksProvider);
  }

  public static GetEvents newGetEvents(GetDatabase getDatabase, GetTalks getTalks) {
    return new GetEvents(getDatabase, getTalks);
  }
}
