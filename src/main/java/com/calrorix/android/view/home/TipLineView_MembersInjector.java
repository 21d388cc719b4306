/*
 * Sets TipLineView's svgCache and picasso fields from two stored providers. Each injectMembers
 * call asks each provider for a value, and the static inject methods can set one field directly
 * with a given value.
 */
package com.calrorix.android.view.home;

import com.squareup.picasso.Picasso;
import com.calrorix.android.view.svg.SvgCache;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TipLineView_MembersInjector implements MembersInjector<TipLineView> {
  private final Provider<SvgCache> svgCacheProvider;
  private final Provider<Picasso> picassoProvider;

  public TipLineView_MembersInjector(
      Provider<SvgCache> svgCacheProvider,
      Provider<Picasso> picassoProvider) {  
    this.svgCacheProvider = svgCacheProvider;
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<TipLineView> create(
      Provider<SvgCache> svgCacheProvider,
      Provider<Picasso> picassoProvider) {  
      return new TipLineView_MembersInjector(svgCacheProvider, picassoProvider);
  }

  /**
   * svgCache is set before picasso. Whether each get returns a new or a shared instance depends on
   * how that provider is bound.
   */
  @Override
  public void injectMembers(TipLineView instance) {  
    injectSvgCache(instance, svgCacheProvider.get());
    injectPicasso(instance, picassoProvider.get());
  }

  public static void injectSvgCache(TipLineView instance, SvgCache svgCache) {  
    instance.svgCache = svgCache;
  }

  public static void injectPicasso(TipLineView instance, Picasso picasso) {  
    instance.picasso = picasso;
  }
}
