/*
 * Dagger members injector for UpdaterService. It holds one provider per injected field and copies
 * a provider value into each of the service's four package-visible fields. injectMembers sets all
 * four at once, while the static helpers each set a single field from a given provider.
 */
package com.calrorix.android.database;

import com.calrorix.android.interactor.GetDatabase;
import com.calrorix.android.interactor.StoreAccountSyncQueue;
import com.calrorix.android.interactor.UpdateBored;
import com.calrorix.android.interactor.UpdateDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdaterService_MembersInjector implements MembersInjector<UpdaterService> {
  private final Provider<GetDatabase> getDatabaseProvider;

  private final Provider<UpdateDatabase> updateDatabaseProvider;

  private final Provider<UpdateBored> updateBoredProvider;

  private final Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider;

  /**
   * The null checks here are assert statements, so they run only when assertions are enabled;
   * otherwise a null provider fails later, at injection.
   */
  public UpdaterService_MembersInjector(Provider<GetDatabase> getDatabaseProvider, Provider<UpdateDatabase> updateDatabaseProvider, Provider<UpdateBored> updateBoredProvider, Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider) {  
    assert getDatabaseProvider != null;
    this.getDatabaseProvider = getDatabaseProvider;
    assert updateDatabaseProvider != null;
    this.updateDatabaseProvider = updateDatabaseProvider;
    assert updateBoredProvider != null;
    this.updateBoredProvider = updateBoredProvider;
    assert storeAccountSyncQueueProvider != null;
    this.storeAccountSyncQueueProvider = storeAccountSyncQueueProvider;
  }

  /**
   * Builds an injector from the four providers and does no other setup.
   */
  public static MembersInjector<UpdaterService> create(Provider<GetDatabase> getDatabaseProvider, Provider<UpdateDatabase> updateDatabaseProvider, Provider<UpdateBored> updateBoredProvider, Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider) {
      return new UpdaterService_MembersInjector(getDatabaseProvider, updateDatabaseProvider, updateBoredProvider, storeAccountSyncQueueProvider);
  }

  @Override
  public void injectMembers(UpdaterService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.getDatabase = getDatabaseProvider.get();
    instance.updateDatabase = updateDatabaseProvider.get();
    instance.updateBored = updateBoredProvider.get();
    instance.storeAccountSyncQueue = storeAccountSyncQueueProvider.get();
  }

  /**
   * Each static helper assigns one field from its provider, calling get() at call time, and does
   * no null check on the instance.
   */
  public static void injectGetDatabase(UpdaterService instance, Provider<GetDatabase> getDatabaseProvider) {
    instance.getDatabase = getDatabaseProvider.get();
  }

  public static void injectUpdateDatabase(UpdaterService instance, Provider<UpdateDatabase> updateDatabaseProvider) {
    instance.updateDatabase = updateDatabaseProvider.get();
  }

  public static void injectUpdateBored(UpdaterService instance, Provider<UpdateBored> updateBoredProvider) {
    instance.updateBored = updateBoredProvider.get();
  }

  public static void injectStoreAccountSyncQueue(UpdaterService instance, Provider<StoreAccountSyncQueue> storeAccountSyncQueueProvider) {
    instance.storeAccountSyncQueue = storeAccountSyncQueueProvider.get();
  }
}
