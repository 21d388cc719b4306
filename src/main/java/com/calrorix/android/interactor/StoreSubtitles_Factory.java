package com.calrorix.android.interactor;

import dagger.internal.Factory;

/**
 * Dagger factory for StoreSubtitles with no dependencies: create() returns one shared factory, and
 * get(), provideInstance() and newStoreSubtitles() each construct a new StoreSubtitles.
 */
public final class StoreSubtitles_Factory implements Factory<StoreSubtitles> {
  private static final StoreSubtitles_Factory INSTANCE = new StoreSubtitles_Factory();
  @Override
  public StoreSubtitles get() {
    return provideInstance();
  }

  public static StoreSubtitles provideInstance() {
    return new StoreSubtitles();
  }

  public static StoreSubtitles_Factory create() {
    return INSTANCE;
  }

  public static StoreSubtitles newStoreSubtitles() {
    return new StoreSubtitles();
  }
}
