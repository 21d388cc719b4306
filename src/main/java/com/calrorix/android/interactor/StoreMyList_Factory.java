/*
 * Dagger factory that builds StoreMyList from providers of its three dependencies. Every call to
 * get asks each provider for a value and constructs a new StoreMyList. Whether those dependencies
 * are shared depends on the providers.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreMyList_Factory implements Factory<StoreMyList> {
  private final Provider<StorePersistentEntities> storePersistentEntitiesProvider;
  private final Provider<GetMyList> getMyListProvider;
  private final Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider;

  public StoreMyList_Factory(
      Provider<StorePersistentEntities> storePersistentEntitiesProvider,
      Provider<GetMyList> getMyListProvider,
      Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider) {
    this.storePersistentEntitiesProvider = storePersistentEntitiesProvider;
    this.getMyListProvider = getMyListProvider;
    this.storeAccountSyncQueueProvider = storeAccountSyncQueueProvider;
  }

  /**
   * Returns a new StoreMyList on every call; the factory itself caches nothing.
   */
  @Override public StoreMyList get() {  
    return provideInstance(storePersistentEntitiesProvider, getMyListProvider, storeAccountSyncQueueProvider);
  }

  /**
   * Reads each provider once, in constructor argument order.
   */
  public static StoreMyList provideInstance(Provider<StorePersistentEntities> storePersistentEntitiesProvider, Provider<GetMyList> getMyListProvider, Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider) {  
    return new StoreMyList(storePersistentEntitiesProvider.get(), getMyListProvider.get(), storeAccountSyncQueueProvider.get());
  }

  /**
   * Only keeps the providers; none is read until get is called.
   */
  public static StoreMyList_Factory create(Provider<StorePersistentEntities> storePersistentEntitiesProvider, Provider<GetMyList> getMyListProvider, Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider) {  
    return new StoreMyList_Factory(storePersistentEntitiesProvider, getMyListProvider, storeAccountSyncQueueProvider);
  }

  /**
   * Builds directly from ready instances, bypassing providers.
   */
  public static StoreMyList newStoreMyList(StorePersistentEntities storePersistentEntities, GetMyList getMyList, StoreAccountSyncQueue storeAccountSyncQueue) {  
    return new StoreMyList(storePersistentEntities, getMyList, storeAccountSyncQueue);
  }
}
