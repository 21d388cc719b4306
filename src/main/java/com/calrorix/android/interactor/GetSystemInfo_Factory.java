/*
 * Dagger factory that creates GetSystemInfo from providers for its four constructor arguments:
 * context, shared preferences, user data store and account lookup.
 */
package com.calrorix.android.interactor;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrorix.android.userdata.UserDataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetSystemInfo_Factory implements Factory<GetSystemInfo> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<UserDataStore> userDataStoreProvider;

  private final Provider<GetAccount> getAccountProvider;

  /**
   * The null checks use assert, so they apply only when assertions are enabled.
   */
  public GetSystemInfo_Factory(Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider, Provider<UserDataStore> userDataStoreProvider, Provider<GetAccount> getAccountProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert userDataStoreProvider != null;
    this.userDataStoreProvider = userDataStoreProvider;
    assert getAccountProvider != null;
    this.getAccountProvider = getAccountProvider;
  }

  @Override
  public GetSystemInfo get() {  
    // Every get() builds a new GetSystemInfo and calls each provider once, so whether dependencies
    // are shared depends on how the providers are scoped.
    return new GetSystemInfo(contextProvider.get(), preferencesProvider.get(), userDataStoreProvider.get(), getAccountProvider.get());
  }

  public static Factory<GetSystemInfo> create(Provider<Context> contextProvider, Provider<SharedPreferences> preferencesProvider, Provider<UserDataStore> userDataStoreProvider, Provider<GetAccount> getAccountProvider) {
    // Static creation entry point that behaves the same as calling the constructor.
    return new GetSystemInfo_Factory(contextProvider, preferencesProvider, userDataStoreProvider, getAccountProvider);
  }
}
