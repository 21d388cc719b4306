/*
 * Dagger factory that builds StoreAccountSyncQueue from four providers. get() delegates to
 * provideInstance, which resolves the account, context and mapper at once but wraps the
 * GetAccountSyncQueue provider in DoubleCheck.lazy. That dependency is therefore created on first
 * use and then reused by the same instance. create only stores the providers, while
 * newStoreAccountSyncQueue builds an instance from values the caller has already resolved.
 */
package com.calrorix.android.interactor;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreAccountSyncQueue_Factory implements Factory<StoreAccountSyncQueue> {
  /**
   * Providers are held rather than resolved, so each get() call asks them again and builds a new
   * StoreAccountSyncQueue.
   */
  private final Provider<GetAccount> getAccountProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  private final Provider<GetAccountSyncQueue> getAccountSyncQueueProvider;

  public StoreAccountSyncQueue_Factory(
      Provider<GetAccount> getAccountProvider,
      Provider<Context> contextProvider,
      Provider<ObjectMapper> objectMapperProvider,
      Provider<GetAccountSyncQueue> getAccountSyncQueueProvider) {
    this.getAccountProvider = getAccountProvider;
    this.contextProvider = contextProvider;
    this.objectMapperProvider = objectMapperProvider;
    this.getAccountSyncQueueProvider = getAccountSyncQueueProvider;
  }

  @Override
  public StoreAccountSyncQueue get() {
    return provideInstance(
        getAccountProvider, contextProvider, objectMapperProvider, getAccountSyncQueueProvider);
  }

  public static StoreAccountSyncQueue provideInstance(
      Provider<GetAccount> getAccountProvider,
      Provider<Context> contextProvider,
      Provider<ObjectMapper> objectMapperProvider,
      Provider<GetAccountSyncQueue> getAccountSyncQueueProvider) {
    // DoubleCheck.lazy caches the first value it obtains, so the queue reader is resolved at most
    // once per instance and not during construction.
    return new StoreAccountSyncQueue(
        getAccountProvider.get(),
        contextProvider.get(),
        objectMapperProvider.get(),
        DoubleCheck.lazy(getAccountSyncQueueProvider));
  }

  public static StoreAccountSyncQueue_Factory create(
      Provider<GetAccount> getAccountProvider,
      Provider<Context> contextProvider,
      Provider<ObjectMapper> objectMapperProvider,
      Provider<GetAccountSyncQueue> getAccountSyncQueueProvider) {
    return new StoreAccountSyncQueue_Factory(
        getAccountProvider, contextProvider, objectMapperProvider, getAccountSyncQueueProvider);
  }

  public static StoreAccountSyncQueue newStoreAccountSyncQueue(
      GetAccount getAccount,
      Context context,
      ObjectMapper objectMapper,
      Lazy<GetAccountSyncQueue> getAccountSyncQueue) {
    return new StoreAccountSyncQueue(getAccount, context, objectMapper, getAccountSyncQueue);
  }
}
