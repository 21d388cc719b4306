/*
 * Assigns every injected field of a SplashActivity from 29 providers. The constructor and create
 * only store the providers; get is called on them only when injectMembers runs. injectMembers
 * first fills 19 fields shared with BaseActivity through BaseActivity_MembersInjector, then 12
 * SplashActivity fields through the static inject methods here. The userDataStore and tracker
 * providers are read twice, once for the base field and once for SplashActivity's own.
 */
package com.calrorix.android.view.splash;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.calrorix.android.interactor.StoreFavorites;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreLanguages;
import com.calrorix.android.model.configuration.StaticConfiguration;
import com.calrorix.android.offline.DownloadTracker;
import com.calrorix.android.peripheral.HeadsetManager;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.CompatibilityUtil;
import com.calrorix.android.utility.UserAgentProvider;
import com.calrorix.android.utility.deeplink.DeepLinkDestinationToIntentFunc;
import com.calrorix.android.utility.deeplink.DeepLinkValidatorFunc;
import com.calrorix.android.utility.deeplink.RedirectDeepLinkDestinationFactory;
import com.calrorix.android.view.BaseActivity_MembersInjector;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  /**
   * The providers from here through downloadTrackerProvider feed the BaseActivity fields in
   * injectMembers.
   */
  private final Provider<SvgCache> svgCacheProvider;

  private final Provider<Handler> handlerProvider;

  /**
   * Read twice in injectMembers: once for the BaseActivity field and once for SplashActivity's own
   * tracker.
   */
  private final Provider<Tracker> trackerProvider;

  private final Provider<GetTalks> getTalksProvider;

  private final Provider<StoreHistory> storeHistoryProvider;

  private final Provider<GetHistory> getHistoryProvider;

  private final Provider<ProgressChangeDelegate> progressChangeDelegateProvider;

  /**
   * Read twice in injectMembers: once for the BaseActivity field and once for SplashActivity's own
   * userDataStore.
   */
  private final Provider<UserDataStore> userDataStoreProvider;

  private final Provider<PlaybackTracker> playbackTrackerProvider;

  private final Provider<ComScoreHelper> comScoreHelperProvider;

  private final Provider<LeanplumDelegate> leanplumDelegateProvider;

  private final Provider<GetAccount> getAccountProvider;

  private final Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider;

  private final Provider<GetLanguages> getLanguagesProvider;

  /**
   * Holds a Provider of the CastContextProvider type and feeds the base class's
   * injectCastContextProvider.
   */
  private final Provider<CastContextProvider> castContextProvider;

  private final Provider<HeadsetManager> headsetManagerProvider;

  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * From here on, the providers feed only SplashActivity's own fields.
   */
  private final Provider<SplashPresenter> presenterProvider;

  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<StoreLanguages> storeLanguagesProvider;

  private final Provider<StoreFavorites> storeFavoritesProvider;

  private final Provider<RedirectDeepLinkDestinationFactory> redirectDeepLinkDestinationFactoryProvider;

  private final Provider<DeepLinkDestinationToIntentFunc> deepLinkDestinationToIntentFuncProvider;

  private final Provider<DeepLinkValidatorFunc> deepLinkValidatorFuncProvider;

  /**
   * A Provider of UserAgentProvider, supplying the object SplashActivity keeps in its
   * userAgentProvider field.
   */
  private final Provider<UserAgentProvider> userAgentProvider;

  private final Provider<CompatibilityUtil> compatibilityUtilProvider;

  /**
   * Only stores references and queries no provider, so building the injector creates no
   * dependencies. A null provider goes unnoticed until injectMembers calls get on it.
   */
  public SplashActivity_MembersInjector(Provider<SvgCache> svgCacheProvider,
      Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider,
      Provider<GetTalks> getTalksProvider, Provider<StoreHistory> storeHistoryProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<ProgressChangeDelegate> progressChangeDelegateProvider,
      Provider<UserDataStore> userDataStoreProvider, Provider<PlaybackTracker> playbackTrackerProvider,
      Provider<ComScoreHelper> comScoreHelperProvider,
      Provider<LeanplumDelegate> leanplumDelegateProvider, Provider<GetAccount> getAccountProvider,
      Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider,
      Provider<GetLanguages> getLanguagesProvider, Provider<CastContextProvider> castContextProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<ChromecastMediaCache> chromecastMediaCacheProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<SplashPresenter> presenterProvider, Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<StoreLanguages> storeLanguagesProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<RedirectDeepLinkDestinationFactory> redirectDeepLinkDestinationFactoryProvider,
      Provider<DeepLinkDestinationToIntentFunc> deepLinkDestinationToIntentFuncProvider,
      Provider<DeepLinkValidatorFunc> deepLinkValidatorFuncProvider,
      Provider<UserAgentProvider> userAgentProvider,
      Provider<CompatibilityUtil> compatibilityUtilProvider) {
    // Each argument lands in the field of the same name; create passes them in this same order.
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
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.storeLanguagesProvider = storeLanguagesProvider;
    this.storeFavoritesProvider = storeFavoritesProvider;
    this.redirectDeepLinkDestinationFactoryProvider = redirectDeepLinkDestinationFactoryProvider;
    this.deepLinkDestinationToIntentFuncProvider = deepLinkDestinationToIntentFuncProvider;
    this.deepLinkValidatorFuncProvider = deepLinkValidatorFuncProvider;
    this.userAgentProvider = userAgentProvider;
    this.compatibilityUtilProvider = compatibilityUtilProvider;
  }

  /**
   * Static factory with exactly the constructor's parameter list; it does nothing beyond calling
   * new.
   */
  public static MembersInjector<SplashActivity> create(Provider<SvgCache> svgCacheProvider,
      Provider<Handler> handlerProvider, Provider<Tracker> trackerProvider,
      Provider<GetTalks> getTalksProvider, Provider<StoreHistory> storeHistoryProvider,
      Provider<GetHistory> getHistoryProvider,
      Provider<ProgressChangeDelegate> progressChangeDelegateProvider,
      Provider<UserDataStore> userDataStoreProvider, Provider<PlaybackTracker> playbackTrackerProvider,
      Provider<ComScoreHelper> comScoreHelperProvider,
      Provider<LeanplumDelegate> leanplumDelegateProvider, Provider<GetAccount> getAccountProvider,
      Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider,
      Provider<GetLanguages> getLanguagesProvider, Provider<CastContextProvider> castContextProvider,
      Provider<HeadsetManager> headsetManagerProvider,
      Provider<ChromecastMediaCache> chromecastMediaCacheProvider,
      Provider<StaticConfiguration> staticConfigurationProvider,
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<SplashPresenter> presenterProvider, Provider<Context> contextProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<StoreLanguages> storeLanguagesProvider,
      Provider<StoreFavorites> storeFavoritesProvider,
      Provider<RedirectDeepLinkDestinationFactory> redirectDeepLinkDestinationFactoryProvider,
      Provider<DeepLinkDestinationToIntentFunc> deepLinkDestinationToIntentFuncProvider,
      Provider<DeepLinkValidatorFunc> deepLinkValidatorFuncProvider,
      Provider<UserAgentProvider> userAgentProvider,
      Provider<CompatibilityUtil> compatibilityUtilProvider) {
    // Arguments are forwarded in declaration order. Each Provider has a distinct type argument, so
    // swapping two of them would not compile.
    return new SplashActivity_MembersInjector(svgCacheProvider, handlerProvider, trackerProvider, getTalksProvider, storeHistoryProvider, getHistoryProvider, progressChangeDelegateProvider, userDataStoreProvider, playbackTrackerProvider, comScoreHelperProvider, leanplumDelegateProvider, getAccountProvider, foregroundUpdateManagerProvider, getLanguagesProvider, castContextProvider, headsetManagerProvider, chromecastMediaCacheProvider, staticConfigurationProvider, downloadTrackerProvider, presenterProvider, contextProvider, preferencesProvider, storeLanguagesProvider, storeFavoritesProvider, redirectDeepLinkDestinationFactoryProvider, deepLinkDestinationToIntentFuncProvider, deepLinkValidatorFuncProvider, userAgentProvider, compatibilityUtilProvider);
  }

  /**
   * Calls get on the providers each time it runs, so injecting another activity asks them again.
   * Whether that yields new objects depends on each provider's binding.
   */
  @Override
  public void injectMembers(SplashActivity instance) {
    // Base-class fields go first, through BaseActivity_MembersInjector's static setters.
    BaseActivity_MembersInjector.injectSvgCache(instance, svgCacheProvider.get());
    BaseActivity_MembersInjector.injectHandler(instance, handlerProvider.get());
    // First read of trackerProvider; the second, through this class's injectTracker below, sets
    // SplashActivity's own field.
    BaseActivity_MembersInjector.injectTracker(instance, trackerProvider.get());
    BaseActivity_MembersInjector.injectGetTalks(instance, getTalksProvider.get());
    BaseActivity_MembersInjector.injectStoreHistory(instance, storeHistoryProvider.get());
    BaseActivity_MembersInjector.injectGetHistory(instance, getHistoryProvider.get());
    BaseActivity_MembersInjector.injectProgressChangeDelegate(instance, progressChangeDelegateProvider.get());
    // First of two reads of userDataStoreProvider; the second feeds SplashActivity's own field.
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
    // SplashActivity's own fields follow, each set by a static method of this class.
    injectPresenter(instance, presenterProvider.get());
    injectUserDataStore(instance, userDataStoreProvider.get());
    injectContext(instance, contextProvider.get());
    injectPreferences(instance, preferencesProvider.get());
    injectStoreLanguages(instance, storeLanguagesProvider.get());
    injectStoreFavorites(instance, storeFavoritesProvider.get());
    injectRedirectDeepLinkDestinationFactory(instance, redirectDeepLinkDestinationFactoryProvider.get());
    injectDeepLinkDestinationToIntentFunc(instance, deepLinkDestinationToIntentFuncProvider.get());
    injectDeepLinkValidatorFunc(instance, deepLinkValidatorFuncProvider.get());
    injectTracker(instance, trackerProvider.get());
    injectUserAgentProvider(instance, userAgentProvider.get());
    injectCompatibilityUtil(instance, compatibilityUtilProvider.get());
  }

  /**
   * Takes Object and casts, so anything other than a SplashPresenter throws ClassCastException at
   * injection time; a null passes the cast and leaves the field null.
   */
  public static void injectPresenter(SplashActivity instance, Object presenter) {
    instance.presenter = (SplashPresenter) presenter;
  }

  /**
   * This and the following setters each write one package-private SplashActivity field directly,
   * which works because this class is in the same package.
   */
  public static void injectUserDataStore(SplashActivity instance, UserDataStore userDataStore) {
    instance.userDataStore = userDataStore;
  }

  public static void injectContext(SplashActivity instance, Context context) {
    instance.context = context;
  }

  /**
   * setLanguage passes these preferences to StoreLanguages.setLanguage, while its favorites import
   * reads the default preferences instead.
   */
  public static void injectPreferences(SplashActivity instance, SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  /**
   * setLanguage uses this object to set the subtitle language on early launches.
   */
  public static void injectStoreLanguages(SplashActivity instance, StoreLanguages storeLanguages) {
    instance.storeLanguages = storeLanguages;
  }

  /**
   * Used only by the favorites import in setLanguage, which adds one FavoriteEntity per parsed id.
   */
  public static void injectStoreFavorites(SplashActivity instance, StoreFavorites storeFavorites) {
    instance.storeFavorites = storeFavorites;
  }

  /**
   * presentHome builds its destination stream from this factory, then applies the validator and
   * the mapper set below.
   */
  public static void injectRedirectDeepLinkDestinationFactory(SplashActivity instance,
      RedirectDeepLinkDestinationFactory redirectDeepLinkDestinationFactory) {
    instance.redirectDeepLinkDestinationFactory = redirectDeepLinkDestinationFactory;
  }

  public static void injectDeepLinkDestinationToIntentFunc(SplashActivity instance,
      DeepLinkDestinationToIntentFunc deepLinkDestinationToIntentFunc) {
    instance.deepLinkDestinationToIntentFunc = deepLinkDestinationToIntentFunc;
  }

  /**
   * Applied with flatMap in presentHome, after the factory and before the mapper.
   */
  public static void injectDeepLinkValidatorFunc(SplashActivity instance,
      DeepLinkValidatorFunc deepLinkValidatorFunc) {
    instance.deepLinkValidatorFunc = deepLinkValidatorFunc;
  }

  /**
   * Sets SplashActivity's own tracker, which presentHome uses to start the session;
   * BaseActivity_MembersInjector.injectTracker, called earlier, sets the base one.
   */
  public static void injectTracker(SplashActivity instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  /**
   * preloadWebViewUserAgent later passes the web view's user agent string to this object.
   */
  public static void injectUserAgentProvider(SplashActivity instance,
      UserAgentProvider userAgentProvider) {
    instance.userAgentProvider = userAgentProvider;
  }

  /**
   * onCreate asks this object whether ExoPlayer is supported before deciding between the dialog
   * and present.
   */
  public static void injectCompatibilityUtil(SplashActivity instance,
      CompatibilityUtil compatibilityUtil) {
    instance.compatibilityUtil = compatibilityUtil;
  }
}
