package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that builds StoreTranslations around a StoreLanguages from a provider. create()
 * wraps the provider in a new factory, get() and provideInstance() ask the provider for a
 * StoreLanguages on every call, and newStoreTranslations takes one directly.
 */
public final class StoreTranslations_Factory implements Factory<StoreTranslations> {
  private final Provider<StoreLanguages> storeLanguagesProvider;

  public StoreTranslations_Factory(Provider<StoreLanguages> storeLanguagesProvider) {  
    this.storeLanguagesProvider = storeLanguagesProvider;
  }

  @Override
  public StoreTranslations get() {
    return provideInstance(storeLanguagesProvider);
  }

  public static StoreTranslations provideInstance(Provider<StoreLanguages> storeLanguagesProvider) {
    return new StoreTranslations(storeLanguagesProvider.get());
  }

  public static StoreTranslations_Factory create(Provider<StoreLanguages> storeLanguagesProvider) {
    return new StoreTranslations_Factory(storeLanguagesProvider);
  }

  public static StoreTranslations newStoreTranslations(StoreLanguages storeLanguages) {
    return new StoreTranslations(storeLanguages);
  }
}
