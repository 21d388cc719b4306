package com.calrorix.android.interactor;

import dagger.internal.Factory;

/**
 * Dagger factory for StoreTalkResponses with no dependencies: create() returns one shared factory,
 * and get(), provideInstance() and newStoreTalkResponses() each construct a new
 * StoreTalkResponses.
 */
public final class StoreTalkResponses_Factory implements Factory<StoreTalkResponses> {
  private static final StoreTalkResponses_Factory INSTANCE = new StoreTalkResponses_Factory();
  @Override
  public StoreTalkResponses get() {
    return provideInstance();
  }

  public static StoreTalkResponses provideInstance() {
    return new StoreTalkResponses();
  }

  public static StoreTalkResponses_Factory create() {
    return INSTANCE;
  }

  public static StoreTalkResponses newStoreTalkResponses() {
    return new StoreTalkResponses();
  }
}
