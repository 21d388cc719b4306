/*
 * Dagger factory for ConnectivityReceiver that takes a Context provider. get() and
 * provideInstance() read the provider and create a new receiver on each call. create() wraps a
 * provider in a new factory, and newConnectivityReceiver takes the Context directly.
 */
package com.calrorix.android.utility;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectivityReceiver_Factory implements Factory<ConnectivityReceiver> {
  private final Provider<Context> contextProvider;

  public ConnectivityReceiver_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityReceiver get() {
    return provideInstance(contextProvider);
  }

  public static ConnectivityReceiver provideInstance(Provider<Context> contextProvider) {
    return new ConnectivityReceiver(contextProvider.get());
  }

  public static ConnectivityReceiver_Factory create(Provider<Context> contextProvider) {
    return new ConnectivityReceiver_Factory(contextProvider);
  }

  public static ConnectivityReceiver newConnectivityReceiver(Context context) {
    return new ConnectivityReceiver(context);
  }
}
