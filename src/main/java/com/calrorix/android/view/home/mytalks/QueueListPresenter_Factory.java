/*
 * Dagger factory that builds a QueueListPresenter. It calls each stored provider in turn, passes
 * the results to the constructor and then runs the members injector on the new instance. create()
 * is the static entry point that returns a factory holding the injector and the six providers.
 */
package com.calrorix.android.view.home.mytalks;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetQueue;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreQueue;
import com.calrorix.android.interactor.UpdateDownloads;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class QueueListPresenter_Factory implements Factory<QueueListPresenter> {
  private final MembersInjector<QueueListPresenter> queueListPresenterMembersInjector;

  private final Provider<GetQueue> getQueueProvider;

  private final Provider<StoreQueue> storeQueueProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<StoreHistory> storeHistoryProvider;

  private final Provider<StoreFavorites> storeFavoritesProvider;

  private final Provider<UpdateDownloads> updateDownloadsProvider;

  public QueueListPresenter_Factory(
      MembersInjector<QueueListPresenter> queueListPresenterMembersInjector,
      Provider<GetQueue> getQueueProvider,
      Provider<StoreQueue> storeQueueProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<UpdateDownloads> updateDownloadsProvider) {
    // These null checks run only when JVM assertions are enabled, and otherwise a null is stored
    // without any error.
    assert queueListPresenterMembersInjector != null;
    this.queueListPresenterMembersInjector = queueListPresenterMembersInjector;
    assert getQueueProvider != null;
    this.getQueueProvider = getQueueProvider;
    assert storeQueueProvider != null;
    this.storeQueueProvider = storeQueueProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert storeHistoryProvider != null;
    this.storeHistoryProvider = storeHistoryProvider;
    assert storeFavoritesProvider != null;
    this.storeFavoritesProvider = storeFavoritesProvider;
    assert updateDownloadsProvider != null;
    this.updateDownloadsProvider = updateDownloadsProvider;
  }

  @Override
  public QueueListPresenter get() {
    // Each get() asks every provider again and constructs a new presenter, so instances are not
    // shared unless the providers themselves scope them.
    QueueListPresenter instance = new QueueListPresenter(
            getQueueProvider.get(),
            storeQueueProvider.get(),
            trackerProvider.get(),
            storeHistoryProvider.get(),
            storeFavoritesProvider.get(),
            updateDownloadsProvider.get());
    // Member injection has to come after construction, because it sets injected fields on an
    // object that already exists.
    queueListPresenterMembersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * The arguments follow the same order as the constructor parameters, so they must stay aligned
   * if a dependency is added.
   */
  public static Factory<QueueListPresenter> create(
      MembersInjector<QueueListPresenter> queueListPresenterMembersInjector,
      Provider<GetQueue> getQueueProvider,
      Provider<StoreQueue> storeQueueProvider,
      Provider<Tracker> trackerProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<UpdateDownloads> updateDownloadsProvider) {
    return new QueueListPresenter_Factory(
        queueListPresenterMembersInjector,
        getQueueProvider,
        storeQueueProvider,
        trackerProvider,
        storeHistoryProvider,
        storeFavoritesProvider,
        updateDownloadsProvider);
  }
}
