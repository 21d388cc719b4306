/*
 * Fills the playlists fragment's four injected fields, presenter, svgCache, getMyList and handler,
 * from one provider each. injectMembers sets all four with a fresh get() from each provider. The
 * static inject methods set a single field from a value the caller passes.
 */
package com.calrorix.android.view.home.playlists;

import android.os.Handler;

import com.calrorix.android.interactor.GetMyList;
import com.calrorix.android.view.svg.SvgCache;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomePlaylistsFragment_MembersInjector implements MembersInjector<HomePlaylistsFragment> {
  /**
   * The four providers are held for the injector's lifetime and queried again on every
   * injectMembers call.
   */
  private final Provider<HomePlaylistsPresenter> presenterProvider;

  private final Provider<SvgCache> svgCacheProvider;

  private final Provider<GetMyList> getMyListProvider;

  private final Provider<Handler> handlerProvider;

  public HomePlaylistsFragment_MembersInjector(Provider<HomePlaylistsPresenter> presenterProvider,
      Provider<SvgCache> svgCacheProvider, Provider<GetMyList> getMyListProvider,
      Provider<Handler> handlerProvider) {  
    this.presenterProvider = presenterProvider;
    this.svgCacheProvider = svgCacheProvider;
    this.getMyListProvider = getMyListProvider;
    this.handlerProvider = handlerProvider;
  }

  public static MembersInjector<HomePlaylistsFragment> create(
      Provider<HomePlaylistsPresenter> presenterProvider,
      Provider<SvgCache> svgCacheProvider,
      Provider<GetMyList> getMyListProvider,
      Provider<Handler> handlerProvider) {
    // Wraps the given providers unchanged. No provider is queried until injectMembers runs.
    return new HomePlaylistsFragment_MembersInjector(presenterProvider, svgCacheProvider, getMyListProvider, handlerProvider);
  }

  @Override
  public void injectMembers(HomePlaylistsFragment instance) {  
    // Each assignment calls get(), so whether two fragments share an instance depends on the
    // provider's scope.
    instance.presenter = presenterProvider.get();
    instance.svgCache = svgCacheProvider.get();
    instance.getMyList = getMyListProvider.get();
    instance.handler = handlerProvider.get();
  }

  public static void injectPresenter(HomePlaylistsFragment instance, HomePlaylistsPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectSvgCache(HomePlaylistsFragment instance, SvgCache svgCache) {
    instance.svgCache = svgCache;
  }

  public static void injectGetMyList(HomePlaylistsFragment instance, GetMyList getMyList) {
    instance.getMyList = getMyList;
  }

  public static void injectHandler(HomePlaylistsFragment instance, Handler handler) {
    instance.handler = handler;
  }
}
