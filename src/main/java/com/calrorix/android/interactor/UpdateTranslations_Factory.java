/*
 * Dagger factory for UpdateTranslations. create keeps the language, store and parse providers;
 * each get resolves all three through provideInstance and builds a new UpdateTranslations.
 * newUpdateTranslations builds one from instances already at hand.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateTranslations_Factory implements Factory<UpdateTranslations> {
  private final Provider<GetLanguages> getLanguagesProvider;
  private final Provider<StoreTranslations> storeTranslationsProvider;
  private final Provider<ParseTranslations> parseTranslationsProvider;

  public UpdateTranslations_Factory(
      Provider<GetLanguages> getLanguagesProvider,
      Provider<StoreTranslations> storeTranslationsProvider,
      Provider<ParseTranslations> parseTranslationsProvider) {
    this.getLanguagesProvider = getLanguagesProvider;
    this.storeTranslationsProvider = storeTranslationsProvider;
    this.parseTranslationsProvider = parseTranslationsProvider;
  }

  @Override
  public UpdateTranslations get() {
    // Resolves the providers anew on every call, so no UpdateTranslations is cached here.
    return provideInstance(getLanguagesProvider, storeTranslationsProvider, parseTranslationsProvider);
  }

  public static UpdateTranslations provideInstance(
      Provider<GetLanguages> getLanguagesProvider,
      Provider<StoreTranslations> storeTranslationsProvider,
      Provider<ParseTranslations> parseTranslationsProvider) {
    // Arguments are resolved left to right in constructor order: languages, then store, then
    // parse.
    return new UpdateTranslations(
        getLanguagesProvider.get(), storeTranslationsProvider.get(), parseTranslationsProvider.get());
  }

  public static UpdateTranslations_Factory create(
      Provider<GetLanguages> getLanguagesProvider,
      Provider<StoreTranslations> storeTranslationsProvider,
      Provider<ParseTranslations> parseTranslationsProvider) {
    // Nothing is resolved here; the providers are only stored.
    return new UpdateTranslations_Factory(getLanguagesProvider, storeTranslationsProvider, parseTranslationsProvider);
  }

  public static UpdateTranslations newUpdateTranslations(
      GetLanguages getLanguages, StoreTranslations storeTranslations, ParseTranslations parseTranslations) {
    // Direct construction without providers, for callers that already hold all three
    // collaborators.
    return new UpdateTranslations(getLanguages, storeTranslations, parseTranslations);
  }
}
