package com.calrorix.android.interactor;

import dagger.internal.Factory;

/**
 * Dagger factory for StoreTalkLanguages with no dependencies: create() returns one shared factory,
 * and get(), provideInstance() and newStoreTalkLanguages() each construct a new
 * StoreTalkLanguages.
 */
public final class StoreTalkLanguages_Factory implements Factory<StoreTalkLanguages> {
  private static final StoreTalkLanguages_Factory INSTANCE = new StoreTalkLanguages_Factory();
  @Override
  public StoreTalkLanguages get() {
    return provideInstance();
  }

  public static StoreTalkLanguages provideInstance() {
    return new StoreTalkLanguages();
  }

  public static StoreTalkLanguages_Factory create() {
    return INSTANCE;
  }

  public static StoreTalkLanguages newStoreTalkLanguages() {
    return new StoreTalkLanguages();
  }
}
