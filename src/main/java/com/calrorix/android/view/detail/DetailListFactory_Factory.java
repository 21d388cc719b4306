/*
 * A Dagger factory for DetailListFactory that holds providers for the Context and the
 * UserDataStore. get pulls a value from each provider and builds a new DetailListFactory. create
 * wraps a pair of providers in a factory, and newDetailListFactory builds an instance straight
 * from values.
 */
package com.calrorix.android.view.detail;

import android.content.Context;

import com.calrorix.android.userdata.UserDataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DetailListFactory_Factory implements Factory<DetailListFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<UserDataStore> userDataStoreProvider;

  public DetailListFactory_Factory(
      Provider<Context> contextProvider, Provider<UserDataStore> userDataStoreProvider) {
    this.contextProvider = contextProvider;
    this.userDataStoreProvider = userDataStoreProvider;
  }

  @Override
  public DetailListFactory get() {
    // Nothing is cached: each get goes through provideInstance and returns a new DetailListFactory
    // built from the providers' current values.
    return provideInstance(contextProvider, userDataStoreProvider);
  }

  public static DetailListFactory provideInstance(
      Provider<Context> contextProvider, Provider<UserDataStore> userDataStoreProvider) {
    return new DetailListFactory(contextProvider.get(), userDataStoreProvider.get());
  }

  public static DetailListFactory_Factory create(
      Provider<Context> contextProvider, Provider<UserDataStore> userDataStoreProvider) {
    return new DetailListFactory_Factory(contextProvider, userDataStoreProvider);
  }

  public static DetailListFactory newDetailListFactory(
      Context context, UserDataStore userDataStore) {
    return new DetailListFactory(context, userDataStore);
  }
}
