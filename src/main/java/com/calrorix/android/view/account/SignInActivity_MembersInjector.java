/*
 * Supplies a sign-in activity with its dependencies by filling its fields from a fixed set of
 * dagger Provider objects. The constructor or the static create factory stores one provider per
 * dependency. injectMembers then calls get() on each provider and writes the results in a fixed
 * order: first the base-class fields through BaseActivity_MembersInjector, then the sign-in
 * activity's own fields through this class's static helpers. Providers are held for the injector's
 * lifetime and read again on every injectMembers call, so each injected activity receives whatever
 * its providers return at that moment.
 */
package com.calrorix.android.view.account;

import android.os.Handler;

import com.calrorix.android.analytics.LeanplumDelegate;
import com.calrorix.android.analytics.PlaybackTracker;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.cast.CastContextProvider;
import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.GetCurrentTime;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetHistory;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.StoreAccount;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreUpdatedAt;
import com.calrorix.android.interactor.UpdateAccount;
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
 * Holds only providers and no per-activity state, so one injector can inject any number of
 * SignInActivity instances in turn.
 */
public final class SignInActivity_MembersInjector implements MembersInjector<SignInActivity> {
  /**
   * Read twice per injection, once for the base-class field and once for SignInActivity's own
   * svgCache field, so this provider's binding decides whether both fields share one object.
   */
  private final Provider<SvgCache> svgCacheProvider;

  private final Provider<Handler> handlerProvider;

  /**
   * Like svgCacheProvider, read twice per injection, for the base-class tracker and for
   * SignInActivity's own tracker field.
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

  private final Provider<CastContextProvider> castContextProvider;

  private final Provider<HeadsetManager> headsetManagerProvider;

  private final Provider<ChromecastMediaCache> chromecastMediaCacheProvider;

  private final Provider<StaticConfiguration> staticConfigurationProvider;

  private final Provider<DownloadTracker> downloadTrackerProvider;

  /**
   * This and the providers below it feed fields declared on SignInActivity itself rather than on
   * the base activity.
   */
  private final Provider<AuthorizationFlowDelegate> authorizationFlowDelegateProvider;

  private final Provider<ToolbarHelper> toolbarHelperProvider;

  private final Provider<StoreAccount> storeAccountProvider;

  private final Provider<UpdateAccount> updateAccountProvider;

  private final Provider<GetDatabase> getDatabaseProvider;

  private final Provider<GetCurrentTime> getCurrentTimeProvider;

  private final Provider<StoreUpdatedAt> storeUpdatedAtProvider;

  /**
   * Stores each provider without a null check, so a null provider goes unnoticed here and fails
   * with a NullPointerException only when injectMembers calls get() on it.
   */
  public SignInActivity_MembersInjector(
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
      Provider<AuthorizationFlowDelegate> authorizationFlowDelegateProvider,
      Provider<ToolbarHelper> toolbarHelperProvider,
      Provider<StoreAccount> storeAccountProvider,
      Provider<UpdateAccount> updateAccountProvider,
      Provider<GetDatabase> getDatabaseProvider,
      Provider<GetCurrentTime> getCurrentTimeProvider,
      Provider<StoreUpdatedAt> storeUpdatedAtProvider) {
    // Order of these assignments has no effect; every field is final, so each is set exactly once
    // and the provider set cannot change after construction.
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
    this.authorizationFlowDelegateProvider = authorizationFlowDelegateProvider;
    this.toolbarHelperProvider = toolbarHelperProvider;
    this.storeAccountProvider = storeAccountProvider;
    this.updateAccountProvider = updateAccountProvider;
    this.getDatabaseProvider = getDatabaseProvider;
    this.getCurrentTimeProvider = getCurrentTimeProvider;
    this.storeUpdatedAtProvider = storeUpdatedAtProvider;
  }

  /**
   * Static factory that only forwards to the constructor and returns the result typed as the
   * MembersInjector interface, so callers need not name this class's constructor.
   */
  public static MembersInjector<SignInActivity> create(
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
      Provider<AuthorizationFlowDelegate> authorizationFlowDelegateProvider,
      Provider<ToolbarHelper> toolbarHelperProvider,
      Provider<StoreAccount> storeAccountProvider,
      Provider<UpdateAccount> updateAccountProvider,
      Provider<GetDatabase> getDatabaseProvider,
      Provider<GetCurrentTime> getCurrentTimeProvider,
      Provider<StoreUpdatedAt> storeUpdatedAtProvider) {
    // Arguments are passed positionally in the same order as the constructor's parameters; because
    // every parameter has a distinct Provider type argument, a reordering here fails to compile
    // instead of wiring the wrong dependency.
    return new SignInActivity_MembersInjector(svgCacheProvider, handlerProvider, trackerProvider, getTalksProvider, storeHistoryProvider, getHistoryProvider, progressChangeDelegateProvider, userDataStoreProvider, playbackTrackerProvider, comScoreHelperProvider, leanplumDelegateProvider, getAccountProvider, foregroundUpdateManagerProvider, getLanguagesProvider, castContextProvider, headsetManagerProvider, chromecastMediaCacheProvider, staticConfigurationProvider, downloadTrackerProvider, authorizationFlowDelegateProvider, toolbarHelperProvider, storeAccountProvider, updateAccountProvider, getDatabaseProvider, getCurrentTimeProvider, storeUpdatedAtProvider);
  }

