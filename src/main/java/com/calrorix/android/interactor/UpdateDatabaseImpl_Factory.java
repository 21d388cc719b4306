/*
 * Builds UpdateDatabaseImpl objects from eighteen providers of its collaborators, each turned into
 * a Lazy before it reaches the constructor. create only stores the providers. Each get call goes
 * through provideInstance, which wraps every provider with DoubleCheck.lazy, so no collaborator is
 * built until UpdateDatabaseImpl first reads it. newUpdateDatabaseImpl skips the wrapping for
 * callers that already hold Lazy values. The argument order is the same in every method and
 * matches the UpdateDatabaseImpl constructor. Each position has a distinct type, so a swapped pair
 * fails to compile instead of wiring the wrong collaborator.
 */
package com.calrorix.android.interactor;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory, which is a Provider, so the injection graph can ask it for a new
 * UpdateDatabaseImpl on demand.
 */
public final class UpdateDatabaseImpl_Factory implements Factory<UpdateDatabaseImpl> {
  /**
   * The providers are stored unresolved. Neither the constructor nor get calls them, so building
   * this factory creates none of the collaborators.
   */
  private final Provider<UpdateLanguages> updateLanguagesLazyProvider;

  private final Provider<UpdateEvents> updateEventsLazyProvider;

  private final Provider<UpdateTalks> updateTalksLazyProvider;

  private final Provider<UpdatePlaylists> updatePlaylistsLazyProvider;

  private final Provider<UpdateRatings> updateRatingsLazyProvider;

  private final Provider<UpdateSpeakers> updateSpeakersLazyProvider;

  private final Provider<UpdateCounts> updateCountsLazyProvider;

  private final Provider<UpdateAccount> updateAccountLazyProvider;

  private final Provider<UpdateRadioHourEpisodes> updateRadioHourEpisodesLazyProvider;

  private final Provider<UpdatePodcasts> updatePodcastsLazyProvider;

  private final Provider<UpdateIndiaEpisodes> updateIndiaEpisodesLazyProvider;

  private final Provider<UpdateDownloads> updateDownloadsLazyProvider;

  private final Provider<UpdateTranslations> updateTranslationsLazyProvider;

  private final Provider<StoreUpdatedAt> storeUpdatedAtLazyProvider;

  private final Provider<GetUpdatedAt> getUpdatedAtLazyProvider;

  private final Provider<UpdateRecentlyTranslatedTalkIds>
      updateRecentlyTranslatedTalkIdsLazyProvider;

  private final Provider<GetLanguages> getLanguagesLazyProvider;

  private final Provider<GetCurrentTime> getCurrentTimeLazyProvider;

  /**
   * Resolves nothing, so a provider whose own dependencies cannot be met fails only when
   * UpdateDatabaseImpl first reads the matching Lazy, not here.
   */
  public UpdateDatabaseImpl_Factory(
      Provider<UpdateLanguages> updateLanguagesLazyProvider,
      Provider<UpdateEvents> updateEventsLazyProvider,
      Provider<UpdateTalks> updateTalksLazyProvider,
      Provider<UpdatePlaylists> updatePlaylistsLazyProvider,
      Provider<UpdateRatings> updateRatingsLazyProvider,
      Provider<UpdateSpeakers> updateSpeakersLazyProvider,
      Provider<UpdateCounts> updateCountsLazyProvider,
      Provider<UpdateAccount> updateAccountLazyProvider,
      Provider<UpdateRadioHourEpisodes> updateRadioHourEpisodesLazyProvider,
      Provider<UpdatePodcasts> updatePodcastsLazyProvider,
      Provider<UpdateIndiaEpisodes> updateIndiaEpisodesLazyProvider,
      Provider<UpdateDownloads> updateDownloadsLazyProvider,
      Provider<UpdateTranslations> updateTranslationsLazyProvider,
      Provider<StoreUpdatedAt> storeUpdatedAtLazyProvider,
      Provider<GetUpdatedAt> getUpdatedAtLazyProvider,
      Provider<UpdateRecentlyTranslatedTalkIds> updateRecentlyTranslatedTalkIdsLazyProvider,
      Provider<GetLanguages> getLanguagesLazyProvider,
      Provider<GetCurrentTime> getCurrentTimeLazyProvider) {
    this.updateLanguagesLazyProvider = updateLanguagesLazyProvider;
    this.updateEventsLazyProvider = updateEventsLazyProvider;
    this.updateTalksLazyProvider = updateTalksLazyProvider;
    this.updatePlaylistsLazyProvider = updatePlaylistsLazyProvider;
    this.updateRatingsLazyProvider = updateRatingsLazyProvider;
    this.updateSpeakersLazyProvider = updateSpeakersLazyProvider;
    this.updateCountsLazyProvider = updateCountsLazyProvider;
    this.updateAccountLazyProvider = updateAccountLazyProvider;
    this.updateRadioHourEpisodesLazyProvider = updateRadioHourEpisodesLazyProvider;
    this.updatePodcastsLazyProvider = updatePodcastsLazyProvider;
    this.updateIndiaEpisodesLazyProvider = updateIndiaEpisodesLazyProvider;
    this.updateDownloadsLazyProvider = updateDownloadsLazyProvider;
    this.updateTranslationsLazyProvider = updateTranslationsLazyProvider;
    this.storeUpdatedAtLazyProvider = storeUpdatedAtLazyProvider;
    this.getUpdatedAtLazyProvider = getUpdatedAtLazyProvider;
    this.updateRecentlyTranslatedTalkIdsLazyProvider = updateRecentlyTranslatedTalkIdsLazyProvider;
    this.getLanguagesLazyProvider = getLanguagesLazyProvider;
    this.getCurrentTimeLazyProvider = getCurrentTimeLazyProvider;
  }

