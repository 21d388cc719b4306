/*
 * Creates SubtitleSettingsPresenter objects for Dagger from four providers: languages lookup,
 * languages storage, user data store and tracker. get() hands the stored providers to the static
 * provideInstance, which pulls one value from each and calls the constructor. create() only wraps
 * providers in a new factory, and newSubtitleSettingsPresenter() skips providers for callers that
 * already hold all four objects.
 */
package com.calrorix.android.view.settings.subtitles;

import com.calrorix.android.analytics.Tracker;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.StoreLanguages;
import com.calrorix.android.userdata.UserDataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubtitleSettingsPresenter_Factory implements Factory<SubtitleSettingsPresenter> {
  private final Provider<GetLanguages> getLanguagesProvider;

  private final Provider<StoreLanguages> storeLanguagesProvider;

  private final Provider<UserDataStore> userDataStoreProvider;

  private final Provider<Tracker> trackerProvider;

  public SubtitleSettingsPresenter_Factory(Provider<GetLanguages> getLanguagesProvider,
      Provider<StoreLanguages> storeLanguagesProvider,
      Provider<UserDataStore> userDataStoreProvider, Provider<Tracker> trackerProvider) {
    this.getLanguagesProvider = getLanguagesProvider;
    this.storeLanguagesProvider = storeLanguagesProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public SubtitleSettingsPresenter get() {
    return provideInstance(getLanguagesProvider, storeLanguagesProvider, userDataStoreProvider,
        trackerProvider);
  }

  /**
   * Calls get() on every provider each time, so each call builds a new presenter; whether the four
   * dependencies are shared between presenters depends on how those providers are scoped.
   */
  public static SubtitleSettingsPresenter provideInstance(
      Provider<GetLanguages> getLanguagesProvider, Provider<StoreLanguages> storeLanguagesProvider,
      Provider<UserDataStore> userDataStoreProvider, Provider<Tracker> trackerProvider) {
    // Arguments follow the constructor's parameter order; since the four parameter types all
    // differ, a swapped argument fails to compile instead of wiring the wrong object.
    return new SubtitleSettingsPresenter(getLanguagesProvider.get(), storeLanguagesProvider.get(),
        userDataStoreProvider.get(), trackerProvider.get());
  }

  public static SubtitleSettingsPresenter_Factory create(
      Provider<GetLanguages> getLanguagesProvider, Provider<StoreLanguages> storeLanguagesProvider,
      Provider<UserDataStore> userDataStoreProvider, Provider<Tracker> trackerProvider) {
    return new SubtitleSettingsPresenter_Factory(getLanguagesProvider, storeLanguagesProvider,
        userDataStoreProvider, trackerProvider);
  }

  public static SubtitleSettingsPresenter newSubtitleSettingsPresenter(
      GetLanguages getLanguages, StoreLanguages storeLanguages, UserDataStore userDataStore,
      Tracker tracker) {
    return new SubtitleSettingsPresenter(getLanguages, storeLanguages, userDataStore, tracker);
  }
}
