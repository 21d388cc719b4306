/*
 * Fills the injectable fields of a SurpriseMeTimeActivity from twenty-two Dagger providers that
 * are held from construction onward. The static create factory and the constructor only store the
 * providers. Nothing is resolved until injectMembers runs: it calls each provider's get, passes
 * the inherited dependencies to the base activity's injector, and then writes the activity's own
 * fields. The static single-field setters let other code assign one activity field without running
 * a full injection. Because the fields are assigned directly, the activity's injected fields must
 * be visible from this package.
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
import com.calrorix.android.interactor.UpdateAccount;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.surpriseme.SurpriseMeTimePresenter;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds providers rather than resolved objects, so every injection asks each provider again. An
 * object is shared across activities only if its provider scopes it.
 */
public final class SurpriseMeTimeActivity_MembersInjector implements MembersInjector<SurpriseMeTimeActivity> {
  /**
   * Each provider field is final and set once by the constructor, and none is checked for null. A
   * null provider therefore fails only when injectMembers calls get on it, as a
   * NullPointerException.
   */
  private final Provider<SvgCache> svgCacheProvider;

  private final Provider<SurpriseMeTimePresenter> presenterProvider;

  private final Provider<ToolbarHelper> toolbarHelperProvider;

  private final Provider<UpdateAccount> updateAccountProvider;

  private final Provider<GetAccount> getAccountProvider;

  private final Provider<CastContextProvider> castContextProvider;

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

  private final Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider;

  private final Provider<GetLanguages> getLanguagesProvider;

  private final Provider<HeadsetManager> headsetManagerProvider;

  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * Parameters list the base-class dependencies first, from svgCache through downloadTracker, and
   * then the activity's own presenter, toolbarHelper and updateAccount. The fields are declared in
   * a different order, but each is matched by name, so that difference has no effect. Every
   * parameter has a distinct Provider type, so passing two of them in swapped positions fails to
   * compile.
   */
  public SurpriseMeTimeActivity_MembersInjector(Provider<SvgCache> svgCacheProvider, Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider, Provider<GetTalks> getTalksProvider, Provider<StoreHistory> storeHistoryProvider, Provider<GetHistory> getHistoryProvider, Provider<ProgressChangeDelegate> progressChangeDelegateProvider, Provider<UserDataStore> userDataStoreProvider, Provider<PlaybackTracker> playbackTrackerProvider, Provider<ComScoreHelper> comScoreHelperProvider, Provider<LeanplumDelegate> leanplumDelegateProvider, Provider<GetAccount> getAccountProvider, Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider, Provider<GetLanguages> getLanguagesProvider, Provider<CastContextProvider> castContextProvider, Provider<HeadsetManager> headsetManagerProvider, Provider<ChromecastMediaCache> chromecastMediaCacheProvider, Provider<StaticConfiguration> staticConfigurationProvider, Provider<DownloadTracker> downloadTrackerProvider, Provider<SurpriseMeTimePresenter> presenterProvider, Provider<ToolbarHelper> toolbarHelperProvider, Provider<UpdateAccount> updateAccountProvider) {
    this.svgCacheProvider = svgCacheProvider;
    this.presenterProvider = presenterProvider;
    this.toolbarHelperProvider = toolbarHelperProvider;
    this.updateAccountProvider = updateAccountProvider;
    this.getAccountProvider = getAccountProvider;
    this.castContextProvider = castContextProvider;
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
    this.foregroundUpdateManagerProvider = foregroundUpdateManagerProvider;
    this.getLanguagesProvider = getLanguagesProvider;
    this.headsetManagerProvider = headsetManagerProvider;
    this.chromecastMediaCacheProvider = chromecastMediaCacheProvider;
    this.staticConfigurationProvider = staticConfigurationProvider;
    this.downloadTrackerProvider = downloadTrackerProvider;
  }

