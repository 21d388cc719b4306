/*
 * Fills five fields of an existing HomeMyTedFragment for Dagger. injectMembers calls get() on each
 * provider and assigns the results through static helpers. These helpers can also be called one at
 * a time. The fields are assigned directly, so they must stay non-private and reachable from this
 * package.
 */
package com.calrorix.android.view.home.myted;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetAccount;
import com.calrorix.android.interactor.UpdateAccount;
import com.calrorix.android.view.svg.SvgCache;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Field injection is used because the fragment is created outside the graph, so its fields are
 * filled in after construction.
 */
public final class HomeMyTedFragment_MembersInjector
    implements MembersInjector<HomeMyTedFragment> {
  private final Provider<HomeMyTalksPresenter> presenterProvider;
  private final Provider<SvgCache> svgCacheProvider;
  private final Provider<GetAccount> getAccountProvider;
  private final Provider<UpdateAccount> updateAccountProvider;
  private final Provider<Tracker> trackerProvider;

  public HomeMyTedFragment_MembersInjector(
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

  /**
   * Returns the injector typed as MembersInjector, so callers depend only on that interface.
   */
  public static MembersInjector<HomeMyTedFragment> create(
      Provider<HomeMyTalksPresenter> presenterProvider,
      Provider<SvgCache> svgCacheProvider,
      Provider<GetAccount> getAccountProvider,
      Provider<UpdateAccount> updateAccountProvider,
      Provider<Tracker> trackerProvider) {
    return new HomeMyTedFragment_MembersInjector(
        presenterProvider, svgCacheProvider, getAccountProvider, updateAccountProvider,
        trackerProvider);
  }

  /**
   * Assigns presenter, SVG cache, account reader, account updater and tracker in that order. A
   * failing provider stops the later fields from being set.
   */
  @Override
  public void injectMembers(HomeMyTedFragment instance) {
    injectPresenter(instance, presenterProvider.get());
    injectSvgCache(instance, svgCacheProvider.get());
    injectGetAccount(instance, getAccountProvider.get());
    injectUpdateAccount(instance, updateAccountProvider.get());
    injectTracker(instance, trackerProvider.get());
  }

  public static void injectPresenter(HomeMyTedFragment instance,
      HomeMyTalksPresenter presenter) {
    // Plain field write with no null check; whatever the provider gives, including null, is
    // stored.
    instance.presenter = presenter;
  }

  public static void injectSvgCache(HomeMyTedFragment instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  public static void injectGetAccount(HomeMyTedFragment instance, GetAccount getAccount) {
    instance.getAccount = getAccount;
  }

  public static void injectUpdateAccount(HomeMyTedFragment instance, UpdateAccount updateAccount) {
    instance.updateAccount = updateAccount;
  }

  public static void injectTracker(HomeMyTedFragment instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
