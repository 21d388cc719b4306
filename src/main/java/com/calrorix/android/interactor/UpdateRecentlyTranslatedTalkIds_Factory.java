/*
 * Creates UpdateRecentlyTranslatedTalkIds objects for Dagger from a ParseRecentlyTranslatedTalkIds
 * provider and a StoreRecentlyTranslatedTalkIds provider. Here the parameters go parse first and
 * store second, matching that class's constructor. get() defers to the static provideInstance,
 * create wraps the providers in a new factory, and newUpdateRecentlyTranslatedTalkIds builds
 * straight from its dependencies.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateRecentlyTranslatedTalkIds_Factory implements Factory<UpdateRecentlyTranslatedTalkIds> {
  private final Provider<ParseRecentlyTranslatedTalkIds> parseRecentlyTranslatedTalkIdsProvider;

  private final Provider<StoreRecentlyTranslatedTalkIds> storeRecentlyTranslatedTalkIdsProvider;

  public UpdateRecentlyTranslatedTalkIds_Factory(
      Provider<ParseRecentlyTranslatedTalkIds> parseRecentlyTranslatedTalkIdsProvider,
      Provider<StoreRecentlyTranslatedTalkIds> storeRecentlyTranslatedTalkIdsProvider) {
    this.parseRecentlyTranslatedTalkIdsProvider = parseRecentlyTranslatedTalkIdsProvider;
    this.storeRecentlyTranslatedTalkIdsProvider = storeRecentlyTranslatedTalkIdsProvider;
  }

  @Override
  public UpdateRecentlyTranslatedTalkIds get() {
    // Every call constructs a new instance and asks each provider once.
    return provideInstance(parseRecentlyTranslatedTalkIdsProvider, storeRecentlyTranslatedTalkIdsProvider);
  }

  public static UpdateRecentlyTranslatedTalkIds provideInstance(
      Provider<ParseRecentlyTranslatedTalkIds> parseRecentlyTranslatedTalkIdsProvider,
      Provider<StoreRecentlyTranslatedTalkIds> storeRecentlyTranslatedTalkIdsProvider) {
    // The two parameter types differ, so swapped arguments would not compile; the order must
    // follow the constructor, parse and then store.
    return new UpdateRecentlyTranslatedTalkIds(parseRecentlyTranslatedTalkIdsProvider.get(), storeRecentlyTranslatedTalkIdsProvider.get());
  }

  public static UpdateRecentlyTranslatedTalkIds_Factory create(
      Provider<ParseRecentlyTranslatedTalkIds> parseRecentlyTranslatedTalkIdsProvider,
      Provider<StoreRecentlyTranslatedTalkIds> storeRecentlyTranslatedTalkIdsProvider) {
    // Only stores the providers, and nothing is fetched from them until get() runs.
    return new UpdateRecentlyTranslatedTalkIds_Factory(parseRecentlyTranslatedTalkIdsProvider, storeRecentlyTranslatedTalkIdsProvider);
  }

  public static UpdateRecentlyTranslatedTalkIds newUpdateRecentlyTranslatedTalkIds(
      ParseRecentlyTranslatedTalkIds parseRecentlyTranslatedTalkIds,
      StoreRecentlyTranslatedTalkIds storeRecentlyTranslatedTalkIds) {
    return new UpdateRecentlyTranslatedTalkIds(parseRecentlyTranslatedTalkIds, storeRecentlyTranslatedTalkIds);
  }
}
