/*
 * Dependency-injection factory for AdErrorFunction. get() takes the current helper from its
 * provider and builds a new AdErrorFunction each time, while create() and newAdErrorFunction()
 * offer construction from a provider or from a helper already at hand.
 */
package com.calrorix.android.utility;

import com.calrorix.android.analytics.KibanaHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdErrorFunction_Factory implements Factory<AdErrorFunction> {
  private final Provider<KibanaHelper> kibanaHelperProvider;

  public AdErrorFunction_Factory(Provider<KibanaHelper> kibanaHelperProvider) {  
    this.kibanaHelperProvider = kibanaHelperProvider;
  }

  @Override public AdErrorFunction get() {  
    return provideInstance(kibanaHelperProvider);
  }

  public static AdErrorFunction provideInstance(Provider<KibanaHelper> kibanaHelperProvider) {  
    // The provider is read here, not in the constructor, so each instance gets whatever helper the
    // provider returns at that moment.
    return new AdErrorFunction(kibanaHelperProvider.get());
  }

  public static AdErrorFunction_Factory create(Provider<KibanaHelper> kibanaHelperProvider) {  
    return new AdErrorFunction_Factory(kibanaHelperProvider);
  }

  public static AdErrorFunction newAdErrorFunction(KibanaHelper kibanaHelper) {  
    return new AdErrorFunction(kibanaHelper);
  }
}
