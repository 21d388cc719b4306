/*
 * Supplies GetAds to Dagger's injection graph from seven providers, one for each constructor
 * argument: the context, three interactors, two request functions and the JSON mapper. get()
 * resolves every provider and calls the constructor, so each call yields a new GetAds. The static
 * create method wires the factory, while newGetAds builds an instance straight from plain values.
 * The argument order in provideInstance and newGetAds must match the GetAds constructor exactly.
 */
package com.calrorix.android.interactor;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrorix.android.rx.UrlToJsonNodeFunc;
import com.calrorix.android.rx.UrlToResponseFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAds_Factory implements Factory<GetAds> {
  private final Provider<Context> contextProvider;

  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private final Provider<GetTags> getTagsProvider;

  private final Provider<GetEvents> getEventsProvider;

  private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  private final Provider<UrlToResponseFunc> urlToResponseFuncProvider;

  public GetAds_Factory(Provider<Context> contextProvider,
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<GetTags> getTagsProvider,
      Provider<GetEvents> getEventsProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider,
      Provider<ObjectMapper> objectMapperProvider,
      Provider<UrlToResponseFunc> urlToResponseFuncProvider) {
    this.contextProvider = contextProvider;
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;
    this.getTagsProvider = getTagsProvider;
    this.getEventsProvider = getEventsProvider;
    this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.urlToResponseFuncProvider = urlToResponseFuncProvider;
  }

  /**
   * Delegates to the static provideInstance, so both paths build instances in the same way.
   */
  @Override
  public GetAds get() {
    return provideInstance(contextProvider, getDynamicConfigurationProvider, getTagsProvider, getEventsProvider, urlToJsonNodeFuncProvider, objectMapperProvider, urlToResponseFuncProvider);
  }

  /**
   * Calls get() on each provider in parameter order before constructing, so any provider that
   * fails stops construction before GetAds exists.
   */
  public static GetAds provideInstance(
      Provider<Context> contextProvider,
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<GetTags> getTagsProvider,
      Provider<GetEvents> getEventsProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider,
      Provider<ObjectMapper> objectMapperProvider,
      Provider<UrlToResponseFunc> urlToResponseFuncProvider) {
    return new GetAds(contextProvider.get(), getDynamicConfigurationProvider.get(), getTagsProvider.get(), getEventsProvider.get(), urlToJsonNodeFuncProvider.get(), objectMapperProvider.get(), urlToResponseFuncProvider.get());
  }

  /**
   * Only stores the seven providers; none is resolved until get() is called.
   */
  public static GetAds_Factory create(Provider<Context> contextProvider,
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<GetTags> getTagsProvider,
      Provider<GetEvents> getEventsProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider,
      Provider<ObjectMapper> objectMapperProvider,
      Provider<UrlToResponseFunc> urlToResponseFuncProvider) {
    return new GetAds_Factory(contextProvider, getDynamicConfigurationProvider, getTagsProvider, getEventsProvider, urlToJsonNodeFuncProvider, objectMapperProvider, urlToResponseFuncProvider);
  }

  /**
   * Skips the providers entirely, for callers that already hold every dependency, such as tests.
   */
  public static GetAds newGetAds(Context context,
      GetDynamicConfiguration getDynamicConfiguration,
      GetTags getTags,
      GetEvents getEvents,
      UrlToJsonNodeFunc urlToJsonNodeFunc,
      ObjectMapper objectMapper,
      UrlToResponseFunc urlToResponseFunc) {
    return new GetAds(context, getDynamicConfiguration, getTags, getEvents, urlToJsonNodeFunc, objectMapper, urlToResponseFunc);
  }
}
