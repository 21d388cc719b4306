/*
 * Fills the five @Inject fields of UpdaterService from Dagger providers. The injector is built
 * with one provider per field. injectMembers pulls one value from each provider and assigns it
 * through a static helper, and those helpers can also be called directly with ready values.
 */
package com.calrorix.android.view.splash;

import com.calrorix.android.database.ForegroundUpdateManager;
import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.StoreAccountSyncQueue;
import com.calrorix.android.interactor.UpdateBored;
import com.calrorix.android.interactor.UpdateDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdaterService_MembersInjector implements MembersInjector<UpdaterService> {
  /**
   * Each provider is held without being called until injectMembers runs.
   */
  private final Provider<GetDatabase> getDatabaseProvider;
  private final Provider<UpdateDatabase> updateDatabaseProvider;
  private final Provider<UpdateBored> updateBoredProvider;
  private final Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider;
  private final Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider;

  public UpdaterService_MembersInjector(Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<UpdateBored> updateBoredProvider,
      Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider,
      Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider) {
    this.getDatabaseProvider = getDatabaseProvider;
    this.updateDatabaseProvider = updateDatabaseProvider;
    this.updateBoredProvider = updateBoredProvider;
    this.storeAccountSyncQueueProvider = storeAccountSyncQueueProvider;
    this.foregroundUpdateManagerProvider = foregroundUpdateManagerProvider;
  }

  /**
   * Returns the injector typed as MembersInjector, taking providers in the same order as the
   * constructor.
   */
  public static MembersInjector<UpdaterService> create(Provider<GetDatabase> getDatabaseProvider,
      Provider<UpdateDatabase> updateDatabaseProvider,
      Provider<UpdateBored> updateBoredProvider,
      Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider,
      Provider<ForegroundUpdateManager> foregroundUpdateManagerProvider) {
    return new UpdaterService_MembersInjector(getDatabaseProvider, updateDatabaseProvider,
        updateBoredProvider, storeAccountSyncQueueProvider, foregroundUpdateManagerProvider);
  }

  /**
   * Each call gets a fresh value from every provider, in field order, so injecting the same
   * service twice reassigns all five fields.
   */
  @Override
  public void injectMembers(UpdaterService instance) {
    // Overwrites any value already in the field, and no null check is made on what the provider
    // returns.
    injectGetDatabase(instance, getDatabaseProvider.get());
    injectUpdateDatabase(instance, updateDatabaseProvider.get());
    injectUpdateBored(instance, updateBoredProvider.get());
    injectStoreAccountSyncQueue(instance, storeAccountSyncQueueProvider.get());
    injectForegroundUpdateManager(instance, foregroundUpdateManagerProvider.get());
  }

  /**
   * These helpers assign the fields directly, which works because UpdaterService declares them
   * package-private in this same package.
   */
  public static void injectGetDatabase(UpdaterService instance, GetDatabase getDatabase) {
    instance.getDatabase = getDatabase;
  }

  public static void injectUpdateDatabase(UpdaterService instance,
      UpdateDatabase updateDatabase) {
    instance.updateDatabase = updateDatabase;
  }

  public static void injectUpdateBored(UpdaterService instance, UpdateBored updateBored) {
    instance.updateBored = updateBored;
  }

  public static void injectStoreAccountSyncQueue(UpdaterService instance,
      StoreAccountSyncQueue storeAccountSyncQueue) {
    instance.storeAccountSyncQueue = storeAccountSyncQueue;
  }

  public static void injectForegroundUpdateManager(UpdaterService instance,
      ForegroundUpdateManager foregroundUpdateManager) {
    instance.foregroundUpdateManager = foregroundUpdateManager;
  }
}
