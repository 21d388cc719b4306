/*
 * Supplies UpdateDownloads objects from eight providers: six interactors plus an Android Context
 * and a Jackson ObjectMapper. create stores the providers, and get hands them to provideInstance.
 * provideInstance calls every provider right away and passes the results to the constructor.
 * newUpdateDownloads takes values that are already built. No Lazy wrapping happens, so all eight
 * dependencies are resolved every time an instance is made.
 */
package com.calrorix.android.interactor;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateDownloads_Factory implements Factory<UpdateDownloads> {
  private final Provider<GetDatabase> getDatabaseProvider;

  private final Provider<GetDownloads> getDownloadsProvider;

  private final Provider<GetTalks> getTalksProvider;

  private final Provider<GetPlaylists> getPlaylistsProvider;

  private final Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider;

  private final Provider<GetPodcasts> getPodcastsProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ObjectMapper> objectMapperProvider;

  public UpdateDownloads_Factory(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<GetDownloads> getDownloadsProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<GetPodcasts> getPodcastsProvider,
      Provider<Context> contextProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
    this.getDownloadsProvider = getDownloadsProvider;
    this.getTalksProvider = getTalksProvider;
    this.getPlaylistsProvider = getPlaylistsProvider;
    this.getRadioHourEpisodesProvider = getRadioHourEpisodesProvider;
    this.getPodcastsProvider = getPodcastsProvider;
    this.contextProvider = contextProvider;
    this.objectMapperProvider = objectMapperProvider;
  }

  /**
   * Nothing is cached here. Each call invokes all eight providers again, so any dependency the
   * providers do not share is rebuilt for each UpdateDownloads.
   */
  @Override
  public UpdateDownloads get() {
    return provideInstance(
        getDatabaseProvider,
        getDownloadsProvider,
        getTalksProvider,
        getPlaylistsProvider,
        getRadioHourEpisodesProvider,
        getPodcastsProvider,
        contextProvider,
        objectMapperProvider);
  }

  public static UpdateDownloads provideInstance(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<GetDownloads> getDownloadsProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<GetPodcasts> getPodcastsProvider,
      Provider<Context> contextProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    // Java evaluates these arguments left to right, so getDatabaseProvider is asked first and
    // objectMapperProvider last. If one provider throws, the providers after it are never called
    // and no UpdateDownloads is made.
    return new UpdateDownloads(
        getDatabaseProvider.get(),
        getDownloadsProvider.get(),
        getTalksProvider.get(),
        getPlaylistsProvider.get(),
        getRadioHourEpisodesProvider.get(),
        getPodcastsProvider.get(),
        contextProvider.get(),
        objectMapperProvider.get());
  }

  public static UpdateDownloads_Factory create(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<GetDownloads> getDownloadsProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<GetPodcasts> getPodcastsProvider,
      Provider<Context> contextProvider,
      Provider<ObjectMapper> objectMapperProvider) {
    return new UpdateDownloads_Factory(
        getDatabaseProvider,
        getDownloadsProvider,
        getTalksProvider,
        getPlaylistsProvider,
        getRadioHourEpisodesProvider,
        getPodcastsProvider,
        contextProvider,
        objectMapperProvider);
  }

  /**
   * Forwards the eight values unchanged, in the order the UpdateDownloads constructor expects,
   * without going through any provider.
   */
  public static UpdateDownloads newUpdateDownloads(
      GetDatabase getDatabase,
      GetDownloads getDownloads,
      GetTalks getTalks,
      GetPlaylists getPlaylists,
      GetRadioHourEpisodes getRadioHourEpisodes,
      GetPodcasts getPodcasts,
      Context context,
      ObjectMapper objectMapper) {
    return new UpdateDownloads(
        getDatabase,
        getDownloads,
        getTalks,
        getPlaylists,
        getRadioHourEpisodes,
        getPodcasts,
        context,
        objectMapper);
  }
}
