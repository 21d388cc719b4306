/*
 * Supplies UpdatePlaylists objects. create stores the providers, and get calls provideInstance,
 * which resolves both providers immediately. newUpdatePlaylists takes ready instances. The
 * argument order is store then parse, matching the UpdatePlaylists constructor.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdatePlaylists_Factory implements Factory<UpdatePlaylists> {
  private final Provider<StorePlaylists> storePlaylistsProvider;

  private final Provider<ParsePlaylists> parsePlaylistsProvider;

  public UpdatePlaylists_Factory(
      Provider<StorePlaylists> storePlaylistsProvider,
      Provider<ParsePlaylists> parsePlaylistsProvider) {
    this.storePlaylistsProvider = storePlaylistsProvider;
    this.parsePlaylistsProvider = parsePlaylistsProvider;
  }

  @Override
  public UpdatePlaylists get() {
    return provideInstance(storePlaylistsProvider, parsePlaylistsProvider);
  }

  public static UpdatePlaylists provideInstance(
      Provider<StorePlaylists> storePlaylistsProvider,
      Provider<ParsePlaylists> parsePlaylistsProvider) {
    // Because of the argument order, the StorePlaylists provider is called before the
    // ParsePlaylists provider. If it throws, ParsePlaylists is never resolved.
    return new UpdatePlaylists(storePlaylistsProvider.get(), parsePlaylistsProvider.get());
  }

  public static UpdatePlaylists_Factory create(
      Provider<StorePlaylists> storePlaylistsProvider,
      Provider<ParsePlaylists> parsePlaylistsProvider) {
    return new UpdatePlaylists_Factory(storePlaylistsProvider, parsePlaylistsProvider);
  }

  public static UpdatePlaylists newUpdatePlaylists(
      StorePlaylists storePlaylists, ParsePlaylists parsePlaylists) {
    return new UpdatePlaylists(storePlaylists, parsePlaylists);
  }
}
