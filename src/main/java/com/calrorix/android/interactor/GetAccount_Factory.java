/*
 * Dagger factory for GetAccount: get pulls a Context from its provider and constructs a new
 * GetAccount, create wraps a provider, and newGetAccount builds from a Context directly.
 */
package com.calrorix.android.interactor;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAccount_Factory implements Factory<GetAccount> {
  private final Provider<Context> contextProvider;

  public GetAccount_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public GetAccount get() {
    return provideInstance(contextProvider);
  }

  public static GetAccount provideInstance(Provider<Context> contextProvider) {
    // Every instance reads the same preferences file by name.
    return new GetAccount(contextProvider.get());
  }

  public static GetAccount_Factory create(Provider<Context> contextProvider) {
    return new GetAccount_Factory(contextProvider);
  }

  public static GetAccount newGetAccount(Context context) {
    return new GetAccount(context);
  }
}
