/*
 * Dagger factory for ParseProfile that supplies the account interactor and the URL-to-JSON
 * function from their providers. get() goes through provideInstance, which resolves both providers
 * and constructs a new ParseProfile on every call. create() wraps providers, and newParseProfile()
 * builds from dependencies that are already resolved.
 */
package com.calrorix.android.interactor;

import com.calrorix.android.rx.UrlToJsonNodeFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ParseProfile_Factory implements Factory<ParseProfile> {
  private final Provider<GetAccount> getAccountProvider;

  private final Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider;

  public ParseProfile_Factory(
      Provider<GetAccount> getAccountProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    this.getAccountProvider = getAccountProvider;
    this.urlToJsonNodeFuncProvider = urlToJsonNodeFuncProvider;
  }

  @Override
  public ParseProfile get() {
    return provideInstance(getAccountProvider, urlToJsonNodeFuncProvider);
  }

  public static ParseProfile provideInstance(
      Provider<GetAccount> getAccountProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    // Both providers are resolved on every call, so no ParseProfile is reused.
    return new ParseProfile(getAccountProvider.get(), urlToJsonNodeFuncProvider.get());
  }

  public static ParseProfile_Factory create(
      Provider<GetAccount> getAccountProvider,
      Provider<UrlToJsonNodeFunc> urlToJsonNodeFuncProvider) {
    return new ParseProfile_Factory(getAccountProvider, urlToJsonNodeFuncProvider);
  }

  public static ParseProfile newParseProfile(GetAccount getAccount, UrlToJsonNodeFunc urlToJsonNodeFunc) {
    return new ParseProfile(getAccount, urlToJsonNodeFunc);
  }
}
