/*
 * Supplies UpdateLanguages objects. create keeps the providers, and get delegates to
 * provideInstance, which resolves ParseLanguages and then StoreLanguages immediately.
 * newUpdateLanguages accepts ready instances and skips the providers entirely.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateLanguages_Factory implements Factory<UpdateLanguages> {
  private final Provider<ParseLanguages> parseLanguagesProvider;

  private final Provider<StoreLanguages> storeLanguagesProvider;

  public UpdateLanguages_Factory(
      Provider<ParseLanguages> parseLanguagesProvider,
      Provider<StoreLanguages> storeLanguagesProvider) {
    this.parseLanguagesProvider = parseLanguagesProvider;
    this.storeLanguagesProvider = storeLanguagesProvider;
  }

  @Override
  public UpdateLanguages get() {
    return provideInstance(parseLanguagesProvider, storeLanguagesProvider);
  }

  public static UpdateLanguages provideInstance(
      Provider<ParseLanguages> parseLanguagesProvider,
      Provider<StoreLanguages> storeLanguagesProvider) {
    // Each call asks both providers again and builds a separate UpdateLanguages, so nothing is
    // shared between results unless the providers share it.
    return new UpdateLanguages(parseLanguagesProvider.get(), storeLanguagesProvider.get());
  }

  public static UpdateLanguages_Factory create(
      Provider<ParseLanguages> parseLanguagesProvider,
      Provider<StoreLanguages> storeLanguagesProvider) {
    return new UpdateLanguages_Factory(parseLanguagesProvider, storeLanguagesProvider);
  }

  public static UpdateLanguages newUpdateLanguages(
      ParseLanguages parseLanguages, StoreLanguages storeLanguages) {
    return new UpdateLanguages(parseLanguages, storeLanguages);
  }
}
