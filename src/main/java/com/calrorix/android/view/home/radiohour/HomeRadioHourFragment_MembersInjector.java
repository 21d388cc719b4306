/*
 * Dagger members injector that fills HomeRadioHourFragment's three @Inject fields from their
 * providers. injectMembers sets all three fields; the static helpers each set a single field.
 */
package com.calrorix.android.view.home.radiohour;

import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.view.svg.SvgCache;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeRadioHourFragment_MembersInjector implements MembersInjector<HomeRadioHourFragment> {
  private final Provider<HomeRadioHourPresenter> presenterProvider;
  private final Provider<SvgCache> svgCacheProvider;
  private final Provider<GetMyList> getMyListProvider;

  public HomeRadioHourFragment_MembersInjector(Provider<HomeRadioHourPresenter> presenterProvider, Provider<SvgCache> svgCacheProvider, Provider<GetMyList> getMyListProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert svgCacheProvider != null;
    this.svgCacheProvider = svgCacheProvider;
    assert getMyListProvider != null;
    this.getMyListProvider = getMyListProvider;
  }

  public static MembersInjector<HomeRadioHourFragment> create(Provider<HomeRadioHourPresenter> presenterProvider, Provider<SvgCache> svgCacheProvider, Provider<GetMyList> getMyListProvider) {    
    return new HomeRadioHourFragment_MembersInjector(presenterProvider, svgCacheProvider, getMyListProvider);
  }

  @Override
  public void injectMembers(HomeRadioHourFragment instance) {
    // A null target fails fast with an explicit message instead of failing on the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks every provider again, so whether instances are shared depends on the
    // providers.
    instance.presenter = presenterProvider.get();
    instance.svgCache = svgCacheProvider.get();
    instance.getMyList = getMyListProvider.get();
  }

  /**
   * Unlike injectMembers, these static helpers skip the null check on the instance.
   */
  public static void injectPresenter(HomeRadioHourFragment instance, Provider<HomeRadioHourPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectSvgCache(HomeRadioHourFragment instance, Provider<SvgCache> svgCacheProvider) {
    instance.svgCache = svgCacheProvider.get();
  }

  public static void injectGetMyList(HomeRadioHourFragment instance, Provider<GetMyList> getMyListProvider) {
    instance.getMyList = getMyListProvider.get();
  }
}
