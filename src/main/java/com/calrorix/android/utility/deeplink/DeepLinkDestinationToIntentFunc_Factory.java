/*
 * Dagger factory that holds providers for IntentFactory and Context and builds a new
 * DeepLinkDestinationToIntentFunc on each get(). Both dependencies are fetched from their
 * providers at that moment. create() wraps the given providers in a new factory, while the two
 * static methods build an instance directly, either from providers or from ready objects.
 */
package com.calrorix.android.utility.deeplink;

import android.content.Context;

import com.calrorix.android.view.IntentFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeepLinkDestinationToIntentFunc_Factory implements Factory<DeepLinkDestinationToIntentFunc> {
  private final Provider<IntentFactory> factoryProvider;
  private final Provider<Context> contextProvider;

  public DeepLinkDestinationToIntentFunc_Factory(Provider<IntentFactory> factoryProvider,
                                                 Provider<Context> contextProvider) {
    this.factoryProvider = factoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeepLinkDestinationToIntentFunc get() {  
    return provideInstance(factoryProvider, contextProvider);
  }

  public static DeepLinkDestinationToIntentFunc provideInstance(Provider<IntentFactory> factoryProvider,
                                                                Provider<Context> contextProvider) {
    // The providers are asked again on every call, so whether the IntentFactory and Context are
    // shared depends on how those providers are scoped, not on this factory.
    return new DeepLinkDestinationToIntentFunc(factoryProvider.get(), contextProvider.get());
  }

  public static DeepLinkDestinationToIntentFunc_Factory create(Provider<IntentFactory> factoryProvider,
                                                               Provider<Context> contextProvider) {
    return new DeepLinkDestinationToIntentFunc_Factory(factoryProvider, contextProvider);
  }

  public static DeepLinkDestinationToIntentFunc newDeepLinkDestinationToIntentFunc(IntentFactory factory,
                                                                                   Context context) {
    return new DeepLinkDestinationToIntentFunc(factory, context);
  }
}
