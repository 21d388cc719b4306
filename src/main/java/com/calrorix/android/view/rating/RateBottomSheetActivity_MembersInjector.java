/*
 * Fills in a RateBottomSheetActivity's injected fields for Dagger's MembersInjector contract. It
 * keeps one Provider per dependency, and injectMembers asks each one for a value and writes it
 * into the activity, twenty in all. Nineteen of those go through BaseActivity_MembersInjector's
 * static setters for fields the activity inherits. The last one, the presenter, is this class's
 * own through injectPresenter. create is a static factory that builds the same object as the
 * constructor.
 */
package com.calrorix.android.view.rating;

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
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.view.BaseActivity_MembersInjector;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RateBottomSheetActivity_MembersInjector implements MembersInjector<RateBottomSheetActivity> {
    /**
     * One provider per injected dependency, fixed at construction. The first nineteen feed
     * base-activity fields, and presenterProvider alone feeds a field declared in
     * RateBottomSheetActivity. Providers are held rather than values, so each injection asks for
     * fresh instances, and whether those are new or shared depends on how each binding is scoped.
     */
    private final Provider<SvgCache> svgCacheProvider;
    private final Provider<Handler> handlerProvider;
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
    private final Provider<CastContextProvider> castContextProvider;
    private final Provider<HeadsetManager> headsetManagerProvider;
    private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;
    private final Provider<StaticConfiguration> staticConfigurationProvider;
    private final Provider<DownloadTracker> downloadTrackerProvider;
    private final Provider<RateSheetPresenter> presenterProvider;

    /**
     * Arguments are positional and map one to one onto the fields above. Every parameter has a
     * different Provider type, so putting two in the wrong order fails to compile instead of
     * wiring the wrong dependency. Adding a dependency means a new parameter here, in create and
     * in injectMembers.
     */
    public RateBottomSheetActivity_MembersInjector(Provider<SvgCache> svgCacheProvider,
                                                   Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider, Provider<GetTalks> getTalksProvider,
                                                   Provider<StoreHistory> storeHistoryProvider, Provider<GetHistory> getHistoryProvider,
                                                   Provider<ProgressChangeDelegate> progressChangeDelegateProvider,
                                                   Provider<UserDataStore> userDataStoreProvider, Provider<PlaybackTracker> playbackTrackerProvider,
                                                   Provider<ComScoreHelper> comScoreHelperProvider, Provider<LeanplumDelegate> leanplumDelegateProvider,
                                                   Provider<GetAccount> getAccountProvider, Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider,
                                                   Provider<GetLanguages> getLanguagesProvider, Provider<CastContextProvider> castContextProvider,
                                                   Provider<HeadsetManager> headsetManagerProvider,
                                                   Provider<ChromecastMediaCache> chromecastMediaCacheProvider,
                                                   Provider<StaticConfiguration> staticConfigurationProvider,
                                                   Provider<DownloadTracker> downloadTrackerProvider, Provider<RateSheetPresenter> presenterProvider) {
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
        this.downloadTrackerProvider = downloadTrackerProvider;
        this.presenterProvider = presenterProvider;
    }

    /**
     * Takes the same twenty providers in the same order and passes them straight to the
     * constructor. It returns the MembersInjector interface, so callers depend only on
     * injectMembers and not on this class.
     */
    public static MembersInjector<RateBottomSheetActivity> create(
            Provider<SvgCache> svgCacheProvider, Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider,
            Provider<GetTalks> getTalksProvider, Provider<StoreHistory> storeHistoryProvider, Provider<GetHistory> getHistoryProvider,
            Provider<ProgressChangeDelegate> progressChangeDelegateProvider, Provider<UserDataStore> userDataStoreProvider,
            Provider<PlaybackTracker> playbackTrackerProvider, Provider<ComScoreHelper> comScoreHelperProvider,
            Provider<LeanplumDelegate> leanplumDelegateProvider, Provider<GetAccount> getAccountProvider,
            Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider, Provider<GetLanguages> getLanguagesProvider,
            Provider<CastContextProvider> castContextProvider, Provider<HeadsetManager> headsetManagerProvider,
            Provider<ChromecastMediaCache> chromecastMediaCacheProvider, Provider<StaticConfiguration> staticConfigurationProvider,
            Provider<DownloadTracker> downloadTrackerProvider, Provider<RateSheetPresenter> presenterProvider) {
        return new RateBottomSheetActivity_MembersInjector(svgCacheProvider, handlerProvider, trackerProvider, getTalksProvider,
                storeHistoryProvider, getHistoryProvider, progressChangeDelegateProvider, userDataStoreProvider,
                playbackTrackerProvider, comScoreHelperProvider, leanplumDelegateProvider, getAccountProvider,
                foregroundUpdateManagerProvider, getLanguagesProvider, castContextProvider, headsetManagerProvider,
                chromecastMediaCacheProvider, staticConfigurationProvider, downloadTrackerProvider, presenterProvider);
    }

    /**
     * Each injection calls get on every provider exactly once, in declaration order. A provider
     * whose get fails stops the injection there and leaves the later fields unset.
     */
    @Override
    public void injectMembers(RateBottomSheetActivity instance) {
        // Inherited fields are filled first through the base injector's static setters, which
        // keeps the base class's field handling in one place.
        BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
        BaseActivity_MembersInjector.injectHandler(instance, handlerProvider.get());
        BaseActivity_MembersInjector.injectTracker(instance, trackerProvider.get());
        BaseActivity_MembersInjector.injectGetTalks(instance, getTalksProvider.get());
        BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
        BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
        BaseActivity_MembersInjector.injectProgressChangeDelegate(instance, progressChangeDelegateProvider.get());
        BaseActivity_MembersInjector.injectUserDataStore(instance, userDataStoreProvider.get());
        BaseActivity_MembersInjector.injectPlaybackTracker(instance, playbackTrackerProvider.get());
        BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
        BaseActivity_MembersInjector.injectLeanplumDelegate(instance, leanplumDelegateProvider.get());
        BaseActivity_MembersInjector.injectGetAccount(instance, getAccountProvider.get());
        BaseActivity_MembersInjector.injectForegroundUpdateManager(instance, foregroundUpdateManagerProvider.get());
        BaseActivity_MembersInjector.injectGetLanguages(instance, getLanguagesProvider.get());
        BaseActivity_MembersInjector.injectCastContextProvider(instance, castContextProvider.get());
        BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
        BaseActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
        BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
        BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
        // The presenter is set last, after all inherited fields, and goes through the same static
        // method that other code can call.
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * Writes the field directly. This only compiles because presenter has no access modifier and
     * this class shares its package, so moving either class or making the field private breaks it.
     * A null instance throws NullPointerException here.
     */
    public static void injectPresenter(RateBottomSheetActivity instance, RateSheetPresenter presenter) {
        instance.presenter = presenter;
    }
}
