/*
 * Dagger MembersInjector that fills five fields of a HomeMyTalksFragment (presenter, svgCache,
 * getAccount, updateAccount, tracker) from the Providers it is built with. injectMembers sets all
 * five in one call. Each static inject method sets one field from a Provider passed in that call.
 * create is a static equivalent of the constructor.
 */
package com.calrorix.android.view.home.mytalks;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.UpdateAccount;
import com.calrorix.android.view.svg.SvgCache;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeMyTalksFragment_MembersInjector
    implements MembersInjector<HomeMyTalksFragment> {
  private final Provider<HomeMyTalksPresenter> presenterProvider;

  private final Provider<SvgCache> svgCacheProvider;

  private final Provider<GetAccount> getAccountProvider;

  private final Provider<UpdateAccount> updateAccountProvider;

  private final Provider<Tracker> trackerProvider;

  /**
   * Stores the providers only; no get() runs until injectMembers, so building the injector creates
   * no dependency.
   */
  public HomeMyTalksFragment_MembersInjector(
      Provider<HomeMyTalksPresenter> presenterProvider,
      Provider<SvgCache> svgCacheProvider,
      Provider<GetAccount> getAccountProvider,
      Provider<UpdateAccount> updateAccountProvider,
      Provider<Tracker> trackerProvider) {
    this.presenterProvider = presenterProvider;
    this.svgCacheProvider = svgCacheProvider;
    this.getAccountProvider = getAccountProvider;
    this.updateAccountProvider = updateAccountProvider;
    this.trackerProvider = trackerProvider;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void injectMembers(HomeMyTalksFragment instance) {
    // Rejects a null fragment before any provider is asked for a value, so a failed call invokes
    // no provider.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get() runs once per injectMembers call, in field order. Whether the fragment
    // gets a shared or a fresh object depends on that provider.
    instance.presenter = presenterProvider.get();

    instance.svgCache = svgCacheProvider.get();

    instance.getAccount = getAccountProvider.get();

    instance.updateAccount = updateAccountProvider.get();

    instance.tracker = trackerProvider.get();
  }

  public static MembersInjector<HomeMyTalksFragment> create(
      Provider<HomeMyTalksPresenter> presenterProvider,
      Provider<SvgCache> svgCacheProvider,
      Provider<GetAccount> getAccountProvider,
      Provider<UpdateAccount> updateAccountProvider,
      Provider<Tracker> trackerProvider) {
    return new HomeMyTalksFragment_MembersInjector(
        presenterProvider, svgCacheProvider, getAccountProvider, updateAccountProvider, trackerProvider);
  }

  /**
   * Sets only the presenter field. There is no null check, unlike injectMembers, so a null
   * instance fails with NullPointerException at the field write.
   */
  public static void injectPresenter(
      HomeMyTalksFragment instance,
      Provider<HomeMyTalksPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectSvgCache(
      HomeMyTalksFragment instance,
      Provider<SvgCache> svgCacheProvider) {
    instance.svgCache = svgCacheProvider.get();
  }

  public static void injectGetAccount(
      HomeMyTalksFragment instance,
      Provider<GetAccount> getAccountProvider) {
    instance.getAccount = getAccountProvider.get();
  }

  public static void injectUpdateAccount(
      HomeMyTalksFragment instance,
      Provider<UpdateAccount> updateAccountProvider) {
    instance.updateAccount = updateAccountProvider.get();
  }

  public static void injectTracker(
      HomeMyTalksFragment instance,
      Provider<Tracker> trackerProvider) {
    instance.tracker = trackerProvider.get();
  }
}
