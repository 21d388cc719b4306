/*
 * Dagger factory for StoreQueue: it keeps one provider per constructor dependency and, on each get
 * call, asks every provider for a value and passes the three into a new StoreQueue.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StoreQueue_Factory implements Factory<StoreQueue> {
  private final Provider<StorePersistentEntities> storePersistentEntitiesProvider;

  private final Provider<GetQueue> getQueueProvider;

  private final Provider<GetPlaylists> getPlaylistsProvider;

  public StoreQueue_Factory(
      Provider<StorePersistentEntities> storePersistentEntitiesProvider,
      Provider<GetQueue> getQueueProvider,
      Provider<GetPlaylists> getPlaylistsProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later in get.
    assert storePersistentEntitiesProvider != null;
    this.storePersistentEntitiesProvider = storePersistentEntitiesProvider;
    assert getQueueProvider != null;
    this.getQueueProvider = getQueueProvider;
    assert getPlaylistsProvider != null;
    this.getPlaylistsProvider = getPlaylistsProvider;
  }

  @Override
  public StoreQueue get() {
    // Each call creates a separate StoreQueue; whether the dependencies are shared depends on the
    // providers passed in.
    return new StoreQueue(
        storePersistentEntitiesProvider.get(), getQueueProvider.get(), getPlaylistsProvider.get());
  }

  public static Factory<StoreQueue> create(
      Provider<StorePersistentEntities> storePersistentEntitiesProvider,
      Provider<GetQueue> getQueueProvider,
      Provider<GetPlaylists> getPlaylistsProvider) {
    return new StoreQueue_Factory(
        storePersistentEntitiesProvider, getQueueProvider, getPlaylistsProvider);
  }
}
