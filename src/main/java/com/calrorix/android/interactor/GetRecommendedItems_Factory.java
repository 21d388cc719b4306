/*
 * Dagger factory that builds a new GetRecommendedItems on every get(), pulling each of its five
 * interactors from its provider at that moment, so any sharing between instances depends entirely
 * on how those providers are scoped.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetRecommendedItems_Factory implements Factory<GetRecommendedItems> {
  private final Provider<GetSpeakers> getSpeakersProvider;
  private final Provider<GetLanguages> getLanguagesProvider;
  private final Provider<GetEvents> getEventsProvider;
  private final Provider<GetSearchQueries> getSearchQueriesProvider;
  private final Provider<GetTags> getTagsProvider;

  public GetRecommendedItems_Factory(Provider<GetSpeakers> getSpeakersProvider, Provider<GetLanguages> getLanguagesProvider, Provider<GetEvents> getEventsProvider, Provider<GetSearchQueries> getSearchQueriesProvider, Provider<GetTags> getTagsProvider) {  
    // These asserts only fire when assertions are enabled; a null provider otherwise passes here
    // and shows up at the first get().
    assert getSpeakersProvider != null;
    this.getSpeakersProvider = getSpeakersProvider;
    assert getLanguagesProvider != null;
    this.getLanguagesProvider = getLanguagesProvider;
    assert getEventsProvider != null;
    this.getEventsProvider = getEventsProvider;
    assert getSearchQueriesProvider != null;
    this.getSearchQueriesProvider = getSearchQueriesProvider;
    assert getTagsProvider != null;
    this.getTagsProvider = getTagsProvider;
  }

  @Override public GetRecommendedItems get() {  
    // Provider order here has to match the GetRecommendedItems constructor, which takes speakers,
    // languages, events, search queries, then tags; swapping two same-typed arguments would not
    // compile only because their types differ.
    return new GetRecommendedItems(getSpeakersProvider.get(), getLanguagesProvider.get(), getEventsProvider.get(), getSearchQueriesProvider.get(), getTagsProvider.get());
  }

  /**
   * Static entry point with the same argument order as the constructor; it adds no caching, so
   * callers wanting a single shared instance must wrap the result.
   */
  public static Factory<GetRecommendedItems> create(Provider<GetSpeakers> getSpeakersProvider, Provider<GetLanguages> getLanguagesProvider, Provider<GetEvents> getEventsProvider, Provider<GetSearchQueries> getSearchQueriesProvider, Provider<GetTags> getTagsProvider) {  
    return new GetRecommendedItems_Factory(getSpeakersProvider, getLanguagesProvider, getEventsProvider, getSearchQueriesProvider, getTagsProvider);
  }
}
