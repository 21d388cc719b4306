/*
 * Builds GetDownloads instances from five providers, one for each constructor argument. get and
 * provideInstance both call get() on every provider and pass the results to the constructor in the
 * same order. Each call therefore yields a new GetDownloads holding whatever instances the
 * providers return at that moment. create only stores the providers, and newGetDownloads bypasses
 * providers for callers that already hold the dependencies.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetDownloads_Factory implements Factory<GetDownloads> {
  private final Provider<GetDatabase> getDatabaseProvider;
  private final Provider<GetTalks> getTalksProvider;
  private final Provider<GetPlaylists> getPlaylistsProvider;
  private final Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider;
  private final Provider<GetPodcasts> getPodcastsProvider;

  public GetDownloads_Factory(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<GetPodcasts> getPodcastsProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
    this.getTalksProvider = getTalksProvider;
    this.getPlaylistsProvider = getPlaylistsProvider;
    this.getRadioHourEpisodesProvider = getRadioHourEpisodesProvider;
    this.getPodcastsProvider = getPodcastsProvider;
  }

  /**
   * The providers are queried only here, on each call, and nothing is kept between calls.
   */
  @Override
  public GetDownloads get() {
    return provideInstance(
        getDatabaseProvider,
        getTalksProvider,
        getPlaylistsProvider,
        getRadioHourEpisodesProvider,
        getPodcastsProvider);
  }

  /**
   * Static form of get that needs no factory instance. The argument order must match the
   * GetDownloads constructor.
   */
  public static GetDownloads provideInstance(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<GetPodcasts> getPodcastsProvider) {
    return new GetDownloads(
        getDatabaseProvider.get(),
        getTalksProvider.get(),
        getPlaylistsProvider.get(),
        getRadioHourEpisodesProvider.get(),
        getPodcastsProvider.get());
  }

  public static GetDownloads_Factory create(
      Provider<GetDatabase> getDatabaseProvider,
      Provider<GetTalks> getTalksProvider,
      Provider<GetPlaylists> getPlaylistsProvider,
      Provider<GetRadioHourEpisodes> getRadioHourEpisodesProvider,
      Provider<GetPodcasts> getPodcastsProvider) {
    return new GetDownloads_Factory(
        getDatabaseProvider,
        getTalksProvider,
        getPlaylistsProvider,
        getRadioHourEpisodesProvider,
        getPodcastsProvider);
  }

  /**
   * Constructs directly from ready dependencies, with no provider lookups.
   */
  public static GetDownloads newGetDownloads(
      GetDatabase getDatabase,
      GetTalks getTalks,
      GetPlaylists getPlaylists,
      GetRadioHourEpisodes getRadioHourEpisodes,
      GetPodcasts getPodcasts) {
    return new GetDownloads(getDatabase, getTalks, getPlaylists, getRadioHourEpisodes, getPodcasts);
  }
}
