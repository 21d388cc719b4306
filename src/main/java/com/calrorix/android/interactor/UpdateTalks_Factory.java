/*
 * Builds UpdateTalks instances for Dagger from eight providers: one parser and one store for each
 * of talk responses, talk languages, trending talk ids and most-viewed talk ids. create wraps the
 * providers in a factory. get delegates to provideInstance, which resolves every provider at that
 * moment and passes the results to the UpdateTalks constructor. newUpdateTalks does the same from
 * instances the caller already has. The factory keeps only the providers, so it holds no built
 * object between calls.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Nothing is cached here: each get call runs the UpdateTalks constructor again. Whether the
 * collaborators are shared between results depends only on what each provider returns.
 */
public final class UpdateTalks_Factory implements Factory<UpdateTalks> {
  /**
   * Providers are kept unresolved, so their get is deferred until an UpdateTalks is requested
   * rather than run when the factory is created.
   */
  private final Provider<ParseTalkResponses> parseTalkResponsesProvider;
  private final Provider<StoreTalkResponses> storeTalkResponsesProvider;
  private final Provider<ParseTalkLanguages> parseTalkLanguagesProvider;
  private final Provider<StoreTalkLanguages> storeTalkLanguagesProvider;
  private final Provider<ParseTrendingTalkIds> parseTrendingTalkIdsProvider;
  private final Provider<StoreTrendingTalkIds> storeTrendingTalkIdsProvider;
  private final Provider<ParseMostViewedTalkIds> parseMostViewedTalkIdsProvider;
  private final Provider<StoreMostViewedTalkIds> storeMostViewedTalkIdsProvider;

  public UpdateTalks_Factory(
      Provider<ParseTalkResponses> parseTalkResponsesProvider,
      Provider<StoreTalkResponses> storeTalkResponsesProvider,
      Provider<ParseTalkLanguages> parseTalkLanguagesProvider,
      Provider<StoreTalkLanguages> storeTalkLanguagesProvider,
      Provider<ParseTrendingTalkIds> parseTrendingTalkIdsProvider,
      Provider<StoreTrendingTalkIds> storeTrendingTalkIdsProvider,
      Provider<ParseMostViewedTalkIds> parseMostViewedTalkIdsProvider,
      Provider<StoreMostViewedTalkIds> storeMostViewedTalkIdsProvider) {
    this.parseTalkResponsesProvider = parseTalkResponsesProvider;
    this.storeTalkResponsesProvider = storeTalkResponsesProvider;
    this.parseTalkLanguagesProvider = parseTalkLanguagesProvider;
    this.storeTalkLanguagesProvider = storeTalkLanguagesProvider;
    this.parseTrendingTalkIdsProvider = parseTrendingTalkIdsProvider;
    this.storeTrendingTalkIdsProvider = storeTrendingTalkIdsProvider;
    this.parseMostViewedTalkIdsProvider = parseMostViewedTalkIdsProvider;
    this.storeMostViewedTalkIdsProvider = storeMostViewedTalkIdsProvider;
  }

  @Override
  public UpdateTalks get() {
    // Passes the fields in the same parse/store pairs and order that provideInstance declares. All
    // eight are different Provider types, so a swapped argument would not compile.
    return provideInstance(
        parseTalkResponsesProvider,
        storeTalkResponsesProvider,
        parseTalkLanguagesProvider,
        storeTalkLanguagesProvider,
        parseTrendingTalkIdsProvider,
        storeTrendingTalkIdsProvider,
        parseMostViewedTalkIdsProvider,
        storeMostViewedTalkIdsProvider);
  }

  public static UpdateTalks provideInstance(
      Provider<ParseTalkResponses> parseTalkResponsesProvider,
      Provider<StoreTalkResponses> storeTalkResponsesProvider,
      Provider<ParseTalkLanguages> parseTalkLanguagesProvider,
      Provider<StoreTalkLanguages> storeTalkLanguagesProvider,
      Provider<ParseTrendingTalkIds> parseTrendingTalkIdsProvider,
      Provider<StoreTrendingTalkIds> storeTrendingTalkIdsProvider,
      Provider<ParseMostViewedTalkIds> parseMostViewedTalkIdsProvider,
      Provider<StoreMostViewedTalkIds> storeMostViewedTalkIdsProvider) {
    // Java evaluates the arguments left to right, so the providers resolve in this order: talk
    // responses, talk languages, trending ids, then most-viewed ids, with the parser before the
    // store in each pair. A provider that throws stops construction before the later ones are
    // resolved.
    return new UpdateTalks(
        parseTalkResponsesProvider.get(),
        storeTalkResponsesProvider.get(),
        parseTalkLanguagesProvider.get(),
        storeTalkLanguagesProvider.get(),
        parseTrendingTalkIdsProvider.get(),
        storeTrendingTalkIdsProvider.get(),
        parseMostViewedTalkIdsProvider.get(),
        storeMostViewedTalkIdsProvider.get());
  }

  public static UpdateTalks_Factory create(
      Provider<ParseTalkResponses> parseTalkResponsesProvider,
      Provider<StoreTalkResponses> storeTalkResponsesProvider,
      Provider<ParseTalkLanguages> parseTalkLanguagesProvider,
      Provider<StoreTalkLanguages> storeTalkLanguagesProvider,
      Provider<ParseTrendingTalkIds> parseTrendingTalkIdsProvider,
      Provider<StoreTrendingTalkIds> storeTrendingTalkIdsProvider,
      Provider<ParseMostViewedTalkIds> parseMostViewedTalkIdsProvider,
      Provider<StoreMostViewedTalkIds> storeMostViewedTalkIdsProvider) {
    // Only stores the providers; nothing is resolved until get is called on the returned factory.
    return new UpdateTalks_Factory(
        parseTalkResponsesProvider,
        storeTalkResponsesProvider,
        parseTalkLanguagesProvider,
        storeTalkLanguagesProvider,
        parseTrendingTalkIdsProvider,
        storeTrendingTalkIdsProvider,
        parseMostViewedTalkIdsProvider,
        storeMostViewedTalkIdsProvider);
  }

  public static UpdateTalks newUpdateTalks(
      ParseTalkResponses parseTalkResponses,
      StoreTalkResponses storeTalkResponses,
      ParseTalkLanguages parseTalkLanguages,
      StoreTalkLanguages storeTalkLanguages,
      ParseTrendingTalkIds parseTrendingTalkIds,
      StoreTrendingTalkIds storeTrendingTalkIds,
      ParseMostViewedTalkIds parseMostViewedTalkIds,
      StoreMostViewedTalkIds storeMostViewedTalkIds) {
    // Skips the providers entirely for callers that already hold the eight collaborators, and
    // passes the arguments to the constructor unchanged.
    return new UpdateTalks(
        parseTalkResponses,
        storeTalkResponses,
        parseTalkLanguages,
        storeTalkLanguages,
        parseTrendingTalkIds,
        storeTrendingTalkIds,
        parseMostViewedTalkIds,
        storeMostViewedTalkIds);
  }
}