  @Override
  public UpdateDatabaseImpl get() {
    // The factory caches nothing. Every call returns a fresh UpdateDatabaseImpl with its own set
    // of Lazy wrappers, so two calls give two objects whose collaborators resolve independently of
    // each other.
    return provideInstance(
        updateLanguagesLazyProvider,
        updateEventsLazyProvider,
        updateTalksLazyProvider,
        updatePlaylistsLazyProvider,
        updateRatingsLazyProvider,
        updateSpeakersLazyProvider,
        updateCountsLazyProvider,
        updateAccountLazyProvider,
        updateRadioHourEpisodesLazyProvider,
        updatePodcastsLazyProvider,
        updateIndiaEpisodesLazyProvider,
        updateDownloadsLazyProvider,
        updateTranslationsLazyProvider,
        storeUpdatedAtLazyProvider,
        getUpdatedAtLazyProvider,
        updateRecentlyTranslatedTalkIdsLazyProvider,
        getLanguagesLazyProvider,
        getCurrentTimeLazyProvider);
  }

  /**
   * Static, so it can build an instance straight from providers without a factory object. It
   * receives Providers rather than instances because it makes the Lazy wrappers itself.
   */
  public static UpdateDatabaseImpl provideInstance(
      Provider<UpdateLanguages> updateLanguagesLazyProvider,
      Provider<UpdateEvents> updateEventsLazyProvider,
      Provider<UpdateTalks> updateTalksLazyProvider,
      Provider<UpdatePlaylists> updatePlaylistsLazyProvider,
      Provider<UpdateRatings> updateRatingsLazyProvider,
      Provider<UpdateSpeakers> updateSpeakersLazyProvider,
      Provider<UpdateCounts> updateCountsLazyProvider,
      Provider<UpdateAccount> updateAccountLazyProvider,
      Provider<UpdateRadioHourEpisodes> updateRadioHourEpisodesLazyProvider,
      Provider<UpdatePodcasts> updatePodcastsLazyProvider,
      Provider<UpdateIndiaEpisodes> updateIndiaEpisodesLazyProvider,
      Provider<UpdateDownloads> updateDownloadsLazyProvider,
      Provider<UpdateTranslations> updateTranslationsLazyProvider,
      Provider<StoreUpdatedAt> storeUpdatedAtLazyProvider,
      Provider<GetUpdatedAt> getUpdatedAtLazyProvider,
      Provider<UpdateRecentlyTranslatedTalkIds> updateRecentlyTranslatedTalkIdsLazyProvider,
      Provider<GetLanguages> getLanguagesLazyProvider,
      Provider<GetCurrentTime> getCurrentTimeLazyProvider) {
    // DoubleCheck.lazy returns a Lazy that calls its provider at most once, on the first get, and
    // returns that same object afterwards. It uses double-checked locking, so concurrent first
    // reads still share one instance. For example, if UpdateDatabaseImpl reads its UpdateTalks
    // three times, updateTalksLazyProvider.get runs once. A collaborator that is never read is
    // never created.
    return new UpdateDatabaseImpl(
        DoubleCheck.lazy(updateLanguagesLazyProvider),
        DoubleCheck.lazy(updateEventsLazyProvider),
        DoubleCheck.lazy(updateTalksLazyProvider),
        DoubleCheck.lazy(updatePlaylistsLazyProvider),
        DoubleCheck.lazy(updateRatingsLazyProvider),
        DoubleCheck.lazy(updateSpeakersLazyProvider),
        DoubleCheck.lazy(updateCountsLazyProvider),
        DoubleCheck.lazy(updateAccountLazyProvider),
        DoubleCheck.lazy(updateRadioHourEpisodesLazyProvider),
        DoubleCheck.lazy(updatePodcastsLazyProvider),
        DoubleCheck.lazy(updateIndiaEpisodesLazyProvider),
        DoubleCheck.lazy(updateDownloadsLazyProvider),
        DoubleCheck.lazy(updateTranslationsLazyProvider),
        DoubleCheck.lazy(storeUpdatedAtLazyProvider),
        DoubleCheck.lazy(getUpdatedAtLazyProvider),
        DoubleCheck.lazy(updateRecentlyTranslatedTalkIdsLazyProvider),
        DoubleCheck.lazy(getLanguagesLazyProvider),
        DoubleCheck.lazy(getCurrentTimeLazyProvider));
  }

