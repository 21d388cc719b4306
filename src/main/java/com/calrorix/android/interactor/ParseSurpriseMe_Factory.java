package com.calrorix.android.interactor;

import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.PostRequestToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Creates ParseSurpriseMe instances for Dagger from a dynamic configuration provider, a static
 * configuration provider and a provider for the POST-to-JSON function. get() passes the stored
 * providers to provideInstance(), which resolves them and calls the ParseSurpriseMe constructor.
 * create() builds the factory from providers, and newParseSurpriseMe() builds the object from
 * values that are already resolved.
 */
public final class ParseSurpriseMe_Factory implements Factory<ParseSurpriseMe> {
  /**
   * The providers are held unresolved until an instance is requested.
   */
  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<PostRequestToJsonNodeFunc> postRequestToJsonNodeFuncProvider;

  public ParseSurpriseMe_Factory(Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<PostRequestToJsonNodeFunc> postRequestToJsonNodeFuncProvider) {
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.postRequestToJsonNodeFuncProvider = postRequestToJsonNodeFuncProvider;
  }

  /**
   * Every call produces a new ParseSurpriseMe and asks each provider again.
   */
  @Override
  public ParseSurpriseMe get() {
    return provideInstance(getDynamicConfigurationProvider, staticConfigurationProvider, postRequestToJsonNodeFuncProvider);
  }

  /**
   * Resolves the providers in constructor-argument order; the third one supplies the function that
   * sends the form POST.
   */
  public static ParseSurpriseMe provideInstance(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<PostRequestToJsonNodeFunc> postRequestToJsonNodeFuncProvider) {
    return new ParseSurpriseMe(getDynamicConfigurationProvider.get(), staticConfigurationProvider.get(), postRequestToJsonNodeFuncProvider.get());
  }

  /**
   * Only stores the providers in a new factory; no dependency is resolved yet.
   */
  public static ParseSurpriseMe_Factory create(
      Provider<GetDynamicConfiguration> getDynamicConfigurationProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<PostRequestToJsonNodeFunc> postRequestToJsonNodeFuncProvider) {
    return new ParseSurpriseMe_Factory(getDynamicConfigurationProvider, staticConfigurationProvider, postRequestToJsonNodeFuncProvider);
  }

  /**
   * For callers that already hold the three dependencies and need no providers.
   */
  public static ParseSurpriseMe newParseSurpriseMe(
      GetDynamicConfiguration getDynamicConfiguration, StaticConfiguration staticConfiguration,
      PostRequestToJsonNodeFunc postRequestToJsonNodeFunc) {
    return new ParseSurpriseMe(getDynamicConfiguration, staticConfiguration, postRequestToJsonNodeFunc);
  }
}
