/*
 * Dagger factory that builds GetTags instances. get() and provideInstance both take a GetDatabase
 * from the provider and pass it to the constructor, while newGetTags takes one directly. Nothing
 * is cached, so each call returns a new GetTags.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetTags_Factory implements Factory<GetTags>{
  private final Provider<GetDatabase> getDatabaseProvider;

  public GetTags_Factory(Provider<GetDatabase> getDatabaseProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
  }

  @Override public GetTags get() {
    return provideInstance(getDatabaseProvider);
  }

  public static GetTags provideInstance(Provider<GetDatabase> getDatabaseProvider) {
    return new GetTags(getDatabaseProvider.get());
  }

  public static GetTags_Factory create(Provider<GetDatabase> getDatabaseProvider) {
    return new GetTags_Factory(getDatabaseProvider);
  }

  public static GetTags newGetTags(GetDatabase getDatabase) {
    return new GetTags(getDatabase);
  }
}
