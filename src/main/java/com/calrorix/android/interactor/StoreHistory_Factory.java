/*
 * Dagger factory for StoreHistory: it holds one provider per constructor dependency and builds the
 * object from them. Each path through it calls the constructor directly.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreHistory_Factory implements Factory<StoreHistory> {
  private final Provider<StorePersistentEntities> storePersistentEntitiesProvider;
  private final Provider<GetHistory> getHistoryProvider;
  private final Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider;

  public StoreHistory_Factory(
      Provider<StorePersistentEntities> storePersistentEntitiesProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider) {
    this.storePersistentEntitiesProvider = storePersistentEntitiesProvider;
    this.getHistoryProvider = getHistoryProvider;
    this.storeAccountSyncQueueProvider = storeAccountSyncQueueProvider;
  }

  /**
   * Each call pulls fresh values from the three providers and builds a new StoreHistory.
   */
  @Override public StoreHistory get() {
    return provideInstance(storePersistentEntitiesProvider, getHistoryProvider, storeAccountSyncQueueProvider);
  }

  /**
   * Static form of get, for callers that hold providers but no factory instance.
   */
  public static StoreHistory provideInstance(
      Provider<StorePersistentEntities> storePersistentEntitiesProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider) {
    return new StoreHistory(storePersistentEntitiesProvider.get(), getHistoryProvider.get(), storeAccountSyncQueueProvider.get());
  }

  /**
   * Wraps the providers in a factory without resolving them; they are resolved only when get is
   * called.
   */
  public static StoreHistory_Factory create(
      Provider<StorePersistentEntities> storePersistentEntitiesProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider) {
    return new StoreHistory_Factory(storePersistentEntitiesProvider, getHistoryProvider, storeAccountSyncQueueProvider);
  }

  /**
   * Builds a StoreHistory from dependencies that are already resolved, with no providers involved.
   */
  public static StoreHistory newStoreHistory(StorePersistentEntities storePersistentEntities,
      GetHistory getHistory, StoreAccountSyncQueue storeAccountSyncQueue) {
    return new StoreHistory(storePersistentEntities, getHistory, storeAccountSyncQueue);
  }
}
