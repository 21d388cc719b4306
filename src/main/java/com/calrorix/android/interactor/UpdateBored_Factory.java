/*
 * Dagger Factory for UpdateBored. It keeps providers for GetTalks and Context, and each get() asks
 * both providers for a value and builds a new UpdateBored from them.
 */
package com.calrorix.android.interactor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateBored_Factory implements Factory<UpdateBored> {
  private final Provider<GetTalks> getTalksProvider;

  private final Provider<Context> contextProvider;

  public UpdateBored_Factory(Provider<GetTalks> getTalksProvider,
      Provider<Context> contextProvider) {
    this.getTalksProvider = getTalksProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public UpdateBored get() {
    return provideInstance(getTalksProvider, contextProvider);
  }

  public static UpdateBored provideInstance(Provider<GetTalks> getTalksProvider,
      Provider<Context> contextProvider) {
    // Each provider is called once per instance, in constructor order: GetTalks first, then
    // Context.
    return new UpdateBored(getTalksProvider.get(), contextProvider.get());
  }

  public static UpdateBored_Factory create(Provider<GetTalks> getTalksProvider,
      Provider<Context> contextProvider) {
    return new UpdateBored_Factory(getTalksProvider, contextProvider);
  }

  /**
   * Builds an instance directly from objects the caller already has, bypassing the providers.
   */
  public static UpdateBored newUpdateBored(GetTalks getTalks, Context context) {
    return new UpdateBored(getTalks, context);
  }
}
