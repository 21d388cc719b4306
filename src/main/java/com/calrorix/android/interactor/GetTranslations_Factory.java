/*
 * Dagger factory for GetTranslations: each get() builds a new instance around whatever GetDatabase
 * the provider returns at that moment, and create() is a static shortcut for the constructor.
 */
package com.calrorix.android.interactor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetTranslations_Factory implements Factory<GetTranslations> {
  private final Provider<GetDatabase> getDatabaseProvider;

  public GetTranslations_Factory(Provider<GetDatabase> getDatabaseProvider) {
    assert getDatabaseProvider != null;
    this.getDatabaseProvider = getDatabaseProvider;
  }

  @Override
  public GetTranslations get() {
    return new GetTranslations(getDatabaseProvider.get());
  }

  public static Factory<GetTranslations> create(Provider<GetDatabase> getDatabaseProvider) {  
    return new GetTranslations_Factory(getDatabaseProvider);
  }
}
