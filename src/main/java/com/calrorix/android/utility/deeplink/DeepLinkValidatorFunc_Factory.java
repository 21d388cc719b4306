/*
 * Dagger factory for DeepLinkValidatorFunc, holding one provider for each constructor dependency:
 * the talks lookup, the playlists lookup, database access and database update. get() delegates to
 * provideInstance, which pulls each dependency from its provider and calls the constructor, so
 * every get() returns a new validator. create() wraps the supplied providers in a new factory, and
 * newDeepLinkValidatorFunc builds a validator from objects that are already resolved.
 */
package com.calrorix.android.utility.deeplink;

import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetPlaylists;
import com.calrorix.android.interactor.GetTalks;
import com.calrorix.android.interactor.UpdateDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeepLinkValidatorFunc_Factory implements Factory<DeepLinkValidatorFunc> {
  /**
   * Providers are stored rather than resolved, so dependencies are fetched at each get() and not
   * when the factory is constructed.
   */
  private final Provider<GetTalks> getTalksProvider;
  private final Provider<GetPlaylists> getPlaylistsProvider;
  private final Provider<GetDatabase> getDatabaseProvider;
  private final Provider<UpdateDatabase> updateDatabaseProvider;

  public DeepLinkValidatorFunc_Factory(Provider<GetTalks> getTalksProvider,
                                       Provider<GetPlaylists> getPlaylistsProvider,
                                       Provider<GetDatabase> getDatabaseProvider,
                                       Provider<UpdateDatabase> updateDatabaseProvider) {
    this.getTalksProvider = getTalksProvider;
    this.getPlaylistsProvider = getPlaylistsProvider;
    this.getDatabaseProvider = getDatabaseProvider;
    this.updateDatabaseProvider = updateDatabaseProvider;
  }

  @Override
  public DeepLinkValidatorFunc get() {  
    return provideInstance(getTalksProvider, getPlaylistsProvider, getDatabaseProvider, updateDatabaseProvider);
  }

  public static DeepLinkValidatorFunc provideInstance(Provider<GetTalks> getTalksProvider,
                                                      Provider<GetPlaylists> getPlaylistsProvider,
                                                      Provider<GetDatabase> getDatabaseProvider,
                                                      Provider<UpdateDatabase> updateDatabaseProvider) {
    // Argument order must match the DeepLinkValidatorFunc constructor: talks, playlists, database,
    // then update. The four types differ, so a swapped order fails to compile.
    return new DeepLinkValidatorFunc(getTalksProvider.get(), getPlaylistsProvider.get(), getDatabaseProvider.get(), updateDatabaseProvider.get());
  }

  public static DeepLinkValidatorFunc_Factory create(Provider<GetTalks> getTalksProvider,
                                                     Provider<GetPlaylists> getPlaylistsProvider,
                                                     Provider<GetDatabase> getDatabaseProvider,
                                                     Provider<UpdateDatabase> updateDatabaseProvider) {
    return new DeepLinkValidatorFunc_Factory(getTalksProvider, getPlaylistsProvider, getDatabaseProvider, updateDatabaseProvider);
  }

  public static DeepLinkValidatorFunc newDeepLinkValidatorFunc(GetTalks getTalks,
                                                               GetPlaylists getPlaylists,
                                                               GetDatabase getDatabase,
                                                               UpdateDatabase updateDatabase) {
    return new DeepLinkValidatorFunc(getTalks, getPlaylists, getDatabase, updateDatabase);
  }
}
