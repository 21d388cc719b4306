/*
 * Binds the UpdateDatabase interface. It resolves an UpdateDatabaseImpl from its provider and
 * hands it to AppModule.providesUpdateDatabase, and the non-null object that method returns is
 * what callers of UpdateDatabase get.
 */
package com.calrorix.android.di;

import com.calrorix.android.interactor.UpdateDatabase;
import com.calrorix.android.interactor.UpdateDatabaseImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvidesUpdateDatabaseFactory implements Factory<UpdateDatabase> {
  private final AppModule module;

  private final Provider<UpdateDatabaseImpl> implProvider;

  public AppModule_ProvidesUpdateDatabaseFactory(AppModule module,
      Provider<UpdateDatabaseImpl> implProvider) {
    this.module = module;
    this.implProvider = implProvider;
  }

  @Override
  public UpdateDatabase get() {
    return provideInstance(module, implProvider);
  }

  public static UpdateDatabase provideInstance(AppModule module,
      Provider<UpdateDatabaseImpl> implProvider) {
    // The impl is resolved on every get, so whether callers share one implementation depends on
    // how implProvider is scoped, not on this class.
    return proxyProvidesUpdateDatabase(module, implProvider.get());
  }

  public static AppModule_ProvidesUpdateDatabaseFactory create(AppModule module,
      Provider<UpdateDatabaseImpl> implProvider) {
    return new AppModule_ProvidesUpdateDatabaseFactory(module, implProvider);
  }

  public static UpdateDatabase proxyProvidesUpdateDatabase(AppModule instance,
      UpdateDatabaseImpl impl) {
    // A null return is rejected with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.providesUpdateDatabase(impl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
