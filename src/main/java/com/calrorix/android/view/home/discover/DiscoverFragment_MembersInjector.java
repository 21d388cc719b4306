/*
 * Injects five dependencies into a DiscoverFragment: svg cache, binder provider, differ provider,
 * presenter and tracker. injectMembers asks each stored provider for one value and writes it
 * through the matching static inject method. Those methods can also be called alone to set a
 * single field. Fields are set in the order svgCache, binderProvider, differProvider, presenter,
 * tracker.
 */
package com.calrorix.android.view.home.discover;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.view.svg.SvgCache;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiscoverFragment_MembersInjector implements MembersInjector<DiscoverFragment> {
  private final Provider<SvgCache> svgCacheProvider;
  private final Provider<DiscoverBinderProvider> binderProvider;
  private final Provider<DiscoverDifferProvider> differProvider;
  private final Provider<HomeDiscoverPresenter> presenterProvider;
  private final Provider<Tracker> trackerProvider;

  public DiscoverFragment_MembersInjector(
      Provider<SvgCache> svgCacheProvider,
      Provider<DiscoverBinderProvider> binderProvider,
      Provider<DiscoverDifferProvider> differProvider,
      Provider<HomeDiscoverPresenter> presenterProvider,
      Provider<Tracker> trackerProvider) {  
    this.svgCacheProvider = svgCacheProvider;
    this.binderProvider = binderProvider;
    this.differProvider = differProvider;
    this.presenterProvider = presenterProvider;
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<DiscoverFragment> create(
      Provider<SvgCache> svgCacheProvider,
      Provider<DiscoverBinderProvider> binderProvider,
      Provider<DiscoverDifferProvider> differProvider,
      Provider<HomeDiscoverPresenter> presenterProvider,
      Provider<Tracker> trackerProvider) {  
      return new DiscoverFragment_MembersInjector(svgCacheProvider, binderProvider, differProvider, presenterProvider, trackerProvider);
  }

  /**
   * Every call fetches values from the providers again, so injecting the same fragment twice may
   * overwrite its fields with other instances, depending on how each provider is bound.
   */
  @Override
  public void injectMembers(DiscoverFragment instance) {  
    injectSvgCache(instance, svgCacheProvider.get());
    injectBinderProvider(instance, binderProvider.get());
    injectDifferProvider(instance, differProvider.get());
    injectPresenter(instance, presenterProvider.get());
    injectTracker(instance, trackerProvider.get());
  }

  /**
   * The static setters write directly to the fragment's fields, so those fields must be visible
   * from this package.
   */
  public static void injectSvgCache(DiscoverFragment instance, SvgCache svgCache) {  
    instance.svgCache = svgCache;
  }

  public static void injectBinderProvider(DiscoverFragment instance, DiscoverBinderProvider binderProvider) {  
    instance.binderProvider = binderProvider;
  }

  public static void injectDifferProvider(DiscoverFragment instance, DiscoverDifferProvider differProvider) {  
    instance.differProvider = differProvider;
  }

  public static void injectPresenter(DiscoverFragment instance, HomeDiscoverPresenter presenter) {  
    instance.presenter = presenter;
  }

  public static void injectTracker(DiscoverFragment instance, Tracker tracker) {  
    instance.tracker = tracker;
  }
}
