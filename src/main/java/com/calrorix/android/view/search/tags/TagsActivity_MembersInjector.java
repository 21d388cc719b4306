/*
 * Fills every injected field of a TagsActivity from a set of providers. The fields declared by
 * BaseActivity come first, then the activity's own. Twenty-two providers are held, one per
 * distinct dependency, and injectMembers calls get() on each one when it fills a field. Four
 * providers (svgCache, tracker, getAccount, castContextProvider) serve both a base field and a
 * TagsActivity field, so get() is called on each of them twice. Unless those providers return one
 * shared instance, the two fields may end up holding different objects. The public static inject
 * methods each assign exactly one TagsActivity field and can be called on their own.
 */
package com.calrorix.android.view.search.tags;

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
import com.calrorix.android.utility.OverflowUtil;
import com.calrorix.android.utility.ToolbarHelper;
import com.calrorix.android.view.BaseActivity_MembersInjector;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.video.ChromecastMediaCache;
import com.calrorix.android.view.video.ComScoreHelper;
import com.calrorix.android.view.video.ProgressChangeDelegate;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TagsActivity_MembersInjector implements MembersInjector<TagsActivity> {
  /**
   * Providers are held rather than values, so each injectMembers call asks them again and each
   * injected activity gets whatever they return at that moment.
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
   * Despite its name, this field holds the Provider of CastContextProvider, not a
   * CastContextProvider itself.
   */
  private final Provider<CastContextProvider> castContextProvider;
  private final Provider<HeadsetManager> headsetManagerProvider;
  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;
  private final Provider<StaticConfiguration> staticConfigurationProvider;
  private final Provider<DownloadTracker> downloadTrackerProvider;
  private final Provider<TagsPresenter> presenterProvider;
  private final Provider<ToolbarHelper> toolbarHelperProvider;
  private final Provider<OverflowUtil> overflowUtilProvider;

  /**
   * Only stores the providers. No get() is called until injectMembers, so building the injector
   * resolves no dependency. The argument order must match the field list exactly, because the
   * arguments are all Provider-typed and the compiler would not catch a swap between providers of
   * compatible types.
   */
  public TagsActivity_MembersInjector(
      Provider<SvgCache> svgCacheProvider,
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
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<TagsPresenter> presenterProvider,
      Provider<ToolbarHelper> toolbarHelperProvider,
      Provider<OverflowUtil> overflowUtilProvider) {  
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
    this.overflowUtilProvider = overflowUtilProvider;
  }

  /**
   * A static entry point that forwards its twenty-two providers in the same order to the
   * constructor. Every call builds a new injector.
   */
  public static MembersInjector<TagsActivity> create(
      Provider<SvgCache> svgCacheProvider,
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
      Provider<DownloadTracker> downloadTrackerProvider,
      Provider<TagsPresenter> presenterProvider,
      Provider<ToolbarHelper> toolbarHelperProvider,
      Provider<OverflowUtil> overflowUtilProvider) {  
      
      return new TagsActivity_MembersInjector(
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
          presenterProvider,
          toolbarHelperProvider,
          overflowUtilProvider);
  }

  /**
   * Sets fields in two phases. First the base-activity fields go through
   * BaseActivity_MembersInjector, in the order they are listed. Then the TagsActivity fields are
   * set with this class's static methods. Each line calls get() afresh, and a provider that throws
   * leaves the instance partly injected, with only the fields set before it filled.
   */
  @Override
  public void injectMembers(TagsActivity instance) {
    // The BaseActivity_MembersInjector calls fill the fields that BaseActivity code reads. They
    // are separate from the same-named fields set later in this method.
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
    BaseActivity_MembersInjector.injectChromecastMediaCache(
        instance, chromecastMediaCacheProvider.get());
    BaseActivity_MembersInjector.injectStaticConfiguration(
        instance, staticConfigurationProvider.get());
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    // From here on, only the fields declared in TagsActivity are set, presenter first. The
    // activity's onCreate attaches and presents through this presenter, so it must be non-null
    // once injection ends.
    injectPresenter(instance, presenterProvider.get());
    // This is a second get() on svgCacheProvider, after the base call above. The toolbar and
    // adapter code in TagsActivity read this field, not the base one.
    injectSvgCache(instance, svgCacheProvider.get());
    injectTracker(instance, trackerProvider.get());
    injectToolbarHelper(instance, toolbarHelperProvider.get());
    injectOverflowUtil(instance, overflowUtilProvider.get());
    // getAccount is resolved a second time for the activity's own field. The overflow menu reads
    // this field to choose between login and logout.
    injectGetAccount(instance, getAccountProvider.get());
    injectCastContextProvider(instance, castContextProvider.get());
  }

  /**
   * Each of these setters assigns one package-visible TagsActivity field and performs no null
   * check, so passing null leaves that field null.
   */
  public static void injectPresenter(TagsActivity instance, TagsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectSvgCache(TagsActivity instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  public static void injectTracker(TagsActivity instance, Tracker tracker) {
    instance.tracker = tracker;
  }

  public static void injectToolbarHelper(TagsActivity instance, ToolbarHelper toolbarHelper) {
    instance.toolbarHelper = toolbarHelper;
  }

  public static void injectOverflowUtil(TagsActivity instance, OverflowUtil overflowUtil) {
    instance.overflowUtil = overflowUtil;
  }

  public static void injectGetAccount(TagsActivity instance, GetAccount getAccount) {
    instance.getAccount = getAccount;
  }

  /**
   * The activity hands this value to the cast toolbar setup in onCreate.
   */
  public static void injectCastContextProvider(
      TagsActivity instance, CastContextProvider castContextProvider) {
    instance.castContextProvider = castContextProvider;
  }
}
