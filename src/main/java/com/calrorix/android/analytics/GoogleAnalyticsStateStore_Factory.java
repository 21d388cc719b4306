/*
 * Builds GoogleAnalyticsStateStore instances for Dagger from a Context provider. get() resolves
 * the context and constructs a new store on every call, so this class keeps no instance.
 * newGoogleAnalyticsStateStore builds a store from a context already in hand.
 */
package com.calrorix.android.analytics;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GoogleAnalyticsStateStore_Factory implements Factory<GoogleAnalyticsStateStore> {
  private final Provider<Context> contextProvider;

  public GoogleAnalyticsStateStore_Factory(Provider<Context> contextProvider) {  
    this.contextProvider = contextProvider;
  }

  @Override
  public GoogleAnalyticsStateStore get() {  
    return provideInstance(contextProvider);
  }

  public static GoogleAnalyticsStateStore provideInstance(Provider<Context> contextProvider) {    
    return new GoogleAnalyticsStateStore(contextProvider.get());
  }

  public static GoogleAnalyticsStateStore_Factory create(Provider<Context> contextProvider) {  
    return new GoogleAnalyticsStateStore_Factory(contextProvider);
  }

  public static GoogleAnalyticsStateStore newGoogleAnalyticsStateStore(Context context) {  
    return new GoogleAnalyticsStateStore(context);
  }
}