  /**
   * Writes all fields in one pass; a provider that throws stops the pass midway and leaves later
   * fields unset on the instance.
   */
  @Override
  public void injectMembers(SignInActivity instance) {
    // Base-class fields come first, each written by the static helper that
    // BaseActivity_MembersInjector exposes for that field, with a fresh get() call per field.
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
    // Last base-class field; nothing in this method reads a field after writing it, so the
    // base-before-own order only decides which assignments happen before a failing provider stops
    // the pass.
    BaseActivity_MembersInjector.injectDownloadTracker(instance, downloadTrackerProvider.get());
    // From here on the helpers are this class's own static methods and write fields declared on
    // SignInActivity.
    injectAuthorizationFlowDelegate(instance, authorizationFlowDelegateProvider.get());
    injectToolbarHelper(instance, toolbarHelperProvider.get());
    // Calls get() a second time rather than reusing the value passed at the base-class step, so
    // under an unscoped binding the two svgCache fields can hold different objects.
    injectSvgCache(instance, svgCacheProvider.get());
    injectStoreAccount(instance, storeAccountProvider.get());
    injectUpdateAccount(instance, updateAccountProvider.get());
    injectGetDatabase(instance, getDatabaseProvider.get());
    injectGetCurrentTime(instance, getCurrentTimeProvider.get());
    injectStoreUpdatedAt(instance, storeUpdatedAtProvider.get());
    // Last step; like svgCache above, this is a separate get() from the base-class tracker
    // injection, so both fields match only if the provider returns the same object.
    injectTracker(instance, trackerProvider.get());
  }

  /**
   * Public and static so a single field can be set without building a full injector, for example
   * when injecting one dependency by hand.
   */
  public static void injectAuthorizationFlowDelegate(SignInActivity instance,
      AuthorizationFlowDelegate authorizationFlowDelegate) {
    // Plain field write with no null check or copy; whatever is passed, including null, becomes
    // the activity's value.
    instance.authorizationFlowDelegate = authorizationFlowDelegate;
  }

  public static void injectToolbarHelper(SignInActivity instance, ToolbarHelper toolbarHelper) {
    instance.toolbarHelper = toolbarHelper;
  }

  /**
   * Targets SignInActivity's own svgCache field; the base-class field of the same name is written
   * separately through BaseActivity_MembersInjector.injectSvgCache.
   */
  public static void injectSvgCache(SignInActivity instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  /**
   * Each helper in this group follows the same pattern: one direct assignment to a SignInActivity
   * field, which must be visible from this package for the assignment to compile.
   */
  public static void injectStoreAccount(SignInActivity instance, StoreAccount storeAccount) {
    instance.storeAccount = storeAccount;
  }

  public static void injectUpdateAccount(SignInActivity instance, UpdateAccount updateAccount) {
    instance.updateAccount = updateAccount;
  }

  public static void injectGetDatabase(SignInActivity instance, GetDatabase getDatabase) {
    instance.getDatabase = getDatabase;
  }

  /**
   * Receives the GetCurrentTime object itself, not a time value, so the activity reads the time
   * later through it rather than at injection.
   */
  public static void injectGetCurrentTime(SignInActivity instance, GetCurrentTime getCurrentTime) {
    instance.getCurrentTime = getCurrentTime;
  }

  public static void injectStoreUpdatedAt(SignInActivity instance, StoreUpdatedAt storeUpdatedAt) {
    instance.storeUpdatedAt = storeUpdatedAt;
  }

  /**
   * Writes SignInActivity's own tracker field, distinct from the base-class tracker written by
   * BaseActivity_MembersInjector.injectTracker earlier in injectMembers.
   */
  public static void injectTracker(SignInActivity instance, Tracker tracker) {
    // Overwrites any earlier value, so calling this after injectMembers replaces only this field
    // and leaves the base-class tracker untouched.
    instance.tracker = tracker;
  }
}
