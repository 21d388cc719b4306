/*
 * Dagger Factory for UpdateAccount. It holds one Provider for each of the ten constructor
 * arguments. Each get() builds a new UpdateAccount, resolving four dependencies immediately and
 * wrapping the other six in Lazy handles. The static create, provideInstance and newUpdateAccount
 * methods let callers build a factory, build an instance from providers, or build an instance from
 * ready objects.
 */
package com.calrorix.android.interactor;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateAccount_Factory implements Factory<UpdateAccount> {
  /**
   * The Provider fields mirror the UpdateAccount constructor parameters. Providers whose names end
   * in LazyProvider feed parameters that UpdateAccount receives as Lazy.
   */
  private final Provider<ParseProfile> parseProfileProvider;

  private final Provider<GetAccount> getAccountProvider;

  /**
   * This Provider is not called here. It is wrapped by DoubleCheck.lazy inside provideInstance, so
   * StoreFavorites is requested only when UpdateAccount first calls get() on its Lazy.
   */
  private final Provider<StoreFavorites> storeFavoritesLazyProvider;

  private final Provider<StoreAccount> storeAccountProvider;

  private final Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider;

  private final Provider<GetFavorites> getFavoritesLazyProvider;

  private final Provider<GetHistory> getHistoryLazyProvider;

  private final Provider<StoreHistory> storeHistoryLazyProvider;

  private final Provider<GetMyList> getMyListLazyProvider;

  private final Provider<StoreMyList> storeMyListLazyProvider;

  public UpdateAccount_Factory(Provider<ParseProfile> parseProfileProvider,
      Provider<GetAccount> getAccountProvider,
      Provider<StoreFavorites> storeFavoritesLazyProvider,
      Provider<StoreAccount> storeAccountProvider,
      Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider,
      Provider<GetFavorites> getFavoritesLazyProvider, Provider<GetHistory> getHistoryLazyProvider,
      Provider<StoreHistory> storeHistoryLazyProvider, Provider<GetMyList> getMyListLazyProvider,
      Provider<StoreMyList> storeMyListLazyProvider) {
    this.parseProfileProvider = parseProfileProvider;
    this.getAccountProvider = getAccountProvider;
    this.storeFavoritesLazyProvider = storeFavoritesLazyProvider;
    this.storeAccountProvider = storeAccountProvider;
    this.storeAccountSyncQueueProvider = storeAccountSyncQueueProvider;
    this.getFavoritesLazyProvider = getFavoritesLazyProvider;
    this.getHistoryLazyProvider = getHistoryLazyProvider;
    this.storeHistoryLazyProvider = storeHistoryLazyProvider;
    this.getMyListLazyProvider = getMyListLazyProvider;
    this.storeMyListLazyProvider = storeMyListLazyProvider;
  }

  @Override
  public UpdateAccount get() {
    // A new UpdateAccount is built on every call. Any reuse of instances depends on how this
    // factory is wrapped elsewhere, not on the factory itself.
    return provideInstance(parseProfileProvider, getAccountProvider, storeFavoritesLazyProvider,
        storeAccountProvider, storeAccountSyncQueueProvider, getFavoritesLazyProvider,
        getHistoryLazyProvider, storeHistoryLazyProvider, getMyListLazyProvider,
        storeMyListLazyProvider);
  }

  public static UpdateAccount provideInstance(Provider<ParseProfile> parseProfileProvider,
      Provider<GetAccount> getAccountProvider, Provider<StoreFavorites> storeFavoritesLazyProvider,
      Provider<StoreAccount> storeAccountProvider,
      Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider,
      Provider<GetFavorites> getFavoritesLazyProvider, Provider<GetHistory> getHistoryLazyProvider,
      Provider<StoreHistory> storeHistoryLazyProvider, Provider<GetMyList> getMyListLazyProvider,
      Provider<StoreMyList> storeMyListLazyProvider) {
    // ParseProfile, GetAccount, StoreAccount and StoreAccountSyncQueue are fetched immediately.
    // The six DoubleCheck.lazy wrappers call their provider at most once, on the first get(), and
    // cache the result for later calls. Arguments must stay in constructor order, because several
    // share a type pattern and a swap would go unnoticed only where the types happen to line up.
    return new UpdateAccount(parseProfileProvider.get(), getAccountProvider.get(), DoubleCheck.lazy(storeFavoritesLazyProvider), storeAccountProvider.get(), storeAccountSyncQueueProvider.get(), DoubleCheck.lazy(getFavoritesLazyProvider), DoubleCheck.lazy(getHistoryLazyProvider), DoubleCheck.lazy(storeHistoryLazyProvider), DoubleCheck.lazy(getMyListLazyProvider), DoubleCheck.lazy(storeMyListLazyProvider));
  }

  /**
   * Unlike the dependency-free factories, this returns a new factory object bound to the given
   * providers.
   */
  public static UpdateAccount_Factory create(Provider<ParseProfile> parseProfileProvider,
      Provider<GetAccount> getAccountProvider, Provider<StoreFavorites> storeFavoritesLazyProvider,
      Provider<StoreAccount> storeAccountProvider,
      Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider,
      Provider<GetFavorites> getFavoritesLazyProvider, Provider<GetHistory> getHistoryLazyProvider,
      Provider<StoreHistory> storeHistoryLazyProvider, Provider<GetMyList> getMyListLazyProvider,
      Provider<StoreMyList> storeMyListLazyProvider) {
    return new UpdateAccount_Factory(parseProfileProvider, getAccountProvider, storeFavoritesLazyProvider, storeAccountProvider, storeAccountSyncQueueProvider, getFavoritesLazyProvider, getHistoryLazyProvider, storeHistoryLazyProvider, getMyListLazyProvider, storeMyListLazyProvider);
  }

  /**
   * Takes ready Lazy handles rather than providers, so the caller decides how each deferred
   * dependency is created and cached.
   */
  public static UpdateAccount newUpdateAccount(ParseProfile parseProfile, GetAccount getAccount,
      Lazy<StoreFavorites> storeFavoritesLazy, StoreAccount storeAccount,
      StoreAccountSyncQueue storeAccountSyncQueue, Lazy<GetFavorites> getFavoritesLazy,
      Lazy<GetHistory> getHistoryLazy, Lazy<StoreHistory> storeHistoryLazy,
      Lazy<GetMyList> getMyListLazy, Lazy<StoreMyList> storeMyListLazy) {
    return new UpdateAccount(parseProfile, getAccount, storeFavoritesLazy, storeAccount, storeAccountSyncQueue, getFavoritesLazy, getHistoryLazy, storeHistoryLazy, getMyListLazy, storeMyListLazy);
  }
}
