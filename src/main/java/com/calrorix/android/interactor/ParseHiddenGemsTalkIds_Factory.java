/*
 * Dagger factory that creates a new ParseHiddenGemsTalkIds on each get(), resolving its
 * configuration source, static configuration and JSON fetcher from the providers at that moment
 * rather than once at construction.
 */
package com.calrorix.android.interactor;

import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParseHiddenGemsTalkIds_Factory implements Factory<ParseHiddenGemsTalkIds> {
  private final Provider<GetDynamicConfiguration> getDynamicConfigurationProvider;
  private final Provider<StaticConfiguration> staticConfigurationProvider;
  private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

  public ParseHiddenGemsTalkIds_Factory(Provider<GetDynamicConfiguration> getDynamicConfigurationProvider, Provider<StaticConfiguration> staticConfigurationProvider, Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {  
    // Assertion checks run only with assertions enabled, so a null provider may otherwise pass
    // here and fail later at get().
    assert getDynamicConfigurationProvider != null;
    this.getDynamicConfigurationProvider = getDynamicConfigurationProvider;
    assert staticConfigurationProvider != null;
    this.staticConfigurationProvider = staticConfigurationProvider;
    assert urlToJsonNodeFuncProvider != null;
    this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
  }

  @Override public ParseHiddenGemsTalkIds get() {  
    // Argument order mirrors the ParseHiddenGemsTalkIds constructor: dynamic configuration, static
    // configuration, then the URL-to-JSON function.
    return new ParseHiddenGemsTalkIds(getDynamicConfigurationProvider.get(), staticConfigurationProvider.get(), urlToJsonNodeFuncProvider.get());
  }

  /**
   * Static helper equivalent to calling the constructor; it adds no caching of the built object.
   */
  public static Factory<ParseHiddenGemsTalkIds> create(Provider<GetDynamicConfiguration> getDynamicConfigurationProvider, Provider<StaticConfiguration> staticConfigurationProvider, Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {  
    return new ParseHiddenGemsTalkIds_Factory(getDynamicConfigurationProvider, staticConfigurationProvider, urlToJsonNodeFuncProvider);
  }
}
