/*
 * Builds RedirectDeepLinkDestinationFactory instances for dependency injection from two providers,
 * one for the inner destination factory and one for the redirect function. get() delegates to
 * provideInstance, which asks each provider for a value and calls the public constructor, so every
 * call yields a new factory object.
 */
package com.calrorix.android.utility.deeplink;

import com.calrorix.android.rx.RedirectFunc;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RedirectDeepLinkDestinationFactory_Factory implements Factory<RedirectDeepLinkDestinationFactory> {
  private final Provider<DeepLinkDestinationFactory> deepLinkDestinationFactoryProvider;

  private final Provider<RedirectFunc> redirectFuncProvider;

  public RedirectDeepLinkDestinationFactory_Factory(
      Provider<DeepLinkDestinationFactory> deepLinkDestinationFactoryProvider,
      Provider<RedirectFunc> redirectFuncProvider) {
    this.deepLinkDestinationFactoryProvider = deepLinkDestinationFactoryProvider;
    this.redirectFuncProvider = redirectFuncProvider;
  }

  @Override
  public RedirectDeepLinkDestinationFactory get() {
    return provideInstance(deepLinkDestinationFactoryProvider, redirectFuncProvider);
  }

  /**
   * Java evaluates the arguments left to right, so the destination factory provider is read before
   * the redirect provider, matching the constructor's parameter order.
   */
  public static RedirectDeepLinkDestinationFactory provideInstance(
      Provider<DeepLinkDestinationFactory> deepLinkDestinationFactoryProvider,
      Provider<RedirectFunc> redirectFuncProvider) {
    return new RedirectDeepLinkDestinationFactory(
        deepLinkDestinationFactoryProvider.get(), redirectFuncProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public static RedirectDeepLinkDestinationFactory_Factory create(
      Provider<DeepLinkDestinationFactory> deepLinkDestinationFactoryProvider,
      Provider<RedirectFunc> redirectFuncProvider) {
    return new RedirectDeepLinkDestinationFactory_Factory(
        deepLinkDestinationFactoryProvider, redirectFuncProvider);
  }

  /**
   * Skips providers entirely for callers that already hold both dependencies.
   */
  public static RedirectDeepLinkDestinationFactory newRedirectDeepLinkDestinationFactory(
      DeepLinkDestinationFactory deepLinkDestinationFactory, RedirectFunc redirectFunc) {
    return new RedirectDeepLinkDestinationFactory(deepLinkDestinationFactory, redirectFunc);
  }
}
