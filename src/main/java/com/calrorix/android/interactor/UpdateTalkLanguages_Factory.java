/*
 * Supplies UpdateTalkLanguages to Dagger from providers for GetDatabase, StoreTalkLanguages and
 * ParseTalkLanguages. get() forwards the providers it holds to the static provideInstance, which
 * fetches one value from each and constructs the interactor. create only wraps the providers in a
 * new factory, and newUpdateTalkLanguages constructs from dependencies that are already resolved.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateTalkLanguages_Factory implements Factory<UpdateTalkLanguages> {
  private final Provider<GetDatabase> getDatabaseProvider;

  private final Provider<StoreTalkLanguages> storeTalkLanguagesProvider;

  private final Provider<ParseTalkLanguages> parseTalkLanguagesProvider;

  public UpdateTalkLanguages_Factory(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<StoreTalkLanguages> storeTalkLanguagesProvider,
      Provider<ParseTalkLanguages> parseTalkLanguagesProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
    this.storeTalkLanguagesProvider = storeTalkLanguagesProvider;
    this.parseTalkLanguagesProvider = parseTalkLanguagesProvider;
  }

  @Override
  public UpdateTalkLanguages get() {
    // Each call returns a new UpdateTalkLanguages, and any sharing comes from how the providers
    // themselves are scoped.
    return provideInstance(getDatabaseProvider, storeTalkLanguagesProvider, parseTalkLanguagesProvider);
  }

  public static UpdateTalkLanguages provideInstance(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<StoreTalkLanguages> storeTalkLanguagesProvider,
      Provider<ParseTalkLanguages> parseTalkLanguagesProvider) {
    // Arguments follow the constructor's order of database source, store, then parse, which
    // differs from the field order inside UpdateTalkLanguages.
    return new UpdateTalkLanguages(getDatabaseProvider.get(), storeTalkLanguagesProvider.get(), parseTalkLanguagesProvider.get());
  }

  public static UpdateTalkLanguages_Factory create(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<StoreTalkLanguages> storeTalkLanguagesProvider,
      Provider<ParseTalkLanguages> parseTalkLanguagesProvider) {
    // Only stores the providers, and none is queried until get() runs.
    return new UpdateTalkLanguages_Factory(getDatabaseProvider, storeTalkLanguagesProvider, parseTalkLanguagesProvider);
  }

  public static UpdateTalkLanguages newUpdateTalkLanguages(
      GetDatabase getDatabase,
      StoreTalkLanguages storeTalkLanguages,
      ParseTalkLanguages parseTalkLanguages) {
    return new UpdateTalkLanguages(getDatabase, storeTalkLanguages, parseTalkLanguages);
  }
}
