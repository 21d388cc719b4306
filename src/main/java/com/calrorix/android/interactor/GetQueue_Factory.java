/*
 * Dagger factory that builds GetQueue from four providers. The constructor only keeps the
 * providers. Each get() call asks every provider for its current instance and constructs a new
 * GetQueue, so nothing is cached here.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetQueue_Factory implements Factory<GetQueue> {
  private final Provider<GetTalks> getTalksProvider;
  private final Provider<GetPlaylists> getPlaylistsProvider;
  private final Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider;
  private final Provider<GetPersistentEntities> getPersistentEntitiesProvider;

  public GetQueue_Factory(
      Provider<GetTalks> getTalksProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<GetPersistentEntities> getPersistentEntitiesProvider) {
    // Java assert runs only when assertions are enabled; otherwise a null provider goes unnoticed
    // until get() dereferences it.
    assert getTalksProvider != null;
    this.getTalksProvider = getTalksProvider;
    assert getPlaylistsProvider != null;
    this.getPlaylistsProvider = getPlaylistsProvider;
    assert getRadioHourEpisodesProvider != null;
    this.getRadioHourEpisodesProvider = getRadioHourEpisodesProvider;
    assert getPersistentEntitiesProvider != null;
    this.getPersistentEntitiesProvider = getPersistentEntitiesProvider;
  }

  @Override
  public GetQueue get() {
    // Providers are called in constructor argument order, once each per get().
    return new GetQueue(
        getTalksProvider.get(),
        getPlaylistsProvider.get(),
        getRadioHourEpisodesProvider.get(),
        getPersistentEntitiesProvider.get());
  }

  /**
   * Static entry point that is equivalent to calling the constructor with the same providers.
   */
  public static Factory<GetQueue> create(
      Provider<GetTalks> getTalksProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<GetPersistentEntities> getPersistentEntitiesProvider) {  
    return new GetQueue_Factory(
        getTalksProvider, getPlaylistsProvider, getRadioHourEpisodesProvider, getPersistentEntitiesProvider);
  }
}
