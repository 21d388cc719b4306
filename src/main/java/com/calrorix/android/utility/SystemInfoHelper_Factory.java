/*
 * Builds SystemInfoHelper objects for Dagger. The factory keeps four providers, and each get()
 * call asks every provider for a value and passes all four results to the SystemInfoHelper
 * constructor. create() wraps existing providers in a new factory. provideInstance() does the
 * resolution without needing a factory instance. newSystemInfoHelper() skips providers entirely
 * when the caller already holds the four values.
 */
package com.calrorix.android.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.userdata.UserDataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SystemInfoHelper_Factory implements Factory<SystemInfoHelper> {
  /**
   * Each provider is stored unresolved, so no dependency is fetched until get() or
   * provideInstance() runs.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<UserDataStore> userDataStoreProvider;

  private final Provider<GetAccount> getAccountProvider;

  public SystemInfoHelper_Factory(Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<UserDataStore> userDataStoreProvider, Provider<GetAccount> getAccountProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.getAccountProvider = getAccountProvider;
  }

  @Override
  public SystemInfoHelper get() {
    // No instance is cached here, so every get() builds a new SystemInfoHelper; sharing one helper
    // depends on scoping applied outside this factory.
    return provideInstance(contextProvider, preferencesProvider, userDataStoreProvider,
        getAccountProvider);
  }

  public static SystemInfoHelper provideInstance(Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<UserDataStore> userDataStoreProvider, Provider<GetAccount> getAccountProvider) {
    // The providers are called in constructor argument order: context, preferences, user data
    // store, then GetAccount.
    return new SystemInfoHelper(contextProvider.get(), preferencesProvider.get(),
        userDataStoreProvider.get(), getAccountProvider.get());
  }

  public static SystemInfoHelper_Factory create(Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<UserDataStore> userDataStoreProvider, Provider<GetAccount> getAccountProvider) {
    return new SystemInfoHelper_Factory(contextProvider, preferencesProvider, userDataStoreProvider,
        getAccountProvider);
  }

  public static SystemInfoHelper newSystemInfoHelper(Context context,
      SharedPreferences preferences, UserDataStore userDataStore, GetAccount getAccount) {
    return new SystemInfoHelper(context, preferences, userDataStore, getAccount);
  }
}
