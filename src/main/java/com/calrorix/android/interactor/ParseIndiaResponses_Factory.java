/*
 * Supplies ParseIndiaResponses instances for Dagger from providers of the URL-to-JSON function and
 * ParseTalkResponses, calling both providers on each get().
 */
package com.calrorix.android.interactor;

import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParseIndiaResponses_Factory implements Factory<ParseIndiaResponses> {
  /**
   * Providers are held unresolved until get() runs.
   */
  private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

  private final Provider<ParseTalkResponses> parseTalkResponsesProvider;

  public ParseIndiaResponses_Factory(
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider,
      Provider<ParseTalkResponses> parseTalkResponsesProvider) {
    this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
    this.parseTalkResponsesProvider = parseTalkResponsesProvider;
  }

  @Override
  public ParseIndiaResponses get() {
    // Goes through provideInstance, so the instance and static paths build the object the same
    // way.
    return provideInstance(urlToJsonNodeFuncProvider, parseTalkResponsesProvider);
  }

  public static ParseIndiaResponses provideInstance(
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider,
      Provider<ParseTalkResponses> parseTalkResponsesProvider) {
    // The argument order must match the constructor: JSON function first, then the talk parser.
    return new ParseIndiaResponses(urlToJsonNodeFuncProvider.get(), parseTalkResponsesProvider.get());
  }

  /**
   * create only captures the providers; nothing is resolved until get().
   */
  public static ParseIndiaResponses_Factory create(
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider,
      Provider<ParseTalkResponses> parseTalkResponsesProvider) {
    return new ParseIndiaResponses_Factory(urlToJsonNodeFuncProvider, parseTalkResponsesProvider);
  }

  /**
   * newParseIndiaResponses takes ready dependencies and skips the providers.
   */
  public static ParseIndiaResponses newParseIndiaResponses(UrlToJsonNodeFunc urlToJsonNodeFunc,
      ParseTalkResponses parseTalkResponses) {
    return new ParseIndiaResponses(urlToJsonNodeFunc, parseTalkResponses);
  }
}
