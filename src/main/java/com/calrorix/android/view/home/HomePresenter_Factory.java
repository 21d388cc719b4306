/*
 * Builds HomePresenter instances for dagger: each of the four constructor dependencies comes from
 * its own javax.inject Provider. create wraps the providers in a factory, get and provideInstance
 * resolve them and call the constructor, and newHomePresenter takes ready-made instances instead.
 */
package com.calrorix.android.view.home;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.userdata.UserDataStore;
import com.calrorix.android.utility.LeanplumHelper;
import com.calrorix.android.view.home.talks.HomeTalksSubsectionProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomePresenter_Factory implements Factory<HomePresenter> {
  private final Provider<HomeTalksSubsectionProvider> subsectionProvider;

  private final Provider<LeanplumHelper> leanplumHelperProvider;

  private final Provider<Tracker> trackerProvider;

  private final Provider<UserDataStore> userDataStoreProvider;

  public HomePresenter_Factory(
      Provider<HomeTalksSubsectionProvider> subsectionProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<Tracker> trackerProvider,
      Provider<UserDataStore> userDataStoreProvider) {
    this.subsectionProvider = subsectionProvider;
    this.leanplumHelperProvider = leanplumHelperProvider;
    this.trackerProvider = trackerProvider;
    this.userDataStoreProvider = userDataStoreProvider;
  }

  /**
   * Returns a new HomePresenter on every call; this class keeps no instance of its own.
   */
  @Override
  public HomePresenter get() {
    return provideInstance(
        subsectionProvider, leanplumHelperProvider, trackerProvider, userDataStoreProvider);
  }

  public static HomePresenter provideInstance(
      Provider<HomeTalksSubsectionProvider> subsectionProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<Tracker> trackerProvider,
      Provider<UserDataStore> userDataStoreProvider) {
    // Providers are queried in constructor parameter order, once each per presenter built.
    return new HomePresenter(
        subsectionProvider.get(),
        leanplumHelperProvider.get(),
        trackerProvider.get(),
        userDataStoreProvider.get());
  }

  public static HomePresenter_Factory create(
      Provider<HomeTalksSubsectionProvider> subsectionProvider,
      Provider<LeanplumHelper> leanplumHelperProvider,
      Provider<Tracker> trackerProvider,
      Provider<UserDataStore> userDataStoreProvider) {
    return new HomePresenter_Factory(
        subsectionProvider, leanplumHelperProvider, trackerProvider, userDataStoreProvider);
  }

  /**
   * Skips the providers entirely, for callers that already hold all four dependencies.
   */
  public static HomePresenter newHomePresenter(
      HomeTalksSubsectionProvider subsectionProvider,
      LeanplumHelper leanplumHelper,
      Tracker tracker,
      UserDataStore userDataStore) {
    return new HomePresenter(subsectionProvider, leanplumHelper, tracker, userDataStore);
  }
}
