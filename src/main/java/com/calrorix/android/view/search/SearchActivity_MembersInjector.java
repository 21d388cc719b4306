/*
 * Fills the injected fields of a SearchActivity under Dagger's MembersInjector contract. The
 * constructor or the static create factory captures twenty javax.inject Providers, and nothing is
 * fetched from them until injectMembers runs. That method first calls get() on eighteen providers
 * and hands each value to BaseActivity_MembersInjector for the fields the activity inherits. It
 * then fills SearchActivity's own presenter, svgCache, tracker and toolbarHelper through the
 * static inject methods at the bottom. For each new activity instance, injectMembers is the one
 * call that matters.
 */
package com.calrorix.android.view.search;

import android.os.Handler;

import com.calrorix.android.analytics.LeanplumDelegate;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity_MembersInjector;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {
    /**
     * Queried twice in each injectMembers call: once for the base activity's svgCache and once for
     * SearchActivity's own svgCache.
     */
    private final Provider<SvgCache> svgCacheProvider;

    private final Provider<Handler> handlerProvider;

    /**
     * Like svgCacheProvider, this is read twice per injection, once through
     * BaseActivity_MembersInjector and once through injectTracker.
     */
    private final Provider<Tracker> trackerProvider;

    private final Provider<GetTalks> getTalksProvider;

    private final Provider<StoreHistory> storeHistoryProvider;

    private final Provider<GetHistory> getHistoryProvider;

    private final Provider<ProgressChangeDelegate> progressChangeDelegateProvider;

    private final Provider<UserDataStore> userDataStoreProvider;

    private final Provider<PlaybackTracker> playbackTrackerProvider;

    private final Provider<ComScoreHelper> comScoreHelperProvider;

    private final Provider<LeanplumDelegate> leanplumDelegateProvider;

    private final Provider<GetAccount> getAccountProvider;

    private final Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider;

    private final Provider<GetLanguages> getLanguagesProvider;

    /**
     * This field is the Provider itself, whatever its name suggests; calling get() on it yields
     * the CastContextProvider that the base activity receives.
     */
    private final Provider<CastContextProvider> castContextProvider;

    private final Provider<HeadsetManager> headsetManagerProvider;

    private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

    private final Provider<StaticConfiguration> staticConfigurationProvider;

    /**
     * Together with toolbarHelperProvider, this feeds only SearchActivity's own fields; no
     * base-activity injector call receives these values.
     */
    private final Provider<SearchPresenter> presenterProvider;

    private final Provider<ToolbarHelper> toolbarHelperProvider;

    /**
     * Only stores the providers and calls get() on none of them, so no dependency is created
     * before injectMembers. A null provider is accepted here and fails with a NullPointerException
     * only when injectMembers calls get() on it. Every parameter has a distinct Provider type, so
     * passing arguments in the wrong order does not compile.
     */
    public SearchActivity_MembersInjector(Provider<SvgCache> svgCacheProvider,
            Provider<Handler> handlerProvider,
            Provider<Tracker> trackerProvider,
            Provider<GetTalks> getTalksProvider,
            Provider<StoreHistory> storeHistoryProvider,
            Provider<GetHistory> getHistoryProvider,
            Provider<ProgressChangeDelegate> progressChangeDelegateProvider,
            Provider<UserDataStore> userDataStoreProvider,
            Provider<PlaybackTracker> playbackTrackerProvider,
            Provider<ComScoreHelper> comScoreHelperProvider,
            Provider<LeanplumDelegate> leanplumDelegateProvider,
            Provider<GetAccount> getAccountProvider,
            Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider,
            Provider<GetLanguages> getLanguagesProvider,
            Provider<CastContextProvider> castContextProvider,
            Provider<HeadsetManager> headsetManagerProvider,
            Provider<ChromecastMediaCache> chromecastMediaCacheProvider,
            Provider<StaticConfiguration> staticConfigurationProvider,
            Provider<SearchPresenter> presenterProvider,
            Provider<ToolbarHelper> toolbarHelperProvider) {
        this.svgCacheProvider = svgCacheProvider;
        this.handlerProvider = handlerProvider;
        this.trackerProvider = trackerProvider;
        this.getTalksProvider = getTalksProvider;
        this.storeHistoryProvider = storeHistoryProvider;
        this.getHistoryProvider = getHistoryProvider;
        this.progressChangeDelegateProvider = progressChangeDelegateProvider;
        this.userDataStoreProvider = userDataStoreProvider;
        this.playbackTrackerProvider = playbackTrackerProvider;
        this.comScoreHelperProvider = comScoreHelperProvider;
        this.leanplumDelegateProvider = leanplumDelegateProvider;
        this.getAccountProvider = getAccountProvider;
        this.foregroundUpdateManagerProvider = foregroundUpdateManagerProvider;
        this.getLanguagesProvider = getLanguagesProvider;
        this.castContextProvider = castContextProvider;
        this.headsetManagerProvider = headsetManagerProvider;
        this.chromecastMediaCacheProvider = chromecastMediaCacheProvider;
        this.staticConfigurationProvider = staticConfigurationProvider;
        this.presenterProvider = presenterProvider;
        this.toolbarHelperProvider = toolbarHelperProvider;
    }

    /**
     * Static factory that takes the constructor's parameters in the same order and adds no checks,
     * so it behaves exactly like calling the constructor.
     */
    public static MembersInjector<SearchActivity> create(Provider<SvgCache> svgCacheProvider,
            Provider<Handler> handlerProvider,
            Provider<Tracker> trackerProvider,
            Provider<GetTalks> getTalksProvider,
            Provider<StoreHistory> storeHistoryProvider,
            Provider<GetHistory> getHistoryProvider,
            Provider<ProgressChangeDelegate> progressChangeDelegateProvider,
            Provider<UserDataStore> userDataStoreProvider,
            Provider<PlaybackTracker> playbackTrackerProvider,
            Provider<ComScoreHelper> comScoreHelperProvider,
            Provider<LeanplumDelegate> leanplumDelegateProvider,
            Provider<GetAccount> getAccountProvider,
            Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider,
            Provider<GetLanguages> getLanguagesProvider,
            Provider<CastContextProvider> castContextProvider,
            Provider<HeadsetManager> headsetManagerProvider,
            Provider<ChromecastMediaCache> chromecastMediaCacheProvider,
            Provider<StaticConfiguration> staticConfigurationProvider,
            Provider<SearchPresenter> presenterProvider,
            Provider<ToolbarHelper> toolbarHelperProvider) {
        return new SearchActivity_MembersInjector(svgCacheProvider,
                                                  handlerProvider,
                                                  trackerProvider,
                                                  getTalksProvider,
                                                  storeHistoryProvider,
                                                  getHistoryProvider,
                                                  progressChangeDelegateProvider,
                                                  userDataStoreProvider,
                                                  playbackTrackerProvider,
                                                  comScoreHelperProvider,
                                                  leanplumDelegateProvider,
                                                  getAccountProvider,
                                                  foregroundUpdateManagerProvider,
                                                  getLanguagesProvider,
                                                  castContextProvider,
                                                  headsetManagerProvider,
                                                  chromecastMediaCacheProvider,
                                                  staticConfigurationProvider,
                                                  presenterProvider,
                                                  toolbarHelperProvider);
    }

    /**
     * Makes twenty-two get() calls per instance: eighteen for inherited fields, then four for
     * SearchActivity's own. javax.inject allows Provider.get() to return a new object on each
     * call. Whether the two svgCache and two tracker writes receive the same object therefore
     * depends on how those providers are scoped.
     */
    @Override
    public void injectMembers(SearchActivity instance) {
        // The eighteen inherited fields are filled in the same order in which the providers were
        // passed to the constructor.
        BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
        BaseActivity_MembersInjector.injectHandler(instance, handlerProvider.get());
        BaseActivity_MembersInjector.injectTracker(instance, trackerProvider.get());
        BaseActivity_MembersInjector.injectGetTalks(instance, getTalksProvider.get());
        BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
        BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
        BaseActivity_MembersInjector.injectProgressChangeDelegate(instance,
                                                                  progressChangeDelegateProvider
                                                                          .get());
        BaseActivity_MembersInjector.injectUserDataStore(instance, userDataStoreProvider.get());
        BaseActivity_MembersInjector.injectPlaybackTracker(instance, playbackTrackerProvider.get());
        BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
        BaseActivity_MembersInjector.injectLeanplumDelegate(instance,
                                                            leanplumDelegateProvider.get());
        BaseActivity_MembersInjector.injectGetAccount(instance, getAccountProvider.get());
        BaseActivity_MembersInjector.injectForegroundUpdateManager(instance,
                                                                   foregroundUpdateManagerProvider
                                                                           .get());
        BaseActivity_MembersInjector.injectGetLanguages(instance, getLanguagesProvider.get());
        BaseActivity_MembersInjector.injectCastContextProvider(instance, castContextProvider.get());
        BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
        BaseActivity_MembersInjector.injectChromecastMediaCache(instance,
                                                                chromecastMediaCacheProvider.get());
        BaseActivity_MembersInjector.injectStaticConfiguration(instance,
                                                               staticConfigurationProvider.get());
        // The activity's own fields come after the inherited ones. When both writes reach the same
        // field, as can happen with svgCache and tracker, the values from these later calls are
        // the ones left on the instance.
        injectPresenter(instance, presenterProvider.get());
        injectSvgCache(instance, svgCacheProvider.get());
        injectTracker(instance, trackerProvider.get());
        injectToolbarHelper(instance, toolbarHelperProvider.get());
    }

    /**
     * Assigns the field directly, so SearchActivity.presenter must be reachable from this package.
     * Because the method is static, it can set a presenter without building an injector.
     */
    public static void injectPresenter(SearchActivity instance, SearchPresenter presenter) {
        instance.presenter = presenter;
    }

    /**
     * Writes svgCache as resolved through SearchActivity's static type. injectMembers calls it
     * after BaseActivity_MembersInjector has already set the base activity's svgCache.
     */
    public static void injectSvgCache(SearchActivity instance, SvgCache svgCache) {
        instance.svgCache = svgCache;
    }

    /**
     * Runs after the base injector's tracker write in injectMembers, with a value from a second
     * trackerProvider.get() call.
     */
    public static void injectTracker(SearchActivity instance, Tracker tracker) {
        instance.tracker = tracker;
    }

    /**
     * Last write in injectMembers; nothing else in this injector sets toolbarHelper.
     */
    public static void injectToolbarHelper(SearchActivity instance, ToolbarHelper toolbarHelper) {
        instance.toolbarHelper = toolbarHelper;
    }
}
