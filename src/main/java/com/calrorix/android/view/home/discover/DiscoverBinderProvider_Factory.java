/*
 * Supplies DiscoverBinderProvider instances from three stored providers. get delegates to
 * provideInstance, which asks each provider for a value and passes the values to the constructor
 * in the order svgCache, getMyList, commonBinders. Every get builds a new instance. create wraps
 * the providers, and newDiscoverBinderProvider builds one directly from values already in hand.
 */
package com.calrorix.android.view.home.discover;

import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.view.svg.SvgCache;
import com.calrorix.android.view.widget.betterrecycler.CommonBindersProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DiscoverBinderProvider_Factory implements Factory<DiscoverBinderProvider> {
  private final Provider<SvgCache> svgCacheProvider;
  private final Provider<GetMyList> getMyListProvider;
  private final Provider<CommonBindersProvider> commonBindersProvider;

  public DiscoverBinderProvider_Factory(
      Provider<SvgCache> svgCacheProvider,
      Provider<GetMyList> getMyListProvider,
      Provider<CommonBindersProvider> commonBindersProvider) {  
    this.svgCacheProvider = svgCacheProvider;
    this.getMyListProvider = getMyListProvider;
    this.commonBindersProvider = commonBindersProvider;
  }

  @Override
  public DiscoverBinderProvider get() {  
    return provideInstance(svgCacheProvider, getMyListProvider, commonBindersProvider);
  }

  /**
   * Each provider's get runs once per call, left to right, before the constructor runs; if one of
   * them throws, no instance is built.
   */
  public static DiscoverBinderProvider provideInstance(
      Provider<SvgCache> svgCacheProvider,
      Provider<GetMyList> getMyListProvider,
      Provider<CommonBindersProvider> commonBindersProvider) {  
    return new DiscoverBinderProvider(svgCacheProvider.get(), getMyListProvider.get(), commonBindersProvider.get());
  }

  public static DiscoverBinderProvider_Factory create(
      Provider<SvgCache> svgCacheProvider,
      Provider<GetMyList> getMyListProvider,
      Provider<CommonBindersProvider> commonBindersProvider) {  
    return new DiscoverBinderProvider_Factory(svgCacheProvider, getMyListProvider, commonBindersProvider);
  }

  /**
   * Bypasses providers entirely, taking the three values in the same order the constructor
   * expects.
   */
  public static DiscoverBinderProvider newDiscoverBinderProvider(SvgCache svgCache, GetMyList getMyList, CommonBindersProvider commonBindersProvider) {  
    return new DiscoverBinderProvider(svgCache, getMyList, commonBindersProvider);
  }
}
