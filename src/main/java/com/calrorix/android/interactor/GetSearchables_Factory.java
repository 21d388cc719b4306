/*
 * Constructs GetSearchables for Dagger from five providers covering playlists, speakers, talks,
 * tags and events. get() resolves every provider once and passes the results, in that fixed order,
 * to a new GetSearchables. Each call therefore yields a separate object whose collaborators come
 * from whatever the providers hand out. create builds the factory from providers, and
 * newGetSearchables skips providers when the five interactors already exist.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetSearchables_Factory implements Factory<GetSearchables> {
  private final Provider<GetPlaylists> playlistsProvider;

  private final Provider<GetSpeakers> speakersProvider;

  private final Provider<GetTalks> talksProvider;

  private final Provider<GetTags> tagsProvider;

  private final Provider<GetEvents> eventsProvider;

  public GetSearchables_Factory(
      Provider<GetPlaylists> playlistsProvider,
      Provider<GetSpeakers> speakersProvider,
      Provider<GetTalks> talksProvider,
      Provider<GetTags> tagsProvider,
      Provider<GetEvents> eventsProvider) {
    this.playlistsProvider = playlistsProvider;
    this.speakersProvider = speakersProvider;
    this.talksProvider = talksProvider;
    this.tagsProvider = tagsProvider;
    this.eventsProvider = eventsProvider;
  }

  @Override
  public GetSearchables get() {
    return provideInstance(
        playlistsProvider, speakersProvider, talksProvider, tagsProvider, eventsProvider);
  }

  /**
   * The five parameters all have different types, so swapping two of them fails to compile rather
   * than mixing them up. A change to the GetSearchables constructor must be copied into this
   * method, get, create and newGetSearchables.
   */
  public static GetSearchables provideInstance(
      Provider<GetPlaylists> playlistsProvider,
      Provider<GetSpeakers> speakersProvider,
      Provider<GetTalks> talksProvider,
      Provider<GetTags> tagsProvider,
      Provider<GetEvents> eventsProvider) {
    return new GetSearchables(
        playlistsProvider.get(),
        speakersProvider.get(),
        talksProvider.get(),
        tagsProvider.get(),
        eventsProvider.get());
  }

  public static GetSearchables_Factory create(
      Provider<GetPlaylists> playlistsProvider,
      Provider<GetSpeakers> speakersProvider,
      Provider<GetTalks> talksProvider,
      Provider<GetTags> tagsProvider,
      Provider<GetEvents> eventsProvider) {
    return new GetSearchables_Factory(
        playlistsProvider, speakersProvider, talksProvider, tagsProvider, eventsProvider);
  }

  public static GetSearchables newGetSearchables(
      GetPlaylists getPlaylists,
      GetSpeakers getSpeakers,
      GetTalks getTalks,
      GetTags getTags,
      GetEvents getEvents) {
    return new GetSearchables(getPlaylists, getSpeakers, getTalks, getTags, getEvents);
  }
}
