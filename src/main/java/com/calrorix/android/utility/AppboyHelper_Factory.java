/*
 * Dagger factory for AppboyHelper: it holds a Context provider and a GetLanguages provider and, on
 * each get call, reads both and passes them into a new AppboyHelper.
 */
package com.calrorix.android.utility;

import android.content.Context;

import com.calrorix.android.interactor.GetLanguages;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppboyHelper_Factory implements Factory<AppboyHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<GetLanguages> getLanguagesProvider;

  public AppboyHelper_Factory(
      Provider<Context> contextProvider, Provider<GetLanguages> getLanguagesProvider) {
    // Assertions run only with assertions enabled, so without them a null provider is kept until
    // get.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert getLanguagesProvider != null;
    this.getLanguagesProvider = getLanguagesProvider;
  }

  @Override
  public AppboyHelper get() {
    // Each call builds a separate helper from fresh provider values.
    return new AppboyHelper(contextProvider.get(), getLanguagesProvider.get());
  }

  public static Factory<AppboyHelper> create(
      Provider<Context> contextProvider, Provider<GetLanguages> getLanguagesProvider) {
    return new AppboyHelper_Factory(contextProvider, getLanguagesProvider);
  }
}
