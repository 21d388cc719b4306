/*
 * Dagger factory that builds a new DeepLinkDestinationToIntentFunc on each get(), passing the
 * current IntentFactory and Context from its two providers.
 */
package com.calrorix.android.rx;

import android.content.Context;

import com.calrorix.android.view.IntentFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeepLinkDestinationToIntentFunc_Factory implements Factory<DeepLinkDestinationToIntentFunc> {
  private final Provider<IntentFactory> factoryProvider;
  private final Provider<Context> contextProvider;

  public DeepLinkDestinationToIntentFunc_Factory(Provider<IntentFactory> factoryProvider, Provider<Context> contextProvider) {
    // These asserts only run when JVM assertions are enabled; otherwise a null provider is stored
    // and fails later in get().
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeepLinkDestinationToIntentFunc get() {
    return new DeepLinkDestinationToIntentFunc(factoryProvider.get(), contextProvider.get());
  }

  public static Factory<DeepLinkDestinationToIntentFunc> create(Provider<IntentFactory> factoryProvider, Provider<Context> contextProvider) {    
    // Same result as calling the constructor, typed as the Factory interface.
    return new DeepLinkDestinationToIntentFunc_Factory(factoryProvider, contextProvider);
  }
}