  /**
   * Static factory that takes the parameters in the same order as the constructor and adds no
   * checks or caching. Each call builds a new injector around the given providers.
   */
  public static MembersInjector<SurpriseMeTimeActivity> create(Provider<SvgCache> svgCacheProvider, Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider, Provider<GetTalks> getTalksProvider, Provider<StoreHistory> storeHistoryProvider, Provider<GetHistory> getHistoryProvider, Provider<ProgressChangeDelegate> progressChangeDelegateProvider, Provider<UserDataStore> userDataStoreProvider, Provider<PlaybackTracker> playbackTrackerProvider, Provider<ComScoreHelper> comScoreHelperProvider, Provider<LeanplumDelegate> leanplumDelegateProvider, Provider<GetAccount> getAccountProvider, Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider, Provider<GetLanguages> getLanguagesProvider, Provider<CastContextProvider> castContextProvider, Provider<HeadsetManager> headsetManagerProvider, Provider<ChromecastMediaCache> chromecastMediaCacheProvider, Provider<StaticConfiguration> staticConfigurationProvider, Provider<DownloadTracker> downloadTrackerProvider, Provider<SurpriseMeTimePresenter> presenterProvider, Provider<ToolbarHelper> toolbarHelperProvider, Provider<UpdateAccount> updateAccountProvider) {
    return new SurpriseMeTimeActivity_MembersInjector(svgCacheProvider, handlerProvider, trackerProvider, getTalksProvider, storeHistoryProvider, getHistoryProvider, progressChangeDelegateProvider, userDataStoreProvider, playbackTrackerProvider, comScoreHelperProvider, leanplumDelegateProvider, getAccountProvider, foregroundUpdateManagerProvider, getLanguagesProvider, castContextProvider, headsetManagerProvider, chromecastMediaCacheProvider, staticConfigurationProvider, downloadTrackerProvider, presenterProvider, toolbarHelperProvider, updateAccountProvider);
  }

  /**
   * Base-class members are set before the subclass's own, so every inherited dependency is already
   * present when the subclass fields are assigned. If a provider throws from get, injection stops
   * part-way and every field after that point stays unset.
   */
  @Override
  public void injectMembers(SurpriseMeTimeActivity instance) {
    // Each line resolves one provider and passes the result to the matching static setter of the
    // base activity's injector, which performs the assignment.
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
    // svgCache, getAccount and castContextProvider were already passed to the base injector above,
    // and their providers are asked again here. Each of these three providers is therefore called
    // twice per injection, and both writes receive the same object only if the provider returns a
    // cached instance.
    instance.svgCache = svgCacheProvider.get();
    // presenter, toolbarHelper and updateAccount are resolved only here, because the base injector
    // takes none of them.
    instance.presenter = presenterProvider.get();
    instance.toolbarHelper = toolbarHelperProvider.get();
    instance.updateAccount = updateAccountProvider.get();
    instance.getAccount = getAccountProvider.get();
    instance.castContextProvider = castContextProvider.get();
  }

  /**
   * Each single-field setter assigns exactly one field with no null check, so passing null leaves
   * that field null. injectMembers does not use these setters and writes the fields directly
   * instead.
   */
  public static void injectSvgCache(SurpriseMeTimeActivity instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  public static void injectPresenter(SurpriseMeTimeActivity instance, SurpriseMeTimePresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectToolbarHelper(SurpriseMeTimeActivity instance, ToolbarHelper toolbarHelper) {
    instance.toolbarHelper = toolbarHelper;
  }

  public static void injectUpdateAccount(SurpriseMeTimeActivity instance, UpdateAccount updateAccount) {
    instance.updateAccount = updateAccount;
  }

  public static void injectGetAccount(SurpriseMeTimeActivity instance, GetAccount getAccount) {
    instance.getAccount = getAccount;
  }

  /**
   * The target field is named castContextProvider, but it holds a CastContextProvider object, not
   * a javax.inject Provider that would have to be resolved with get.
   */
  public static void injectCastContextProvider(SurpriseMeTimeActivity instance, CastContextProvider castContextProvider) {
    instance.castContextProvider = castContextProvider;
  }
}
