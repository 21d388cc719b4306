/*
 * Injects a BaseBottomSheetActivity with the same nineteen dependencies that BaseActivity
 * declares. It keeps its own set of Providers but writes every value through
 * BaseActivity_MembersInjector's static inject* methods. The fields it fills are therefore the
 * inherited BaseActivity fields, and no field declared in BaseBottomSheetActivity is set here. As
 * in the base injector, construction only stores the Providers, and each injectMembers call
 * resolves them again in a fixed order. A field is filled here only if this class has a matching
 * Provider and call, because it does not delegate to a BaseActivity_MembersInjector instance.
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
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds only final Providers, so one instance can be reused for many activities. contentView is
 * not set here, because view binding in setContentView assigns it.
 */
public final class BaseBottomSheetActivity_MembersInjector implements MembersInjector<BaseBottomSheetActivity> {
  /**
   * The same nineteen Providers, in the same order, as in the base injector. A null one is
   * detected only when injectMembers calls get() on it.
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
   * This field is the javax.inject Provider of a CastContextProvider. Its get() result, not the
   * field, is what reaches the activity.
   */
  private final Provider<CastContextProvider> castContextProvider;

  private final Provider<HeadsetManager> headsetManagerProvider;

  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * Stores the Providers without calling them. The argument order matches create(), and each
   * parameter's type argument differs, so a misordered call fails to compile.
   */
  public BaseBottomSheetActivity_MembersInjector(Provider<SvgCache> svgCacheProvider, Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider, Provider<GetTalks> getTalksProvider, Provider<StoreHistory> storeHistoryProvider, Provider<GetHistory> getHistoryProvider, Provider<ProgressChangeDelegate> progressChangeDelegateProvider, Provider<UserDataStore> userDataStoreProvider, Provider<PlaybackTracker> playbackTrackerProvider, Provider<ComScoreHelper> comScoreHelperProvider, Provider<LeanplumDelegate> leanplumDelegateProvider, Provider<GetAccount> getAccountProvider, Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider, Provider<GetLanguages> getLanguagesProvider, Provider<CastContextProvider> castContextProvider, Provider<HeadsetManager> headsetManagerProvider, Provider<ChromecastMediaCache> chromecastMediaCacheProvider, Provider<StaticConfiguration> staticConfigurationProvider, Provider<DownloadTracker> downloadTrackerProvider) {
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
  }

  /**
   * A static factory returning the MembersInjector interface type. It passes its arguments
   * straight to the constructor in the same order.
   */
  public static MembersInjector<BaseBottomSheetActivity> create(Provider<SvgCache> svgCacheProvider, Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider, Provider<GetTalks> getTalksProvider, Provider<StoreHistory> storeHistoryProvider, Provider<GetHistory> getHistoryProvider, Provider<ProgressChangeDelegate> progressChangeDelegateProvider, Provider<UserDataStore> userDataStoreProvider, Provider<PlaybackTracker> playbackTrackerProvider, Provider<ComScoreHelper> comScoreHelperProvider, Provider<LeanplumDelegate> leanplumDelegateProvider, Provider<GetAccount> getAccountProvider, Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider, Provider<GetLanguages> getLanguagesProvider, Provider<CastContextProvider> castContextProvider, Provider<HeadsetManager> headsetManagerProvider, Provider<ChromecastMediaCache> chromecastMediaCacheProvider, Provider<StaticConfiguration> staticConfigurationProvider, Provider<DownloadTracker> downloadTrackerProvider) {
    return new BaseBottomSheetActivity_MembersInjector(svgCacheProvider, handlerProvider, trackerProvider, getTalksProvider, storeHistoryProvider, getHistoryProvider, progressChangeDelegateProvider, userDataStoreProvider, playbackTrackerProvider, comScoreHelperProvider, leanplumDelegateProvider, getAccountProvider, foregroundUpdateManagerProvider, getLanguagesProvider, castContextProvider, headsetManagerProvider, chromecastMediaCacheProvider, staticConfigurationProvider, downloadTrackerProvider);
  }

  /**
   * Each get() runs again on every call, so the activity receives whatever object each Provider's
   * binding yields at that moment. Assignments follow BaseActivity's field order. An exception
   * from one get() leaves the earlier fields set and the later ones untouched.
   */
  @Override
  public void injectMembers(BaseBottomSheetActivity instance) {
    // The helper's parameter type is BaseActivity, so a BaseBottomSheetActivity is accepted
    // directly. A null instance throws inside the helper after svgCacheProvider.get() has already
    // been called.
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
    // Passes the resolved CastContextProvider object, not this class's javax.inject Provider field
    // of the same name.
    BaseActivity_MembersInjector.injectCastContextProvider(instance, castContextProvider.get());
    BaseActivity_MembersInjector.injectHeadsetManager(instance, headsetManagerProvider.get());
    BaseActivity_MembersInjector.injectChromecastMediaCache(instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(instance, staticConfigurationProvider.get());
    // The final assignment. Once it returns, all nineteen inherited fields hold the values
    // returned by this injector's Providers.
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
  }
}
