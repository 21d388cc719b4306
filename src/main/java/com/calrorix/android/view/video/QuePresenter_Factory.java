/*
 * Builds QuePresenter instances for dependency injection. It holds one provider per constructor
 * argument, and on each get call it asks every provider for a value and passes the values in
 * constructor order. create is a static shortcut to the constructor that returns the factory typed
 * as Factory. Nothing is cached here, so whether two presenters share a dependency depends
 * entirely on the providers supplied.
 */
package com.calrorix.android.view.video;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetQueue;
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreQueue;
import com.calrorix.android.interactor.StoreMyList;
import com.calrorix.android.offline.DownloadController;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.view.svg.SvgCache;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QuePresenter_Factory implements Factory<QuePresenter> {
    /**
     * The nine provider fields match QuePresenter's constructor parameters one to one.
     */
    private final Provider<GetQueue> getQueueProvider;
    private final Provider<SvgCache> svgCacheProvider;
    private final Provider<StoreQueue> storeQueueProvider;
    private final Provider<Tracker> trackerProvider;
    private final Provider<StoreHistory> storeHistoryProvider;
    private final Provider<StoreFavorites> storeFavoritesProvider;
    private final Provider<StoreMyList> storeMyListProvider;
    private final Provider<DownloadController> downloadControllerProvider;
    private final Provider<LeanplumHelper> leanplumHelperProvider;

    public QuePresenter_Factory(Provider<GetQueue> getQueueProvider,
                                Provider<SvgCache> svgCacheProvider,
                                Provider<StoreQueue> storeQueueProvider,
                                Provider<Tracker> trackerProvider,
                                Provider<StoreHistory> storeHistoryProvider,
                                Provider<StoreFavorites> storeFavoritesProvider,
                                Provider<StoreMyList> storeMyListProvider,
            Provider<DownloadController> downloadControllerProvider, Provider<LeanplumHelper> leanplumHelperProvider) {
        // Each assert checks its provider for null only when the JVM runs with assertions enabled.
        // Otherwise no check happens here, and a null provider would first fail when get calls it.
        assert getQueueProvider != null;
        this.getQueueProvider = getQueueProvider;
        assert svgCacheProvider != null;
        this.svgCacheProvider = svgCacheProvider;
        assert storeQueueProvider != null;
        this.storeQueueProvider = storeQueueProvider;
        assert trackerProvider != null;
        this.trackerProvider = trackerProvider;
        assert storeHistoryProvider != null;
        this.storeHistoryProvider = storeHistoryProvider;
        assert storeFavoritesProvider != null;
        this.storeFavoritesProvider = storeFavoritesProvider;
        this.storeMyListProvider = storeMyListProvider;
        this.downloadControllerProvider = downloadControllerProvider;
        this.leanplumHelperProvider = leanplumHelperProvider;
    }

    @Override
    public QuePresenter get() {
        // Every provider's get runs once per call, so a provider that makes new objects gives each
        // presenter its own instances. The arguments follow the constructor's parameter order, not
        // the order in which the fields are assigned.
        return new QuePresenter(getQueueProvider.get(),
                svgCacheProvider.get(),
                storeQueueProvider.get(),
                trackerProvider.get(),
                storeHistoryProvider.get(),
                storeFavoritesProvider.get(),
                storeMyListProvider.get(),
                downloadControllerProvider.get(), leanplumHelperProvider.get());
    }

    /**
     * Only wraps the constructor; callers receive the factory through the Factory interface.
     */
    public static Factory<QuePresenter> create(Provider<GetQueue> getQueueProvider,
                                               Provider<SvgCache> svgCacheProvider,
                                               Provider<StoreQueue> storeQueueProvider,
                                               Provider<Tracker> trackerProvider,
                                               Provider<StoreHistory> storeHistoryProvider,
                                               Provider<StoreFavorites> storeFavoritesProvider,
                                               Provider<StoreMyList> storeMyListProvider,
            Provider<DownloadController> downloadControllerProvider, Provider<LeanplumHelper> leanplumHelperProvider) {
        return new QuePresenter_Factory(getQueueProvider, svgCacheProvider, storeQueueProvider,
                trackerProvider, storeHistoryProvider, storeFavoritesProvider, storeMyListProvider,
                downloadControllerProvider, leanplumHelperProvider);
    }

}
