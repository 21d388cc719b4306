/*
 * Dagger factory for GetRecommendedItems, holding one provider for each of its five dependencies:
 * context, speakers, languages, tags and search queries. get delegates to provideInstance, which
 * resolves the providers and calls the constructor. create only stores the providers, and
 * newGetRecommendedItems constructs from ready instances. No instance is cached, so each get call
 * builds a new object.
 */
package com.calrorix.android.view.search;

import android.content.Context;

import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetSearchQueries;
import com.calrorix.android.interactor.GetSpeakers;
import com.calrorix.android.interactor.GetTags;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetRecommendedItems_Factory implements Factory<GetRecommendedItems> {
  /**
   * Providers stay unresolved until get, so building the factory creates none of the dependencies.
   */
  private final Provider<Context> contextProvider;
  private final Provider<GetSpeakers> getSpeakersProvider;
  private final Provider<GetLanguages> getLanguagesProvider;
  private final Provider<GetTags> getTagsProvider;
  private final Provider<GetSearchQueries> getSearchQueriesProvider;

  public GetRecommendedItems_Factory(Provider<Context> contextProvider,
      Provider<GetSpeakers> getSpeakersProvider, Provider<GetLanguages> getLanguagesProvider,
      Provider<GetTags> getTagsProvider, Provider<GetSearchQueries> getSearchQueriesProvider) {
    this.contextProvider = contextProvider;
    this.getSpeakersProvider = getSpeakersProvider;
    this.getLanguagesProvider = getLanguagesProvider;
    this.getTagsProvider = getTagsProvider;
    this.getSearchQueriesProvider = getSearchQueriesProvider;
  }

  @Override
  public GetRecommendedItems get() {
    // Passes this factory's own stored providers, so the result matches calling provideInstance
    // with them directly.
    return provideInstance(contextProvider, getSpeakersProvider, getLanguagesProvider, getTagsProvider, getSearchQueriesProvider);
  }

  public static GetRecommendedItems provideInstance(Provider<Context> contextProvider,
      Provider<GetSpeakers> getSpeakersProvider, Provider<GetLanguages> getLanguagesProvider,
      Provider<GetTags> getTagsProvider, Provider<GetSearchQueries> getSearchQueriesProvider) {
    // The providers are resolved in constructor order: context, speakers, languages, tags, search
    // queries. Each is asked once per instance.
    return new GetRecommendedItems(contextProvider.get(), getSpeakersProvider.get(), getLanguagesProvider.get(), getTagsProvider.get(), getSearchQueriesProvider.get());
  }

  public static GetRecommendedItems_Factory create(Provider<Context> contextProvider,
      Provider<GetSpeakers> getSpeakersProvider, Provider<GetLanguages> getLanguagesProvider,
      Provider<GetTags> getTagsProvider, Provider<GetSearchQueries> getSearchQueriesProvider) {
    // Only wraps the providers; nothing is resolved until get is called on the returned factory.
    return new GetRecommendedItems_Factory(contextProvider, getSpeakersProvider, getLanguagesProvider, getTagsProvider, getSearchQueriesProvider);
  }

  public static GetRecommendedItems newGetRecommendedItems(Context context,
      GetSpeakers getSpeakers, GetLanguages getLanguages, GetTags getTags, GetSearchQueries getSearchQueries) {
    // Bypasses the providers entirely and uses the caller's argument instances as they are.
    return new GetRecommendedItems(context, getSpeakers, getLanguages, getTags, getSearchQueries);
  }
}
