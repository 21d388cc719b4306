/*
 * Fills the dependency fields of a SimpleTalkListActivity from a fixed set of javax.inject
 * providers, acting as its Dagger MembersInjector. The providers are handed over once, through
 * create or the constructor, and kept for the injector's lifetime. Each run of injectMembers pulls
 * a fresh value from every provider it uses. Fields declared on the base activity are filled first
 * through the static helpers of BaseActivity_MembersInjector, and the activity's own fields are
 * assigned directly afterwards. The public static inject methods set one of the activity's own
 * fields at a time from an object the caller already holds.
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
import com.calrorix.android.interactor.GetMyList;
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

/**
 * Its only state is the final provider fields, so one injector can fill any number of activity
 * instances, and every call to injectMembers asks the providers again instead of reusing objects
 * from an earlier call.
 */
public final class SimpleTalkListActivity_MembersInjector implements MembersInjector<SimpleTalkListActivity> {
  /**
   * Nineteen providers feed base-class fields and seven feed the activity's own fields. Four of
   * them (svg cache, tracker, languages, user data store) feed both, so 19 + 7 - 4 gives the 22
   * provider fields declared here.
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

  /**
   * Used only for the activity's own presenter field; the base class receives no presenter.
   */
  private final Provider<SimpleTalkListPresenter> presenterProvider;

  private final Provider<GetMyList> getMyListProvider;

  private final Provider<ToolbarHelper> toolbarHelperProvider;

  /**
   * The parameter order is the order create forwards its arguments in. Every parameter has a
   * distinct Provider type, so swapping two is a compile error rather than a silent mix-up.
   * Nothing is null-checked here; a null provider would only fail when injectMembers calls get on
   * it.
   */
  public SimpleTalkListActivity_MembersInjector(Provider<SvgCache> svgCacheProvider,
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
      Provider<SimpleTalkListPresenter> presenterProvider, Provider<GetMyList> getMyListProvider,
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
    this.downloadTrackerProvider = downloadTrackerProvider;
    this.presenterProvider = presenterProvider;
    this.getMyListProvider = getMyListProvider;
    this.toolbarHelperProvider = toolbarHelperProvider;
  }

  /**
   * Same arguments and order as the constructor. The result is typed as the MembersInjector
   * interface, so callers depend only on injectMembers.
   */
  public static MembersInjector<SimpleTalkListActivity> create(
      Provider<SvgCache> svgCacheProvider, Provider<Handler> handlerProvider,
      Provider<Tracker> trackerProvider, Provider<GetTalks> getTalksProvider,
      Provider<StoreHistory> storeHistoryProvider, Provider<GetHistory> getHistoryProvider,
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
      Provider<SimpleTalkListPresenter> presenterProvider, Provider<GetMyList> getMyListProvider,
      Provider<ToolbarHelper> toolbarHelperProvider) {
    return new SimpleTalkListActivity_MembersInjector(svgCacheProvider, handlerProvider, trackerProvider, getTalksProvider, storeHistoryProvider, getHistoryProvider, progressChangeDelegateProvider, userDataStoreProvider, playbackTrackerProvider, comScoreHelperProvider, leanplumDelegateProvider, getAccountProvider, foregroundUpdateManagerProvider, getLanguagesProvider, castContextProvider, headsetManagerProvider, chromecastMediaCacheProvider, staticConfigurationProvider, downloadTrackerProvider, presenterProvider, getMyListProvider, toolbarHelperProvider);
  }

  @Override
  public void injectMembers(SimpleTalkListActivity instance) {
    // Base-class fields are filled before the activity's own fields, so both layers are populated
    // when this returns. No activity method runs here, so the fields hold their injected values
    // only after a caller has invoked this method.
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
    // Direct writes need the activity's fields to be non-private; that works because both classes
    // sit in the same package.
    instance.presenter = presenterProvider.get();
    // This is the second get on svgCacheProvider (the first feeds the base field above), and the
    // same holds for tracker, languages and user data store below. Whether the base and subclass
    // fields end up with one shared object depends on the provider's binding, which this class
    // does not control.
    instance.svgCache = svgCacheProvider.get();
    instance.tracker = trackerProvider.get();
    instance.getMyList = getMyListProvider.get();
    instance.getLanguages = getLanguagesProvider.get();
    instance.toolbarHelper = toolbarHelperProvider.get();
    instance.userDataStore = userDataStoreProvider.get();
  }

  /**
   * Single-field setters that take a ready object instead of a provider. injectMembers does not
   * call them but writes the same fields itself, so renaming or retyping one of these activity
   * fields has to be done in both places.
   */
  public static void injectPresenter(SimpleTalkListActivity instance,
      SimpleTalkListPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectSvgCache(SimpleTalkListActivity instance,
      SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  public static void injectTracker(SimpleTalkListActivity instance,
      Tracker tracker) {
    instance.tracker = tracker;
  }

  public static void injectGetMyList(SimpleTalkListActivity instance,
      GetMyList getMyList) {
    instance.getMyList = getMyList;
  }

  public static void injectGetLanguages(SimpleTalkListActivity instance,
      GetLanguages getLanguages) {
    instance.getLanguages = getLanguages;
  }

  public static void injectToolbarHelper(SimpleTalkListActivity instance,
      ToolbarHelper toolbarHelper) {
    instance.toolbarHelper = toolbarHelper;
  }

  public static void injectUserDataStore(SimpleTalkListActivity instance,
      UserDataStore userDataStore) {
    instance.userDataStore = userDataStore;
  }
}
