/*
 * Sets every injectable field of TranslationCreditsActivity: those filled through
 * BaseActivity_MembersInjector and the five the activity declares itself. One provider is kept per
 * dependency, and injectMembers calls get() on each while assigning fields, with the
 * BaseActivity_MembersInjector helpers first and this class's own static setters after. The
 * svgCache, tracker and castContextProvider providers are read twice, once per matching field, so
 * the two copies match only if those providers return the same object. create() just forwards its
 * arguments to the constructor.
 */
package com.calrorix.android.view.settings.translation;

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
import com.calrorix.android.view.BaseActivity_MembersInjector;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TranslationCreditsActivity_MembersInjector implements MembersInjector<TranslationCreditsActivity> {
  /**
   * Read twice in injectMembers: once for the field set by BaseActivity_MembersInjector and once
   * for the activity's own svgCache.
   */
  private final Provider<SvgCache> svgCacheProvider;

  private final Provider<Handler> handlerProvider;

  /**
   * Like svgCacheProvider, read once for the BaseActivity_MembersInjector helper and once more for
   * the activity's own tracker field.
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
   * This holds a Provider of CastContextProvider, not the object itself; it is read twice, once
   * for each castContextProvider field set in injectMembers.
   */
  private final Provider<CastContextProvider> castContextProvider;

  private final Provider<HeadsetManager> headsetManagerProvider;

  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  private final Provider<TranslationCreditsPresenter> presenterProvider;

  private final Provider<ToolbarHelper> toolbarHelperProvider;

  /**
   * Every parameter has a distinct Provider type, so passing them in the wrong order fails to
   * compile rather than wiring the wrong object.
   */
  public TranslationCreditsActivity_MembersInjector(Provider<SvgCache> svgCacheProvider,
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
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<TranslationCreditsPresenter> presenterProvider,
      Provider<ToolbarHelper> toolbarHelperProvider) {
    // Only stores providers; nothing is resolved until injectMembers runs.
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
    this.toolbarHelperProvider = toolbarHelperProvider;
  }

  /**
   * Static entry point for obtaining the injector; its parameters are in the same order as the
   * constructor's.
   */
  public static MembersInjector<TranslationCreditsActivity> create(
      Provider<SvgCache> svgCacheProvider, Provider<Handler> handlerProvider,
      Provider<Tracker> trackerProvider, Provider<GetTalks> getTalksProvider,
      Provider<StoreHistory> storeHistoryProvider, Provider<GetHistory> getHistoryProvider,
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
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<TranslationCreditsPresenter> presenterProvider,
      Provider<ToolbarHelper> toolbarHelperProvider) {
    // Forwards all twenty-one providers unchanged, in declaration order.
    return new TranslationCreditsActivity_MembersInjector(svgCacheProvider, handlerProvider, trackerProvider, getTalksProvider, storeHistoryProvider, getHistoryProvider, progressChangeDelegateProvider, userDataStoreProvider, playbackTrackerProvider, comScoreHelperProvider, leanplumDelegateProvider, getAccountProvider, foregroundUpdateManagerProvider, getLanguagesProvider, castContextProvider, headsetManagerProvider, chromecastMediaCacheProvider, staticConfigurationProvider, downloadTrackerProvider, presenterProvider, toolbarHelperProvider);
  }

  /**
   * Each get() happens during this call, so dependencies resolve when the activity is injected,
   * and an unscoped provider makes a fresh object on every call.
   */
  @Override
  public void injectMembers(TranslationCreditsActivity instance) {
    // Fields set through BaseActivity_MembersInjector come first, in a fixed order, before any
    // field the activity declares itself.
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
    // From here on only fields declared in TranslationCreditsActivity are set, through the static
    // setters below.
    injectPresenter(instance, presenterProvider.get());
    // A second get() on svgCacheProvider: this field gets its own value, which equals the one
    // passed above only if the provider returns a shared instance.
    injectSvgCache(instance, svgCacheProvider.get());
    injectTracker(instance, trackerProvider.get());
    // toolbarHelper is read only once, since no BaseActivity_MembersInjector helper here takes it.
    injectToolbarHelper(instance, toolbarHelperProvider.get());
    // Like svgCache and tracker, castContextProvider is read a second time for the activity's own
    // field.
    injectCastContextProvider(instance, castContextProvider.get());
  }

  /**
   * These setters assign the fields directly, which works because the activity declares them
   * without an access modifier and this class sits in the same package; making such a field
   * private would break them.
   */
  public static void injectPresenter(TranslationCreditsActivity instance,
      TranslationCreditsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectSvgCache(TranslationCreditsActivity instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  public static void injectTracker(TranslationCreditsActivity instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  public static void injectToolbarHelper(TranslationCreditsActivity instance,
      ToolbarHelper toolbarHelper) {
    instance.toolbarHelper = toolbarHelper;
  }

  public static void injectCastContextProvider(TranslationCreditsActivity instance,
      CastContextProvider castContextProvider) {
    instance.castContextProvider = castContextProvider;
  }
}
