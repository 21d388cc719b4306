/*
 * Fills a BrowserActivity's injected fields from a fixed set of providers. The twenty providers
 * are passed in once through create or the constructor and kept; each injectMembers call then asks
 * the providers for values and writes them into the given instance. Nineteen values go to
 * inherited fields through BaseActivity_MembersInjector's static setters, and the last two go to
 * the activity's own toolbarHelper and svgCache fields through the static helpers at the end of
 * the class.
 */
package com.calrorix.android.view;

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
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BrowserActivity_MembersInjector implements MembersInjector<BrowserActivity> {
    /**
     * Used twice per injection: once for the BaseActivity setter and once for BrowserActivity's
     * own svgCache field.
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
    /**
     * Holds a Provider of CastContextProvider; unlike its neighbours the field name carries no
     * extra Provider suffix.
     */
    private final Provider<CastContextProvider> castContextProvider;
    private final Provider<HeadsetManager> headsetManagerProvider;
    private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;
    private final Provider<StaticConfiguration> staticConfigurationProvider;
    private final Provider<DownloadTracker> downloadTrackerProvider;
    private final Provider<ToolbarHelper> toolbarHelperProvider;

    /**
     * Only stores the providers; no value is fetched until injectMembers runs. Nothing is checked
     * for null here, so a null provider fails only when injectMembers calls get on it.
     */
    public BrowserActivity_MembersInjector(Provider<SvgCache> svgCacheProvider, Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider, Provider<GetTalks> getTalksProvider, Provider<StoreHistory> storeHistoryProvider, Provider<GetHistory> getHistoryProvider, Provider<ProgressChangeDelegate> progressChangeDelegateProvider, Provider<UserDataStore> userDataStoreProvider, Provider<PlaybackTracker> playbackTrackerProvider, Provider<ComScoreHelper> comScoreHelperProvider, Provider<LeanplumDelegate> leanplumDelegateProvider, Provider<GetAccount> getAccountProvider, Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider, Provider<GetLanguages> getLanguagesProvider, Provider<CastContextProvider> castContextProvider, Provider<HeadsetManager> headsetManagerProvider, Provider<ChromecastMediaCache> chromecastMediaCacheProvider, Provider<StaticConfiguration> staticConfigurationProvider, Provider<DownloadTracker> downloadTrackerProvider, Provider<ToolbarHelper> toolbarHelperProvider) {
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
        this.toolbarHelperProvider = toolbarHelperProvider;
    }

    /**
     * Calls get on a provider for every field on each call, so injecting the same instance again
     * fetches new values from the providers and overwrites the fields. Inherited fields are
     * written first, then the activity's own.
     */
    @Override
    public void injectMembers(BrowserActivity instance) {
        // The svgCache provider is asked here for the base field and again at the end for
        // BrowserActivity's field, so it is called twice per injection.
        BaseActivity_MembersInjector.injectSvgCache(instance, this.svgCacheProvider.get());
        BaseActivity_MembersInjector.injectHandler(instance, this.handlerProvider.get());
        BaseActivity_MembersInjector.injectTracker(instance, this.trackerProvider.get());
        BaseActivity_MembersInjector.injectGetTalks(instance, this.getTalksProvider.get());
        BaseActivity_MembersInjector.injectStoreHistory(instance, this.storeHistoryProvider.get());
        BaseActivity_MembersInjector.injectGetHistory(instance, this.getHistoryProvider.get());
        BaseActivity_MembersInjector.injectProgressChangeDelegate(instance, this.progressChangeDelegateProvider.get());
        BaseActivity_MembersInjector.injectUserDataStore(instance, this.userDataStoreProvider.get());
        BaseActivity_MembersInjector.injectPlaybackTracker(instance, this.playbackTrackerProvider.get());
        BaseActivity_MembersInjector.injectComScoreHelper(instance, this.comScoreHelperProvider.get());
        BaseActivity_MembersInjector.injectLeanplumDelegate(instance, this.leanplumDelegateProvider.get());
        BaseActivity_MembersInjector.injectGetAccount(instance, this.getAccountProvider.get());
        BaseActivity_MembersInjector.injectForegroundUpdateManager(instance, this.foregroundUpdateManagerProvider.get());
        BaseActivity_MembersInjector.injectGetLanguages(instance, this.getLanguagesProvider.get());
        BaseActivity_MembersInjector.injectCastContextProvider(instance, this.castContextProvider.get());
        BaseActivity_MembersInjector.injectHeadsetManager(instance, this.headsetManagerProvider.get());
        BaseActivity_MembersInjector.injectChromecastMediaCache(instance, this.chromecastMediaCacheProvider.get());
        BaseActivity_MembersInjector.injectStaticConfiguration(instance, this.staticConfigurationProvider.get());
        BaseActivity_MembersInjector.injectDownloadTracker(instance, this.downloadTrackerProvider.get());
        // toolbarHelper is the field BrowserActivity's close button calls on each navigation
        // click; if it is left null that click fails.
        injectToolbarHelper(instance, this.toolbarHelperProvider.get());
        injectSvgCache(instance, this.svgCacheProvider.get());
    }

    /**
     * Same argument order as the constructor. Each parameter has a distinct Provider type, so a
     * swapped argument fails to compile rather than wiring the wrong value.
     */
    public static MembersInjector<BrowserActivity> create(Provider<SvgCache> svgCacheProvider, Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider, Provider<GetTalks> getTalksProvider, Provider<StoreHistory> storeHistoryProvider, Provider<GetHistory> getHistoryProvider, Provider<ProgressChangeDelegate> progressChangeDelegateProvider, Provider<UserDataStore> userDataStoreProvider, Provider<PlaybackTracker> playbackTrackerProvider, Provider<ComScoreHelper> comScoreHelperProvider, Provider<LeanplumDelegate> leanplumDelegateProvider, Provider<GetAccount> getAccountProvider, Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider, Provider<GetLanguages> getLanguagesProvider, Provider<CastContextProvider> castContextProvider, Provider<HeadsetManager> headsetManagerProvider, Provider<ChromecastMediaCache> chromecastMediaCacheProvider, Provider<StaticConfiguration> staticConfigurationProvider, Provider<DownloadTracker> downloadTrackerProvider, Provider<ToolbarHelper> toolbarHelperProvider) {
        return new BrowserActivity_MembersInjector(svgCacheProvider, handlerProvider, trackerProvider, getTalksProvider, storeHistoryProvider, getHistoryProvider, progressChangeDelegateProvider, userDataStoreProvider, playbackTrackerProvider, comScoreHelperProvider, leanplumDelegateProvider, getAccountProvider, foregroundUpdateManagerProvider, getLanguagesProvider, castContextProvider, headsetManagerProvider, chromecastMediaCacheProvider, staticConfigurationProvider, downloadTrackerProvider, toolbarHelperProvider);
    }

    /**
     * Public and static so a ToolbarHelper can be set on an activity without a provider; it does
     * no null check.
     */
    public static void injectToolbarHelper(BrowserActivity instance, ToolbarHelper toolbarHelper) {
        instance.toolbarHelper = toolbarHelper;
    }

    /**
     * Writes the svgCache field declared in BrowserActivity, the one onCreate reads for the
     * toolbar icon; it is separate from whatever BaseActivity_MembersInjector.injectSvgCache sets.
     */
    public static void injectSvgCache(BrowserActivity instance, SvgCache svgCache) {
        instance.svgCache = svgCache;
    }
}
