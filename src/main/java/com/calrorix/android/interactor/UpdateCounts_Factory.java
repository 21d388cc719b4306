/*
 * Supplies UpdateCounts for dependency injection. get() builds a new UpdateCounts on every call,
 * using the Context the provider returns at that moment. The static create and newUpdateCounts
 * build the factory or an instance directly.
 */
package com.calrorix.android.interactor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateCounts_Factory implements Factory<UpdateCounts> {
  private final Provider<Context> contextProvider;

  public UpdateCounts_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UpdateCounts get() {
    return provideInstance(contextProvider);
  }

  public static UpdateCounts provideInstance(Provider<Context> contextProvider) {
    return new UpdateCounts(contextProvider.get());
  }

  public static UpdateCounts_Factory create(Provider<Context> contextProvider) {
    return new UpdateCounts_Factory(contextProvider);
  }

  /**
   * Skips the provider and passes the given Context straight to the constructor.
   */
  public static UpdateCounts newUpdateCounts(Context context) {
    return new UpdateCounts(context);
  }
}