  /**
   * Entry point for building the factory. It returns a new factory around the given providers
   * without calling any of them.
   */
  public static UpdateDatabaseImpl_Factory create(
      Provider<UpdateLanguages> updateLanguagesLazyProvider,
      Provider<UpdateEvents> updateEventsLazyProvider,
      Provider<UpdateTalks> updateTalksLazyProvider,
      Provider<UpdatePlaylists> updatePlaylistsLazyProvider,
      Provider<UpdateRatings> updateRatingsLazyProvider,
      Provider<UpdateSpeakers> updateSpeakersLazyProvider,
      Provider<UpdateCounts> updateCountsLazyProvider,
      Provider<UpdateAccount> updateAccountLazyProvider,
      Provider<UpdateRadioHourEpisodes> updateRadioHourEpisodesLazyProvider,
      Provider<UpdatePodcasts> updatePodcastsLazyProvider,
      Provider<UpdateIndiaEpisodes> updateIndiaEpisodesLazyProvider,
      Provider<UpdateDownloads> updateDownloadsLazyProvider,
      Provider<UpdateTranslations> updateTranslationsLazyProvider,
      Provider<StoreUpdatedAt> storeUpdatedAtLazyProvider,
      Provider<GetUpdatedAt> getUpdatedAtLazyProvider,
      Provider<UpdateRecentlyTranslatedTalkIds> updateRecentlyTranslatedTalkIdsLazyProvider,
      Provider<GetLanguages> getLanguagesLazyProvider,
      Provider<GetCurrentTime> getCurrentTimeLazyProvider) {
    return new UpdateDatabaseImpl_Factory(
        updateLanguagesLazyProvider,
        updateEventsLazyProvider,
        updateTalksLazyProvider,
        updatePlaylistsLazyProvider,
        updateRatingsLazyProvider,
        updateSpeakersLazyProvider,
        updateCountsLazyProvider,
        updateAccountLazyProvider,
        updateRadioHourEpisodesLazyProvider,
        updatePodcastsLazyProvider,
        updateIndiaEpisodesLazyProvider,
        updateDownloadsLazyProvider,
        updateTranslationsLazyProvider,
        storeUpdatedAtLazyProvider,
        getUpdatedAtLazyProvider,
        updateRecentlyTranslatedTalkIdsLazyProvider,
        getLanguagesLazyProvider,
        getCurrentTimeLazyProvider);
  }

  /**
   * Takes ready Lazy values and forwards them unchanged, in constructor order. It adds no
   * memoisation of its own, so each Lazy keeps whatever resolution behaviour the caller gave it.
   */
  public static UpdateDatabaseImpl newUpdateDatabaseImpl(
      Lazy<UpdateLanguages> updateLanguagesLazy,
      Lazy<UpdateEvents> updateEventsLazy,
      Lazy<UpdateTalks> updateTalksLazy,
      Lazy<UpdatePlaylists> updatePlaylistsLazy,
      Lazy<UpdateRatings> updateRatingsLazy,
      Lazy<UpdateSpeakers> updateSpeakersLazy,
      Lazy<UpdateCounts> updateCountsLazy,
      Lazy<UpdateAccount> updateAccountLazy,
      Lazy<UpdateRadioHourEpisodes> updateRadioHourEpisodesLazy,
      Lazy<UpdatePodcasts> updatePodcastsLazy,
      Lazy<UpdateIndiaEpisodes> updateIndiaEpisodesLazy,
      Lazy<UpdateDownloads> updateDownloadsLazy,
      Lazy<UpdateTranslations> updateTranslationsLazy,
      Lazy<StoreUpdatedAt> storeUpdatedAtLazy,
      Lazy<GetUpdatedAt> getUpdatedAtLazy,
      Lazy<UpdateRecentlyTranslatedTalkIds> updateRecentlyTranslatedTalkIdsLazy,
      Lazy<GetLanguages> getLanguagesLazy,
      Lazy<GetCurrentTime> getCurrentTimeLazy) {
    return new UpdateDatabaseImpl(
        updateLanguagesLazy,
        updateEventsLazy,
        updateTalksLazy,
        updatePlaylistsLazy,
        updateRatingsLazy,
        updateSpeakersLazy,
        updateCountsLazy,
        updateAccountLazy,
        updateRadioHourEpisodesLazy,
        updatePodcastsLazy,
        updateIndiaEpisodesLazy,
        updateDownloadsLazy,
        updateTranslationsLazy,
        storeUpdatedAtLazy,
        getUpdatedAtLazy,
        updateRecentlyTranslatedTalkIdsLazy,
        getLanguagesLazy,
        getCurrentTimeLazy);
  }
}
