/*
 * Dagger member injector that fills the fragment's presenter, svgCache and picasso fields from
 * providers held since construction. The component calls injectMembers, and the static methods
 * also let it set a single field directly.
 */
package com.calrorix.android.view.home.podcasts;

import com.squareup.picasso.Picasso;
import com.calrorix.android.view.svg.SvgCache;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomePodcastsFragment_MembersInjector implements MembersInjector<HomePodcastsFragment> {
  private final Provider<HomePodcastsPresenter> presenterProvider;
  private final Provider<SvgCache> svgCacheProvider;
  private final Provider<Picasso> picassoProvider;

  public HomePodcastsFragment_MembersInjector(
      Provider<HomePodcastsPresenter> presenterProvider,
      Provider<SvgCache> svgCacheProvider,
      Provider<Picasso> picassoProvider) {  
    this.presenterProvider = presenterProvider;
    this.svgCacheProvider = svgCacheProvider;
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<HomePodcastsFragment> create(
      Provider<HomePodcastsPresenter> presenterProvider,
      Provider<SvgCache> svgCacheProvider,
      Provider<Picasso> picassoProvider) {  
      return new HomePodcastsFragment_MembersInjector(presenterProvider, svgCacheProvider, picassoProvider);
  }


  @Override
  public void injectMembers(HomePodcastsFragment instance) {  
    // Each call asks every provider again, in the order presenter, svg cache, Picasso, so the
    // provider's binding decides whether instances are shared.
    injectPresenter(instance, presenterProvider.get());
    injectSvgCache(instance, svgCacheProvider.get());
    injectPicasso(instance, picassoProvider.get());
  }

  public static void injectPresenter(HomePodcastsFragment instance, HomePodcastsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectSvgCache(HomePodcastsFragment instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  public static void injectPicasso(HomePodcastsFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }
}
