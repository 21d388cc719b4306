/*
 * Fills the five injected fields of HomeTalksFragment from Dagger providers. create and the
 * constructor only store the providers; each injectMembers call asks every provider for an
 * instance and hands it to a static setter that writes the field. Those setters can also be called
 * alone to set a single field.
 */
package com.calrorix.android.view.home.talks;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.view.svg.SvgCache;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeTalksFragment_MembersInjector implements MembersInjector<HomeTalksFragment> {
    private final Provider<HomeTalksPresenter> presenterProvider;
    private final Provider<SvgCache> svgCacheProvider;
    private final Provider<UserDataStore> userDataStoreProvider;
    private final Provider<Tracker> trackerProvider;
    private final Provider<GetMyList> getMyListProvider;

    public HomeTalksFragment_MembersInjector(
            Provider<HomeTalksPresenter> presenterProvider,
            Provider<SvgCache> svgCacheProvider,
            Provider<UserDataStore> userDataStoreProvider,
            Provider<Tracker> trackerProvider,
            Provider<GetMyList> getMyListProvider) {
        this.presenterProvider = presenterProvider;
        this.svgCacheProvider = svgCacheProvider;
        this.userDataStoreProvider = userDataStoreProvider;
        this.trackerProvider = trackerProvider;
        this.getMyListProvider = getMyListProvider;
    }

    public static MembersInjector<HomeTalksFragment> create(
            Provider<HomeTalksPresenter> presenterProvider,
            Provider<SvgCache> svgCacheProvider,
            Provider<UserDataStore> userDataStoreProvider,
            Provider<Tracker> trackerProvider,
            Provider<GetMyList> getMyListProvider) {
        return new HomeTalksFragment_MembersInjector(
                presenterProvider,
                svgCacheProvider,
                userDataStoreProvider,
                trackerProvider,
                getMyListProvider
        );
    }

    /**
     * Fields are set in a fixed order, and each provider's get runs once per call, so whether a
     * fragment shares instances depends on the provider.
     */
    @Override public void injectMembers(HomeTalksFragment instance) {
        injectPresenter(instance, presenterProvider.get());
        injectSvgCache(instance, svgCacheProvider.get());
        injectUserDataStore(instance, userDataStoreProvider.get());
        injectTracker(instance, trackerProvider.get());
        injectGetMyList(instance, getMyListProvider.get());
    }

    /**
     * A direct field write, possible because the fragment's injected fields are package-private
     * and this class is in the same package.
     */
    public static void injectPresenter(HomeTalksFragment instance, HomeTalksPresenter presenter) {
        instance.presenter = presenter;
    }

    public static void injectSvgCache(HomeTalksFragment instance, SvgCache svgCache) {
        instance.svgCache = svgCache;
    }

    public static void injectUserDataStore(HomeTalksFragment instance, UserDataStore userDataStore) {
        instance.userDataStore = userDataStore;
    }

    public static void injectTracker(HomeTalksFragment instance, Tracker tracker) {
        instance.tracker = tracker;
    }

    public static void injectGetMyList(HomeTalksFragment instance, GetMyList getMyList) {
        instance.getMyList = getMyList;
  }
}
