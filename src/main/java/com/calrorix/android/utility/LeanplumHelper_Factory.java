/*
 * Dagger factory for LeanplumHelper. get and provideInstance pull a fresh value from each of the
 * three providers and build a new helper on every call, with no caching. create wraps the
 * providers, and newLeanplumHelper builds a helper directly from instances.
 */
package com.calrorix.android.utility;

import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.GetTags;
import com.calrorix.android.userdata.UserDataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LeanplumHelper_Factory implements Factory<LeanplumHelper> {
  private final Provider<GetLanguages> getLanguagesProvider;

  private final Provider<UserDataStore> userDataStoreProvider;

  private final Provider<GetTags> getTagsProvider;

  public LeanplumHelper_Factory(
      Provider<GetLanguages> getLanguagesProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<GetTags> getTagsProvider) {
    this.getLanguagesProvider = getLanguagesProvider;
    this.userDataStoreProvider = userDataStoreProvider;
    this.getTagsProvider = getTagsProvider;
  }

  @Override
  public LeanplumHelper get() {
    // Provider arguments follow the LeanplumHelper constructor order: GetLanguages, UserDataStore,
    // GetTags.
    return provideInstance(getLanguagesProvider, userDataStoreProvider, getTagsProvider);
  }

  public static LeanplumHelper provideInstance(
      Provider<GetLanguages> getLanguagesProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<GetTags> getTagsProvider) {
    return new LeanplumHelper(
        getLanguagesProvider.get(), userDataStoreProvider.get(), getTagsProvider.get());
  }

  public static LeanplumHelper_Factory create(
      Provider<GetLanguages> getLanguagesProvider,
      Provider<UserDataStore> userDataStoreProvider,
      Provider<GetTags> getTagsProvider) {
    return new LeanplumHelper_Factory(
        getLanguagesProvider, userDataStoreProvider, getTagsProvider);
  }

  public static LeanplumHelper newLeanplumHelper(
      GetLanguages getLanguages, UserDataStore userData, GetTags getTags) {
    return new LeanplumHelper(getLanguages, userData, getTags);
  }
}
