/*
 * Fills every injected field of a SearchQueryActivity from a set of providers. Eighteen values
 * belong to BaseActivity and are written through BaseActivity_MembersInjector's static helpers,
 * then the four fields declared on the activity itself are set directly. create and the
 * constructor take the same twenty providers in the same order and only store them, so nothing is
 * fetched until injectMembers runs. The static inject methods below set one activity field on its
 * own from a provider.
 */
package com.calrorix.android.view.search.querys;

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

public final class SearchQueryActivity_MembersInjector implements MembersInjector<SearchQueryActivity> {
  /**
   * There is one provider per dependency type. svgCacheProvider and trackerProvider each serve
   * both a BaseActivity field and a field of the same type on SearchQueryActivity.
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
  private final Provider<SearchQueryPresenter> presenterProvider;
  private final Provider<ToolbarHelper> toolbarHelperProvider;

  /**
   * Only stores the providers and calls no get(), so building the injector creates no
   * dependencies.
   */
  public SearchQueryActivity_MembersInjector(Provider<SvgCache> svgCacheProvider,
      Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider,
      Provider<GetTalks> getTalksProvider, Provider<StoreHistory> storeHistoryProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<ProgressChangeDelegate> progressChangeDelegateProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<PlaybackTracker> playbackTrackerProvider,
      Provider<ComScoreHelper> comScoreHelperProvider,
      Provider<LeanplumDelegate> leanplumDelegateProvider, Provider<GetAccount> getAccountProvider,
      Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<CastContextProvider> castContextProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<ChromecastMediaCache> chromecastMediaCacheProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<SearchQueryPresenter> presenterProvider,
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
   * Passes its twenty arguments straight to the constructor in the same order. A new dependency
   * must go in at the same position in both signatures and in this call.
   */
  public static MembersInjector<SearchQueryActivity> create(Provider<SvgCache> svgCacheProvider,
      Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider,
      Provider<GetTalks> getTalksProvider, Provider<StoreHistory> storeHistoryProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<ProgressChangeDelegate> progressChangeDelegateProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<PlaybackTracker> playbackTrackerProvider,
      Provider<ComScoreHelper> comScoreHelperProvider,
      Provider<LeanplumDelegate> leanplumDelegateProvider, Provider<GetAccount> getAccountProvider,
      Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<CastContextProvider> castContextProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<ChromecastMediaCache> chromecastMediaCacheProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<SearchQueryPresenter> presenterProvider,
      Provider<ToolbarHelper> toolbarHelperProvider) {
    return new SearchQueryActivity_MembersInjector(
        svgCacheProvider, 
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

  @Override
  public void injectMembers(SearchQueryActivity instance) {
    // A null target is rejected before any provider is asked for a value, with a message naming
    // the cause.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // BaseActivity's fields are filled first, then this class's own. Each line calls its
    // provider's get() afresh, so one injectMembers call makes twenty-two get() calls across the
    // twenty providers.
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, handlerProvider.get());
    BaseActivity_MembersInjector.injectTracker(instance, trackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getTalksProvider.get());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(
        instance, progressChangeDelegateProvider.get());
    BaseActivity_MembersInjector.injectUserDataStore(instance, userDataStoreProvider.get());
    BaseActivity_MembersInjector.injectPlaybackTracker(instance, playbackTrackerProvider.get());
    BaseActivity_MembersInjector.injectComScoreHelper(instance, comScoreHelperProvider.get());
    BaseActivity_MembersInjector.injectLeanplumDelegate(instance, leanplumDelegateProvider.get());
    BaseActivity_MembersInjector.injectGetAccount(instance, getAccountProvider.get());
    BaseActivity_MembersInjector.injectForegroundUpdateManager(
        instance, foregroundUpdateManagerProvider.get());
    BaseActivity_MembersInjector.injectGetLanguages(instance, getLanguagesProvider.get());
    BaseActivity_MembersInjector.injectCastContextProvider(instance, castContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    // svgCacheProvider and trackerProvider are asked a second time here. These fields hold the
    // same objects as BaseActivity's fields of the same type only if those providers hand back a
    // shared instance.
    instance.presenter = presenterProvider.get();
    instance.svgCache = svgCacheProvider.get();
    instance.tracker = trackerProvider.get();
    instance.toolbarHelper = toolbarHelperProvider.get();
  }

  /**
   * Sets a single field from its provider and leaves the others untouched. get() is called once
   * per call. A null instance fails with a NullPointerException on the field write, since there is
   * no check here as there is in injectMembers.
   */
  public static void injectPresenter(SearchQueryActivity instance,
      Provider<SearchQueryPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  /**
   * Writes only SearchQueryActivity's own svgCache field. BaseActivity's field of the same type
   * keeps whatever it held.
   */
  public static void injectSvgCache(SearchQueryActivity instance,
      Provider<SvgCache> svgCacheProvider) {
    instance.svgCache = svgCacheProvider.get();
  }

  /**
   * Like injectSvgCache, this touches only the activity's own tracker field and not
   * BaseActivity's.
   */
  public static void injectTracker(SearchQueryActivity instance,
      Provider<Tracker> trackerProvider) {
    instance.tracker = trackerProvider.get();
  }

  /**
   * toolbarHelper has no BaseActivity counterpart, so this is its only other way in besides
   * injectMembers.
   */
  public static void injectToolbarHelper(SearchQueryActivity instance,
      Provider<ToolbarHelper> toolbarHelperProvider) {
    instance.toolbarHelper = toolbarHelperProvider.get();
  }
}
