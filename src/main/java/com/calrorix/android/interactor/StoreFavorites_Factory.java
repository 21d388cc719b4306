/*
 * Dagger factory for StoreFavorites: it holds providers for the entity store, the favorites reader
 * and the sync queue, and each get() resolves all three and builds a new StoreFavorites. create
 * only stores the providers, and newStoreFavorites constructs an instance from dependencies the
 * caller has already resolved.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreFavorites_Factory implements Factory<StoreFavorites> {
  /**
   * Providers are kept unresolved, so whatever scoping they apply decides whether the three
   * dependencies are shared across instances.
   */
  private final Provider<StorePersistentEntities> storePersistentEntitiesProvider;

  private final Provider<GetFavorites> getFavoritesProvider;

  private final Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider;

  public StoreFavorites_Factory(
      Provider<StorePersistentEntities> storePersistentEntitiesProvider,
      Provider<GetFavorites> getFavoritesProvider,
      Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider) {
    this.storePersistentEntitiesProvider = storePersistentEntitiesProvider;
    this.getFavoritesProvider = getFavoritesProvider;
    this.storeAccountSyncQueueProvider = storeAccountSyncQueueProvider;
  }

  @Override
  public StoreFavorites get() {
    return provideInstance(
        storePersistentEntitiesProvider, getFavoritesProvider, storeAccountSyncQueueProvider);
  }

  public static StoreFavorites provideInstance(
      Provider<StorePersistentEntities> storePersistentEntitiesProvider,
      Provider<GetFavorites> getFavoritesProvider,
      Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider) {
    // All three dependencies are resolved eagerly in constructor-argument order; none is wrapped
    // in a Lazy, unlike in the sync queue's factory.
    return new StoreFavorites(
        storePersistentEntitiesProvider.get(),
        getFavoritesProvider.get(),
        storeAccountSyncQueueProvider.get());
  }

  public static StoreFavorites_Factory create(
      Provider<StorePersistentEntities> storePersistentEntitiesProvider,
      Provider<GetFavorites> getFavoritesProvider,
      Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider) {
    return new StoreFavorites_Factory(
        storePersistentEntitiesProvider, getFavoritesProvider, storeAccountSyncQueueProvider);
  }

  public static StoreFavorites newStoreFavorites(
      StorePersistentEntities storePersistentEntities,
      GetFavorites getFavorites,
      StoreAccountSyncQueue storeAccountSyncQueue) {
    return new StoreFavorites(storePersistentEntities, getFavorites, storeAccountSyncQueue);
  }
}
