/*
 * Builds SettingsPresenter instances for Dagger from seven providers, one for each constructor
 * argument. create and the constructor only store the providers, and nothing is resolved until get
 * is called. Each get asks every provider for a value and passes the values, in constructor order,
 * to a new SettingsPresenter, so every call produces a fresh presenter. provideInstance does the
 * same work from explicitly passed providers. newSettingsPresenter skips the providers and takes
 * ready-made dependencies.
 */
package com.calrorix.android.view.settings;

import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.GetLanguages;
import com.calrorix.android.interactor.StoreHistory;
import com.calrorix.android.interactor.StoreLanguages;
import com.calrorix.android.interactor.UpdateDatabase;
import com.calrorix.android.userdata.UserDataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A {@link Factory} for {@link SettingsPresenter}
 */
public final class SettingsPresenter_Factory implements Factory<SettingsPresenter> {
  /**
   * Each provider is held rather than its value, so dependencies are resolved again on every get
   * call.
   */
  private final Provider<GetLanguages> getLanguagesProvider;

  private final Provider<StoreHistory> storeHistoryProvider;

  private final Provider<StoreLanguages> storeLanguagesProvider;

  private final Provider<GetDatabase> getDatabaseProvider;

  private final Provider<UpdateDatabase> updateDatabaseProvider;

  private final Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider;

  private final Provider<UserDataStore> userDataStoreProvider;

  /**
   * Only stores the providers; no dependency is requested here.
   */
  public SettingsPresenter_Factory(
      Provider<GetLanguages> getLanguagesProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreLanguages> storeLanguagesProvider,
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider,
      Provider<UserDataStore> userDataStoreProvider) {
    this.getLanguagesProvider = getLanguagesProvider;
    this.storeHistoryProvider = storeHistoryProvider;
    this.storeLanguagesProvider = storeLanguagesProvider;
    this.getDatabaseProvider = getDatabaseProvider;
    this.updateDatabaseProvider = updateDatabaseProvider;
    this.foregroundUpdateManagerProvider = foregroundUpdateManagerProvider;
    this.userDataStoreProvider = userDataStoreProvider;
  }

  @Override
  public SettingsPresenter get() {  
    // Delegates to provideInstance with the stored providers, creating a new presenter each time.
    return provideInstance(getLanguagesProvider, storeHistoryProvider, storeLanguagesProvider, getDatabaseProvider, updateDatabaseProvider, foregroundUpdateManagerProvider, userDataStoreProvider);
  }

  public static SettingsPresenter provideInstance(
      Provider<GetLanguages> getLanguagesProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreLanguages> storeLanguagesProvider,
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider,
      Provider<UserDataStore> userDataStoreProvider) {
    // Arguments follow the SettingsPresenter constructor order; each parameter has a distinct
    // type, so a misplaced argument fails to compile.
    return new SettingsPresenter(getLanguagesProvider.get(), storeHistoryProvider.get(), storeLanguagesProvider.get(), getDatabaseProvider.get(), updateDatabaseProvider.get(), foregroundUpdateManagerProvider.get(), userDataStoreProvider.get());
  }

  /**
   * Static entry point that wraps the seven providers in a new factory without resolving any of
   * them.
   */
  public static SettingsPresenter_Factory create(
      Provider<GetLanguages> getLanguagesProvider,
      Provider<StoreHistory> storeHistoryProvider,
      Provider<StoreLanguages> storeLanguagesProvider,
      Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider,
      Provider<UserDataStore> userDataStoreProvider) {
    return new SettingsPresenter_Factory(getLanguagesProvider, storeHistoryProvider, storeLanguagesProvider, getDatabaseProvider, updateDatabaseProvider, foregroundUpdateManagerProvider, userDataStoreProvider);
  }

  /**
   * Builds a presenter directly from already-resolved dependencies, bypassing the providers
   * entirely.
   */
  public static SettingsPresenter newSettingsPresenter(
      GetLanguages getLanguages,
      StoreHistory storeHistory,
      StoreLanguages storeLanguages,
      GetDatabase getDatabase,
      UpdateDatabase updateDatabase,
      ForegroundUpdateManager foregroundUpdateManager,
      UserDataStore userDataStore) {
    return new SettingsPresenter(getLanguages, storeHistory, storeLanguages, getDatabase, updateDatabase, foregroundUpdateManager, userDataStore);
  }
}
