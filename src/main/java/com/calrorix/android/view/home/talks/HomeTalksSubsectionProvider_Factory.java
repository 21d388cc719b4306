/*
 * Dagger factory that builds HomeTalksSubsectionProvider objects from five providers, one per
 * constructor argument. get delegates to provideInstance, which pulls a value from each provider
 * and calls the constructor. This factory keeps no instance of its own, so every get call
 * constructs a new object. create wraps providers in a new factory, while
 * newHomeTalksSubsectionProvider builds the object directly from ready values.
 */
package com.calrorix.android.view.home.talks;

import android.content.Context;

import com.calrorix.android.interactor.GetIndiaEpisodes;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.userdata.UserDataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeTalksSubsectionProvider_Factory implements Factory<HomeTalksSubsectionProvider> {
  /**
   * Providers are kept unresolved until get asks each one for a value.
   */
  private final Provider<Context> contextProvider;

  private final Provider<GetTalks> getTalksProvider;

  private final Provider<GetIndiaEpisodes> getIndiaEpisodesProvider;

  private final Provider<GetLanguages> getLanguagesProvider;

  private final Provider<UserDataStore> userDataStoreProvider;

  public HomeTalksSubsectionProvider_Factory(Provider<Context> contextProvider,
      Provider<GetTalks> getTalksProvider, Provider<GetIndiaEpisodes> getIndiaEpisodesProvider,
      Provider<GetLanguages> getLanguagesProvider, Provider<UserDataStore> userDataStoreProvider) {
    this.contextProvider = contextProvider;
    this.getTalksProvider = getTalksProvider;
    this.getIndiaEpisodesProvider = getIndiaEpisodesProvider;
    this.getLanguagesProvider = getLanguagesProvider;
    this.userDataStoreProvider = userDataStoreProvider;
  }

  @Override
  public HomeTalksSubsectionProvider get() {
    // Delegates to the static method, so get and static callers build the object the same way.
    return provideInstance(
        contextProvider,
        getTalksProvider,
        getIndiaEpisodesProvider,
        getLanguagesProvider,
        userDataStoreProvider);
  }

  public static HomeTalksSubsectionProvider provideInstance(Provider<Context> contextProvider,
      Provider<GetTalks> getTalksProvider, Provider<GetIndiaEpisodes> getIndiaEpisodesProvider,
      Provider<GetLanguages> getLanguagesProvider, Provider<UserDataStore> userDataStoreProvider) {
    // Values are fetched in the constructor's parameter order, with Context first.
    return new HomeTalksSubsectionProvider(
        contextProvider.get(),
        getTalksProvider.get(),
        getIndiaEpisodesProvider.get(),
        getLanguagesProvider.get(),
        userDataStoreProvider.get());
  }

  /**
   * Only stores the five providers; none is called here.
   */
  public static HomeTalksSubsectionProvider_Factory create(Provider<Context> contextProvider,
      Provider<GetTalks> getTalksProvider, Provider<GetIndiaEpisodes> getIndiaEpisodesProvider,
      Provider<GetLanguages> getLanguagesProvider, Provider<UserDataStore> userDataStoreProvider) {
    return new HomeTalksSubsectionProvider_Factory(
        contextProvider,
        getTalksProvider,
        getIndiaEpisodesProvider,
        getLanguagesProvider,
        userDataStoreProvider);
  }

  /**
   * For callers that already hold the Context and the four other dependencies, so no providers are
   * involved.
   */
  public static HomeTalksSubsectionProvider newHomeTalksSubsectionProvider(
      Context context,
      GetTalks getTalks,
      GetIndiaEpisodes getIndiaEpisodes,
      GetLanguages getLanguages,
      UserDataStore userDataStore) {
    return new HomeTalksSubsectionProvider(
        context, getTalks, getIndiaEpisodes, getLanguages, userDataStore);
  }
}
