/*
 * Dagger factory for HomePodcastsPresenter that holds providers for the context and the
 * GetPodcasts interactor. get() builds a new presenter from the providers' current values. The
 * static helpers build one from given providers or from plain values.
 */
package com.calrorix.android.view.home.podcasts;

import android.content.Context;

import com.calrorix.android.interactor.GetPodcasts;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomePodcastsPresenter_Factory implements Factory<HomePodcastsPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<GetPodcasts> getPodcastsProvider;

  public HomePodcastsPresenter_Factory(
      Provider<Context> contextProvider,
      Provider<GetPodcasts> getPodcastsProvider) {  
    this.contextProvider = contextProvider;
    this.getPodcastsProvider = getPodcastsProvider;
  }

  @Override
  public HomePodcastsPresenter get() {  
    // No caching here; any reuse of the presenter depends on scoping in the component.
    return provideInstance(contextProvider, getPodcastsProvider);
  }

  public static HomePodcastsPresenter provideInstance(
      Provider<Context> contextProvider,
      Provider<GetPodcasts> getPodcastsProvider) {
    return new HomePodcastsPresenter(contextProvider.get(), getPodcastsProvider.get());
  }

  public static HomePodcastsPresenter_Factory create(
      Provider<Context> contextProvider,
      Provider<GetPodcasts> getPodcastsProvider) {  
      return new HomePodcastsPresenter_Factory(contextProvider, getPodcastsProvider);
  }

  /**
   * Takes values instead of providers and passes them straight to the injectable constructor.
   */
  public static HomePodcastsPresenter newHomePodcastsPresenter(Context context, GetPodcasts getPodcasts) {  
    return new HomePodcastsPresenter(context, getPodcasts);
  }
}
