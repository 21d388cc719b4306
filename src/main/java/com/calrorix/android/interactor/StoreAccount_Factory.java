/*
 * Dagger factory for StoreAccount: get() pulls a Context from the held provider and constructs a
 * new instance on every call, and newStoreAccount does the same with a Context the caller already
 * has.
 */
package com.calrorix.android.interactor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreAccount_Factory implements Factory<StoreAccount> {
  private final Provider<Context> contextProvider;

  public StoreAccount_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StoreAccount get() {
    return provideInstance(contextProvider);
  }

  public static StoreAccount provideInstance(Provider<Context> contextProvider) {
    return new StoreAccount(contextProvider.get());
  }

  public static StoreAccount_Factory create(Provider<Context> contextProvider) {
    return new StoreAccount_Factory(contextProvider);
  }

  public static StoreAccount newStoreAccount(Context context) {
    return new StoreAccount(context);
  }
}
