/*
 * Dagger members injector that writes an SvgCache from its provider into a FastScrollBubble; the
 * provider is queried on every injectMembers call.
 */
package com.calrorix.android.view.widget.fastscroll;

import com.calrorix.android.view.svg.SvgCache;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FastScrollBubble_MembersInjector implements MembersInjector<FastScrollBubble> {
  private final Provider<SvgCache> svgCacheProvider;

  public FastScrollBubble_MembersInjector(Provider<SvgCache> svgCacheProvider) {
    this.svgCacheProvider = svgCacheProvider;
  }

  public static MembersInjector<FastScrollBubble> create(Provider<SvgCache> svgCacheProvider) {
    return new FastScrollBubble_MembersInjector(svgCacheProvider);
  }

  @Override
  public void injectMembers(FastScrollBubble instance) {
    injectSvgCache(instance, svgCacheProvider.get());
  }

  /**
   * Assigns the field directly, so svgCache has to be visible within this package rather than
   * private.
   */
  public static void injectSvgCache(FastScrollBubble instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }
}
