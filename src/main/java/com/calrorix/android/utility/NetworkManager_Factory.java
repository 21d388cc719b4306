/*
 * Dagger factory that builds a NetworkManager from a Provider<Context>. get() calls the provider
 * and constructs a new NetworkManager on each call, keeping no instance. create and
 * newNetworkManager are static entry points for component code.
 */
package com.calrorix.android.utility;

import android.content.Context;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkManager_Factory implements Factory<NetworkManager> {
  private final Provider<Context> contextProvider;

  public NetworkManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkManager get() {
    return provideInstance(contextProvider);
  }

  public static NetworkManager provideInstance(Provider<Context> contextProvider) {
    return new NetworkManager(contextProvider.get());
  }

  public static NetworkManager_Factory create(Provider<Context> contextProvider) {
    return new NetworkManager_Factory(contextProvider);
  }

  public static NetworkManager newNetworkManager(Context context) {
    return new NetworkManager(context);
  }
}
