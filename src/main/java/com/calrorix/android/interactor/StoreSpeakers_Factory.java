package com.calrorix.android.interactor;

import dagger.internal.Factory;

/**
 * Dagger factory for StoreSpeakers with no dependencies: create() returns one shared factory, and
 * get(), provideInstance() and newStoreSpeakers() each construct a new StoreSpeakers.
 */
public final class StoreSpeakers_Factory implements Factory<StoreSpeakers> {
  private static final StoreSpeakers_Factory INSTANCE = new StoreSpeakers_Factory();
  @Override
  public StoreSpeakers get() {
    return provideInstance();
  }

  public static StoreSpeakers provideInstance() {
    return new StoreSpeakers();
  }

  public static StoreSpeakers_Factory create() {
    return INSTANCE;
  }

  public static StoreSpeakers newStoreSpeakers() {
    return new StoreSpeakers();
  }
}
