/*
 * Fills the dependency fields of an existing ReferenceApplication from twelve Dagger providers.
 * The constructor or create stores the providers. Each injectMembers call then calls get() once on
 * every provider, in field order, and passes each value to a matching static inject method that
 * assigns a single field. Those methods write the fields directly, so the fields must be visible
 * from this package, and renaming a field means updating its method. Values are fetched again on
 * every injectMembers call, so whether they are shared depends on each provider's scope.
 */
package com.calrorix.android;

import android.content.SharedPreferences;

import com.squareup.picasso.Picasso;
import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.StoreLanguages;
import com.calrorix.android.peripheral.ExternalMediaStateCache;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.BackgroundUtil;
import com.calrorix.android.utility.ConnectivityReceiver;
import com.calrorix.android.utility.NetworkManager;
import com.calrorix.android.view.NotificationCustomizer;
import com.calrorix.android.view.svg.SvgCache;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * As a MembersInjector it fills the fields of an instance that already exists and never constructs
 * one.
 */
public final class ReferenceApplication_MembersInjector implements MembersInjector<ReferenceApplication> {
  /**
   * Holds providers rather than values, so nothing is resolved until injectMembers runs.
   */
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<NetworkManager> networkManagerProvider;
  private final Provider<SvgCache> svgCacheProvider;
  private final Provider<Picasso> picassoProvider;
  private final Provider<NotificationCustomizer> notificationCustomizerProvider;
  private final Provider<ExternalMediaStateCache> externalMediaStateCacheProvider;
  private final Provider<BackgroundUtil> backgroundUtilProvider;
  private final Provider<ConnectivityReceiver> connectivityReceiverProvider;
  private final Provider<GetLanguages> getLanguagesProvider;
  private final Provider<StoreLanguages> storeLanguagesProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<UserDataStore> userDataStoreProvider;

  /**
   * Stores the providers without null checks. A null provider fails with NullPointerException only
   * when injectMembers calls get() on it.
   */
  public ReferenceApplication_MembersInjector(Provider<SharedPreferences> preferencesProvider, Provider<NetworkManager> networkManagerProvider, Provider<SvgCache> svgCacheProvider, Provider<Picasso> picassoProvider, Provider<NotificationCustomizer> notificationCustomizerProvider, Provider<ExternalMediaStateCache> externalMediaStateCacheProvider, Provider<BackgroundUtil> backgroundUtilProvider, Provider<ConnectivityReceiver> connectivityReceiverProvider, Provider<GetLanguages> getLanguagesProvider, Provider<StoreLanguages> storeLanguagesProvider, Provider<Tracker> trackerProvider, Provider<UserDataStore> userDataStoreProvider) {
    this.preferencesProvider = preferencesProvider;
    this.networkManagerProvider = networkManagerProvider;
    this.svgCacheProvider = svgCacheProvider;
    this.picassoProvider = picassoProvider;
    this.notificationCustomizerProvider = notificationCustomizerProvider;
    this.externalMediaStateCacheProvider = externalMediaStateCacheProvider;
    this.backgroundUtilProvider = backgroundUtilProvider;
    this.connectivityReceiverProvider = connectivityReceiverProvider;
    this.getLanguagesProvider = getLanguagesProvider;
    this.storeLanguagesProvider = storeLanguagesProvider;
    this.trackerProvider = trackerProvider;
    this.userDataStoreProvider = userDataStoreProvider;
  }

  /**
   * Builds the same injector as the constructor. Each parameter has a distinct Provider type, so
   * passing two of them in the wrong order fails to compile.
   */
  public static MembersInjector<ReferenceApplication> create(Provider<SharedPreferences> preferencesProvider, Provider<NetworkManager> networkManagerProvider, Provider<SvgCache> svgCacheProvider, Provider<Picasso> picassoProvider, Provider<NotificationCustomizer> notificationCustomizerProvider, Provider<ExternalMediaStateCache> externalMediaStateCacheProvider, Provider<BackgroundUtil> backgroundUtilProvider, Provider<ConnectivityReceiver> connectivityReceiverProvider, Provider<GetLanguages> getLanguagesProvider, Provider<StoreLanguages> storeLanguagesProvider, Provider<Tracker> trackerProvider, Provider<UserDataStore> userDataStoreProvider) {  
      return new ReferenceApplication_MembersInjector(preferencesProvider, networkManagerProvider, svgCacheProvider, picassoProvider, notificationCustomizerProvider, externalMediaStateCacheProvider, backgroundUtilProvider, connectivityReceiverProvider, getLanguagesProvider, storeLanguagesProvider, trackerProvider, userDataStoreProvider);
  }

  @Override
  public void injectMembers(ReferenceApplication instance) {  
    injectPreferences(instance, preferencesProvider.get());
    injectNetworkManager(instance, networkManagerProvider.get());
    injectSvgCache(instance, svgCacheProvider.get());
    injectPicasso(instance, picassoProvider.get());
    injectNotificationCustomizer(instance, notificationCustomizerProvider.get());
    injectExternalMediaStateCache(instance, externalMediaStateCacheProvider.get());
    injectBackgroundUtil(instance, backgroundUtilProvider.get());
    injectConnectivityReceiver(instance, connectivityReceiverProvider.get());
    injectGetLanguages(instance, getLanguagesProvider.get());
    injectStoreLanguages(instance, storeLanguagesProvider.get());
    injectTracker(instance, trackerProvider.get());
    injectUserDataStore(instance, userDataStoreProvider.get());
  }

  /**
   * Each static inject method writes one field and nothing else, so it can be called alone to set
   * one dependency without touching the others.
   */
  public static void injectPreferences(ReferenceApplication instance, SharedPreferences preferences) {  
    instance.preferences = preferences;
  }

  public static void injectNetworkManager(ReferenceApplication instance, NetworkManager networkManager) {  
    instance.networkManager = networkManager;
  }

  public static void injectSvgCache(ReferenceApplication instance, SvgCache svgCache) {  
    instance.svgCache = svgCache;
  }

  public static void injectPicasso(ReferenceApplication instance, Picasso picasso) {  
    instance.picasso = picasso;
  }

  public static void injectNotificationCustomizer(ReferenceApplication instance, NotificationCustomizer notificationCustomizer) {  
    instance.notificationCustomizer = notificationCustomizer;
  }

  public static void injectExternalMediaStateCache(ReferenceApplication instance, ExternalMediaStateCache externalMediaStateCache) {  
    instance.externalMediaStateCache = externalMediaStateCache;
  }

  public static void injectBackgroundUtil(ReferenceApplication instance, BackgroundUtil backgroundUtil) {  
    instance.backgroundUtil = backgroundUtil;
  }

  public static void injectConnectivityReceiver(ReferenceApplication instance, ConnectivityReceiver connectivityReceiver) {  
    instance.connectivityReceiver = connectivityReceiver;
  }

  public static void injectGetLanguages(ReferenceApplication instance, GetLanguages getLanguages) {  
    instance.getLanguages = getLanguages;
  }

  public static void injectStoreLanguages(ReferenceApplication instance, StoreLanguages storeLanguages) {  
    instance.storeLanguages = storeLanguages;
  }

  public static void injectTracker(ReferenceApplication instance, Tracker tracker) {  
    instance.tracker = tracker;
  }

  /**
   * Last of the twelve setters. Adding a dependency needs a field, a constructor and create
   * parameter, a line in injectMembers and a setter like this one.
   */
  public static void injectUserDataStore(ReferenceApplication instance, UserDataStore userDataStore) {  
    instance.userDataStore = userDataStore;
  }
}
