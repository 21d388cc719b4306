/*
 * Builds LanguagesPresenter objects for Dagger from providers of its two dependencies. create
 * stores the providers in a new factory. get then calls provideInstance, which asks each provider
 * for a value on every call and passes both to the presenter constructor, so each get yields a new
 * presenter. newLanguagesPresenter skips the providers and uses instances the caller already
 * holds.
 */
package com.calrorix.android.view.search.languages;

import com.calrorix.android.interactor.GetLanguages;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LanguagesPresenter_Factory implements Factory<LanguagesPresenter> {
  private final Provider<GetLanguages> getLanguagesProvider;
  private final Provider<LanguagesListFactory> listFactoryProvider;

  public LanguagesPresenter_Factory(
      Provider<GetLanguages> getLanguagesProvider,
      Provider<LanguagesListFactory> listFactoryProvider) {  
    this.getLanguagesProvider = getLanguagesProvider;
    this.listFactoryProvider = listFactoryProvider;
  }

  @Override
  public LanguagesPresenter get() {  
    return provideInstance(getLanguagesProvider, listFactoryProvider);
  }

  public static LanguagesPresenter provideInstance(
      Provider<GetLanguages> getLanguagesProvider,
      Provider<LanguagesListFactory> listFactoryProvider) {
    return new LanguagesPresenter(getLanguagesProvider.get(), listFactoryProvider.get());
  }

  public static LanguagesPresenter_Factory create(
      Provider<GetLanguages> getLanguagesProvider,
      Provider<LanguagesListFactory> listFactoryProvider) {  
    return new LanguagesPresenter_Factory(getLanguagesProvider, listFactoryProvider);
  }

  public static LanguagesPresenter newLanguagesPresenter(GetLanguages getLanguages, LanguagesListFactory listFactory) {  
    return new LanguagesPresenter(getLanguages, listFactory);
  }
}
