/*
 * Fills an AuthorizationActivity's injected fields from one Provider per dependency. The providers
 * are taken in a fixed order by the constructor or by the create factory and are only stored
 * there. injectMembers first sets the base activity's fields through
 * BaseActivity_MembersInjector's static setters and then sets this class's own four. Each get() is
 * called on every injectMembers call, so whether instances are shared depends on how each Provider
 * is scoped. The static setters can also be called alone to set a single field.
 */
package com.calrorix.android.view.account;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrorix.android.analytics.LeanplumDelegate;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.model.account.AccountServerConfiguration;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity_MembersInjector;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds 22 providers: 19 for base-activity fields and 3 used only for this class's own fields,
 * with svgCacheProvider serving both.
 */
public final class AuthorizationActivity_MembersInjector implements MembersInjector<AuthorizationActivity> {
  /**
   * Read twice in injectMembers, once for the base field and once for this class's svgCache field.
   */
  private final Provider<SvgCache> svgCacheProvider;

  private final Provider<android.os.Handler> handlerProvider;

  private final Provider<com.calrorix.android.analytics.Tracker> trackerProvider;

  private final Provider<com.calrorix.android.interactor.GetTalks> getTalksProvider;

  private final Provider<com.calrorix.android.interactor.StoreHistory> storeHistoryProvider;

  private final Provider<com.calrorix.android.interactor.GetHistory> getHistoryProvider;

  private final Provider<com.calrorix.android.view.video.ProgressChangeDelegate> progressChangeDelegateProvider;

  private final Provider<com.calrorix.android.userdata.UserDataStore> userDataStoreProvider;

  private final Provider<com.calrorix.android.analytics.PlaybackTracker> playbackTrackerProvider;

  private final Provider<ComScoreHelper> comScoreHelperProvider;

  private final Provider<LeanplumDelegate> leanplumDelegateProvider;

  private final Provider<com.calrorix.android.interactor.GetAccount> getAccountProvider;

  private final Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider;

  private final Provider<GetLanguages> getLanguagesProvider;

  private final Provider<CastContextProvider> castContextProvider;

  private final Provider<HeadsetManager> headsetManagerProvider;

  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * These three, with svgCacheProvider, feed the fields declared on AuthorizationActivity itself.
   */
  private final Provider<AccountServerConfiguration> accountServerConfigurationProvider;

  private final Provider<ToolbarHelper> toolbarHelperProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  /**
   * Parameter order must match create and the callers of either; swapping two providers of the
   * same type would still compile but set the wrong fields.
   */
  public AuthorizationActivity_MembersInjector(
      Provider<SvgCache> svgCacheProvider,
      Provider<android.os.Handler> handlerProvider,
      Provider<com.calrorix.android.analytics.Tracker> trackerProvider,
      Provider<com.calrorix.android.interactor.GetTalks> getTalksProvider,
      Provider<com.calrorix.android.interactor.StoreHistory> storeHistoryProvider,
      Provider<com.calrorix.android.interactor.GetHistory> getHistoryProvider,
      Provider<com.calrorix.android.view.video.ProgressChangeDelegate> progressChangeDelegateProvider,
      Provider<com.calrorix.android.userdata.UserDataStore> userDataStoreProvider,
      Provider<com.calrorix.android.analytics.PlaybackTracker> playbackTrackerProvider,
      Provider<ComScoreHelper> comScoreHelperProvider,
      Provider<LeanplumDelegate> leanplumDelegateProvider,
      Provider<com.calrorix.android.interactor.GetAccount> getAccountProvider,
      Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<CastContextProvider> castContextProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<ChromecastMediaCache> chromecastMediaCacheProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<AccountServerConfiguration> accountServerConfigurationProvider,
      Provider<ToolbarHelper> toolbarHelperProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    // Only references are kept; no provider is asked for a value until injectMembers runs.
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
    this.accountServerConfigurationProvider = accountServerConfigurationProvider;
    this.toolbarHelperProvider = toolbarHelperProvider;
    this.objectMapperProvider = objectMapperProvider;
  }

  /**
   * Static factory that returns a new injector over the same 22 providers, in the same order as
   * the constructor.
   */
  public static MembersInjector<AuthorizationActivity> create(
      Provider<SvgCache> svgCacheProvider,
      Provider<android.os.Handler> handlerProvider,
      Provider<com.calrorix.android.analytics.Tracker> trackerProvider,
      Provider<com.calrorix.android.interactor.GetTalks> getTalksProvider,
      Provider<com.calrorix.android.interactor.StoreHistory> storeHistoryProvider,
      Provider<com.calrorix.android.interactor.GetHistory> getHistoryProvider,
      Provider<com.calrorix.android.view.video.ProgressChangeDelegate> progressChangeDelegateProvider,
      Provider<com.calrorix.android.userdata.UserDataStore> userDataStoreProvider,
      Provider<com.calrorix.android.analytics.PlaybackTracker> playbackTrackerProvider,
      Provider<ComScoreHelper> comScoreHelperProvider,
      Provider<LeanplumDelegate> leanplumDelegateProvider,
      Provider<com.calrorix.android.interactor.GetAccount> getAccountProvider,
      Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider,
      Provider<GetLanguages> getLanguagesProvider,
      Provider<CastContextProvider> castContextProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<ChromecastMediaCache> chromecastMediaCacheProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<AccountServerConfiguration> accountServerConfigurationProvider,
      Provider<ToolbarHelper> toolbarHelperProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    // Arguments pass straight through, so a change to the constructor's list has to be made here
    // too.
    return new AuthorizationActivity_MembersInjector(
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
        downloadTrackerProvider,
        accountServerConfigurationProvider,
        toolbarHelperProvider,
        objectMapperProvider);
  }

  /**
   * Makes 23 assignments in a fixed order: 19 base fields, then accountServerConfiguration,
   * toolbarHelper, svgCache and objectMapper. A provider that fails stops the call, leaving later
   * fields unset.
   */
  @Override
  public void injectMembers(AuthorizationActivity instance) {
    // Base-activity fields come first, so they are set before any field declared on
    // AuthorizationActivity.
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
    // The setters below write the activity's package-private fields directly, which works because
    // this class sits in the same package.
    injectAccountServerConfiguration(instance, accountServerConfigurationProvider.get());
    injectToolbarHelper(instance, toolbarHelperProvider.get());
    // svgCacheProvider.get() is called again here, so the base field and this field hold different
    // objects unless the provider returns a shared instance.
    injectSvgCache(instance, svgCacheProvider.get());
    injectObjectMapper(instance, objectMapperProvider.get());
  }

  /**
   * Plain field assignment with no null check; a null argument leaves the field null.
   */
  public static void injectAccountServerConfiguration(AuthorizationActivity instance,
      AccountServerConfiguration accountServerConfiguration) {
    instance.accountServerConfiguration = accountServerConfiguration;
  }

  /**
   * Sets the helper whose onNavigationClicked the toolbar's navigation listener calls.
   */
  public static void injectToolbarHelper(AuthorizationActivity instance,
      ToolbarHelper toolbarHelper) {
    instance.toolbarHelper = toolbarHelper;
  }

  /**
   * Sets the cache that supplies the toolbar's close icon in onCreate.
   */
  public static void injectSvgCache(AuthorizationActivity instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  /**
   * Sets the mapper used to read the Google account JSON when working out the token lifetime.
   */
  public static void injectObjectMapper(AuthorizationActivity instance, ObjectMapper objectMapper) {
    instance.objectMapper = objectMapper;
  }
}
